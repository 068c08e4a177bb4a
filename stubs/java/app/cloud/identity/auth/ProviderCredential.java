// Stand-in for outside code that can't be had here, written from its callers:
// a signed-in user's id token and the number to verify.
package app.cloud.identity.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ProviderCredential implements Parcelable {

    public static final Creator<ProviderCredential> CREATOR = new Creator<ProviderCredential>() {
        @Override
        public ProviderCredential createFromParcel(Parcel in) {
            return new ProviderCredential(in.readString(), in.readString());
        }

        @Override
        public ProviderCredential[] newArray(int size) {
            return new ProviderCredential[size];
        }
    };

    public final String tokenId;
    public final String phoneNumber;

    public ProviderCredential(String tokenId, String phoneNumber) {
        this.tokenId = tokenId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(tokenId);
        out.writeString(phoneNumber);
    }
}
