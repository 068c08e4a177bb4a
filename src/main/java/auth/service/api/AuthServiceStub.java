/*
 * Receives incoming Binder transactions for the authentication service and routes each one by its
 * transaction code to an operation on AuthServiceImpl, along with a callbacks object that receives
 * the result. Codes 1–29 read loose strings and parcelables and build the request objects
 * themselves, while most codes from 101 upward read one ready-made parcelled request and pass it
 * through. Every case resolves the callbacks binder the same way: a same-process AuthCallbacks is
 * used directly and anything else is wrapped in AuthCallbacksProxy. Codes 130–135 run their phone
 * flows inline, sharing the service's sessionStore and authClient, and any code matched at no
 * level makes the method return false.
 */
package auth.service.api;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.cloud.client.core.internal.auth.AccountRequest;
import app.cloud.client.core.internal.auth.BaseStub;
import app.cloud.client.core.internal.auth.ClientTokenHolder;
import app.cloud.client.core.internal.auth.ConfirmResetRequest;
import app.cloud.client.core.internal.auth.CreateUserRequest;
import app.cloud.client.core.internal.auth.CredentialCodeRequestData;
import app.cloud.client.core.internal.auth.CustomTokenRequest;
import app.cloud.client.core.internal.auth.DeleteAccountRequest;
import app.cloud.client.core.internal.auth.EmailSignInRequest;
import app.cloud.client.core.internal.auth.EmailSignInRequestData;
import app.cloud.client.core.internal.auth.FetchProvidersRequest;
import app.cloud.client.core.internal.auth.FetchProvidersRequestV;
import app.cloud.client.core.internal.auth.GetAccountInfoRequest;
import app.cloud.client.core.internal.auth.GetOobCodeRequest;
import app.cloud.client.core.internal.auth.GetTokenRequest;
import app.cloud.client.core.internal.auth.LinkCredentialRequest;
import app.cloud.client.core.internal.auth.LinkProviderRequest;
import app.cloud.client.core.internal.auth.ParcelHelper;
import app.cloud.client.core.internal.auth.PhoneCodeRequest;
import app.cloud.client.core.internal.auth.PhoneCodeRequestData;
import app.cloud.client.core.internal.auth.PhoneSignInRequest;
import app.cloud.client.core.internal.auth.PhoneSignInRequestData;
import app.cloud.client.core.internal.auth.PhoneSignInRequestWithoutCode;
import app.cloud.client.core.internal.auth.PhoneSignInSubmitRequest;
import app.cloud.client.core.internal.auth.PhoneVerifyRequest;
import app.cloud.client.core.internal.auth.PhoneVerifyRequestCarrier;
import app.cloud.client.core.internal.auth.PhoneVerifyRequestData;
import app.cloud.client.core.internal.auth.PhoneVerifyStartRequest;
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
import app.cloud.identity.auth.ProviderCredential;
import app.cloud.identity.auth.ProviderInfo;
import app.cloud.identity.auth.VerifyRequest;
import app.common.util.StringChecks;

import java.util.Objects;

/**
 * Abstract base that unmarshals transactions for the service. Every case casts this to
 * AuthServiceImpl, so a concrete subclass of any other type throws ClassCastException on the first
 * handled call. Within each case, fields are read in a fixed order that has to match the order the
 * calling side wrote them, because Parcel reads are sequential and untyped. A mismatch silently
 * puts values in the wrong variables or misreads the binder that follows.
 */
public abstract class AuthServiceStub extends BaseStub implements AuthService {

