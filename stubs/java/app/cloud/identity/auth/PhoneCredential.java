// Stand-in for outside code that can't be had here, written from its callers:
// a phone code typed for a session.
package app.cloud.identity.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneCredential implements Parcelable {

    public static final Creator<PhoneCredential> CREATOR = new Creator<PhoneCredential>() {
        @Override
        public PhoneCredential createFromParcel(Parcel in) {
            return new PhoneCredential(in.readString(), in.readString());
        }

        @Override
        public PhoneCredential[] newArray(int size) {
            return new PhoneCredential[size];
        }
    };

    public final String sessionInfo;
    public final String code;

    public PhoneCredential(String sessionInfo, String code) {
        this.sessionInfo = sessionInfo;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sessionInfo);
        out.writeString(code);
    }
}
