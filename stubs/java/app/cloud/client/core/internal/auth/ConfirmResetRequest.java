// Stand-in for outside code that can't be had here, written from its callers:
// a password reset code and, when set, the new password.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmResetRequest implements Parcelable {

    public static final Creator<ConfirmResetRequest> CREATOR = new Creator<ConfirmResetRequest>() {
        @Override
        public ConfirmResetRequest createFromParcel(Parcel in) {
            return new ConfirmResetRequest(in.readString(), in.readString());
        }

        @Override
        public ConfirmResetRequest[] newArray(int size) {
            return new ConfirmResetRequest[size];
        }
    };

    public final String code;
    public final String newPassword;

    public ConfirmResetRequest(String code) {
        this(code, null);
    }

    public ConfirmResetRequest(String code, String newPassword) {
        this.code = code;
        this.newPassword = newPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        out.writeString(newPassword);
    }
}
