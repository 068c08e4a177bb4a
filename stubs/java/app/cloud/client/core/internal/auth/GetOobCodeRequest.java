// Stand-in for outside code that can't be had here, written from its callers:
// an out-of-band code of a type, sent to an email.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class GetOobCodeRequest implements Parcelable {

    public static final Creator<GetOobCodeRequest> CREATOR = new Creator<GetOobCodeRequest>() {
        @Override
        public GetOobCodeRequest createFromParcel(Parcel in) {
            return new GetOobCodeRequest(in.readString(), in.readString());
        }

        @Override
        public GetOobCodeRequest[] newArray(int size) {
            return new GetOobCodeRequest[size];
        }
    };

    public final String requestType;
    public final String email;

    public GetOobCodeRequest(String requestType, String email) {
        this.requestType = requestType;
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(requestType);
        out.writeString(email);
    }
}
