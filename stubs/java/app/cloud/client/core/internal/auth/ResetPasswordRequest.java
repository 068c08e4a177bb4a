// Stand-in for outside code that can't be had here, written from its callers:
// an email to send a code of the request type to.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ResetPasswordRequest implements Parcelable {

    public static final Creator<ResetPasswordRequest> CREATOR = new Creator<ResetPasswordRequest>() {
        @Override
        public ResetPasswordRequest createFromParcel(Parcel in) {
            return new ResetPasswordRequest(in.readString(), in.readString());
        }

        @Override
        public ResetPasswordRequest[] newArray(int size) {
            return new ResetPasswordRequest[size];
        }
    };

    public final String email;
    public final String requestType;

    public ResetPasswordRequest(String email, String requestType) {
        this.email = email;
        this.requestType = requestType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(requestType);
    }
}
