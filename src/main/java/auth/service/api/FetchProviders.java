/*
 * Checks the phone session that AuthClient.fetch hands it and, only if the check passes, asks the
 * backend for the providers of the number.
 */
package auth.service.api;

import app.cloud.identity.backend.IdentityBackend;

import java.util.function.Consumer;

/** Once a verified session for the number is found, answers the providers of its account. */
public class FetchProviders implements Consumer<IdentityBackend.PhoneSession> {

    private final AuthClient client;
    private final String phoneNumber;
    private final CallbackWrapper wrapper;

    public FetchProviders(AuthClient client, String phoneNumber, CallbackWrapper wrapper) {
        this.client = client;
        this.phoneNumber = phoneNumber;
        this.wrapper = wrapper;
    }

    @Override
    public void accept(IdentityBackend.PhoneSession session) {
        // Any of three cases fails with INVALID_SESSION: no session, an unverified session, or a
        // verified session for a different number. phoneNumber must be non-null for the equals
        // call.
        if (session == null || !session.verified || !phoneNumber.equals(session.phoneNumber)) {
            wrapper.onFailure("INVALID_SESSION");
            return;
        }
        wrapper.onProviders(client.service.providersForPhone(phoneNumber));
    }
}
