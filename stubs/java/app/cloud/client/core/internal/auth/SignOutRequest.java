// Stand-in for outside code that can't be had here, written from its callers:
// the id token to sign out.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class SignOutRequest implements Parcelable {

    public static final Creator<SignOutRequest> CREATOR = new Creator<SignOutRequest>() {
        @Override
        public SignOutRequest createFromParcel(Parcel in) {
            return new SignOutRequest(in.readString());
        }

        @Override
        public SignOutRequest[] newArray(int size) {
            return new SignOutRequest[size];
        }
    };

    public final String idToken;

    public SignOutRequest(String idToken) {
        this.idToken = idToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
    }
}
