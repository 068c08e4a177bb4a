// Stand-in for outside code that can't be had here, written from its callers:
// the id token whose account is asked for.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAccountInfoRequest implements Parcelable {

    public static final Creator<GetAccountInfoRequest> CREATOR = new Creator<GetAccountInfoRequest>() {
        @Override
        public GetAccountInfoRequest createFromParcel(Parcel in) {
            return new GetAccountInfoRequest(in.readString());
        }

        @Override
        public GetAccountInfoRequest[] newArray(int size) {
            return new GetAccountInfoRequest[size];
        }
    };

    public final String idToken;

    public GetAccountInfoRequest(String idToken) {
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
