// Stand-in for outside code that can't be had here, written from its callers:
// the id token whose linked providers are asked for.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class FetchProvidersRequestV implements Parcelable {

    public static final Creator<FetchProvidersRequestV> CREATOR = new Creator<FetchProvidersRequestV>() {
        @Override
        public FetchProvidersRequestV createFromParcel(Parcel in) {
            return new FetchProvidersRequestV(in.readString());
        }

        @Override
        public FetchProvidersRequestV[] newArray(int size) {
            return new FetchProvidersRequestV[size];
        }
    };

    public final String idToken;

    public FetchProvidersRequestV(String idToken) {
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
