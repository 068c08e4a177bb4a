// Stand-in for outside code that can't be had here, written from its callers:
// a code request for a phone number.
package app.cloud.client.core.internal.auth;

public class PhoneCodeRequestData {

    public final String sessionInfo;
    public final String providerId;
    public final String phoneNumber;
    public final String recaptchaToken;
    public final String tenantId;
    public final String appId;
    /** Set by the caller when a client token goes along. */
    public ClientTokenHolder clientToken;

    public PhoneCodeRequestData(String sessionInfo,
                                String providerId,
                                String phoneNumber,
                                String recaptchaToken,
                                String tenantId,
                                String appId) {
        this.sessionInfo = sessionInfo;
        this.providerId = providerId;
        this.phoneNumber = phoneNumber;
        this.recaptchaToken = recaptchaToken;
        this.tenantId = tenantId;
        this.appId = appId;
    }
}
