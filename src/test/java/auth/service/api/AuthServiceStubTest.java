package auth.service.api;

import android.os.Parcel;

import app.cloud.client.core.internal.auth.CreateUserRequest;
import app.cloud.client.core.internal.auth.ParcelHelper;
import app.cloud.client.core.internal.auth.PhoneVerifyRequestCarrier;
import app.cloud.identity.auth.PhoneCredential;
import app.cloud.identity.backend.IdentityBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceStubTest {

    private final IdentityBackend backend = new IdentityBackend();
    private final AuthServiceImpl service = new AuthServiceImpl(new AuthClient(backend));
    private final RecordingCallbacks callbacks = new RecordingCallbacks();

    private boolean call(int code, Parcel data, Parcel reply) {
        data.setDataPosition(0);
        return service.dispatchTransaction(code, data, reply, 0);
    }

    @Test
    public void looseArgumentsReachSignInInOrder() {
        String uid = backend.createUser("ana@example.org", "secret1").uid;
        Parcel data = Parcel.obtain();
        data.writeString("ana@example.org");
        data.writeString("secret1");
        data.writeStrongBinder(callbacks);
        Parcel reply = Parcel.obtain();
        assertTrue(call(7, data, reply));
        assertTrue(callbacks.answers.get(0).startsWith("signedIn " + uid + " "));
        reply.setDataPosition(0);
        reply.readException();
    }

    @Test
    public void parcelledRequestReachesCreateUser() {
        Parcel data = Parcel.obtain();
        ParcelHelper.writeParcelable(data, new CreateUserRequest("bo@example.org", "secret2"), 0);
        data.writeStrongBinder(callbacks);
        assertTrue(call(120, data, Parcel.obtain()));
        String uid = backend.signIn("bo@example.org", "secret2").uid;
        assertTrue(callbacks.answers.get(0).startsWith("signedIn " + uid + " "));
    }

    @Test
    public void nullCallbackBinderStillDeletesButRevokeNeedsOne() {
        String token = backend.createUser("cy@example.org", "secret3").idToken;
        Parcel data = Parcel.obtain();
        data.writeString(token);
        data.writeStrongBinder(null);
        assertTrue(call(13, data, Parcel.obtain()));
        assertEquals(Collections.emptyList(), backend.providersForEmail("cy@example.org"));
        Parcel revoke = Parcel.obtain();
        revoke.writeStrongBinder(null);
        assertThrows(NullPointerException.class, () -> call(16, revoke, Parcel.obtain()));
    }

    @Test
    public void unknownCodeReturnsFalseAndLeavesTheReply() {
        Parcel reply = Parcel.obtain();
        for (int code : new int[] {0, 110, 118, 125, 136}) {
            Parcel data = Parcel.obtain();
            data.writeStrongBinder(callbacks);
            assertFalse(call(code, data, reply));
        }
        assertEquals(0, reply.dataSize());
        assertTrue(callbacks.answers.isEmpty());
    }

    @Test
    public void emptySessionInfoFailsBeforeAnyRequest() {
        Parcel data = Parcel.obtain();
        ParcelHelper.writeParcelable(data,
                new PhoneVerifyRequestCarrier(new PhoneCredential("", "123456"), "", "+15550100"), 0);
        data.writeStrongBinder(callbacks);
        Parcel reply = Parcel.obtain();
        assertThrows(IllegalArgumentException.class, () -> call(135, data, reply));
        assertEquals(0, reply.dataSize());
        assertTrue(callbacks.answers.isEmpty());
    }
}
