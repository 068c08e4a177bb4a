// Stand-in for outside code that can't be had here, written from its callers:
// an email to send a sign-in code to.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class SendSignInLinkRequest implements Parcelable {

    public static final Creator<SendSignInLinkRequest> CREATOR = new Creator<SendSignInLinkRequest>() {
        @Override
        public SendSignInLinkRequest createFromParcel(Parcel in) {
            return new SendSignInLinkRequest(in.readString());
        }

        @Override
        public SendSignInLinkRequest[] newArray(int size) {
            return new SendSignInLinkRequest[size];
        }
    };

    public final String email;

    public SendSignInLinkRequest(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
    }
}
