/*
 * Adapts backend results to the callback interface. Each public method unpacks a session or
 * account into plain values and sends them through answer. answer skips a null callbacks object
 * and catches RemoteException, logging both cases under the tag.
 */
package auth.service.api;

import android.os.RemoteException;
import android.util.Log;

import app.cloud.identity.backend.IdentityBackend;

import java.util.List;

/**
 * Answers one caller: a missing callback binder or one that is gone only gets logged under the
 * tag, so an answer never fails the call that produced it.
 */
public class CallbackWrapper {

    /**
     * Lets each method pass a lambda that may throw RemoteException, which a plain Consumer cannot
     * do.
     */
    private interface Answer {
        void to(AuthCallbacks callbacks) throws RemoteException;
    }

    private final AuthCallbacks callbacks;
    private final String tag;

    public CallbackWrapper(AuthCallbacks callbacks, String tag) {
        this.callbacks = callbacks;
        this.tag = tag;
    }

    public void onSignedIn(IdentityBackend.Session session) {
        answer("onSignedIn", c -> c.onSignedIn(session.uid, session.idToken));
    }

    public void onAccount(IdentityBackend.Account account) {
        answer("onAccount", c -> c.onAccount(account.uid, account.email, account.displayName,
                account.phoneNumber, account.emailVerified));
    }

    public void onProviders(List<String> providers) {
        answer("onProviders", c -> c.onProviders(providers));
    }

    public void onSent(String value) {
        answer("onSent", c -> c.onSent(value));
    }

    public void onDone() {
        answer("onDone", AuthCallbacks::onDone);
    }

    public void onFailure(String message) {
        // The log label carries the failure message, so a failure that can't be delivered still
        // shows its reason in the log.
        answer("onFailure " + message, c -> c.onFailure(message));
    }

    private void answer(String what, Answer answer) {
        if (callbacks == null) {
            Log.w(tag, what + ": no callback binder");
            return;
        }
        try {
            answer.to(callbacks);
        } catch (RemoteException e) {
            // The exception is logged with its stack trace, and the code that called the wrapper
            // sees no error.
            Log.w(tag, what + ": callback binder is gone", e);
        }
    }
}
