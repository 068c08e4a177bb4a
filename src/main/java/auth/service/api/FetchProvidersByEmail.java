/*
 * Backend callback for a provider lookup that passes success and failure unchanged to one caller's
 * CallbackWrapper, which logs instead of throwing when the caller is gone.
 */
package auth.service.api;

import app.cloud.identity.backend.IdentityBackend;

import java.util.List;

/** Answers the fetched providers, or the failure. */
public class FetchProvidersByEmail implements IdentityBackend.Callback<List<String>> {

    private final CallbackWrapper wrapper;

    public FetchProvidersByEmail(CallbackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onSuccess(List<String> providers) {
        wrapper.onProviders(providers);
    }

    @Override
    public void onFailure(String message) {
        wrapper.onFailure(message);
    }
}
