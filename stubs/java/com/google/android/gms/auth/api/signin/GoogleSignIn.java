// Stand-in for Google sign-in's entry point (Google Play services can't be had here). The account
// chosen in the picker arrives as the extras of the result intent; the account gets an id token
// for the app's web client, an unsigned token whose payload carries the account's id ("sub") and
// e-mail, which the Firebase auth stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleSignIn {

    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL);
        String id = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ID);
        if (email == null || id == null) {
            return Tasks.forException(new ApiException(12501, "Sign in cancelled"));
        }
        try {
            JSONObject payload = new JSONObject().put("iss", "accounts.google.com").put("sub", id).put("email", email);
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            String idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".";
            lastAccount = new GoogleSignInAccount(id, email, idToken);
            return Tasks.forResult(lastAccount);
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(10, e.getMessage()));
        }
    }
}
