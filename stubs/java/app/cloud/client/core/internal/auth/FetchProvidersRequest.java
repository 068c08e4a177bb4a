// Stand-in for outside code that can't be had here, written from its callers:
// an email whose sign-in methods are asked for.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class FetchProvidersRequest implements Parcelable {

    public static final Creator<FetchProvidersRequest> CREATOR = new Creator<FetchProvidersRequest>() {
        @Override
        public FetchProvidersRequest createFromParcel(Parcel in) {
            return new FetchProvidersRequest(in.readString(), in.readString());
        }

        @Override
        public FetchProvidersRequest[] newArray(int size) {
            return new FetchProvidersRequest[size];
        }
    };

    public final String email;
    public final String method;

    public FetchProvidersRequest(String email, String method) {
        this.email = email;
        this.method = method;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(method);
    }
}
