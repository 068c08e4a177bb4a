// Stand-in for outside code that can't be had here, written from its callers:
// a code request for a signed-in user's phone credential.
package app.cloud.client.core.internal.auth;

public class CredentialCodeRequestData {

    public final String providerId;
    public final String phoneNumber;
    public final String idToken;
    public final String credentialPhoneNumber;
    public final String recaptchaToken;
    public final String tenantId;
    public final String appId;
    /** Set by the caller when a client token goes along. */
    public ClientTokenHolder clientToken;

    public CredentialCodeRequestData(String providerId,
                                     String phoneNumber,
                                     String idToken,
                                     String credentialPhoneNumber,
                                     String recaptchaToken,
                                     String tenantId,
                                     String appId) {
        this.providerId = providerId;
        this.phoneNumber = phoneNumber;
        this.idToken = idToken;
        this.credentialPhoneNumber = credentialPhoneNumber;
        this.recaptchaToken = recaptchaToken;
        this.tenantId = tenantId;
        this.appId = appId;
    }
}
