// Stand-in for outside code that can't be had here, written from its callers:
// a phone sign-in submitted on a session.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneSignInSubmitRequest implements Parcelable {

    public static final Creator<PhoneSignInSubmitRequest> CREATOR = new Creator<PhoneSignInSubmitRequest>() {
        @Override
        public PhoneSignInSubmitRequest createFromParcel(Parcel in) {
            return new PhoneSignInSubmitRequest(in.readString(), in.readString());
        }

        @Override
        public PhoneSignInSubmitRequest[] newArray(int size) {
            return new PhoneSignInSubmitRequest[size];
        }
    };

    public final String sessionInfo;
    public final String phoneNumber;

    public PhoneSignInSubmitRequest(String sessionInfo, String phoneNumber) {
        this.sessionInfo = sessionInfo;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sessionInfo);
        out.writeString(phoneNumber);
    }
}
