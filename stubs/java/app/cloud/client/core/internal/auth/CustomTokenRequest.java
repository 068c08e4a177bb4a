// Stand-in for outside code that can't be had here, written from its callers:
// a custom token to sign in with.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomTokenRequest implements Parcelable {

    public static final Creator<CustomTokenRequest> CREATOR = new Creator<CustomTokenRequest>() {
        @Override
        public CustomTokenRequest createFromParcel(Parcel in) {
            return new CustomTokenRequest(in.readString(), in.readString());
        }

        @Override
        public CustomTokenRequest[] newArray(int size) {
            return new CustomTokenRequest[size];
        }
    };

    public final String token;
    public final String tenantId;

    public CustomTokenRequest(String token, String tenantId) {
        this.token = token;
        this.tenantId = tenantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(token);
        out.writeString(tenantId);
    }
}
