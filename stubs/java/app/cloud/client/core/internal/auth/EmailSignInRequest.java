// Stand-in for outside code that can't be had here, written from its callers:
// an email and password sign-in.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailSignInRequest implements Parcelable {

    public static final Creator<EmailSignInRequest> CREATOR = new Creator<EmailSignInRequest>() {
        @Override
        public EmailSignInRequest createFromParcel(Parcel in) {
            return new EmailSignInRequest(in.readString(), in.readString(), in.readString());
        }

        @Override
        public EmailSignInRequest[] newArray(int size) {
            return new EmailSignInRequest[size];
        }
    };

    public final String email;
    public final String password;
    public final String tenantId;

    public EmailSignInRequest(String email, String password, String tenantId) {
        this.email = email;
        this.password = password;
        this.tenantId = tenantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(password);
        out.writeString(tenantId);
    }
}
