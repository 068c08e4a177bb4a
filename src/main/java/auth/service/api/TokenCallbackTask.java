/*
 * Passes on the outcome of one phone code request: first to the original caller, then to the
 * callers SessionStore queued for the same number.
 */
package auth.service.api;

/** Answers a phone code request's caller and everyone queued for the same number. */
public class TokenCallbackTask {

    private final SessionStore sessionStore;
    private final CallbackWrapper wrapper;
    private final String phoneNumber;

    public TokenCallbackTask(SessionStore sessionStore, CallbackWrapper wrapper, String phoneNumber) {
        this.sessionStore = sessionStore;
        this.wrapper = wrapper;
        this.phoneNumber = phoneNumber;
    }

    public void onSent(String sessionInfo) {
        wrapper.onSent(sessionInfo);
        sessionStore.sent(phoneNumber, sessionInfo);
    }

    public void onFailure(String message) {
        wrapper.onFailure(message);
        // On failure the store drops the number's entry, while onSent keeps it with the session
        // info for later callers.
        sessionStore.failed(phoneNumber, message);
    }
}
