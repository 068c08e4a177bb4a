// Stand-in for outside code that can't be had here, written from its callers:
// an id token to confirm, with the password when set.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ReauthRequest implements Parcelable {

    public static final Creator<ReauthRequest> CREATOR = new Creator<ReauthRequest>() {
        @Override
        public ReauthRequest createFromParcel(Parcel in) {
            return new ReauthRequest(in.readString(), in.readString());
        }

        @Override
        public ReauthRequest[] newArray(int size) {
            return new ReauthRequest[size];
        }
    };

    public final String idToken;
    public final String password;

    public ReauthRequest(String idToken, String password) {
        this.idToken = idToken;
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        out.writeString(password);
    }
}
