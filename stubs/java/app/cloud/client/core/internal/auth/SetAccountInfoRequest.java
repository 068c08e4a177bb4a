// Stand-in for outside code that can't be had here, written from its callers:
// a profile change of the id token's account.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class SetAccountInfoRequest implements Parcelable {

    public static final Creator<SetAccountInfoRequest> CREATOR = new Creator<SetAccountInfoRequest>() {
        @Override
        public SetAccountInfoRequest createFromParcel(Parcel in) {
            return new SetAccountInfoRequest(in.readString(),
                    ParcelHelper.readParcelable(in, ProfileChangeRequest.CREATOR));
        }

        @Override
        public SetAccountInfoRequest[] newArray(int size) {
            return new SetAccountInfoRequest[size];
        }
    };

    public final String idToken;
    public final ProfileChangeRequest profile;

    public SetAccountInfoRequest(String idToken, ProfileChangeRequest profile) {
        this.idToken = idToken;
        this.profile = profile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        ParcelHelper.writeParcelable(out, profile, flags);
    }
}
