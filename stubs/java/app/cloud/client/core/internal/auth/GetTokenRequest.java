// Stand-in for outside code that can't be had here, written from its callers:
// an id token to exchange for a fresh one.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class GetTokenRequest implements Parcelable {

    public static final Creator<GetTokenRequest> CREATOR = new Creator<GetTokenRequest>() {
        @Override
        public GetTokenRequest createFromParcel(Parcel in) {
            return new GetTokenRequest(in.readString());
        }

        @Override
        public GetTokenRequest[] newArray(int size) {
            return new GetTokenRequest[size];
        }
    };

    public final String idToken;

    public GetTokenRequest(String idToken) {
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
