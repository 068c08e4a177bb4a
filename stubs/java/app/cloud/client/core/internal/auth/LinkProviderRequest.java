// Stand-in for outside code that can't be had here, written from its callers:
// a provider to link to the id token's account.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.cloud.identity.auth.ProviderInfo;

public class LinkProviderRequest implements Parcelable {

    public static final Creator<LinkProviderRequest> CREATOR = new Creator<LinkProviderRequest>() {
        @Override
        public LinkProviderRequest createFromParcel(Parcel in) {
            return new LinkProviderRequest(ParcelHelper.readParcelable(in, ProviderInfo.CREATOR),
                    in.readString());
        }

        @Override
        public LinkProviderRequest[] newArray(int size) {
            return new LinkProviderRequest[size];
        }
    };

    public final ProviderInfo info;
    public final String idToken;

    public LinkProviderRequest(ProviderInfo info, String idToken) {
        this.info = info;
        this.idToken = idToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelHelper.writeParcelable(out, info, flags);
        out.writeString(idToken);
    }
}
