// Stand-in for outside code that can't be had here, written from its callers:
// a new email for the account a verified phone credential proves.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.cloud.identity.auth.AuthCredential;

public class UpdateEmailAddressRequest implements Parcelable {

    public static final Creator<UpdateEmailAddressRequest> CREATOR = new Creator<UpdateEmailAddressRequest>() {
        @Override
        public UpdateEmailAddressRequest createFromParcel(Parcel in) {
            return new UpdateEmailAddressRequest(in.readString(),
                    ParcelHelper.readParcelable(in, AuthCredential.CREATOR));
        }

        @Override
        public UpdateEmailAddressRequest[] newArray(int size) {
            return new UpdateEmailAddressRequest[size];
        }
    };

    public final String email;
    public final AuthCredential credential;

    public UpdateEmailAddressRequest(String email, AuthCredential credential) {
        this.email = email;
        this.credential = credential;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        ParcelHelper.writeParcelable(out, credential, flags);
    }
}
