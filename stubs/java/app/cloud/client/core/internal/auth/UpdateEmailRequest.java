// Stand-in for outside code that can't be had here, written from its callers:
// a new email for the id token's account.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateEmailRequest implements Parcelable {

    public static final Creator<UpdateEmailRequest> CREATOR = new Creator<UpdateEmailRequest>() {
        @Override
        public UpdateEmailRequest createFromParcel(Parcel in) {
            return new UpdateEmailRequest(in.readString(), in.readString(), in.readString());
        }

        @Override
        public UpdateEmailRequest[] newArray(int size) {
            return new UpdateEmailRequest[size];
        }
    };

    public final String idToken;
    public final String email;
    public final String tenantId;

    public UpdateEmailRequest(String idToken, String email, String tenantId) {
        this.idToken = idToken;
        this.email = email;
        this.tenantId = tenantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        out.writeString(email);
        out.writeString(tenantId);
    }
}
