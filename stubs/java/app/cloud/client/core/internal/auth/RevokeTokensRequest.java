// Stand-in for outside code that can't be had here, written from its callers:
// the id token whose account's tokens are revoked.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class RevokeTokensRequest implements Parcelable {

    public static final Creator<RevokeTokensRequest> CREATOR = new Creator<RevokeTokensRequest>() {
        @Override
        public RevokeTokensRequest createFromParcel(Parcel in) {
            return new RevokeTokensRequest(in.readString());
        }

        @Override
        public RevokeTokensRequest[] newArray(int size) {
            return new RevokeTokensRequest[size];
        }
    };

    public final String idToken;

    public RevokeTokensRequest(String idToken) {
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
