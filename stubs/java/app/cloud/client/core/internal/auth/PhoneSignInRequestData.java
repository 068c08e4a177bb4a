// Stand-in for outside code that can't be had here, written from its callers:
// a code request for a phone sign-in.
package app.cloud.client.core.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneSignInRequestData implements Parcelable {

    public static final Creator<PhoneSignInRequestData> CREATOR = new Creator<PhoneSignInRequestData>() {
        @Override
        public PhoneSignInRequestData createFromParcel(Parcel in) {
            return new PhoneSignInRequestData(in.readString(),
                    in.readInt() != 0,
                    in.readLong(),
                    in.readInt() != 0,
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString());
        }

        @Override
        public PhoneSignInRequestData[] newArray(int size) {
            return new PhoneSignInRequestData[size];
        }
    };

    public final String phoneNumber;
    public final boolean isResend;
    public final long timeoutMillis;
    public final boolean useSms;
    public final String sessionInfo;
    public final String recaptchaToken;
    public final String tenantId;
    public final String appId;

    public PhoneSignInRequestData(String phoneNumber,
                                  boolean isResend,
                                  long timeoutMillis,
                                  boolean useSms,
                                  String sessionInfo,
                                  String recaptchaToken,
                                  String tenantId,
                                  String appId) {
        this.phoneNumber = phoneNumber;
        this.isResend = isResend;
        this.timeoutMillis = timeoutMillis;
        this.useSms = useSms;
        this.sessionInfo = sessionInfo;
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
        out.writeString(phoneNumber);
        out.writeInt(isResend ? 1 : 0);
        out.writeLong(timeoutMillis);
        out.writeInt(useSms ? 1 : 0);
        out.writeString(sessionInfo);
        out.writeString(recaptchaToken);
        out.writeString(tenantId);
        out.writeString(appId);
    }
}
