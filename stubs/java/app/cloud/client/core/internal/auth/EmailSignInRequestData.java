// Stand-in for outside code that can't be had here, written from its callers:
// a phone credential with its number and session.
package app.cloud.client.core.internal.auth;

import app.cloud.identity.auth.PhoneCredential;

public class EmailSignInRequestData {

    public final PhoneCredential credential;
    public final String phoneNumber;
    public final String sessionInfo;

    public EmailSignInRequestData(PhoneCredential credential, String phoneNumber, String sessionInfo) {
        this.credential = credential;
        this.phoneNumber = phoneNumber;
        this.sessionInfo = sessionInfo;
    }
}
