// Stand-in for outside code that can't be had here, written from its callers:
// a phone verification without a code.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.cloud.identity.auth.AuthCredential;

public class PhoneVerifyStartRequest implements Parcelable {

    public static final Creator<PhoneVerifyStartRequest> CREATOR = new Creator<PhoneVerifyStartRequest>() {
        @Override
        public PhoneVerifyStartRequest createFromParcel(Parcel in) {
            return new PhoneVerifyStartRequest(in.readString(),
                    ParcelHelper.readParcelable(in, AuthCredential.CREATOR));
        }

        @Override
        public PhoneVerifyStartRequest[] newArray(int size) {
            return new PhoneVerifyStartRequest[size];
        }
    };

    public final String phoneNumber;
    public final AuthCredential credential;

    public PhoneVerifyStartRequest(String phoneNumber, AuthCredential credential) {
        this.phoneNumber = phoneNumber;
        this.credential = credential;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phoneNumber);
        ParcelHelper.writeParcelable(out, credential, flags);
    }
}
