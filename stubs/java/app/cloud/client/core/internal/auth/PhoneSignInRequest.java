// Stand-in for outside code that can't be had here, written from its callers:
// a phone number whose providers are asked for.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneSignInRequest implements Parcelable {

    public static final Creator<PhoneSignInRequest> CREATOR = new Creator<PhoneSignInRequest>() {
        @Override
        public PhoneSignInRequest createFromParcel(Parcel in) {
            return new PhoneSignInRequest(in.readString());
        }

        @Override
        public PhoneSignInRequest[] newArray(int size) {
            return new PhoneSignInRequest[size];
        }
    };

    public final String phoneNumber;

    public PhoneSignInRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phoneNumber);
    }
}
