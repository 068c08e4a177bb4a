/*
 * Checks how AuthServiceImpl's transact unpacks binder calls. Loose strings and parcelled requests
 * must reach the right operation in order, a foreign interface token is refused, unknown codes
 * return false, and bad or missing arguments fail with exceptions. Each test writes the interface
 * token, then the arguments, then the RecordingCallbacks binder. It then asserts on the recorded
 * answers and on the IdentityBackend that it shares with the service.
 */
package auth.service.api;

import android.os.Parcel;
import android.os.RemoteException;

import app.cloud.client.core.internal.auth.CreateUserRequest;
import app.cloud.client.core.internal.auth.ParcelHelper;
import app.cloud.client.core.internal.auth.PhoneSignInRequestData;
import app.cloud.client.core.internal.auth.PhoneVerifyRequestCarrier;
import app.cloud.client.core.internal.auth.UpdateEmailAddressRequest;
import app.cloud.identity.auth.AuthCredential;
import app.cloud.identity.auth.PhoneCredential;
import app.cloud.identity.backend.IdentityBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceStubTest {

    private final IdentityBackend backend = new IdentityBackend();
    private final AuthServiceImpl service = new AuthServiceImpl(new AuthClient(backend));
    private final RecordingCallbacks callbacks = new RecordingCallbacks();

    /** A call's data as a binder caller writes it: the interface token first. */
    private Parcel data() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(service.getInterfaceDescriptor());
        return data;
    }

    /** Sends the call and reads its reply: an exception that the service wrote there is thrown. */
    private boolean call(int code, Parcel data, Parcel reply) throws RemoteException {
        // The reply is rewound before reading so that readException throws any exception the
        // service recorded there. An unhandled code wrote nothing, so its reply is not read.
        boolean handled = service.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        if (handled) {
            reply.readException();
        }
        return handled;
    }

    @Test
    public void looseArgumentsReachSignInInOrder() throws RemoteException {
        // The uid comes straight from the backend, so the first answer can be matched against it.
        String uid = backend.createUser("ana@example.org", "secret1").uid;
        Parcel data = data();
        data.writeString("ana@example.org");
        data.writeString("secret1");
        data.writeStrongBinder(callbacks);
        Parcel reply = Parcel.obtain();
        assertTrue(call(7, data, reply));
        assertTrue(callbacks.answers.get(0).startsWith("signedIn " + uid + " "));
    }

    @Test
    public void aCallUnderAnotherInterfaceTokenIsRefused() throws RemoteException {
        backend.createUser("ana@example.org", "secret1");
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("other.service.IOtherService");
        data.writeString("ana@example.org");
        data.writeString("secret1");
        data.writeStrongBinder(callbacks);
        // The token check throws SecurityException out of the call, and nothing reaches the
        // callbacks.
        assertThrows(SecurityException.class, () -> call(7, data, Parcel.obtain()));
        assertTrue(callbacks.answers.isEmpty());
    }

    @Test
    public void aPhoneAccountCannotTakeAnotherAccountsEmail() throws RemoteException {
        backend.createUser("ana@example.org", "secret1");
        Parcel phone = data();
        ParcelHelper.writeParcelable(phone, new PhoneSignInRequestData("+15550100", false, 0, false, null, null, null, null), 0);
        phone.writeStrongBinder(callbacks);
        // The phone code request answers with the session info, which lastToken reads. The code
        // used next comes from the first outbox message.
        call(130, phone, Parcel.obtain());
        String sessionInfo = callbacks.lastToken();
        Parcel signIn = data();
        signIn.writeString(null);
        ParcelHelper.writeParcelable(signIn, new PhoneCredential(sessionInfo, backend.outbox.get(0).code), 0);
        signIn.writeStrongBinder(callbacks);
        call(25, signIn, Parcel.obtain());
        String phoneToken = callbacks.lastToken();

        Parcel update = data();
        ParcelHelper.writeParcelable(update, new UpdateEmailAddressRequest("ana@example.org",
                new AuthCredential(sessionInfo, "+15550100")), 0);
        update.writeStrongBinder(callbacks);
        // The call is handled, but the update fails with EMAIL_EXISTS and the phone account keeps
        // a null email. The email account is then signed in to with its own password.
        assertTrue(call(124, update, Parcel.obtain()));
        assertEquals("failure EMAIL_EXISTS", callbacks.answers.get(callbacks.answers.size() - 1));
        assertNull(backend.account(phoneToken).email);
        backend.signIn("ana@example.org", "secret1");
    }

    @Test
    public void parcelledRequestReachesCreateUser() throws RemoteException {
        Parcel data = data();
        ParcelHelper.writeParcelable(data, new CreateUserRequest("bo@example.org", "secret2"), 0);
        data.writeStrongBinder(callbacks);
        assertTrue(call(120, data, Parcel.obtain()));
        // Signing in through the backend shows the account exists, and its uid must match the
        // first answer.
        String uid = backend.signIn("bo@example.org", "secret2").uid;
        assertTrue(callbacks.answers.get(0).startsWith("signedIn " + uid + " "));
    }

    @Test
    public void nullCallbackBinderStillDeletesButRevokeNeedsOne() throws RemoteException {
        String token = backend.createUser("cy@example.org", "secret3").idToken;
        Parcel data = data();
        data.writeString(token);
        data.writeStrongBinder(null);
        // Code 13 runs with a null callback binder and leaves the email with no providers. Code
        // 16, given only a null binder, throws NullPointerException.
        assertTrue(call(13, data, Parcel.obtain()));
        assertEquals(Collections.emptyList(), backend.providersForEmail("cy@example.org"));
        Parcel revoke = data();
        revoke.writeStrongBinder(null);
        assertThrows(NullPointerException.class, () -> call(16, revoke, Parcel.obtain()));
    }

    @Test
    public void unknownCodeReturnsFalseAndLeavesTheReply() throws RemoteException {
        Parcel reply = Parcel.obtain();
        // One reply parcel serves all five codes. Each call returns false, the parcel stays empty
        // and no answer is recorded.
        for (int code : new int[] {0, 110, 118, 125, 136}) {
            Parcel data = data();
            data.writeStrongBinder(callbacks);
            assertFalse(call(code, data, reply));
        }
        assertEquals(0, reply.dataSize());
        assertTrue(callbacks.answers.isEmpty());
    }

    @Test
    public void emptySessionInfoFailsBeforeAnyRequest() throws RemoteException {
        Parcel data = data();
        ParcelHelper.writeParcelable(data,
                new PhoneVerifyRequestCarrier(new PhoneCredential("", "123456"), "", "+15550100"), 0);
        data.writeStrongBinder(callbacks);
        Parcel reply = Parcel.obtain();
        // An empty session info throws IllegalArgumentException, and no answer is recorded.
        assertThrows(IllegalArgumentException.class, () -> call(135, data, reply));
        assertTrue(callbacks.answers.isEmpty());
    }
}
