package auth.service.api;

import app.cloud.identity.backend.IdentityBackend;

/** Routes the answer to a phone code request to its task. */
public class ResponseListener implements IdentityBackend.Callback<String> {

    private final TokenCallbackTask task;

    public ResponseListener(TokenCallbackTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String sessionInfo) {
        // The task answers its own caller first, then the callers queued for the number.
        task.onSent(sessionInfo);
    }

    @Override
    public void onFailure(String message) {
        // A failure also removes the pending entry, so the next request for the number starts
        // anew.
        task.onFailure(message);
    }
}
