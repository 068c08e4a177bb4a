/*
 * Client side of the callback interface for a binder in another process. Each method opens a
 * parcel stamped with DESCRIPTOR, writes its arguments in a fixed order and sends the parcel under
 * its own code as a one-way transaction. The parcel is recycled afterwards. The receiving binder
 * must read the same codes and the same argument order.
 */
package auth.service.api;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** Sends each callback as a one-way transaction to a callback binder in another process. */
public class AuthCallbacksProxy implements AuthCallbacks {

    /**
     * Codes run one after another from FIRST_CALL_TRANSACTION, one per callback; the receiving
     * side must number them the same way, or a call lands on the wrong method.
     */
    static final int ON_SIGNED_IN = IBinder.FIRST_CALL_TRANSACTION;
    static final int ON_ACCOUNT = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int ON_PROVIDERS = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int ON_SENT = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int ON_DONE = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int ON_FAILURE = IBinder.FIRST_CALL_TRANSACTION + 5;

    private final IBinder remote;

    public AuthCallbacksProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onSignedIn(String uid, String idToken) throws RemoteException {
        Parcel data = start();
        data.writeString(uid);
        data.writeString(idToken);
        send(ON_SIGNED_IN, data);
    }

    @Override
    public void onAccount(String uid, String email, String displayName, String phoneNumber,
                          boolean emailVerified) throws RemoteException {
        Parcel data = start();
        data.writeString(uid);
        data.writeString(email);
        data.writeString(displayName);
        data.writeString(phoneNumber);
        // The boolean travels as an int: 1 for true, 0 for false.
        data.writeInt(emailVerified ? 1 : 0);
        send(ON_ACCOUNT, data);
    }

    @Override
    public void onProviders(List<String> providers) throws RemoteException {
        Parcel data = start();
        data.writeStringList(providers);
        send(ON_PROVIDERS, data);
    }

    @Override
    public void onSent(String value) throws RemoteException {
        Parcel data = start();
        data.writeString(value);
        send(ON_SENT, data);
    }

    @Override
    public void onDone() throws RemoteException {
        send(ON_DONE, start());
    }

    @Override
    public void onFailure(String message) throws RemoteException {
        Parcel data = start();
        data.writeString(message);
        send(ON_FAILURE, data);
    }

    private static Parcel start() {
        Parcel data = Parcel.obtain();
        // The interface token lets the receiving binder check that the parcel was written for
        // DESCRIPTOR before it reads the arguments.
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    private void send(int code, Parcel data) throws RemoteException {
        try {
            // One-way, so transact returns without waiting for the receiver and no reply parcel is
            // passed; the finally recycles the request even when transact throws.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
