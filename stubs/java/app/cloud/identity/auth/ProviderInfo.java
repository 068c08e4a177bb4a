// Stand-in for outside code that can't be had here, written from its callers:
// a sign-in provider to link.
package app.cloud.identity.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ProviderInfo implements Parcelable {

    public static final Creator<ProviderInfo> CREATOR = new Creator<ProviderInfo>() {
        @Override
        public ProviderInfo createFromParcel(Parcel in) {
            return new ProviderInfo(in.readString());
        }

        @Override
        public ProviderInfo[] newArray(int size) {
            return new ProviderInfo[size];
        }
    };

    public final String providerId;

    public ProviderInfo(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(providerId);
    }
}
