// Stand-in for outside code that can't be had here, written from its callers:
// the id token whose email gets a verification code.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class SendVerificationRequest implements Parcelable {

    public static final Creator<SendVerificationRequest> CREATOR = new Creator<SendVerificationRequest>() {
        @Override
        public SendVerificationRequest createFromParcel(Parcel in) {
            return new SendVerificationRequest(in.readString(), in.readString());
        }

        @Override
        public SendVerificationRequest[] newArray(int size) {
            return new SendVerificationRequest[size];
        }
    };

    public final String idToken;
    public final String continueUrl;

    public SendVerificationRequest(String idToken, String continueUrl) {
        this.idToken = idToken;
        this.continueUrl = continueUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idToken);
        out.writeString(continueUrl);
    }
}
