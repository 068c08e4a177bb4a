// Stand-in for outside code that can't be had here, written from its callers:
// the client id that goes along with a phone code request.
package app.cloud.client.core.internal.auth;

public class ClientTokenHolder {

    public final String clientId;

    public ClientTokenHolder(String clientId) {
        this.clientId = clientId;
    }
}
