// Stand-in for outside code that can't be had here, written from its callers:
// a display name change of the id token's account.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileChangeRequest implements Parcelable {

    public static final Creator<ProfileChangeRequest> CREATOR = new Creator<ProfileChangeRequest>() {
        @Override
        public ProfileChangeRequest createFromParcel(Parcel in) {
            return new ProfileChangeRequest(in.readString(), in.readString());
        }

        @Override
        public ProfileChangeRequest[] newArray(int size) {
            return new ProfileChangeRequest[size];
        }
    };

    public final String idToken;
    public final String displayName;

    public ProfileChangeRequest(String idToken, String displayName) {
        this.idToken = idToken;
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        out.writeString(displayName);
    }
}
