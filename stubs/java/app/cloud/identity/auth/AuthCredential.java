// Stand-in for outside code that can't be had here, written from its callers:
// a phone session reference (session info and number).
package app.cloud.identity.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthCredential implements Parcelable {

    public static final Creator<AuthCredential> CREATOR = new Creator<AuthCredential>() {
        @Override
        public AuthCredential createFromParcel(Parcel in) {
            return new AuthCredential(in.readString(), in.readString());
        }

        @Override
        public AuthCredential[] newArray(int size) {
            return new AuthCredential[size];
        }
    };

    public final String sessionInfo;
    public final String phoneNumber;

    public AuthCredential(String sessionInfo, String phoneNumber) {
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
