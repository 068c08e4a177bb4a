/*
 * Runs a login dialog for an Android activity. It signs the user in with email and password
 * against the app's backend, or through Facebook or Google via Firebase Authentication followed by
 * a backend social-login call, and it also drives account activation and password recovery through
 * chained sub-dialogs. A successful backend sign-in stores the returned Usuario in DataController
 * and saves the session through Session.saveConfig, then callbackLogin closes the dialog and runs
 * the caller's Callable. The fields usuarioSt and contrasenaSt are written by login and loginRedes
 * and read later by activarCuenta and the success handlers, so activation always follows a
 * password login attempt on the same instance. Network callbacks read response bodies off the UI
 * thread and switch to it with runOnUiThread before touching views.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.ActivarCuenta;
import com.dortetra.postobonDos.DataObject.Clave;
import com.dortetra.postobonDos.DataObject.Login;
import com.dortetra.postobonDos.DataObject.RecuperacionUsuario;
import com.dortetra.postobonDos.DataObject.Recuperar;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.DataObject.UsuarioLogin;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks for the six views registered in init and routes them by id. Every view field and
 * every auth client stays null until onCreate has run, which happens the first time the dialog is
 * shown.
 */
public class DialogoLogin extends Dialog implements View.OnClickListener {

    /**
     * Bound in init from R.layout.dialogo_login. Methods that touch them, such as limpiarCampos
     * and loginPstb, need the dialog to have been created first.
     */
    private TextView lblUsuario, lblContrasena, txtOlvidoContrasena, txtRegistrarse, txtErrorUsuario, txtErrorContrasena, txtErrorLogin;
    private EditText edtUsuario, edtContrasena;
    private Button btnCerrar, btnLogin, btnLoginFacebook, btnLoginGoogle;
    public String TAG = DialogoLogin.class.getName();
    /**
     * Timestamp of the last accepted tap, in SystemClock.elapsedRealtime milliseconds. The main
     * buttons and the sub-dialog buttons all share it, so a tap in one window also delays taps in
     * another until the interval has passed.
     */
    private long lastClickTime = 0;
    private RelativeLayout lytDialogoLogin;
    /**
     * Assigned in onCreate together with the next two fields. loginAuthWithGoogle reads it even
     * though it is public, so callers must not use it before the dialog has been created.
     */
    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient mGoogleSignInClient;
    public CallbackManager callbackManagerFacebook;
    /**
     * Written by loginAuthWithGoogle before its success dialog opens, because that dialog's
     * Callable reads them later, when the user confirms.
     */
    public String email, token, idUser;
    /**
     * The credentials of the latest attempt: email and password from login, or email and provider
     * uid from loginRedes. activarCuenta and the success handlers save the session with these
     * values.
     */
    public String usuarioSt, contrasenaSt;
    /**
     * Created on the first call to mostrarDialogoRegistro and reused after that for the life of
     * this instance.
     */
    public DialogoRegistro dialogoRegistro;
    /**
     * The sub-dialog fields are replaced with a new Dialog each time their show method runs. The
     * network callbacks cancel whichever one these fields currently hold.
     */
    public Dialog dialogoIngresarCodigoOTP;
    public Dialog dialogoIngresarCorreo;
    public Activity context;
    public Dialog dialogoIngresarNuevaContrasena;
    /**
     * Runs once by callbackLogin after a successful sign-in. getInstance keeps the existing
     * callback when it reuses an instance, so change it with setFuncionCallback.
     */
    public Callable<Void> funcionCallback;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built dialog from another
     * thread.
     */
    public static volatile DialogoLogin instance;

