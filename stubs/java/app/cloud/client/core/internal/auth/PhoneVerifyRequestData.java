// Stand-in for outside code that can't be had here, written from its callers:
// a phone verification on a session.
package app.cloud.client.core.internal.auth;

public class PhoneVerifyRequestData {

    public final String providerId;
    public final String phoneNumber;
    public final String sessionInfo;
    public final String credentialPhoneNumber;
    public final String recaptchaToken;

    public PhoneVerifyRequestData(String providerId,
                                  String phoneNumber,
                                  String sessionInfo,
                                  String credentialPhoneNumber,
                                  String recaptchaToken) {
        this.providerId = providerId;
        this.phoneNumber = phoneNumber;
        this.sessionInfo = sessionInfo;
        this.credentialPhoneNumber = credentialPhoneNumber;
        this.recaptchaToken = recaptchaToken;
    }
}
