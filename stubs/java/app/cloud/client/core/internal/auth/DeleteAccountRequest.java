// Stand-in for outside code that can't be had here, written from its callers:
// the id token of the account to delete.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteAccountRequest implements Parcelable {

    public static final Creator<DeleteAccountRequest> CREATOR = new Creator<DeleteAccountRequest>() {
        @Override
        public DeleteAccountRequest createFromParcel(Parcel in) {
            return new DeleteAccountRequest(in.readString());
        }

        @Override
        public DeleteAccountRequest[] newArray(int size) {
            return new DeleteAccountRequest[size];
        }
    };

    public final String idToken;

    public DeleteAccountRequest(String idToken) {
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