    /**
     * Inflates the layout and makes the window transparent and full-width in the constructor. View
     * lookup waits for onCreate, which calls init.
     */
    public DialogoLogin(Activity context, Callable<Void> funcionCallback) {
        super(context);
        this.context = context;
        this.funcionCallback = funcionCallback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_login);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Log.e(TAG, "DialogoLogin -> ");
    }

    /**
     * Returns the dialog for the given Activity. The first call creates it under a lock. A later
     * call with the same Activity object returns the existing dialog and ignores the new callback.
     * A call with a different Activity replaces the shared instance with a fresh dialog. For
     * example, two calls with activity A give one object, and a third call with activity B gives a
     * new object whose views and auth clients stay unset until it is shown.
     */
    public static DialogoLogin getInstance(Activity context, Callable<Void> funcionCallback) {
        if (instance == null) {
            synchronized (DialogoLogin.class) {
                if (instance == null) {
                    instance = new DialogoLogin(context, funcionCallback);
                }
            }
        } else {
            // Compares Activity references, not equality, so only the very same activity object
            // reuses the dialog.
            if (context == instance.context) {
                Log.e("DialogoLogin", "el mismo");
            } else {
                instance = new DialogoLogin(context, funcionCallback);
            }
        }
        return instance;
    }

    /**
     * Clears the shared static reference, so the next getInstance builds a new dialog. This object
     * itself keeps working.
     */
    public void resetInstance() {
        instance = null;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setFuncionCallback(Callable<Void> funcionCallback) {
        this.funcionCallback = funcionCallback;
    }

    /**
     * Looks up every view, colors one character of each label red and routes the clicks to
     * onClick. onCreate calls it before anything else reads the view fields.
     */
    public void init() {
        lytDialogoLogin = findViewById(R.id.lytDialogoLogin);
        edtUsuario = findViewById(R.id.edtUsuario);
        edtContrasena = findViewById(R.id.edtContrasena);
        lblUsuario = findViewById(R.id.lblUsuario);
        lblContrasena = findViewById(R.id.lblContrasena);
        txtOlvidoContrasena = findViewById(R.id.txtOlvidoContrasena);
        txtRegistrarse = findViewById(R.id.txtRegistrarse);
        txtErrorUsuario = findViewById(R.id.txtErrorUsuario);
        txtErrorContrasena = findViewById(R.id.txtErrorContrasena);
        txtErrorLogin = findViewById(R.id.txtErrorLogin);
        btnCerrar = findViewById(R.id.btnCerrar);
        btnLogin = findViewById(R.id.btnLogin);
        btnLoginFacebook = findViewById(R.id.btnLoginFacebook);
        btnLoginGoogle = findViewById(R.id.btnLoginGoogle);
        String textoUsuario = context.getString(R.string.correo_identificacion);
        // Hago color rojo partes de la cadena
        SpannableString mitextoUsuario = new SpannableString(textoUsuario);
        // Colors the character at offset 24, with end offset 25 exclusive, of the string resource.
        // If the resource text is shorter than 25 characters, setSpan throws
        // IndexOutOfBoundsException.
        mitextoUsuario.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)), 24, 25, 0);
        lblUsuario.setText(mitextoUsuario);
        String textoContrasena = context.getString(R.string.contrasena);
        // Hago color rojo partes de la cadena
        SpannableString mitextoContrasena = new SpannableString(textoContrasena);
        // Colors the character at offset 11 of the password label, with end 12 exclusive. It has
        // the same length requirement as the span above.
        mitextoContrasena.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)), 11, 12, 0);
        lblContrasena.setText(mitextoContrasena);
        txtOlvidoContrasena.setOnClickListener(this);
        txtRegistrarse.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLoginFacebook.setOnClickListener(this);
        btnLoginGoogle.setOnClickListener(this);
    }


    /**
     * Restores the normal background on both fields and hides their error labels. It posts to the
     * UI thread, so network callbacks can call it directly. txtErrorLogin is left as it is.
     */
    final void ocultarError() {
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edtUsuario.setBackground(context.getDrawable(R.drawable.drw_caja_texto));
                txtErrorUsuario.setVisibility(View.GONE);
                edtContrasena.setBackground(context.getDrawable(R.drawable.drw_caja_texto));
                txtErrorContrasena.setVisibility(View.GONE);
            }
        });

    }

    /**
     * onStart calls this, so every time the dialog is shown it starts with empty fields and no
     * field errors.
     */
    public void limpiarCampos() {
        edtUsuario.setText("");
        edtContrasena.setText("");
        ocultarError();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs first so the views exist, and then the Google, Firebase and Facebook clients
        // are built. That means those clients only exist after the first show.
        super.onCreate(savedInstanceState);
        init();
        Log.e(TAG, "oncreate");
        // Configuramos opciones de sign_in para firebase, solicitamos email, perfil y token de id
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .build();
        // Requesting the id token with default_web_client_id is what gives the sign-in result a
        // token that GoogleAuthProvider can turn into a Firebase credential in
        // loginAuthWithGoogle.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        firebaseAuth = FirebaseAuth.getInstance();
        // loginFacebook registers its callback on this manager. A new manager is created each time
        // onCreate runs.
        callbackManagerFacebook = CallbackManager.Factory.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every show, not only the first, so text left from a previous attempt is cleared.
        limpiarCampos();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onClick(View v) {
        // Every branch except txtRegistrarse checks and updates lastClickTime before acting.
        switch (v.getId()) {
            case R.id.btnCerrar:
                // Drops taps that come too soon after the previous one. For example, with
                // elapsedRealtime at 5000 and lastClickTime at 4800, the gap is 200 ms, and the
                // tap returns early when Const.TIME_CLICK is greater than 200.
                if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                cancel();
                break;
            case R.id.btnLogin:
                if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                loginPstb();
                break;
            // Not debounced. It closes the login dialog and then opens the registration dialog
            // with no username filled in.
            case R.id.txtRegistrarse:
                cancel();
                mostrarDialogoRegistro("");
                break;
            case R.id.btnLoginFacebook:
                if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The login dialog is closed before the social flow starts, so the later result
                // handling in loginRedes runs with the dialog gone. That is why it uses
                // ProgressView, which is not attached to lytDialogoLogin.
                cancel();
                loginFacebook();

                break;
            case R.id.btnLoginGoogle:
                if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                cancel();
                // Closes the dialog first and then starts the Google sign-in activity. The id
                // token that comes back has to be passed to loginAuthWithGoogle.
                loginGoogle();
                break;
            case R.id.txtOlvidoContrasena:
                if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                mostrarDialogoIngresarCorreo();
                break;
            default:

        }
    }

    /**
     * Starts the Facebook login and, on success, exchanges the access token for a Firebase
     * credential. A Firebase user with an email then goes through saveTemporalLoginRedes and
     * loginRedes with platform "FACEBOOK". Every failure or cancel ends in an alert.
     */
    private void loginFacebook() {
        LoginManager loginManager = LoginManager.getInstance();
        // The email permission matters because the Firebase user must have a non-null email before
        // the flow continues.
        List<String> permisos = Arrays.asList("public_profile", "email");
        // The result comes back to the hosting activity. The Facebook SDK only delivers it to
        // callbackManagerFacebook if that activity passes its activity result on to the manager.
        loginManager.logInWithReadPermissions(context, permisos);
        loginManager.registerCallback(callbackManagerFacebook, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(TAG, "loginFacebook -> onSuccess");
                // Como con Google: la cuenta se autoriza en Firebase y sigue al login de redes
                String tokenFacebook = loginResult.getAccessToken().getToken();
                // addOnCompleteListener with the activity ties the listener to that activity's
                // lifecycle.
                firebaseAuth.signInWithCredential(FacebookAuthProvider.getCredential(tokenFacebook))
                        .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                // A failed task is treated the same as a successful one that
                                // returned no user.
                                FirebaseUser user = task.isSuccessful() ? task.getResult().getUser() : null;
                                // Both the user and its email are required. The Firebase uid
                                // becomes idAuth for the backend, and the Facebook token is stored
                                // only in the temporary session.
                                if (user != null && user.getEmail() != null) {
                                    saveTemporalLoginRedes(user.getEmail(), tokenFacebook, user.getUid(), "FACEBOOK");
                                    loginRedes(user.getEmail(), user.getUid(), "FACEBOOK");
                                } else {
                                    mostrarAlerta("Lo sentimos no es posible loguear esta cuenta de Facebook, porfavor intenta con una cuenta diferente.", 3);
                                    // Logging out of Facebook here means the next attempt asks
                                    // Facebook again instead of reusing this account.
                                    loginManager.logOut();
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                mostrarAlerta("Inicio de sesión cancelado.", 3);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "loginFacebook -> Error  " + error.getMessage());
                mostrarAlerta("Inicio de sesión cancelado.", 3);
                loginManager.logOut();
            }
        });
    }

    private void loginGoogle() {
        // signOut clears the cached Google account, so the sign-in intent offers a choice of
        // account again. The result goes to the activity under request code Const.RC_SIGN_IN.
        mGoogleSignInClient.signOut();
        context.startActivityForResult(mGoogleSignInClient.getSignInIntent(), Const.RC_SIGN_IN);
    }

    private void loginPstb() {
        String usuarioSt = edtUsuario.getText().toString().trim();
        String contrasenaSt = edtContrasena.getText().toString().trim();
        boolean error = false;
        // Each field is checked on its own, so both error messages can show at the same time. A
        // field that passes has its earlier error cleared.
        if (usuarioSt.equals("")) {
            error = true;
            edtUsuario.setBackground(context.getDrawable(R.drawable.caja_texto_error));
            txtErrorUsuario.setText("El correo es requerido.");
            txtErrorUsuario.setVisibility(View.VISIBLE);

        } else {
            edtUsuario.setBackground(context.getDrawable(R.drawable.drw_caja_texto));
            txtErrorUsuario.setVisibility(View.GONE);
        }
        if (contrasenaSt.equals("")) {
            error = true;
            edtContrasena.setBackground(context.getDrawable(R.drawable.caja_texto_error));
            txtErrorContrasena.setText("La contraseña es requerida.");
            txtErrorContrasena.setVisibility(View.VISIBLE);
        } else {
            edtContrasena.setBackground(context.getDrawable(R.drawable.drw_caja_texto));
            txtErrorContrasena.setVisibility(View.GONE);
        }
        // The request goes out only when both fields are non-empty. Any earlier general login
        // error is hidden first.
        if (!error) {
            txtErrorLogin.setVisibility(View.GONE);
            procesarLogin(usuarioSt, contrasenaSt);
        }
    }

    /**
     * Public entry that posts login to the UI thread, so it can be called from any thread with
     * credentials that were already validated.
     */
    public void procesarLogin(String usuario, String contrasena) {
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login(usuario, contrasena);
            }
        });

    }

    private void login(String usuario, String contrasena) {
        // Without a connection it shows an alert, dismisses any progress overlay still on screen
        // and sends no request.
        if (!Util.checkInternet(context)) {
            mostrarAlerta(context.getString(R.string.no_hay_conexion_internet), 3);
            ProgressViewOnDialog.getInstance().Dismiss();
            return;
        }
        // Kept because the activation flow reached from a NO_VERIFICADO answer saves the session
        // with these exact values.
        usuarioSt = usuario;
        contrasenaSt = contrasena;
        Login login = new Login(usuario, contrasena);
        String url = APIs.LOGIN;
        String json = new Gson().toJson(login);
        Log.e(TAG, " login -> url " + url);
        // Shows the overlay over the login layout, and the POST starts from the overlay's
        // callback. Each outcome branch below has to dismiss it.
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoLogin, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Networking.postJSON(url, json, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // mostrarAlerta switches to the UI thread by itself, but the dismiss call
                        // has to be posted explicitly because this runs on OkHttp's thread.
                        mostrarAlerta("Eror al descargar datos", 3);
                        context.runOnUiThread(() -> ProgressViewOnDialog.getInstance().Dismiss());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The status is compared as text, so only exactly "200" and "400" get
                        // their own handling. Every other status shows the generic alert.
                        String code = String.valueOf(response.code());
                        // The body is read here, on OkHttp's thread; the views are touched on the UI thread.
                        final String cuerpo;
                        try {
                            cuerpo = response.body().string();
                        } catch (IOException e) {
                            // A failure while reading the body takes the same path as a network
                            // failure.
                            onFailure(call, e);
                            return;
                        }
                        if (code.equals("200")) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        // Gson returns null for an empty body, and a null result
                                        // skips the saving step.
                                        UsuarioLogin userLogin = gson.fromJson(cuerpo, UsuarioLogin.class);
                                        if (userLogin != null) {
                                            String token = userLogin.getToken();
                                            Usuario cliente = userLogin.getCliente();
                                            // The password and the session token are copied onto
                                            // the user object before it is published to
                                            // DataController and persisted.
                                            cliente.setClave(contrasena);
                                            cliente.setToken(token);
                                            DataController.getInstance().setUsuario(cliente);
                                            Session.saveConfig(context, usuario, contrasena, token, Util.GenerarFechaMovil(), cliente);
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        Log.e(TAG, " ERROR " + e.getMessage());
                                        ProgressViewOnDialog.getInstance().Dismiss();
                                        mostrarAlerta("Error al descargar datos", 3);
                                        return;
                                    }
                                    // The overlay is dismissed before callbackLogin closes this
                                    // dialog and runs the caller's action with the platform
                                    // "POSTOBON".
                                    ProgressViewOnDialog.getInstance().Dismiss();
                                    callbackLogin("POSTOBON");
                                }
                            });
                        } else if (code.equals("400")) {
                            // A 400 body is expected to be JSON with "code" and "error" keys. The
                            // local code declared inside shadows the HTTP status string.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.e(TAG, cuerpo);
                                        JSONObject jsonRespuesta = new JSONObject(cuerpo);
                                        String code = jsonRespuesta.getString("code");
                                        String error = jsonRespuesta.getString("error");
                                        Log.e("login", jsonRespuesta.toString());
                                        // Wrong credentials show the server's error text and leave
                                        // the fields as they are.
                                        if (code.equals("USUARIOY/OCONTRASENA_INCORRECTO")) {
                                            ProgressViewOnDialog.getInstance().Dismiss();
                                            mostrarAlerta(error, 3);
                                        } else if (code.equals("NO_VERIFICADO")) {
                                            ProgressViewOnDialog.getInstance().Dismiss();
                                            verificarUsuario(usuarioSt);
                                        } else {
                                            ProgressViewOnDialog.getInstance().Dismiss();
                                            mostrarAlerta(error, 3);
                                            ocultarError();
                                        }

                                    } catch (Exception e) {
                                        ProgressViewOnDialog.getInstance().Dismiss();
                                        Log.e("errorLogin", e.getMessage());
                                    }
                                }
                            });
                        } else {
                            mostrarAlerta("Error al descargar datos", 3);
                            context.runOnUiThread(() -> ProgressViewOnDialog.getInstance().Dismiss());
                        }

                    }
                });
            }
        });
    }

    /**
     * Finishes Google sign-in with the id token from the sign-in result. firebaseAuth must already
     * exist, so onCreate has to have run. An email found for the user goes through a confirmation
     * dialog and then saveTemporalLoginRedes and loginRedes with platform "GOOGLE".
     */
    public void loginAuthWithGoogle(String idToken) {
        // The access-token argument is null. Firebase builds the Google credential from the id
        // token alone.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            FirebaseUser user = task.getResult().getUser();
                            // The extra user info is read from the same result. It is only used as
                            // a profile-map source for the email.
                            AdditionalUserInfo infoAdicional = task.getResult().getAdditionalUserInfo();
                            if (user != null) {
                                //Entonces es posible obtener el email del usuario
                                email = user.getEmail();
                                idUser = user.getUid();
                                token = idToken;
                                // If the user object has no email, the provider profile map is
                                // tried under the key "email".
                                if (email == null && (infoAdicional != null)) {
                                    email = (String) infoAdicional.getProfile().get("email");
                                }
                                // El correo se toma de los providerData del usuario actual
                                email = null;
                                // Walks the current Firebase user's provider data. email ends up
                                // holding the value from the last entry, which can be null.
                                if (email == null) {
                                    FirebaseUser fuser = FirebaseAuth.getInstance().getCurrentUser();
                                    if (fuser != null) {
                                        List<? extends UserInfo> providerData = fuser.getProviderData();
                                        for (UserInfo profile : providerData) {
                                            email = profile.getEmail();
                                        }
                                    }
                                }

                                // A non-null email opens a success dialog. Its Callable reads
                                // email, token and idUser from the fields when the user presses
                                // Continuar.
                                if (email != null) {
                                    Util.showDialog(getContext(), "Exito", "Su cuenta de Google ha sido autorizada.", "Continuar", "", R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false, new Callable() {
                                        @Override
                                        public Object call() {
                                            Log.e(TAG, " loginAuthWithGoogle -> email " + email + "  idUser  " + idUser);
                                            // The Google id token goes into the temporary session,
                                            // and the Firebase uid becomes idAuth for the backend
                                            // request.
                                            saveTemporalLoginRedes(email, token, idUser, "GOOGLE");
                                            loginRedes(email, idUser, "GOOGLE");
                                            return null;
                                        }
                                    }, null);
                                } else {
                                    // Reached when no email could be found in any source. The user
                                    // is told to try another account.
                                    mostrarAlerta("Lo sentimos no es posible loguear esta cuenta de Google, porfavor intenta con una cuenta diferente.", 3);
                                }
                            } else {
                                mostrarAlerta("Lo sentimos ha ocurrido un problema con el servicio de login de Google, no es posible loguear esta cuenta. " +
                                        "Por favor intenta con una cuenta diferente o intente mas tarde.", 3);
                            }
                        } else {

                            // A failed Firebase sign-in logs the exception and shows the same
                            // service-error alert as the null-user case.
                            Log.w(TAG, "loginAuthWithGoogle:Error ", task.getException());
                            mostrarAlerta("Lo sentimos ha ocurrido un problema con el servicio de login de Google, no es posible loguear esta cuenta. " +
                                    "Por favor intenta con una cuenta diferente o intente mas tarde.", 3);
                        }

                    }
                });
    }

    /**
     * The registration dialog is created only on the first call, so usuario only takes effect
     * then. Later calls show the cached dialog as it is. Back and outside touches are allowed to
     * close it.
     */
    public void mostrarDialogoRegistro(String usuario) {
        if (dialogoRegistro == null) {
            dialogoRegistro = DialogoRegistro.getInstance(context, usuario, funcionCallback);
        }
        dialogoRegistro.setCancelable(true);
        dialogoRegistro.show();
    }

    /**
     * Final step of every successful sign-in. It records analytics when DataController holds a
     * user, closes this dialog and runs the caller's Callable. plataforma is "POSTOBON", "GOOGLE"
     * or "FACEBOOK" in the shown callers.
     */
    final void callbackLogin(String plataforma) {
        Usuario cliente = DataController.getInstance().getUsuario();
        if (cliente != null) {
            Util.registrarAnaliticsLogin(context, cliente, plataforma);
        }
        cancel();
        try {
            // An exception thrown by the caller's Callable does not propagate. It turns into an
            // alert on the activity that includes the exception message.
            this.funcionCallback.call();
        } catch (Exception e) {
            e.printStackTrace();
            mostrarAlerta("Error cargando la información. Por favor reinicie la aplicación " + e.getMessage(), 3);
        }
    }

    /**
     * Builds a new dialog for choosing a new password after a recovery code has been accepted.
     * email and token come from the server's answer to that code and are passed unchanged to
     * enviarDatosNuevaContrasena.
     */
    public void mostrarDialogoIngresarNuevaContrasena(String email, String token) {
        dialogoIngresarNuevaContrasena = new Dialog(context);
        dialogoIngresarNuevaContrasena.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoIngresarNuevaContrasena.setContentView(R.layout.dialogo_enviar_datos);
        dialogoIngresarNuevaContrasena.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogoIngresarNuevaContrasena.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnRestablecer = dialogoIngresarNuevaContrasena.findViewById(R.id.btnRestablecer);
        Button btnCancelar = dialogoIngresarNuevaContrasena.findViewById(R.id.btnCancelar);
        EditText edtClave1 = dialogoIngresarNuevaContrasena.findViewById(R.id.edtClaveNueva1);
        EditText edtClave2 = dialogoIngresarNuevaContrasena.findViewById(R.id.edtClaveNueva2);
        TextView txtErrorContrasena1 = dialogoIngresarNuevaContrasena.findViewById(R.id.txtErrorContrasena1);
        TextView txtErrorContrasena2 = dialogoIngresarNuevaContrasena.findViewById(R.id.txtErrorContrasena2);
        ViewGroup lytDialogo = dialogoIngresarNuevaContrasena.findViewById(R.id.lytDialogo);

        btnRestablecer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses Const.TIME_CLICK_MEDIUM together with the shared lastClickTime, so a tap on
                // the main dialog shortly before also blocks this button.
                if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK_MEDIUM) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String clave1 = edtClave1.getText().toString();
                String clave2 = edtClave2.getText().toString();
                // Both strength checks are computed before the branch chain, even when a field is
                // empty.
                boolean requisitoClave1 = Util.validarSeguridadContrasena(clave1);
                boolean requisitoClave2 = Util.validarSeguridadContrasena(clave2);

                // Only the first failing check shows an error, in the order: clave1 empty, clave1
                // weak, clave2 empty, clave2 weak, mismatch. Error labels shown on an earlier tap
                // stay visible until every check passes.
                if (clave1.equals("")) {
                    edtClave1.setBackground(context.getDrawable(R.drawable.caja_texto_error));
                    txtErrorContrasena1.setText("La contraseña es requerida.");
                    txtErrorContrasena1.setVisibility(View.VISIBLE);
                } else if (requisitoClave1 == false) {
                    edtClave1.setBackground(context.getDrawable(R.drawable.caja_texto_error));
                    txtErrorContrasena1.setText("La contraseña debe contener entre 8 - 16 caracteres, letras mayúsculas,minúsculas y números.");
                    txtErrorContrasena1.setVisibility(View.VISIBLE);
                } else if (clave2.equals("")) {
                    edtClave2.setBackground(context.getDrawable(R.drawable.caja_texto_error));
                    txtErrorContrasena2.setText("La contraseña es requerida.");
                    txtErrorContrasena2.setVisibility(View.VISIBLE);
                } else if (requisitoClave2 == false) {
                    edtClave2.setBackground(context.getDrawable(R.drawable.caja_texto_error));
                    txtErrorContrasena2.setText("La contraseña debe contener entre 8 - 16 caracteres, letras mayúsculas,minúsculas y números.");
                    txtErrorContrasena2.setVisibility(View.VISIBLE);
                } else if (!clave1.equals(clave2)) {
                    edtClave2.setBackground(context.getDrawable(R.drawable.caja_texto_error));
                    txtErrorContrasena2.setText("Las contraseñas no coinciden");
                    txtErrorContrasena2.setVisibility(View.VISIBLE);
                } else {
                    edtClave1.setBackground(context.getDrawable(R.drawable.drw_caja_texto));
                    edtClave2.setBackground(context.getDrawable(R.drawable.drw_caja_texto));
                    txtErrorContrasena1.setVisibility(View.GONE);
                    txtErrorContrasena2.setVisibility(View.GONE);
                    enviarDatosNuevaContrasena(clave1, email, token, lytDialogo);
                }
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoIngresarNuevaContrasena.cancel();
            }
        });
        // With setCancelable(false), back and outside touches are ignored and only Cancelar closes
        // the dialog.
        dialogoIngresarNuevaContrasena.setCancelable(false);
        dialogoIngresarNuevaContrasena.show();
    }

    /**
     * Builds a new OTP dialog each time. flagActivacion sends the code to activarCuenta and
     * flagRecuperacion sends it to enviarCodigoOTPRecuperarContrasena. If both are true,
     * activation wins, and if both are false, a non-empty code does nothing.
     */
    final void mostrarDialogoIngresarCodigoOTP(String email, final boolean flagActivacion, final boolean flagRecuperacion) {
        dialogoIngresarCodigoOTP = new Dialog(context);
        dialogoIngresarCodigoOTP.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoIngresarCodigoOTP.setContentView(R.layout.dialogo_validar_sms);
        dialogoIngresarCodigoOTP.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogoIngresarCodigoOTP.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnEnviarCodigo = dialogoIngresarCodigoOTP.findViewById(R.id.btnEnviarCodigo);
        Button btnCancelarCodigo = dialogoIngresarCodigoOTP.findViewById(R.id.btnCancelarCodigo);
        EditText edtCodigoOTP = dialogoIngresarCodigoOTP.findViewById(R.id.edtCodigoOTP);
        TextView txtCorreo = dialogoIngresarCodigoOTP.findViewById(R.id.txtCorreoElectronico);
        ViewGroup lytDialogo = dialogoIngresarCodigoOTP.findViewById(R.id.lytDialogo);

        String patternEmail = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The email is shown only when it is non-empty and matches. Any other value, such as a
        // plain identification number, hides the label.
        if (!email.equals("")) {
            // Compile regular expression
            Pattern pattern = Pattern.compile(patternEmail);
            Matcher matcher = pattern.matcher(email);
            if (matcher.find()) {
                txtCorreo.setText(email);
            } else {
                txtCorreo.setVisibility(View.GONE);
            }
        } else {
            txtCorreo.setVisibility(View.GONE);
        }

        btnEnviarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK_MEDIUM) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String codigoOTP = edtCodigoOTP.getText().toString();
                // An empty code marks the field and sends nothing. No trimming is done, so spaces
                // count as input.
                if (codigoOTP.equals("")) {
                    Util.setErrorOn(edtCodigoOTP, "El codigo de verificación no puede estar vacío.", context);
                } else {
                    // The field error is cleared before the request, so a later server failure
                    // shows as an alert only.
                    if (flagActivacion) {
                        Util.setErrorOff(edtCodigoOTP, context);
                        activarCuenta(codigoOTP, lytDialogo);
                    } else if (flagRecuperacion) {
                        Util.setErrorOff(edtCodigoOTP, context);
                        enviarCodigoOTPRecuperarContrasena(codigoOTP, lytDialogo);
                    }
                }
            }
        });
        btnCancelarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoIngresarCodigoOTP.cancel();
            }
        });
        dialogoIngresarCodigoOTP.setCancelable(false);
        dialogoIngresarCodigoOTP.show();
    }

    /**
     * Opens the forgot-password dialog. In that layout the email field uses the id edtCodigoOTP. A
     * valid email goes to recuperarContrasenaCuenta, and only the server's reply closes this
     * dialog.
     */
    private void mostrarDialogoIngresarCorreo() {
        dialogoIngresarCorreo = new Dialog(context);
        dialogoIngresarCorreo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoIngresarCorreo.setContentView(R.layout.dialogo_olvido_contrasena);
        dialogoIngresarCorreo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogoIngresarCorreo.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnEnviarCodigo = dialogoIngresarCorreo.findViewById(R.id.btnEnviarCodigo);
        Button btnCancelarCodigo = dialogoIngresarCorreo.findViewById(R.id.btnCancelarCodigo);
        EditText edtCorreo = dialogoIngresarCorreo.findViewById(R.id.edtCodigoOTP);
        ViewGroup lytDialogo = dialogoIngresarCorreo.findViewById(R.id.lytDialogo);
        btnEnviarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK_MEDIUM) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String correo = edtCorreo.getText().toString();
                String patternEmail = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                // Compile regular expression
                Pattern pattern = Pattern.compile(patternEmail);
                Matcher matcher = pattern.matcher(correo);
                // Emptiness is checked before the pattern, so an empty field gets the "required"
                // message instead of "not valid".
                if (correo.equals("")) {
                    Util.setErrorOn(edtCorreo, "El correo electrónico es requerido.", context);
                } else if (!matcher.find()) {
                    Util.setErrorOn(edtCorreo, "Email no es válido", context);
                } else {
                    Util.setErrorOff(edtCorreo, context);
                    // The dialog stays open during the request. recuperarContrasenaCuenta cancels
                    // it once the server answers successfully.
                    recuperarContrasenaCuenta(correo, lytDialogo);
                }
            }
        });
        btnCancelarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoIngresarCorreo.cancel();
            }
        });
        dialogoIngresarCorreo.setCancelable(false);
        dialogoIngresarCorreo.show();
    }

    /**
     * Can be called from any thread. A short-lived thread posts the dialog to the UI thread. tipo
     * 4 shows a success dialog titled "Enviado", tipo 3 shows an error dialog titled "Alerta", and
     * any other value shows nothing.
     */
    public final void mostrarAlerta(final String mensaje, final int tipo) {
        //Mostrar mensaje desde el thread principal
        Thread thread;
        thread = new Thread() {
            public void run() {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        if (tipo == 4) {
                            Util.showDialog(context, "Enviado", mensaje, "Aceptar", "", R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false, null, null);
                        } else if (tipo == 3) {
                            Util.showDialog(context, "Alerta", mensaje, "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Asks the backend to resend the verification code for usuario. On HTTP 200 it opens the OTP
     * dialog in activation mode. login calls it for a NO_VERIFICADO answer, after it has stored
     * usuarioSt and contrasenaSt.
     */
    final void verificarUsuario(String usuario) {
        if (!Util.checkInternet(context)) {
            mostrarAlerta(context.getString(R.string.no_hay_conexion_internet), 3);
            return;
        }
        if (usuario == "" || usuario == null) {
            Util.showDialog(context, "Alerta", "Campo de verificacion no puede estar vacio", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }
        // Dismisses any overlay still showing from login before a new one is attached to the same
        // layout.
        ProgressViewOnDialog.getInstance().Dismiss();
        ProgressViewOnDialog.getInstance().Show(context, this.lytDialogoLogin, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Recuperar user = new Recuperar(usuario);
                Gson gson = new Gson();
                String json = gson.toJson(user);
                // The body is a Recuperar built from the username alone, serialized with Gson.
                Networking.postJSON(APIs.URL_REENVIAR, json, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mostrarAlerta("No fue posible enviar el codigo de verificacion", 3);
                        context.runOnUiThread(() -> ProgressViewOnDialog.getInstance().Dismiss());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String json = response.body().string();
                            Log.e(TAG, json);
                            // The body is parsed before the status is checked. A 200 response
                            // whose body is not JSON therefore falls into the catch block and
                            // shows the failure alert instead of the OTP dialog.
                            JSONObject jsonRespuesta = new JSONObject(json);
                            String code = String.valueOf(response.code());
                            // The overlay is dismissed for every status that parsed, before the
                            // branch runs.
                            context.runOnUiThread(() -> ProgressViewOnDialog.getInstance().Dismiss());
                            if (code.equals("200")) {
                                // The same username is shown in the OTP dialog when it looks like
                                // an email.
                                context.runOnUiThread(() -> mostrarDialogoIngresarCodigoOTP(usuario, true, false));
                            } else if (code.equals("400")) {
                                // For a 400 answer, the server's "error" text is shown. Other
                                // statuses only dismiss the overlay.
                                String error = jsonRespuesta.getString("error");
                                mostrarAlerta(error, 3);
                            }
                        } catch (Exception e) {
                            String mensaje = e.getMessage();
                            Log.e("errorRegistrar", mensaje);
                            mostrarAlerta("No fue posible enviar el codigo de verificacion", 3);
                            context.runOnUiThread(() -> ProgressViewOnDialog.getInstance().Dismiss());
                        }
                    }
                });


            }
        });


    }

    /**
     * Sends the recovery code. On success it closes the OTP dialog and opens the new-password
     * dialog with the email and token from the reply.
     */
    private void enviarCodigoOTPRecuperarContrasena(String codigo, final ViewGroup lytDialogo) {
        if (!Util.checkInternet(context)) {
            mostrarAlerta(context.getString(R.string.no_hay_conexion_internet), 3);
            return;
        }
        if (codigo == "" || codigo == null) {
            Util.showDialog(context, "Alerta", "Campo de verificacion no puede estar vacio", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }
        ProgressViewOnDialog.getInstance().Show(context, lytDialogo, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Clave user = new Clave(codigo);
                Gson gson = new Gson();
                String json = gson.toJson(user);
                // The code goes inside a Clave object. onFail appends the failure message to the
                // alert text.
                Networking.post(APIs.URL_RECUPERENVIAR, json, new Networking.ICallback() {
                    @Override
                    public void onFail(String mensaje) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        Util.showDialog(context, "Alerta", "No es posible validar el codigo ingresado\n" + mensaje, "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The OTP dialog is closed before parsing, so a reply that fails to
                            // parse leaves only the alert on screen.
                            dialogoIngresarCodigoOTP.cancel();
                            ProgressViewOnDialog.getInstance().Dismiss();
                            Gson gson = new Gson();
                            // A null result, for example from an empty body, shows the retry alert
                            // instead of the password dialog.
                            RecuperacionUsuario cliente = gson.fromJson(response, RecuperacionUsuario.class);
                            if (cliente != null) {
                                String token = cliente.getToken();
                                String email = cliente.getEmail();
                                mostrarDialogoIngresarNuevaContrasena(email, token);
                            } else {
                                mostrarAlerta("No es posible validar el codigo ingresado. Por favor intenta mas tarde", 3);
                            }

                        } catch (Exception e) {
                            ProgressViewOnDialog.getInstance().Dismiss();
                            Log.e(TAG, "recuperarContrasenaCuenta -> Error " + e.getMessage());
                            mostrarAlerta("No es posible validar el correo", 3);
                        }
                    }
                });
            }
        });

    }

    /**
     * Submits the new password with the recovery token. On success it closes the password dialog
     * and shows the server's message as a success alert.
     */
    private void enviarDatosNuevaContrasena(String contrasena, String email, String token, final ViewGroup lytDialogo) {
        if (!Util.checkInternet(context)) {
            mostrarAlerta(context.getString(R.string.no_hay_conexion_internet), 3);
            return;
        }
        if (contrasena.equals("")) {
            Util.showDialog(context, "Alerta", "Campo de la contraseña no puede estar vacio", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }

        // The JSON is built before the overlay appears. It carries the email and the new password
        // in a Recuperar.
        Recuperar user = new Recuperar(email, contrasena);
        Gson gson = new Gson();
        String json = gson.toJson(user);
        ProgressViewOnDialog.getInstance().Show(context, lytDialogo, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                // Unlike the other recovery calls, this one uses the post overload that also takes
                // the recovery token.
                Networking.post(APIs.URL_RECUPERENVIARDATOS, json, token, new Networking.ICallback() {
                    @Override
                    public void onFail(String mensaje) {
                        Util.showDialog(context, "Alerta", "No es posible recuperar la contraseña", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                        ProgressViewOnDialog.getInstance().Dismiss();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The password dialog is closed before parsing, whatever the reply
                            // turns out to hold.
                            dialogoIngresarNuevaContrasena.cancel();
                            Log.e(TAG, "enviarDatosNuevaContrasena -> response " + response);
                            JSONObject jsonResp = new JSONObject(response);
                            // The reply must contain a "message" key. Its text becomes the body of
                            // the success alert.
                            String mensaje = jsonResp.getString("message");
                            ProgressViewOnDialog.getInstance().Dismiss();
                            mostrarAlerta(mensaje, 4);
                        } catch (JsonSyntaxException | JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "enviarDatosNuevaContrasena -> Error " + e.getMessage());
                            ProgressViewOnDialog.getInstance().Dismiss();
                            mostrarAlerta("No es posible recuperar la contraseña", 4);
                        }
                    }
                });
            }
        });
    }


    /**
     * Requests a recovery code for correo. On success it closes the email dialog and opens the OTP
     * dialog in recovery mode.
     */
    private void recuperarContrasenaCuenta(String correo, final ViewGroup lytDialogo) {
        if (!Util.checkInternet(context)) {
            mostrarAlerta(context.getString(R.string.no_hay_conexion_internet), 3);
            return;
        }
        if (correo.equals("")) {
            Util.showDialog(context, "Alerta", "Campo de correo no puede estar vacio", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }
        // The body is a Recuperar holding only the email.
        Recuperar user = new Recuperar(correo);
        Gson gson = new Gson();
        String json = gson.toJson(user);
        ProgressViewOnDialog.getInstance().Show(context, lytDialogo, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Networking.post(APIs.URL_RECUPERAR, json, new Networking.ICallback() {
                    @Override
                    public void onFail(String mensaje) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        Util.showDialog(context, "Alerta", "No es posible validar el correo", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The email dialog is closed before the reply is parsed, so a parse
                            // failure leaves only the alert.
                            dialogoIngresarCorreo.cancel();
                            Log.e(TAG, " recuperarContrasenaCuenta -> response " + response);
                            JSONObject jsonRespuesta = new JSONObject(response);
                            // The message is read but not shown. getString throws when "message"
                            // is missing, which lands in the catch block and skips the OTP dialog.
                            String mensaje = jsonRespuesta.getString("message");
                            ProgressViewOnDialog.getInstance().Dismiss();
                            // The same email is passed on so the OTP dialog can show where the
                            // code was sent.
                            mostrarDialogoIngresarCodigoOTP(correo, false, true);
                        } catch (Exception e) {
                            ProgressViewOnDialog.getInstance().Dismiss();
                            Log.e(TAG, "recuperarContrasenaCuenta -> Error " + e.getMessage());
                            mostrarAlerta("No es posible validar el correo", 3);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the verification code. On a parsable reply it saves the session with the credentials
     * from the login attempt that returned NO_VERIFICADO and then finishes through callbackLogin.
     */
    private void activarCuenta(String codigoVerificacion, final ViewGroup lytDialogo) {
        if (!Util.checkInternet(context)) {
            mostrarAlerta(context.getString(R.string.no_hay_conexion_internet), 3);
            return;
        }
        if (codigoVerificacion == "" || codigoVerificacion == null) {
            Util.showDialog(context, "Alerta", "Campo de verificacion no puede estar vacio", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }
        ActivarCuenta user = new ActivarCuenta(codigoVerificacion);
        Gson gson = new Gson();
        String json = gson.toJson(user);
        ProgressViewOnDialog.getInstance().Show(context, lytDialogo, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Networking.post(APIs.URL_ACTIVAR, json, new Networking.ICallback() {
                    @Override
                    public void onFail(String mensaje) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        Util.showDialog(context, "Alerta", "No es posible activar la cuenta\n" + mensaje, "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Gson gson = new Gson();
                            UsuarioLogin userLogin = gson.fromJson(response, UsuarioLogin.class);
                            if (userLogin != null) {
                                String token = userLogin.getToken();
                                Usuario cliente = userLogin.getCliente();
                                // usuarioSt and contrasenaSt still hold the values stored by
                                // login, because only login and loginRedes write them.
                                cliente.setClave(contrasenaSt);
                                cliente.setToken(token);
                                DataController.getInstance().setUsuario(cliente);
                                Session.saveConfig(context, usuarioSt, contrasenaSt, token, Util.GenerarFechaMovil(), cliente);
                            }
                            // The overlay and the OTP dialog close before either callbackLogin
                            // runs or the failure alert is shown.
                            ProgressViewOnDialog.getInstance().Dismiss();
                            dialogoIngresarCodigoOTP.cancel();
                            if (userLogin != null) {
                                callbackLogin("POSTOBON");
                            } else {
                                mostrarAlerta("No es posible activar la cuenta", 3);
                            }
                        } catch (Exception e) {
                            ProgressViewOnDialog.getInstance().Dismiss();
                            Log.e(TAG, "activarCuenta -> Error " + e.getMessage());
                            mostrarAlerta("No es posible activar la cuenta", 3);
                        }
                    }
                });
            }
        });

    }

    /**
     * Sends the social account's email, provider uid and platform to the backend. A 200 answer
     * saves the session and finishes through callbackLogin. A USUARIONOEXISTE answer offers
     * registration. The overlay here is ProgressView because the login dialog is already closed on
     * this path.
     */
    public final void loginRedes(final String email, final String idAuth, final String plataformaAuth) {
        try {
            if (!Util.checkInternet(context)) {
                // The no-connection dialog gets a Callable that calls loginRedes again with the
                // same three arguments.
                Util.showDialog(context, "Alerta", context.getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                    @Override
                    public Object call() {
                        loginRedes(email, idAuth, plataformaAuth);
                        return null;
                    }
                }, null);
                ProgressView.getInstance().Dismiss();
                return;
            }

            // For social login, the email is stored as the username and the provider uid as the
            // password, and both are saved that way by Session.saveConfig.
            usuarioSt = email;
            contrasenaSt = idAuth;
            final String url = APIs.URL_LOGIN_REDES;
            // crearCuerpoLoginRedes can throw JSONException, which the catch at the end of this
            // method absorbs.
            final String postBody = crearCuerpoLoginRedes(email, idAuth, plataformaAuth);
            Log.e(TAG, "procesarLoginRedes -> url " + url + " body " + postBody);
            Util.showToast(context, "Cargando información...");
            ProgressView.getInstance().Show(context, new ProgressView.ICallback() {
                @Override
                public void run() {
                    Networking.postJSON(url, postBody, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The failure dialog is built on the UI thread. Its Callable clears
                            // the temporary social session and signs out of the providers.
                            context.runOnUiThread(() -> {
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(context, "Alerta", "Lo sentimos, no es posible cargar su configuración debido a un error en el servidor. Por favor intente mas tarde.", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                                @Override
                                public Object call() {
                                    eliminarSessionRedes();
                                    return null;
                                }
                            }, null);
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            String code = String.valueOf(response.code());
                            // The body is read here, on OkHttp's thread; the views are touched on the UI thread.
                            final String cuerpo;
                            try {
                                cuerpo = response.body().string();
                            } catch (IOException e) {
                                onFailure(call, e);
                                return;
                            }
                            if (code.equals("200")) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Gson gson = new Gson();
                                            UsuarioLogin userLogin = gson.fromJson(cuerpo, UsuarioLogin.class);
                                            if (userLogin != null) {
                                                String token = userLogin.getToken();
                                                Usuario cliente = userLogin.getCliente();
                                                // The provider uid is stored as the user's password,
                                                // just as the password is in login.
                                                cliente.setClave(contrasenaSt);
                                                cliente.setToken(token);
                                                DataController.getInstance().setUsuario(cliente);
                                                Session.saveConfig(context, usuarioSt, contrasenaSt, token, Util.GenerarFechaMovil(), cliente);
                                            } else {
                                                mostrarAlerta("Lo sentimos, no es posible cargar su configuración debido a un error en el servidor. Por favor intente mas tarde.", 3);
                                            }
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                            Log.e(TAG, " ERROR " + e.getMessage());
                                            mostrarAlerta("Lo sentimos, no es posible cargar su configuración debido a un error en el servidor. Por favor intente mas tarde.", 3);
                                        }
                                        // The overlay is dismissed here on the UI thread.
                                        // callbackLogin then closes the dialog and reports
                                        // plataformaAuth to analytics.
                                        ProgressView.getInstance().Dismiss();
                                        callbackLogin(plataformaAuth);

                                    }
                                });
                            } else if (code.equals("400")) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Log.e(TAG, cuerpo);
                                            JSONObject jsonRespuesta = new JSONObject(cuerpo);
                                            String code = jsonRespuesta.getString("code");
                                            String error = jsonRespuesta.getString("error");
                                            Log.e("login", jsonRespuesta.toString());
                                            // An unknown social account gets a yes/no dialog. "Si"
                                            // opens registration prefilled with the email. "No"
                                            // closes the dialog and clears the social session.
                                            if (code.equals("USUARIONOEXISTE")) {
                                                ProgressView.getInstance().Dismiss();
                                                Util.showDialog(context, context.getString(R.string.usuario_no_encontrado), context.getString(R.string.desea_registrarse), "Si", "No", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, true, new Callable() {
                                                    @Override
                                                    public Object call() {
                                                        cancel();
                                                        mostrarDialogoRegistro(usuarioSt);
                                                        return null;
                                                    }
                                                }, new Callable() {
                                                    @Override
                                                    public Object call() {
                                                        cancel();
                                                        eliminarSessionRedes();
                                                        return null;
                                                    }
                                                });
                                            } else {
                                                ProgressView.getInstance().Dismiss();
                                                mostrarAlerta("Lo sentimos, no es posible cargar su configuración debido a un error en el servidor. Por favor intente mas tarde.", 3);
                                            }
                                        } catch (Exception e) {
                                            ProgressView.getInstance().Dismiss();
                                            Log.e("errorLogin", e.getMessage());
                                            mostrarAlerta("Lo sentimos, no es posible cargar su configuración debido a un error en el servidor. Por favor intente mas tarde.", 3);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a temporary social session with the current date from Util.GenerarFechaMovil and two
     * empty trailing values. The callers pass the email, the provider token and the Firebase uid,
     * in that order, into username, password and token.
     */
    public final void saveTemporalLoginRedes(String username, String password, String token, String plataformaAuth) {
        String fechaInicioSesion = Util.GenerarFechaMovil();
        Session.saveTemporal(getContext(), username, password, token, plataformaAuth, fechaInicioSesion, "", "");
    }

    public String crearCuerpoLoginRedes(String email, String idAuth, String plataformaAuth) throws JSONException {
        JSONObject jsonCriterios = new JSONObject();
        jsonCriterios.put("email", email);
        jsonCriterios.put("idAuth", idAuth);
        jsonCriterios.put("plataformaAuth", plataformaAuth);
        String json = jsonCriterios.toString();
        Log.d("POST_BODY", json);
        return json;
    }

    /**
     * Clears the temporary social session and signs out of the providers. Facebook logout happens
     * only for a current, unexpired token, and Firebase signs out whenever it has a current user.
     */
    public void eliminarSessionRedes() {
        Session.deleteSesionRedesTemporal(context);
        boolean esLoginFb = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // An expired or absent token skips the Facebook logout.
            esLoginFb = !accessToken.isExpired();
        }
        if (esLoginFb) {
            LoginManager.getInstance().logOut();
        }
        boolean esLoginGgl = false;
        // Any current Firebase user counts here, whether it came from Google or from Facebook.
        FirebaseUser usuarioFirebaseActual = FirebaseAuth.getInstance().getCurrentUser();
        if (usuarioFirebaseActual != null) {
            esLoginGgl = true;
        }
        if (esLoginGgl) {
            //El usuario se va a salir unicamente del firebase.
            FirebaseAuth.getInstance().signOut();
        }
    }
}
