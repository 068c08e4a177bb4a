/*
 * Serves the auth operations. Each public request method hands a lambda to answer, which wraps the
 * caller's callbacks in a fresh CallbackWrapper tagged CALLBACK_TAG. The lambda runs one or two
 * calls on the backend held by authClient and passes the result to the matching wrapper method. An
 * IdentityBackend.Failure thrown anywhere inside the lambda becomes onFailure with its message, in
 * place of the success answer. Operations with no result (delete, revoke tokens, sign out) answer
 * onDone only after the backend call has returned.
 */
package auth.service.api;

import app.cloud.client.core.internal.auth.ConfirmResetRequest;
import app.cloud.client.core.internal.auth.CreateUserRequest;
import app.cloud.client.core.internal.auth.CustomTokenRequest;
import app.cloud.client.core.internal.auth.DeleteAccountRequest;
import app.cloud.client.core.internal.auth.EmailSignInRequest;
import app.cloud.client.core.internal.auth.FetchProvidersRequest;
import app.cloud.client.core.internal.auth.FetchProvidersRequestV;
import app.cloud.client.core.internal.auth.GetAccountInfoRequest;
import app.cloud.client.core.internal.auth.GetOobCodeRequest;
import app.cloud.client.core.internal.auth.GetTokenRequest;
import app.cloud.client.core.internal.auth.LinkCredentialRequest;
import app.cloud.client.core.internal.auth.LinkProviderRequest;
import app.cloud.client.core.internal.auth.PhoneSignInRequest;
import app.cloud.client.core.internal.auth.ProfileChangeRequest;
import app.cloud.client.core.internal.auth.ReauthRequest;
import app.cloud.client.core.internal.auth.ResetPasswordRequest;
import app.cloud.client.core.internal.auth.RevokeTokensRequest;
import app.cloud.client.core.internal.auth.SendSignInLinkRequest;
import app.cloud.client.core.internal.auth.SendVerificationRequest;
import app.cloud.client.core.internal.auth.SetAccountInfoRequest;
import app.cloud.client.core.internal.auth.SignOutRequest;
import app.cloud.client.core.internal.auth.UnlinkProviderRequest;
import app.cloud.client.core.internal.auth.UpdateEmailAddressRequest;
import app.cloud.client.core.internal.auth.UpdateEmailRequest;
import app.cloud.client.core.internal.auth.UpdatePasswordRequest;
import app.cloud.client.core.internal.auth.UpdateProfileInfoRequest;
import app.cloud.client.core.internal.auth.VerifyPhoneCodeRequest;
import app.cloud.identity.auth.AuthCredential;
import app.cloud.identity.auth.PhoneCredential;
import app.cloud.identity.auth.VerifyRequest;
import app.cloud.identity.backend.IdentityBackend;

import java.util.function.Consumer;

/**
 * The auth service: each method forwards its request to the identity backend behind
 * {@link #authClient} and answers through the callbacks (a backend refusal as onFailure).
 */
public class AuthServiceImpl extends AuthServiceStub {

    public static final String CALLBACK_TAG = "AuthService";

    public final AuthClient authClient;
    /**
     * One store per service instance; it holds phone code requests by number, plus a random client
     * id fixed when the store is built.
     */
    public final SessionStore sessionStore = new SessionStore();

    public AuthServiceImpl(AuthClient authClient) {
        this.authClient = authClient;
    }

    /** A client token goes along only with a code that SMS auto-retrieval waits for. */
    public static boolean shouldRefresh(long timeoutMillis, boolean useSms) {
        // Both conditions must hold: a 60000 ms timeout with SMS gives true, while a timeout of 0,
        // or useSms false, gives false.
        return useSms && timeoutMillis > 0;
    }

