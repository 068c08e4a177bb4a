package auth.service.api;

import android.os.Parcel;

import app.cloud.client.core.internal.auth.CreateUserRequest;
import app.cloud.client.core.internal.auth.ParcelHelper;
import app.cloud.client.core.internal.auth.PhoneSignInRequestData;
import app.cloud.identity.backend.IdentityBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sends a few transactions to the auth service as a caller would and prints each answer:
 * mvn -B -q test -Dtest=AuthExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {

    private final AuthServiceImpl service = new AuthServiceImpl(new AuthClient(new IdentityBackend()));
    private final RecordingCallbacks callbacks = new RecordingCallbacks();

    @Test
    public void run() {
        Parcel create = Parcel.obtain();
        ParcelHelper.writeParcelable(create, new CreateUserRequest("ana@example.org", "secret1"), 0);
        send("120 create user", 120, create);

        Parcel signIn = Parcel.obtain();
        signIn.writeString("ana@example.org");
        signIn.writeString("secret1");
        send("7 sign in with email", 7, signIn);

        Parcel info = Parcel.obtain();
        info.writeString(callbacks.lastToken());
        send("15 get account info", 15, info);

        Parcel wrongPassword = Parcel.obtain();
        wrongPassword.writeString("ana@example.org");
        wrongPassword.writeString("wrong");
        send("7 sign in, wrong password", 7, wrongPassword);

        Parcel phone = Parcel.obtain();
        ParcelHelper.writeParcelable(phone, new PhoneSignInRequestData("+15550100", false, 60000,
                true, null, null, null, null), 0);
        send("130 phone code request", 130, phone);

        send("110 unknown code", 110, Parcel.obtain());
    }

    private void send(String what, int code, Parcel data) {
        data.writeStrongBinder(callbacks);
        data.setDataPosition(0);
        Parcel reply = Parcel.obtain();
        int before = callbacks.answers.size();
        boolean handled = service.dispatchTransaction(code, data, reply, 0);
        System.out.println(what + ": handled=" + handled + ", reply bytes=" + reply.dataSize());
        for (String answer : callbacks.answers.subList(before, callbacks.answers.size())) {
            System.out.println("    " + answer);
        }
    }
}
