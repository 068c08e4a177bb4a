// Stand-in for Firebase auth (the service can't be had here). Signing in with a provider's
// credential reads the account from the provider's token (the sign-in stand-ins hand out unsigned
// tokens "header.payload." whose payload carries "sub" and "email") and keeps it as the current
// user until signOut.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /**
     * Kept in memory only, unlike the real FirebaseAuth, which keeps the signed-in user across app
     * restarts.
     */
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.token.split("\\.");
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            String email = payload.optString("email", null);
            currentUser = new FirebaseUser(payload.getString("sub"), email, credential.provider);
            Map<String, Object> profile = new HashMap<>();
            profile.put("id", payload.getString("sub"));
            profile.put("email", email);
            return Tasks.forResult(new AuthResult(currentUser, new AdditionalUserInfo(profile)));
        } catch (Exception e) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The credential is malformed: " + e.getMessage()));
        }
    }
}
