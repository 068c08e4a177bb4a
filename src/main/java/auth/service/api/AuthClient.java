package auth.service.api;

import app.cloud.identity.backend.IdentityBackend;

import java.util.function.Consumer;

/** The service's way to the identity backend. */
public class AuthClient {

    /**
     * Public so the service and the phone tasks call the backend directly.
     */
    public final IdentityBackend service;

    public AuthClient(IdentityBackend service) {
        this.service = service;
    }

    /** Hands the task the phone session under key (session info or number), or null. */
    public void fetch(String key, Consumer<IdentityBackend.PhoneSession> task) {
        // The task runs on the calling thread and must cope with a null session.
        task.accept(service.findSession(key));
    }
}
