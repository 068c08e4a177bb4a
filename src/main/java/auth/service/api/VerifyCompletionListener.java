/*
 * Backend callback for a phone verification: a verified session is signed in and the resulting
 * session is answered, while a failure message is passed on unchanged.
 */
package auth.service.api;

import app.cloud.identity.backend.IdentityBackend;

/** Signs in the number of a verified phone session and answers the session. */
public class VerifyCompletionListener implements IdentityBackend.Callback<IdentityBackend.PhoneSession> {

    private final AuthClient client;
    private final CallbackWrapper wrapper;

    public VerifyCompletionListener(AuthClient client, CallbackWrapper wrapper) {
        this.client = client;
        this.wrapper = wrapper;
    }

    @Override
    public void onSuccess(IdentityBackend.PhoneSession session) {
        // signInWithPhone turns the phone session into the session whose values onSignedIn sends.
        wrapper.onSignedIn(client.service.signInWithPhone(session));
    }

    @Override
    public void onFailure(String message) {
        wrapper.onFailure(message);
    }
}
