// Stand-in for outside code that can't be had here, written from its callers:
// a phone credential to link to the id token's account.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.cloud.identity.auth.PhoneCredential;

public class LinkCredentialRequest implements Parcelable {

    public static final Creator<LinkCredentialRequest> CREATOR = new Creator<LinkCredentialRequest>() {
        @Override
        public LinkCredentialRequest createFromParcel(Parcel in) {
            return new LinkCredentialRequest(in.readString(),
                    ParcelHelper.readParcelable(in, PhoneCredential.CREATOR));
        }

        @Override
        public LinkCredentialRequest[] newArray(int size) {
            return new LinkCredentialRequest[size];
        }
    };

    public final String idToken;
    public final PhoneCredential credential;

    public LinkCredentialRequest(String idToken, PhoneCredential credential) {
        this.idToken = idToken;
        this.credential = credential;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        ParcelHelper.writeParcelable(out, credential, flags);
    }
}
