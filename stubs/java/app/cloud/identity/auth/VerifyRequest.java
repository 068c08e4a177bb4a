// Stand-in for outside code that can't be had here, written from its callers:
// an email sign-in code for an email.
package app.cloud.identity.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyRequest implements Parcelable {

    public static final Creator<VerifyRequest> CREATOR = new Creator<VerifyRequest>() {
        @Override
        public VerifyRequest createFromParcel(Parcel in) {
            return new VerifyRequest(in.readString(), in.readString());
        }

        @Override
        public VerifyRequest[] newArray(int size) {
            return new VerifyRequest[size];
        }
    };

    public final String email;
    public final String code;

    public VerifyRequest(String email, String code) {
        this.email = email;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(code);
    }
}
