/*
 * Consumer given the phone session looked up through AuthClient.fetch. When a session is found,
 * the request is verified and its number signed in, and the outcome goes to the caller's wrapper.
 */
package auth.service.api;

import app.cloud.client.core.internal.auth.PhoneVerifyRequestData;
import app.cloud.identity.backend.IdentityBackend;

import java.util.function.Consumer;

/** Once a session for the number is found, verifies the request and signs its number in. */
public class PhoneVerifyCompletionTask implements Consumer<IdentityBackend.PhoneSession> {

    private final AuthClient client;
    private final PhoneVerifyRequestData request;
    private final CallbackWrapper wrapper;

    public PhoneVerifyCompletionTask(AuthClient client, PhoneVerifyRequestData request,
                                     CallbackWrapper wrapper) {
        this.client = client;
        this.request = request;
        this.wrapper = wrapper;
    }

    @Override
    public void accept(IdentityBackend.PhoneSession session) {
        // The session is checked only for presence; the verification itself works from the request
        // data.
        if (session == null) {
            wrapper.onFailure("SESSION_EXPIRED");
            return;
        }
        try {
            wrapper.onSignedIn(client.service.signInWithPhone(client.service.verifyPhone(request)));
        } catch (IdentityBackend.Failure e) {
            wrapper.onFailure(e.getMessage());
        }
    }
}
