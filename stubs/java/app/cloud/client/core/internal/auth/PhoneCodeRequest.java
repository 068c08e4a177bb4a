// Stand-in for outside code that can't be had here, written from its callers:
// a code request for a provider credential's number.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.cloud.identity.auth.ProviderCredential;

public class PhoneCodeRequest implements Parcelable {

    public static final Creator<PhoneCodeRequest> CREATOR = new Creator<PhoneCodeRequest>() {
        @Override
        public PhoneCodeRequest createFromParcel(Parcel in) {
            return new PhoneCodeRequest(ParcelHelper.readParcelable(in, ProviderCredential.CREATOR),
                    in.readString(),
                    in.readInt() != 0,
                    in.readLong(),
                    in.readInt() != 0,
                    in.readString(),
                    in.readString(),
                    in.readString());
        }

        @Override
        public PhoneCodeRequest[] newArray(int size) {
            return new PhoneCodeRequest[size];
        }
    };

    public final ProviderCredential credential;
    public final String phoneNumber;
    public final boolean isResend;
    public final long timeoutMillis;
    public final boolean useSms;
    public final String recaptchaToken;
    public final String tenantId;
    public final String appId;

    public PhoneCodeRequest(ProviderCredential credential,
                            String phoneNumber,
                            boolean isResend,
                            long timeoutMillis,
                            boolean useSms,
                            String recaptchaToken,
                            String tenantId,
                            String appId) {
        this.credential = credential;
        this.phoneNumber = phoneNumber;
        this.isResend = isResend;
        this.timeoutMillis = timeoutMillis;
        this.useSms = useSms;
        this.recaptchaToken = recaptchaToken;
        this.tenantId = tenantId;
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelHelper.writeParcelable(out, credential, flags);
        out.writeString(phoneNumber);
        out.writeInt(isResend ? 1 : 0);
        out.writeLong(timeoutMillis);
        out.writeInt(useSms ? 1 : 0);
        out.writeString(recaptchaToken);
        out.writeString(tenantId);
        out.writeString(appId);
    }
}
