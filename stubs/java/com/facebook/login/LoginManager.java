// Stand-in for Facebook's login manager (the Facebook SDK can't run here without the Facebook app
// and a live account). Login starts the Facebook login screen for a result (request code
// REQUEST_CODE); its answer (RESULT_OK with extras EXTRA_USER_ID and EXTRA_EMAIL of the account
// that accepted) reaches the registered callback through the callback manager, with an access
// token for that account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Unlike the Facebook SDK, which gets the token from Facebook's servers, this builds an unsigned
 * token locally from the result intent's extras.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EMAIL = "email";
    private static final long VALIDEZ_MS = 60L * 24 * 3600 * 1000;

    private static LoginManager instance;

    private List<String> permissions = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return true;
            }
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            if (userId == null) {
                callback.onError(new FacebookException("Facebook login returned no account"));
                return true;
            }
            try {
                JSONObject payload = new JSONObject().put("iss", "facebook.com").put("sub", userId)
                        .put("email", data.getStringExtra(EXTRA_EMAIL));
                Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
                String token = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".";
                // The token always expires sixty days from now here, while the SDK takes the
                // expiry from Facebook's answer.
                AccessToken accessToken = new AccessToken(token, userId, System.currentTimeMillis() + VALIDEZ_MS);
                AccessToken.setCurrentAccessToken(accessToken);
                // Every requested permission is reported as granted here, while the SDK reports
                // only those the user actually granted.
                callback.onSuccess(new LoginResult(accessToken, new HashSet<>(permissions)));
            } catch (Exception e) {
                callback.onError(new FacebookException(e.getMessage()));
            }
            return true;
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
