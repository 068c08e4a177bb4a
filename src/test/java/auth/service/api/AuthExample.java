/*
 * Walks a scripted session through AuthServiceImpl's transact the way a remote caller would:
 * create a user, sign in, read the account, sign in with a wrong password, request a phone code,
 * read that code from the backend's outbox and sign in with it, then send an unknown code. Each
 * parcel starts with the service's interface token, then the call's arguments, and send appends
 * the RecordingCallbacks binder last. Answers are printed, not asserted, and later calls take
 * their token from the previous answer through lastToken.
 */
package auth.service.api;

import android.os.Parcel;
import android.os.RemoteException;

import app.cloud.client.core.internal.auth.CreateUserRequest;
import app.cloud.client.core.internal.auth.ParcelHelper;
import app.cloud.client.core.internal.auth.PhoneSignInRequestData;
import app.cloud.identity.auth.PhoneCredential;
import app.cloud.identity.backend.IdentityBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sends a few transactions to the auth service as a binder caller would (interface token first)
 * and prints each answer:
 * mvn -B -q test -Dtest=AuthExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {

    private final IdentityBackend backend = new IdentityBackend();
    private final AuthServiceImpl service = new AuthServiceImpl(new AuthClient(backend));
    private final RecordingCallbacks callbacks = new RecordingCallbacks();

    @Test
    public void run() throws RemoteException {
        Parcel create = parcel();
        ParcelHelper.writeParcelable(create, new CreateUserRequest("ana@example.org", "secret1"), 0);
        send("120 create user", 120, create);

        Parcel signIn = parcel();
        signIn.writeString("ana@example.org");
        signIn.writeString("secret1");
        send("7 sign in with email", 7, signIn);

        Parcel info = parcel();
        // The last answer is the successful sign-in's, so lastToken yields its id token.
        info.writeString(callbacks.lastToken());
        send("15 get account info", 15, info);

        Parcel wrongPassword = parcel();
        wrongPassword.writeString("ana@example.org");
        wrongPassword.writeString("wrong");
        send("7 sign in, wrong password", 7, wrongPassword);

        Parcel phone = parcel();
        ParcelHelper.writeParcelable(phone, new PhoneSignInRequestData("+15550100", false, 60000,
                true, null, null, null, null), 0);
        send("130 phone code request", 130, phone);

        // The text message that the backend sent to the number holds the code.
        IdentityBackend.Message sms = backend.outbox.get(backend.outbox.size() - 1);
        System.out.println("    outbox: " + sms.recipient + " " + sms.code);
        Parcel phoneSignIn = parcel();
        // The first argument is written as null, and only the credential follows it.
        phoneSignIn.writeString(null);
        // At this point lastToken reads the phone code request's answer, which is the session
        // info; it is paired with the code the backend sent.
        ParcelHelper.writeParcelable(phoneSignIn, new PhoneCredential(callbacks.lastToken(), sms.code), 0);
        send("25 sign in with the phone code", 25, phoneSignIn);

        send("110 unknown code", 110, parcel());
    }

    private Parcel parcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(service.getInterfaceDescriptor());
        return data;
    }

    /**
     * Only answers added during this call are printed, by slicing the list from its size before
     * the call. The reply is never read back, so an exception the service wrote there shows only
     * in the byte count.
     */
    private void send(String what, int code, Parcel data) throws RemoteException {
        data.writeStrongBinder(callbacks);
        Parcel reply = Parcel.obtain();
        int before = callbacks.answers.size();
        boolean handled = service.transact(code, data, reply, 0);
        System.out.println(what + ": handled=" + handled + ", reply bytes=" + reply.dataSize());
        for (String answer : callbacks.answers.subList(before, callbacks.answers.size())) {
            System.out.println("    " + answer);
        }
    }
}
