package auth.service.api;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/** How the auth service answers a caller; a local object attaches itself under DESCRIPTOR. */
public interface AuthCallbacks extends IInterface {

    /** The descriptor {@link AuthServiceStub} queries the callback binder with. */
    String DESCRIPTOR = "com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks";

    /**
     * Answers a sign-in with the user id and the id token of the session.
     */
    void onSignedIn(String uid, String idToken) throws RemoteException;

    void onAccount(String uid, String email, String displayName, String phoneNumber,
                   boolean emailVerified) throws RemoteException;

    void onProviders(List<String> providers) throws RemoteException;

    /** A code went out; the value is the session info of a phone code or the email it went to. */
    void onSent(String value) throws RemoteException;

    /**
     * Answers a call that returns no value, such as a deletion, revocation or sign-out.
     */
    void onDone() throws RemoteException;

    /**
     * Carries the backend's message or a fixed code such as INVALID_SESSION or SESSION_EXPIRED.
     */
    void onFailure(String message) throws RemoteException;
}