    public void getProviders(FetchProvidersRequestV request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onProviders(authClient.service.providers(request.idToken)));
    }

    public void signInWithToken(CustomTokenRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onSignedIn(authClient.service.signInWithCustomToken(request.token)));
    }

    public void updateProfile(ProfileChangeRequest request, AuthCallbacks callbacks) {
        // Passes null for the email and only the request's display name; updateEmail passes the
        // opposite pair.
        answer(callbacks, w -> w.onAccount(
                authClient.service.updateAccount(request.idToken, null, request.displayName)));
    }

    public void linkProvider(LinkProviderRequest request, AuthCallbacks callbacks) {
        // Only the provider id from request.info reaches the backend.
        answer(callbacks, w -> w.onAccount(
                authClient.service.link(request.idToken, request.info.providerId)));
    }

    public void fetchSignInMethods(FetchProvidersRequest request, AuthCallbacks callbacks) {
        // Providers are looked up by email here; fetchProviders does the same lookup by phone
        // number.
        answer(callbacks, w -> w.onProviders(authClient.service.providersForEmail(request.email)));
    }

    public void resetPassword(ResetPasswordRequest request, AuthCallbacks callbacks) {
        // onSent carries whatever sendOobCode returns, and the request type comes from the caller
        // unchanged, so this method and getOobCode behave the same.
        answer(callbacks, w -> w.onSent(
                authClient.service.sendOobCode(request.requestType, request.email)));
    }

    public void signInWithEmail(EmailSignInRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onSignedIn(authClient.service.signIn(request.email, request.password)));
    }

    /** Applies an email verification code; the second value names the caller. */
    public void verifyEmail(String code, String callerId, AuthCallbacks callbacks) {
        // The code is applied, and the account the backend returns is answered through onAccount.
        answer(callbacks, w -> w.onAccount(authClient.service.applyEmailVerification(code)));
    }

    public void sendEmailVerification(SendVerificationRequest request, AuthCallbacks callbacks) {
        // Two backend calls run in order: the account for the id token supplies the email, then a
        // VERIFY_EMAIL code is sent to it. If the first call throws a Failure, the second never
        // runs, and a Failure from either one is answered as onFailure.
        answer(callbacks, w -> w.onSent(authClient.service.sendOobCode("VERIFY_EMAIL",
                authClient.service.account(request.idToken).email)));
    }

    /** Signs in with the phone credential or, without one, answers the id token's session. */
    public void signInWithCredential(String idToken, PhoneCredential credential,
                                     AuthCallbacks callbacks) {
        // The branch is chosen inside the lambda, so a Failure from either session or
        // signInWithPhone is answered the same way.
        answer(callbacks, w -> w.onSignedIn(credential == null
                ? authClient.service.session(idToken)
                : authClient.service.signInWithPhone(credential)));
    }

    public void updatePassword(UpdatePasswordRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onAccount(authClient.service.changePassword(request.idToken,
                request.password, request.newPassword)));
    }

    public void setAccountInfo(SetAccountInfoRequest request, AuthCallbacks callbacks) {
        // A request without a profile sends a null display name instead of dereferencing the
        // profile; the email argument is null on every call.
        answer(callbacks, w -> w.onAccount(authClient.service.updateAccount(request.idToken, null,
                request.profile == null ? null : request.profile.displayName)));
    }

    public void deleteAccount(DeleteAccountRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> {
            // onDone follows the backend call, so if delete throws a Failure, onDone is skipped
            // and the caller gets onFailure instead.
            authClient.service.delete(request.idToken);
            w.onDone();
        });
    }

    public void unlinkProvider(UnlinkProviderRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onAccount(
                authClient.service.unlink(request.idToken, request.providerId)));
    }

    public void getAccountInfo(GetAccountInfoRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onAccount(authClient.service.account(request.idToken)));
    }

    public void revokeTokens(RevokeTokensRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> {
            // Same order as deleteAccount: onDone is sent only once revokeTokens has returned.
            authClient.service.revokeTokens(request.idToken);
            w.onDone();
        });
    }

    public void confirmPasswordReset(ConfirmResetRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onAccount(
                authClient.service.confirmReset(request.code, request.newPassword)));
    }

    public void linkCredential(LinkCredentialRequest request, AuthCallbacks callbacks) {
        // Links the phone credential to the id token's account; verifyPhoneNumberCode makes this
        // exact call.
        answer(callbacks, w -> w.onAccount(
                authClient.service.linkPhone(request.idToken, request.credential)));
    }

    public void reauthenticate(ReauthRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onSignedIn(
                authClient.service.reauthenticate(request.idToken, request.password)));
    }

    public void createUser(CreateUserRequest request, AuthCallbacks callbacks) {
        // The new user's session is answered through onSignedIn, just as a sign-in is.
        answer(callbacks, w -> w.onSignedIn(
                authClient.service.createUser(request.email, request.password)));
    }

    public void updateEmail(UpdateEmailRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onAccount(
                authClient.service.updateAccount(request.idToken, request.email, null)));
    }

    public void updateProfileInfo(UpdateProfileInfoRequest request, AuthCallbacks callbacks) {
        // All three values come from request.account, so the email and display name are sent
        // together in one update.
        answer(callbacks, w -> w.onAccount(authClient.service.updateAccount(request.account.idToken,
                request.account.email, request.account.displayName)));
    }

    public void signInWithAuthCredential(AuthCredential credential, AuthCallbacks callbacks) {
        // The credential's session info and phone number are verified first, with null as the
        // third argument, and the verified session is then signed in; a Failure at either step is
        // answered as onFailure.
        answer(callbacks, w -> w.onSignedIn(authClient.service.signInWithPhone(
                authClient.service.verify(credential.sessionInfo, credential.phoneNumber, null))));
    }

    public void updateEmailAddress(UpdateEmailAddressRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onAccount(
                authClient.service.updateEmailByPhone(request.email, request.credential)));
    }

    public void signOut(SignOutRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> {
            // onDone is sent only after signOut returns without a Failure.
            authClient.service.signOut(request.idToken);
            w.onDone();
        });
    }

    public void verifyPhoneNumberCode(VerifyPhoneCodeRequest request, AuthCallbacks callbacks) {
        // Identical to linkCredential: linkPhone with the request's id token and credential.
        answer(callbacks, w -> w.onAccount(
                authClient.service.linkPhone(request.idToken, request.credential)));
    }

    /** Signs in with an email sign-in code. */
    public void verifyRequest(VerifyRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onSignedIn(
                authClient.service.signInWithEmailCode(request.email, request.code)));
    }

    public void getToken(GetTokenRequest request, AuthCallbacks callbacks) {
        // refresh returns a session, which is answered through onSignedIn like a sign-in.
        answer(callbacks, w -> w.onSignedIn(authClient.service.refresh(request.idToken)));
    }

    public void fetchProviders(PhoneSignInRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onProviders(authClient.service.providersForPhone(request.phoneNumber)));
    }

    public void getOobCode(GetOobCodeRequest request, AuthCallbacks callbacks) {
        answer(callbacks, w -> w.onSent(
                authClient.service.sendOobCode(request.requestType, request.email)));
    }

    public void sendSignInLink(SendSignInLinkRequest request, AuthCallbacks callbacks) {
        // The request type is fixed as EMAIL_SIGNIN; only the email comes from the request.
        answer(callbacks, w -> w.onSent(authClient.service.sendOobCode("EMAIL_SIGNIN", request.email)));
    }

    private void answer(AuthCallbacks callbacks, Consumer<CallbackWrapper> call) {
        // A new wrapper for each call, so each caller's answers are logged under CALLBACK_TAG
        // together with the callback name.
        CallbackWrapper wrapper = new CallbackWrapper(callbacks, CALLBACK_TAG);
        try {
            call.accept(wrapper);
        } catch (IdentityBackend.Failure e) {
            wrapper.onFailure(e.getMessage());
        }
    }
}