    /**
     * Hands BaseStub the service interface descriptor. This is a different string from the
     * callbacks interface descriptor that each case passes to queryLocalInterface, and the two
     * must not be confused when adding a case.
     */
    public AuthServiceStub() {
        super("com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    /**
     * Returns true after writing an empty exception header for any code it handles, and false for
     * codes it does not know, leaving those to the caller. Lookup walks five nested switches
     * covering 1–29, 101–109, 111–117, 119–124 and 126–135. For example, code 110 misses the first
     * two switches, passes the defaults of the 111–117 and 119–124 switches, and reaches the final
     * default, which returns false. Codes 118 and 125 take the same route. The flags argument is
     * never consulted.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel data,
                                             Parcel reply, int flags) {
        // Shared by all cases but filled by only the one that runs. It stays null when the caller
        // sends a null binder. Cases 1–29 and 101–129 then hand null callbacks straight to the
        // service method, while 16 and 130–134 reject it with NullPointerException before doing
        // any work.
        AuthCallbacks callbacks = null;
        switch (code) {
            // Legacy form of code 101. A single string is wrapped into FetchProvidersRequestV
            // before getProviders is called. The parcel holds that string followed by the
            // callbacks binder.
            case 1: {
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                // readStrongBinder can yield null when the caller wrote none, so the
                // local-interface lookup only runs for a real binder and callbacks otherwise keeps
                // its null.
                if (binder != null) {
                    // queryLocalInterface returns the local object when caller and service share a
                    // process, and null otherwise. A null result fails the instanceof test, so
                    // remote callers fall to the proxy branch.
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        // Any binder whose local interface is missing or of some other type is
                        // wrapped in AuthCallbacksProxy. This keeps the service method's argument
                        // typed as AuthCallbacks in both cases.
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).getProviders(new FetchProvidersRequestV(idToken), callbacks);
                break;
            }
            // Legacy custom-token sign-in. The string becomes a CustomTokenRequest with a null
            // second field, whereas code 102 receives the whole request parcelled and can carry
            // that field.
            case 2: {
                String token = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    // Same resolution as the if/else blocks used elsewhere, written as a
                    // conditional expression. A non-AuthCallbacks local interface still ends up
                    // proxied.
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this)
                        .signInWithToken(new CustomTokenRequest(token, null),
                                callbacks);
                break;
            }
            // Reads only a parcelled ProfileChangeRequest and passes it to updateProfile
            // unchanged. Unlike most legacy codes, it has no id-token string in front and no
            // parcelled twin above 100.
            case 3: {
                ProfileChangeRequest request = ParcelHelper
                        .readParcelable(data, ProfileChangeRequest.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).updateProfile(request, callbacks);
                break;
            }
            // The id-token string is read before the ProviderInfo parcelable, yet
            // LinkProviderRequest takes them the other way round, info first. Code 104 carries the
            // built request directly, which avoids this reordering.
            case 4: {
                String idToken = data.readString();
                ProviderInfo info = ParcelHelper
                        .readParcelable(data, ProviderInfo.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this)
                        .linkProvider(new LinkProviderRequest(info, idToken),
                                callbacks);
                break;
            }
            // Two strings, the email and then a second value, build a FetchProvidersRequest for
            // fetchSignInMethods in the same order they were read. Code 105 is the parcelled
            // equivalent.
            case 5: {
                String email = data.readString();
                String method = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).fetchSignInMethods(
                        new FetchProvidersRequest(email, method), callbacks);
                break;
            }
            // Email and request type, in that order, form a ResetPasswordRequest. Code 106 carries
            // the same request parcelled.
            case 6: {
                String email = data.readString();
                String requestType = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).resetPassword(
                        new ResetPasswordRequest(email, requestType), callbacks);
                break;
            }
            // Email then password go into an EmailSignInRequest whose third field is left null.
            // Code 107 sends the full request and may fill that field.
            case 7: {
                String email = data.readString();
                String password = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).signInWithEmail(new EmailSignInRequest(email, password, null),
                        callbacks);
                break;
            }
            // Passes both strings straight to verifyEmail without building a request object. No
            // higher code reaches verifyEmail.
            case 8: {
                String verificationCode = data.readString();
                String callerId = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).verifyEmail(verificationCode, callerId, callbacks);
                break;
            }
            // Builds SendVerificationRequest from the id token and a null second field. Code 109
            // is the parcelled path.
            case 9: {
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).sendEmailVerification(
                        new SendVerificationRequest(idToken, null), callbacks);
                break;
            }
            // Calls the same signInWithCredential overload as code 25, but with a null credential.
            // Only the token string travels in the parcel.
            case 10: {
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).signInWithCredential(idToken, null, callbacks);
                break;
            }
            // Three strings in order: current value, new value, id token; code 111 is the parcelled
            // form.
            case 11: {
                // All three values are plain strings, so a writer that changes their order would
                // produce a request with swapped values and no error here.
                String password = data.readString();
                String newPassword = data.readString();
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this)
                        .updatePassword(new UpdatePasswordRequest(password, newPassword,
                                idToken), callbacks);
                break;
            }
            // The id token comes first, then a ProfileChangeRequest, and both are combined into
            // SetAccountInfoRequest for setAccountInfo. Contrast code 3, which sends the profile
            // change alone to updateProfile. Code 112 is the parcelled form.
            case 12: {
                String idToken = data.readString();
                ProfileChangeRequest profile = ParcelHelper
                        .readParcelable(data, ProfileChangeRequest.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this)
                        .setAccountInfo(
                                new SetAccountInfoRequest(idToken, profile),
                                callbacks);
                break;
            }
            // Deletes using only the id token, wrapped in DeleteAccountRequest. Code 113 accepts
            // the request parcelled.
            case 13: {
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).deleteAccount(new DeleteAccountRequest(idToken),
                        callbacks);
                break;
            }
            // Id token then provider id, passed to UnlinkProviderRequest in that same order. Code
            // 114 is the parcelled variant.
            case 14: {
                String idToken = data.readString();
                String providerId = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).unlinkProvider(
                        new UnlinkProviderRequest(idToken, providerId), callbacks);
                break;
            }
            // Wraps the id token into GetAccountInfoRequest for getAccountInfo. Code 115 mirrors
            // it with a parcelled request.
            case 15: {
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).getAccountInfo(new GetAccountInfoRequest(idToken),
                        callbacks);
                break;
            }
            // Reads nothing but the binder and builds RevokeTokensRequest with a null argument.
            // Unlike the other legacy codes, it requires callbacks. A null binder therefore ends
            // in NullPointerException before revokeTokens runs, and the reply is never written.
            // Code 116 reads a parcelled request instead.
            case 16: {
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                AuthServiceImpl service = (AuthServiceImpl) this;
                Objects.requireNonNull(callbacks, "null reference");
                service.revokeTokens(new RevokeTokensRequest(null), callbacks);
                break;
            }
            // The single string becomes ConfirmResetRequest for confirmPasswordReset. Code 117 is
            // parcelled.
            case 17: {
                String resetCode = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).confirmPasswordReset(new ConfirmResetRequest(resetCode),
                        callbacks);
                break;
            }
            // Links with only an id token and a null credential. Code 26 sends the same request
            // type with a PhoneCredential, and code 126 sends it fully parcelled.
            case 18: {
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).linkCredential(new LinkCredentialRequest(idToken, null),
                        callbacks);
                break;
            }
            // Reauthenticates with an id token and a null second field. Code 119 carries
            // ReauthRequest parcelled.
            case 19: {
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).reauthenticate(new ReauthRequest(idToken, null),
                        callbacks);
                break;
            }
            // Creates a user from just the email, leaving the second field of CreateUserRequest
            // null. Code 120 carries the full request.
            case 20: {
                String email = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).createUser(
                        new CreateUserRequest(email, null), callbacks);
                break;
            }
            // Id token then email, with a null third field, become UpdateEmailRequest for
            // updateEmail. Code 121 is the parcelled form. This is a different service method from
            // code 24's updateEmailAddress.
            case 21: {
                String idToken = data.readString();
                String email = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).updateEmail(
                        new UpdateEmailRequest(idToken, email, null), callbacks);
                break;
            }
            // An AccountRequest parcelable is wrapped in UpdateProfileInfoRequest here, whereas
            // code 122 receives the wrapper itself.
            case 22: {
                AccountRequest accountRequest = ParcelHelper
                        .readParcelable(data, AccountRequest.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).updateProfileInfo(
                        new UpdateProfileInfoRequest(accountRequest),
                        callbacks);
                break;
            }
            // Passes the AuthCredential directly to signInWithAuthCredential with no wrapper
            // object. No higher code reaches that method.
            case 23: {
                AuthCredential credential = ParcelHelper
                        .readParcelable(data, AuthCredential.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this)
                        .signInWithAuthCredential(credential,
                                callbacks);
                break;
            }
            // Email string first, then an AuthCredential parcelable, wrapped as
            // UpdateEmailAddressRequest. Code 124 reads the wrapper parcelled.
            case 24: {
                String email = data.readString();
                AuthCredential credential = ParcelHelper
                        .readParcelable(data, AuthCredential.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this)
                        .updateEmailAddress(
                                new UpdateEmailAddressRequest(email,
                                        credential), callbacks);
                break;
            }
            // Same signInWithCredential call as code 10, this time with the PhoneCredential read
            // after the id token instead of null.
            case 25: {
                String idToken = data.readString();
                PhoneCredential credential = ParcelHelper
                        .readParcelable(data, PhoneCredential.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this)
                        .signInWithCredential(idToken, credential, callbacks);
                break;
            }
            // Builds LinkCredentialRequest from the id token and a PhoneCredential, the populated
            // form of the request that code 18 sends with a null credential.
            case 26: {
                String idToken = data.readString();
                PhoneCredential credential = ParcelHelper
                        .readParcelable(data, PhoneCredential.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this)
                        .linkCredential(
                                new LinkCredentialRequest(idToken, credential), callbacks);
                break;
            }
            // Sign-out keyed by the id token alone. Code 127 carries a parcelled SignOutRequest.
            case 27: {
                String idToken = data.readString();
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this)
                        .signOut(new SignOutRequest(idToken), callbacks);
                break;
            }
            // Id token and PhoneCredential, plus a null third field, form VerifyPhoneCodeRequest.
            // Code 128 carries the request parcelled.
            case 28: {
                String idToken = data.readString();
                PhoneCredential credential = ParcelHelper.readParcelable(data, PhoneCredential.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    callbacks = iface instanceof AuthCallbacks
                            ? (AuthCallbacks) iface
                            : new AuthCallbacksProxy(binder);
                }
                ((AuthServiceImpl) this).verifyPhoneNumberCode(
                        new VerifyPhoneCodeRequest(idToken, credential,
                                null), callbacks);
                break;
            }
            // A parcelled VerifyRequest goes to verifyRequest unchanged. This is the last legacy
            // code; everything above 29 continues in the default branch.
            case 29: {
                VerifyRequest verifyRequest = ParcelHelper
                        .readParcelable(data, VerifyRequest.CREATOR);
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                    if (iface instanceof AuthCallbacks) {
                        callbacks = (AuthCallbacks) iface;
                    } else {
                        callbacks = new AuthCallbacksProxy(binder);
                    }
                }
                ((AuthServiceImpl) this).verifyRequest(verifyRequest,
                        callbacks);
                break;
            }
            // Codes outside 1–29 arrive here. This switch handles 101–109, which take
            // already-built request objects rather than loose fields.
            default:
                switch (code) {
                    // Parcelled counterpart of code 1, passing the FetchProvidersRequestV straight
                    // through to getProviders.
                    case 101: {
                        FetchProvidersRequestV fetchRequest = ParcelHelper.readParcelable(data, FetchProvidersRequestV.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this).getProviders(fetchRequest, callbacks);
                        break;
                    }
                    // CustomTokenRequest arrives complete, including the field that code 2 leaves
                    // null.
                    case 102: {
                        CustomTokenRequest tokenRequest = ParcelHelper
                                .readParcelable(data, CustomTokenRequest.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this).signInWithToken(
                                tokenRequest, callbacks);
                        break;
                    }
                    // Only route to getToken. The GetTokenRequest comes fully parcelled, with no
                    // legacy string form.
                    case 103: {
                        GetTokenRequest getTokenRequest = ParcelHelper
                                .readParcelable(data, GetTokenRequest.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this).getToken(getTokenRequest, callbacks);
                        break;
                    }
                    // LinkProviderRequest arrives already assembled, so the read-order swap seen
                    // in code 4 does not apply.
                    case 104: {
                        LinkProviderRequest linkProviderRequest = ParcelHelper
                                .readParcelable(data, LinkProviderRequest.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this)
                                .linkProvider(linkProviderRequest, callbacks);
                        break;
                    }
                    // Parcelled twin of code 5, still routed to fetchSignInMethods.
                    case 105: {
                        FetchProvidersRequest fetchRequest = ParcelHelper
                                .readParcelable(data, FetchProvidersRequest.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this).fetchSignInMethods(fetchRequest,
                                callbacks);
                        break;
                    }
                    // Parcelled twin of code 6, routed to resetPassword.
                    case 106: {
                        ResetPasswordRequest resetRequest = ParcelHelper
                                .readParcelable(data, ResetPasswordRequest.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this).resetPassword(resetRequest, callbacks);
                        break;
                    }
                    // Parcelled twin of code 7. Here the request's third field can arrive set
                    // instead of null.
                    case 107: {
                        EmailSignInRequest signInRequest = ParcelHelper
                                .readParcelable(data, EmailSignInRequest.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this).signInWithEmail(signInRequest,
                                callbacks);
                        break;
                    }
                    // Reads a PhoneSignInRequest and passes it to fetchProviders, which is a
                    // different method from the fetchSignInMethods reached by codes 5 and 105.
                    case 108: {
                        PhoneSignInRequest signInRequest = ParcelHelper
                                .readParcelable(data, PhoneSignInRequest.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this).fetchProviders(signInRequest,
                                callbacks);
                        break;
                    }
                    // Parcelled twin of code 9, routed to sendEmailVerification.
                    case 109: {
                        SendVerificationRequest sendVerificationRequest = ParcelHelper
                                .readParcelable(data, SendVerificationRequest.CREATOR);
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                            if (iface instanceof AuthCallbacks) {
                                callbacks = (AuthCallbacks) iface;
                            } else {
                                callbacks = new AuthCallbacksProxy(binder);
                            }
                        }
                        ((AuthServiceImpl) this)
                                .sendEmailVerification(sendVerificationRequest, callbacks);
                        break;
                    }
                    // Codes outside 101–109 fall to this switch for 111–117. Code 110 passes
                    // straight through to the next default.
                    default:
                        switch (code) {
                            // Parcelled form of code 11. The three values arrive inside one
                            // request, so the string-order concern of the legacy code disappears.
                            case 111: {
                                UpdatePasswordRequest updatePasswordRequest = ParcelHelper
                                        .readParcelable(data, UpdatePasswordRequest.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder != null) {
                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (iface instanceof AuthCallbacks) {
                                        callbacks = (AuthCallbacks) iface;
                                    } else {
                                        callbacks = new AuthCallbacksProxy(binder);
                                    }
                                }
                                ((AuthServiceImpl) this)
                                        .updatePassword(updatePasswordRequest, callbacks);
                                break;
                            }
                            // Parcelled twin of code 12, with the id token and profile already
                            // combined.
                            case 112: {
                                SetAccountInfoRequest setAccountInfoRequest = ParcelHelper
                                        .readParcelable(data, SetAccountInfoRequest.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder != null) {
                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (iface instanceof AuthCallbacks) {
                                        callbacks = (AuthCallbacks) iface;
                                    } else {
                                        callbacks = new AuthCallbacksProxy(binder);
                                    }
                                }
                                ((AuthServiceImpl) this)
                                        .setAccountInfo(setAccountInfoRequest, callbacks);
                                break;
                            }
                            // Parcelled twin of code 13.
                            case 113: {
                                DeleteAccountRequest deleteAccountRequest = ParcelHelper
                                        .readParcelable(data, DeleteAccountRequest.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder != null) {
                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (iface instanceof AuthCallbacks) {
                                        callbacks = (AuthCallbacks) iface;
                                    } else {
                                        callbacks = new AuthCallbacksProxy(binder);
                                    }
                                }
                                ((AuthServiceImpl) this)
                                        .deleteAccount(deleteAccountRequest, callbacks);
                                break;
                            }
                            // Parcelled twin of code 14. The provider id and token come inside the
                            // request.
                            case 114: {
                                UnlinkProviderRequest unlinkProviderRequest = ParcelHelper
                                        .readParcelable(data, UnlinkProviderRequest.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder != null) {
                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (iface instanceof AuthCallbacks) {
                                        callbacks = (AuthCallbacks) iface;
                                    } else {
                                        callbacks = new AuthCallbacksProxy(binder);
                                    }
                                }
                                ((AuthServiceImpl) this).unlinkProvider(unlinkProviderRequest,
                                        callbacks);
                                break;
                            }
                            // Parcelled twin of code 15.
                            case 115: {
                                GetAccountInfoRequest getAccountInfoRequest =
                                        ParcelHelper.readParcelable(data, GetAccountInfoRequest
                                                .CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder != null) {
                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (iface instanceof AuthCallbacks) {
                                        callbacks = (AuthCallbacks) iface;
                                    } else {
                                        callbacks = new AuthCallbacksProxy(binder);
                                    }
                                }
                                ((AuthServiceImpl) this).getAccountInfo(getAccountInfoRequest,
                                        callbacks);
                                break;
                            }
                            // Parcelled counterpart of code 16. Callbacks are passed as resolved
                            // here, with no null check, and the request is read from the parcel
                            // instead of being built with a null field.
                            case 116: {
                                RevokeTokensRequest revokeTokensRequest = ParcelHelper
                                        .readParcelable(data, RevokeTokensRequest.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder != null) {
                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (iface instanceof AuthCallbacks) {
                                        callbacks = (AuthCallbacks) iface;
                                    } else {
                                        callbacks = new AuthCallbacksProxy(binder);
                                    }
                                }
                                ((AuthServiceImpl) this).revokeTokens(revokeTokensRequest, callbacks);
                                break;
                            }
                            // Parcelled twin of code 17.
                            case 117: {
                                ConfirmResetRequest confirmResetRequest = ParcelHelper
                                        .readParcelable(data, ConfirmResetRequest.CREATOR);
                                IBinder binder = data.readStrongBinder();
                                if (binder != null) {
                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                    if (iface instanceof AuthCallbacks) {
                                        callbacks = (AuthCallbacks) iface;
                                    } else {
                                        callbacks = new AuthCallbacksProxy(binder);
                                    }
                                }
                                ((AuthServiceImpl) this)
                                        .confirmPasswordReset(confirmResetRequest, callbacks);
                                break;
                            }
                            // Next level handles 119–124. Code 118 falls through it to the last
                            // switch.
                            default:
                                switch (code) {
                                    // Parcelled twin of code 19.
                                    case 119: {
                                        ReauthRequest reauthRequest = ParcelHelper
                                                .readParcelable(data, ReauthRequest.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder != null) {
                                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (iface instanceof AuthCallbacks) {
                                                callbacks = (AuthCallbacks) iface;
                                            } else {
                                                callbacks = new AuthCallbacksProxy(binder);
                                            }
                                        }
                                        ((AuthServiceImpl) this).reauthenticate(reauthRequest, callbacks);
                                        break;
                                    }
                                    // Parcelled twin of code 20, where the request's second field
                                    // may be set.
                                    case 120: {
                                        CreateUserRequest createUserRequest = ParcelHelper
                                                .readParcelable(data, CreateUserRequest.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder != null) {
                                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (iface instanceof AuthCallbacks) {
                                                callbacks = (AuthCallbacks) iface;
                                            } else {
                                                callbacks = new AuthCallbacksProxy(binder);
                                            }
                                        }
                                        ((AuthServiceImpl) this).createUser(createUserRequest, callbacks);
                                        break;
                                    }
                                    // Parcelled twin of code 21.
                                    case 121: {
                                        UpdateEmailRequest request = ParcelHelper
                                                .readParcelable(data, UpdateEmailRequest.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder != null) {
                                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (iface instanceof AuthCallbacks) {
                                                callbacks = (AuthCallbacks) iface;
                                            } else {
                                                callbacks = new AuthCallbacksProxy(binder);
                                            }
                                        }
                                        ((AuthServiceImpl) this).updateEmail(request, callbacks);
                                        break;
                                    }
                                    // UpdateProfileInfoRequest arrives already wrapped, whereas
                                    // code 22 sends only its inner AccountRequest.
                                    case 122: {
                                        UpdateProfileInfoRequest updateRequest = ParcelHelper
                                                .readParcelable(data, UpdateProfileInfoRequest.CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder != null) {
                                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (iface instanceof AuthCallbacks) {
                                                callbacks = (AuthCallbacks) iface;
                                            } else {
                                                callbacks = new AuthCallbacksProxy(binder);
                                            }
                                        }
                                        ((AuthServiceImpl) this).updateProfileInfo(updateRequest, callbacks);
                                        break;
                                    }
                                    // Only route to getOobCode, which has no legacy form.
                                    case 123: {
                                        GetOobCodeRequest oobRequest =
                                                ParcelHelper.readParcelable(data, GetOobCodeRequest
                                                        .CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder != null) {
                                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (iface instanceof AuthCallbacks) {
                                                callbacks = (AuthCallbacks) iface;
                                            } else {
                                                callbacks = new AuthCallbacksProxy(binder);
                                            }
                                        }
                                        ((AuthServiceImpl) this).getOobCode(oobRequest, callbacks);
                                        break;
                                    }
                                    // Parcelled twin of code 24, with the email and credential
                                    // already combined.
                                    case 124: {
                                        UpdateEmailAddressRequest updateEmailAddressRequest =
                                                ParcelHelper.readParcelable(data, UpdateEmailAddressRequest
                                                        .CREATOR);
                                        IBinder binder = data.readStrongBinder();
                                        if (binder != null) {
                                            IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                            if (iface instanceof AuthCallbacks) {
                                                callbacks = (AuthCallbacks) iface;
                                            } else {
                                                callbacks = new AuthCallbacksProxy(binder);
                                            }
                                        }
                                        ((AuthServiceImpl) this).updateEmailAddress(updateEmailAddressRequest, callbacks);
                                        break;
                                    }
                                    // Last level handles 126–135. Code 125, and any other code
                                    // unmatched so far, reaches its default and returns false.
                                    default:
                                        switch (code) {
                                            // Parcelled form shared by codes 18 and 26, which
                                            // build the same request type with and without a
                                            // credential.
                                            case 126: {
                                                LinkCredentialRequest linkCredentialRequest = ParcelHelper
                                                        .readParcelable(data, LinkCredentialRequest.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                ((AuthServiceImpl) this)
                                                        .linkCredential(linkCredentialRequest, callbacks);
                                                break;
                                            }
                                            // Parcelled twin of code 27.
                                            case 127: {
                                                SignOutRequest signOutRequest = ParcelHelper
                                                        .readParcelable(data, SignOutRequest.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                ((AuthServiceImpl) this)
                                                        .signOut(signOutRequest, callbacks);
                                                break;
                                            }
                                            // Parcelled twin of code 28.
                                            case 128: {
                                                VerifyPhoneCodeRequest verifyRequest =
                                                        ParcelHelper.readParcelable(data, VerifyPhoneCodeRequest
                                                                .CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                ((AuthServiceImpl) this)
                                                        .verifyPhoneNumberCode(verifyRequest, callbacks);
                                                break;
                                            }
                                            // Only route to sendSignInLink.
                                            case 129: {
                                                SendSignInLinkRequest linkRequest = ParcelHelper
                                                        .readParcelable(data, SendSignInLinkRequest.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                ((AuthServiceImpl) this).sendSignInLink(linkRequest, callbacks);
                                                break;
                                            }
                                            // Starts phone-number verification inline instead of
                                            // delegating to a single service method. Session state
                                            // lives in service.sessionStore, keyed by phone
                                            // number, and the code request goes out through
                                            // service.authClient. The outcome reaches the caller
                                            // through a CallbackWrapper held by a
                                            // TokenCallbackTask.
                                            case 130: {
                                                PhoneSignInRequestData phoneSignInRequestData =
                                                        ParcelHelper.readParcelable(data, PhoneSignInRequestData.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                AuthServiceImpl service = (AuthServiceImpl) this;
                                                // Both the request and the callbacks must be
                                                // non-null. Either null throws NullPointerException
                                                // before any session state is touched, so no partial
                                                // entry is left in the store.
                                                Objects.requireNonNull(phoneSignInRequestData, "null reference");
                                                Objects.requireNonNull(callbacks, "null reference");
                                                // The phone number is the session key, so two
                                                // requests for the same number share one pending
                                                // entry in the store.
                                                String sessionKey =
                                                        phoneSignInRequestData.phoneNumber;
                                                // The wrapper carries AuthServiceImpl.CALLBACK_TAG.
                                                // Every inline phone case, 130 through 135, builds
                                                // its wrapper with this same tag.
                                                CallbackWrapper wrapper =
                                                        new CallbackWrapper(callbacks, AuthServiceImpl.CALLBACK_TAG);
                                                // A pending request for this number only gets the new callback unless a resend was asked for
                                                if (service.sessionStore.isPending(sessionKey)) {
                                                    // Trace: a request is already pending for a number
                                                    // and isResend is false. The wrapper is enqueued and
                                                    // the break leaves the nested switches, so the call
                                                    // still ends with writeNoException and true but
                                                    // sends nothing new. With isResend true, the pending
                                                    // entry is cleared and a fresh request follows
                                                    // below.
                                                    if (!phoneSignInRequestData.isResend) {
                                                        service.sessionStore
                                                                .enqueue(wrapper, sessionKey);
                                                        break;
                                                    }
                                                    service.sessionStore
                                                            .clearPending(sessionKey);
                                                }
                                                // Timeout and useSms feed both the refresh decision
                                                // and the stored session, so the store and the
                                                // outgoing request see the same pair.
                                                long timeout = phoneSignInRequestData.timeoutMillis;
                                                boolean useSms = phoneSignInRequestData.useSms;
                                                String sessionInfo = phoneSignInRequestData.sessionInfo;
                                                String phoneNumber = phoneSignInRequestData.phoneNumber;
                                                String recaptchaToken = phoneSignInRequestData.recaptchaToken;
                                                String tenantId = phoneSignInRequestData.tenantId;
                                                String appId = phoneSignInRequestData.appId;
                                                // The emptiness check runs only after the pending
                                                // lookup, which already used this same field as its
                                                // key.
                                                StringChecks.checkNotEmpty(phoneNumber);
                                                // Fields are passed positionally: session info
                                                // first, then the literal provider "phone", the
                                                // phone number, the recaptcha token, the tenant id
                                                // and the app id.
                                                PhoneCodeRequestData codeRequest = new PhoneCodeRequestData(sessionInfo,
                                                        "phone", phoneNumber, recaptchaToken,
                                                        tenantId, appId);
                                                // When shouldRefresh(timeout, useSms) holds, the
                                                // request carries a ClientTokenHolder built from the
                                                // store's client id. Otherwise clientToken keeps
                                                // whatever the constructor left in it.
                                                if (AuthServiceImpl.shouldRefresh(timeout, useSms)) {
                                                    codeRequest.clientToken = new ClientTokenHolder(service
                                                            .sessionStore.getClientId());
                                                }
                                                // The session is stored before sendRequest is
                                                // issued, so an entry for this key already exists
                                                // when the request goes out. TokenCallbackTask later
                                                // receives the same store, wrapper and key.
                                                service.sessionStore
                                                        .store(sessionKey, wrapper, timeout,
                                                                useSms);
                                                AuthClient client = service.authClient;
                                                SessionStore sessionStore = service.sessionStore;
                                                Objects.requireNonNull(sessionStore);
                                                // TokenCallbackTask binds the store, the wrapper and
                                                // the key. ResponseListener then wraps that task for
                                                // sendRequest.
                                                TokenCallbackTask task = new TokenCallbackTask(sessionStore,
                                                        wrapper, sessionKey);
                                                Objects.requireNonNull(client);
                                                // Case 133 follows the same pattern but calls
                                                // sendRequestWithListener with a ResultListener
                                                // instead.
                                                client.service.sendRequest(codeRequest, new ResponseListener(task));
                                                break;
                                            }
                                            // Inline phone sign-in completion that never touches
                                            // sessionStore. The session info string is the key
                                            // given to client.fetch, and FetchProviders holds the
                                            // client, the phone number and the wrapper.
                                            case 131: {
                                                PhoneSignInSubmitRequest signInSubmitRequest = ParcelHelper
                                                        .readParcelable(data, PhoneSignInSubmitRequest.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                AuthServiceImpl service = (AuthServiceImpl) this;
                                                // A null request or null callbacks throws
                                                // NullPointerException here, before any field is
                                                // read.
                                                Objects.requireNonNull(signInSubmitRequest, "null reference");
                                                Objects.requireNonNull(callbacks, "null reference");
                                                AuthClient client = service.authClient;
                                                String sessionInfo = signInSubmitRequest.sessionInfo;
                                                String phoneNumber = signInSubmitRequest.phoneNumber;
                                                CallbackWrapper wrapper =
                                                        new CallbackWrapper(callbacks, AuthServiceImpl.CALLBACK_TAG);
                                                Objects.requireNonNull(client);
                                                // Both strings are checked before the task is built,
                                                // so an empty value never reaches client.fetch.
                                                StringChecks.checkNotEmpty(sessionInfo);
                                                StringChecks.checkNotEmpty(phoneNumber);
                                                final FetchProviders task = new FetchProviders(client,
                                                        phoneNumber, wrapper);
                                                // Keyed by sessionInfo, whereas case 132 passes a
                                                // phone number to the same fetch call.
                                                client.fetch(sessionInfo, task);
                                                break;
                                            }
                                            // Verification that carries a recaptcha token. The
                                            // credential supplies the session info and its own
                                            // phone number, while the request supplies a separate
                                            // phone number and the token.
                                            case 132: {
                                                PhoneVerifyRequest verifyRequest = ParcelHelper
                                                        .readParcelable(data, PhoneVerifyRequest.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                AuthServiceImpl service = (AuthServiceImpl) this;
                                                Objects.requireNonNull(verifyRequest, "null reference");
                                                Objects.requireNonNull(callbacks, "null reference");
                                                AuthClient client = service.authClient;
                                                String phoneNumber = verifyRequest.phoneNumber;
                                                // The credential is dereferenced on the next reads
                                                // without a check of its own. A request whose
                                                // credential is null throws NullPointerException
                                                // there.
                                                AuthCredential credential = verifyRequest
                                                        .credential;
                                                String sessionInfo = credential.sessionInfo;
                                                String credentialPhoneNumber = credential.phoneNumber;
                                                String recaptchaToken = verifyRequest.recaptchaToken;
                                                StringChecks.checkNotEmpty(credentialPhoneNumber);
                                                StringChecks.checkNotEmpty(sessionInfo);
                                                // Constructor order is provider "phone", the
                                                // request's phone number, session info, the
                                                // credential's phone number, then the token. The two
                                                // phone numbers stay separate fields.
                                                PhoneVerifyRequestData verifyRequestData =
                                                        new PhoneVerifyRequestData("phone",
                                                        phoneNumber, sessionInfo, credentialPhoneNumber,
                                                        recaptchaToken);
                                                // The request's phone number, not the credential's,
                                                // becomes the key passed to client.fetch.
                                                String sessionKey = verifyRequest.phoneNumber;
                                                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.CALLBACK_TAG);
                                                Objects.requireNonNull(client);
                                                // PhoneVerifyCompletionTask gets the client, the
                                                // assembled data and the wrapper. client.fetch then
                                                // receives the task together with the key.
                                                final PhoneVerifyCompletionTask task =
                                                        new PhoneVerifyCompletionTask(client,
                                                        verifyRequestData, wrapper);
                                                client.fetch(sessionKey,
                                                        task);
                                                break;
                                            }
                                            // Same pending and resend scheme as case 130, but
                                            // keyed by the ProviderCredential's phone number
                                            // rather than the request's own phoneNumber field. It
                                            // sends CredentialCodeRequestData through
                                            // sendRequestWithListener.
                                            case 133: {
                                                PhoneCodeRequest phoneCodeRequest = ParcelHelper
                                                        .readParcelable(data, PhoneCodeRequest.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                AuthServiceImpl service = (AuthServiceImpl) this;
                                                Objects.requireNonNull(phoneCodeRequest, "null reference");
                                                Objects.requireNonNull(callbacks, "null reference");
                                                // The credential is dereferenced here, before any
                                                // explicit check, so a request with no credential
                                                // throws NullPointerException before the store is
                                                // consulted.
                                                String sessionKey = phoneCodeRequest.credential.phoneNumber;
                                                CallbackWrapper wrapper = new CallbackWrapper(callbacks, AuthServiceImpl.CALLBACK_TAG);
                                                // A pending request for this number only gets the new callback unless a resend was asked for
                                                if (service.sessionStore.isPending(sessionKey)) {
                                                    // With isResend false and an entry pending for this
                                                    // credential number, only the wrapper is enqueued
                                                    // and the method returns true. With isResend true,
                                                    // the entry is cleared first and a new request is
                                                    // sent.
                                                    if (!phoneCodeRequest.isResend) {
                                                        service.sessionStore
                                                                .enqueue(wrapper, sessionKey);
                                                        break;
                                                    }
                                                    service.sessionStore
                                                            .clearPending(sessionKey);
                                                }
                                                long timeout = phoneCodeRequest.timeoutMillis;
                                                boolean useSms = phoneCodeRequest.useSms;
                                                // Two phone numbers are kept: phoneNumber from the
                                                // request, and credentialPhoneNumber, which is the
                                                // same value used as sessionKey.
                                                String phoneNumber = phoneCodeRequest.phoneNumber;
                                                ProviderCredential credential = phoneCodeRequest.credential;
                                                // tokenId from the credential fills the third
                                                // constructor slot of the code request.
                                                String idToken = credential.tokenId;
                                                String credentialPhoneNumber = credential.phoneNumber;
                                                String recaptchaToken = phoneCodeRequest.recaptchaToken;
                                                String tenantId = phoneCodeRequest.tenantId;
                                                String appId = phoneCodeRequest.appId;
                                                StringChecks.checkNotEmpty(credentialPhoneNumber);
                                                // Order is provider "phone", the request's phone
                                                // number, the credential token, the credential phone
                                                // number, the recaptcha token, the tenant id and the
                                                // app id.
                                                CredentialCodeRequestData codeRequest = new CredentialCodeRequestData(
                                                        "phone", phoneNumber, idToken,
                                                        credentialPhoneNumber, recaptchaToken, tenantId,
                                                        appId);
                                                // Same refresh rule as case 130. The client id from
                                                // sessionStore is attached only when shouldRefresh
                                                // returns true for this timeout and SMS flag.
                                                if (AuthServiceImpl.shouldRefresh(timeout, useSms)) {
                                                    codeRequest.clientToken =
                                                            new ClientTokenHolder(service
                                                                    .sessionStore.getClientId());
                                                }
                                                // Recorded in the store before the request goes out,
                                                // as in case 130, under the same key that
                                                // TokenCallbackTask receives.
                                                service.sessionStore.store(sessionKey,
                                                        wrapper, timeout, useSms);
                                                AuthClient client = service.authClient;
                                                SessionStore sessionStore = service.sessionStore;
                                                Objects.requireNonNull(sessionStore);
                                                TokenCallbackTask task = new TokenCallbackTask(sessionStore,
                                                        wrapper,
                                                        sessionKey);
                                                Objects.requireNonNull(client);
                                                // Uses sendRequestWithListener and ResultListener
                                                // where case 130 uses sendRequest and
                                                // ResponseListener.
                                                client.service.sendRequestWithListener(codeRequest,
                                                        new ResultListener(task));
                                                break;
                                            }
                                            // Starts verification without a code. It builds
                                            // PhoneSignInRequestWithoutCode from the request's
                                            // phone number plus the credential's session info and
                                            // number, and sends it with sendVerifyCode.
                                            case 134: {
                                                PhoneVerifyStartRequest verifyStartRequest = ParcelHelper
                                                        .readParcelable(data, PhoneVerifyStartRequest.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                AuthServiceImpl service = (AuthServiceImpl) this;
                                                Objects.requireNonNull(verifyStartRequest, "null reference");
                                                Objects.requireNonNull(callbacks, "null reference");
                                                AuthClient client = service.authClient;
                                                String phoneNumber = verifyStartRequest.phoneNumber;
                                                AuthCredential credential = verifyStartRequest
                                                        .credential;
                                                String sessionInfo = credential.sessionInfo;
                                                String credentialPhoneNumber = credential.phoneNumber;
                                                // Both credential fields are checked before building
                                                // the request. The request's own phoneNumber is not
                                                // checked here.
                                                StringChecks.checkNotEmpty(credentialPhoneNumber);
                                                StringChecks.checkNotEmpty(sessionInfo);
                                                // Positional order is provider "phone", request
                                                // phone number, session info, then credential phone
                                                // number, which differs from case 132 only by the
                                                // missing recaptcha token.
                                                PhoneSignInRequestWithoutCode signInRequest =
                                                        new PhoneSignInRequestWithoutCode("phone",
                                                        phoneNumber, sessionInfo,
                                                        credentialPhoneNumber);
                                                CallbackWrapper wrapper =
                                                        new CallbackWrapper(callbacks,
                                                        AuthServiceImpl.CALLBACK_TAG);
                                                Objects.requireNonNull(client);
                                                // The first argument to sendVerifyCode is null.
                                                // VerifyCompletionListener receives both the client
                                                // and the wrapper.
                                                client.service.sendVerifyCode(null, signInRequest,
                                                        new VerifyCompletionListener(client,
                                                                wrapper));
                                                break;
                                            }
                                            // Completes a PhoneCredential-based request through
                                            // fetchProvidersByEmail. Only the carrier and its
                                            // credential are null-checked here; the callbacks go
                                            // into the wrapper as resolved, which may be null.
                                            case 135: {
                                                PhoneVerifyRequestCarrier carrier = ParcelHelper.readParcelable(data, PhoneVerifyRequestCarrier.CREATOR);
                                                IBinder binder = data.readStrongBinder();
                                                if (binder != null) {
                                                    IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
                                                    if (iface instanceof AuthCallbacks) {
                                                        callbacks = (AuthCallbacks) iface;
                                                    } else {
                                                        callbacks = new AuthCallbacksProxy(binder);
                                                    }
                                                }
                                                AuthServiceImpl service = (AuthServiceImpl) this;
                                                // Checked before any field is read, so a null
                                                // carrier fails with NullPointerException right
                                                // away.
                                                Objects.requireNonNull(carrier, "null reference");
                                                PhoneCredential credential = carrier.credential;
                                                String sessionInfo = carrier.sessionInfo;
                                                String phoneNumber = carrier.phoneNumber;
                                                StringChecks.checkNotEmpty(sessionInfo);
                                                StringChecks.checkNotEmpty(phoneNumber);
                                                // The credential is checked last, after both strings
                                                // pass their emptiness checks.
                                                Objects.requireNonNull(credential, "null reference");
                                                // Argument order is credential, phone number,
                                                // session info, which differs from the order the
                                                // fields were read.
                                                EmailSignInRequestData emailSignInRequestData =
                                                        new EmailSignInRequestData(credential, phoneNumber, sessionInfo);
                                                AuthClient client = service.authClient;
                                                CallbackWrapper wrapper =
                                                        new CallbackWrapper(callbacks, AuthServiceImpl.CALLBACK_TAG);
                                                Objects.requireNonNull(client);
                                                client.service.fetchProvidersByEmail(emailSignInRequestData, new FetchProvidersByEmail(wrapper));
                                                break;
                                            }
                                            // Final default: a code matched at no level ends here,
                                            // returning false with nothing written to reply.
                                            default:
                                                return false;
                                        }
                                        // Each break leaves one nested level, so a handled code
                                        // from any switch falls out to the reply write below.
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
        }
        // Reached for every handled code that returns normally, including the early enqueue exits
        // of cases 130 and 133. An exception thrown inside a case skips it.
        reply.writeNoException();
        return true;
    }
}
