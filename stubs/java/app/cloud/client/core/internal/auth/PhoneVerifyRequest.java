// Stand-in for outside code that can't be had here, written from its callers:
// a phone verification on a credential's session.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.cloud.identity.auth.AuthCredential;

public class PhoneVerifyRequest implements Parcelable {

    public static final Creator<PhoneVerifyRequest> CREATOR = new Creator<PhoneVerifyRequest>() {
        @Override
        public PhoneVerifyRequest createFromParcel(Parcel in) {
            return new PhoneVerifyRequest(in.readString(),
                    ParcelHelper.readParcelable(in, AuthCredential.CREATOR),
                    in.readString());
        }

        @Override
        public PhoneVerifyRequest[] newArray(int size) {
            return new PhoneVerifyRequest[size];
        }
    };

    public final String phoneNumber;
    public final AuthCredential credential;
    public final String recaptchaToken;

    public PhoneVerifyRequest(String phoneNumber, AuthCredential credential, String recaptchaToken) {
        this.phoneNumber = phoneNumber;
        this.credential = credential;
        this.recaptchaToken = recaptchaToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phoneNumber);
        ParcelHelper.writeParcelable(out, credential, flags);
        out.writeString(recaptchaToken);
    }
}
