/*
 * Records every AuthCallbacks answer as one text line in answers, in arrival order, so tests
 * compare strings instead of decoding parcels.
 */
package auth.service.api;

import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/** A local callbacks object that keeps each answer as a line. */
public class RecordingCallbacks extends Binder implements AuthCallbacks {

    public final List<String> answers = new ArrayList<>();

    public RecordingCallbacks() {
        // attachInterface makes queryLocalInterface for DESCRIPTOR return this object, so a
        // service in the same process calls these methods directly.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void onSignedIn(String uid, String idToken) {
        answers.add("signedIn " + uid + " " + idToken);
    }

    @Override
    public void onAccount(String uid, String email, String displayName, String phoneNumber,
                          boolean emailVerified) {
        answers.add("account " + uid + " " + email + " " + displayName + " " + phoneNumber
                + " verified=" + emailVerified);
    }

    @Override
    public void onProviders(List<String> providers) {
        answers.add("providers " + providers);
    }

    @Override
    public void onSent(String value) {
        answers.add("sent " + value);
    }

    @Override
    public void onDone() {
        answers.add("done");
    }

    @Override
    public void onFailure(String message) {
        answers.add("failure " + message);
    }

    /** The token of the last sign-in answer. */
    public String lastToken() {
        // Takes the text after the last space of the latest answer, so "signedIn u1 t9" gives
        // "t9". An empty list throws IndexOutOfBoundsException, a value with spaces yields only
        // its last word, and a line without a space comes back whole.
        String last = answers.get(answers.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }
}
