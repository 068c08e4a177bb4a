// Stand-in for outside code that can't be had here, written from its callers:
// a phone credential with its session and number.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.cloud.identity.auth.PhoneCredential;

public class PhoneVerifyRequestCarrier implements Parcelable {

    public static final Creator<PhoneVerifyRequestCarrier> CREATOR = new Creator<PhoneVerifyRequestCarrier>() {
        @Override
        public PhoneVerifyRequestCarrier createFromParcel(Parcel in) {
            return new PhoneVerifyRequestCarrier(ParcelHelper.readParcelable(in, PhoneCredential.CREATOR),
                    in.readString(),
                    in.readString());
        }

        @Override
        public PhoneVerifyRequestCarrier[] newArray(int size) {
            return new PhoneVerifyRequestCarrier[size];
        }
    };

    public final PhoneCredential credential;
    public final String sessionInfo;
    public final String phoneNumber;

    public PhoneVerifyRequestCarrier(PhoneCredential credential, String sessionInfo, String phoneNumber) {
        this.credential = credential;
        this.sessionInfo = sessionInfo;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelHelper.writeParcelable(out, credential, flags);
        out.writeString(sessionInfo);
        out.writeString(phoneNumber);
    }
}
