// Stand-in for outside code that can't be had here, written from its callers:
// a phone sign-in on an already verified session.
package app.cloud.client.core.internal.auth;

public class PhoneSignInRequestWithoutCode {

    public final String providerId;
    public final String phoneNumber;
    public final String sessionInfo;
    public final String credentialPhoneNumber;

    public PhoneSignInRequestWithoutCode(String providerId,
                                         String phoneNumber,
                                         String sessionInfo,
                                         String credentialPhoneNumber) {
        this.providerId = providerId;
        this.phoneNumber = phoneNumber;
        this.sessionInfo = sessionInfo;
        this.credentialPhoneNumber = credentialPhoneNumber;
    }
}
