// Stand-in for outside code that can't be had here, written from its callers:
// a provider to unlink from the id token's account.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class UnlinkProviderRequest implements Parcelable {

    public static final Creator<UnlinkProviderRequest> CREATOR = new Creator<UnlinkProviderRequest>() {
        @Override
        public UnlinkProviderRequest createFromParcel(Parcel in) {
            return new UnlinkProviderRequest(in.readString(), in.readString());
        }

        @Override
        public UnlinkProviderRequest[] newArray(int size) {
            return new UnlinkProviderRequest[size];
        }
    };

    public final String idToken;
    public final String providerId;

    public UnlinkProviderRequest(String idToken, String providerId) {
        this.idToken = idToken;
        this.providerId = providerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        out.writeString(providerId);
    }
}
