// Stand-in for outside code that can't be had here, written from its callers:
// a phone credential whose number goes to the id token's account.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.cloud.identity.auth.PhoneCredential;

public class VerifyPhoneCodeRequest implements Parcelable {

    public static final Creator<VerifyPhoneCodeRequest> CREATOR = new Creator<VerifyPhoneCodeRequest>() {
        @Override
        public VerifyPhoneCodeRequest createFromParcel(Parcel in) {
            return new VerifyPhoneCodeRequest(in.readString(),
                    ParcelHelper.readParcelable(in, PhoneCredential.CREATOR),
                    in.readString());
        }

        @Override
        public VerifyPhoneCodeRequest[] newArray(int size) {
            return new VerifyPhoneCodeRequest[size];
        }
    };

    public final String idToken;
    public final PhoneCredential credential;
    public final String tenantId;

    public VerifyPhoneCodeRequest(String idToken, PhoneCredential credential, String tenantId) {
        this.idToken = idToken;
        this.credential = credential;
        this.tenantId = tenantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        ParcelHelper.writeParcelable(out, credential, flags);
        out.writeString(tenantId);
    }
}
