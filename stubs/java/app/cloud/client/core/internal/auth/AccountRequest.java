// Stand-in for outside code that can't be had here, written from its callers:
// account fields to change.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountRequest implements Parcelable {

    public static final Creator<AccountRequest> CREATOR = new Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel in) {
            return new AccountRequest(in.readString(), in.readString(), in.readString());
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };

    public final String idToken;
    public final String email;
    public final String displayName;

    public AccountRequest(String idToken, String email, String displayName) {
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        out.writeString(email);
        out.writeString(displayName);
    }
}
