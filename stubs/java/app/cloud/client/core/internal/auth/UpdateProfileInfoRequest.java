// Stand-in for outside code that can't be had here, written from its callers:
// an account request to apply.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateProfileInfoRequest implements Parcelable {

    public static final Creator<UpdateProfileInfoRequest> CREATOR = new Creator<UpdateProfileInfoRequest>() {
        @Override
        public UpdateProfileInfoRequest createFromParcel(Parcel in) {
            return new UpdateProfileInfoRequest(ParcelHelper.readParcelable(in, AccountRequest.CREATOR));
        }

        @Override
        public UpdateProfileInfoRequest[] newArray(int size) {
            return new UpdateProfileInfoRequest[size];
        }
    };

    public final AccountRequest account;

    public UpdateProfileInfoRequest(AccountRequest account) {
        this.account = account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelHelper.writeParcelable(out, account, flags);
    }
}
