// Stand-in for outside code that can't be had here, written from its callers:
// a password change: current, new, and the caller's id token.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatePasswordRequest implements Parcelable {

    public static final Creator<UpdatePasswordRequest> CREATOR = new Creator<UpdatePasswordRequest>() {
        @Override
        public UpdatePasswordRequest createFromParcel(Parcel in) {
            return new UpdatePasswordRequest(in.readString(), in.readString(), in.readString());
        }

        @Override
        public UpdatePasswordRequest[] newArray(int size) {
            return new UpdatePasswordRequest[size];
        }
    };

    public final String password;
    public final String newPassword;
    public final String idToken;

    public UpdatePasswordRequest(String password, String newPassword, String idToken) {
        this.password = password;
        this.newPassword = newPassword;
        this.idToken = idToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(password);
        out.writeString(newPassword);
        out.writeString(idToken);
    }
}
