/*
 * Validates a registration form on the device and builds a DatosRegistro from the fields, the
 * stored location and the temporary session. It then posts that object as JSON behind a progress
 * view; on success it closes and hands the e-mail and password to DialogoLogin. getInstance keeps
 * one dialog object per activity, and onStart refreshes the document types and the prefilled
 * values every time the dialog is shown. Taps are debounced, and a link fetches the data-treatment
 * policy and shows it as plain text.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.DatosRegistro;
import com.dortetra.postobonDos.DataObject.SesionTemporal;
import com.dortetra.postobonDos.DataObject.TipoDocumento;
import com.dortetra.postobonDos.DataObject.TratamientoDatos;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registration dialog: personal data, document type, phone, e-mail and password, the age
 * confirmations and the consent to terms and data treatment. The account is created inactive;
 * the login dialog's code dialog then activates it with the code sent by SMS.
 */
public class DialogoRegistro extends Dialog implements View.OnClickListener {

    /**
     * A single shared dialog. It is volatile, so once a thread reads a non-null value it sees the
     * object fully constructed by the synchronized block.
     */
    public static volatile DialogoRegistro instance;

    public String TAG = DialogoRegistro.class.getName();
    public Activity context;
    public String usuario;
    /**
     * This callback is not called here; it is passed on to DialogoLogin when the account is
     * activated.
     */
    public Callable<Void> funcionCallback;
    /**
     * Time of the last accepted tap on the elapsed-realtime clock, 0 until the first tap.
     */
    private long lastClickTime = 0;

    private ViewGroup lytDialogoRegistro;
    private EditText edtNombres, edtApellidos, edtDocumento, edtTelefono, edtCorreo, edtClave, edtClave2;
    private Spinner spTipoDocumento;
    private CheckBox chkMayorEdad, chkMayor14, chkTerminos, chkTratamientoDatos;
    private TextView txtVerTratamientoDatos, txtErrorTerminos;
    private Button btnCerrar, btnRegistrar;
    /**
     * Holds the same items as spinner rows 1 to n, because row 0 is the prompt; registrar
     * therefore reads index position - 1.
     */
    private List<TipoDocumento> tiposDocumento = new ArrayList<>();

    /**
     * requestWindowFeature must run before setContentView, or Android throws. The window is
     * stretched to full width with a transparent background.
     */
    public DialogoRegistro(Activity context, String usuario, Callable<Void> funcionCallback) {
        super(context);
        this.context = context;
        this.usuario = usuario;
        this.funcionCallback = funcionCallback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_registro);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The same activity gets the same dialog back, with only usuario and the callback swapped. If
     * no dialog exists yet, or the caller is a different activity, a new dialog bound to that
     * activity is built.
     */
    public static DialogoRegistro getInstance(Activity context, String usuario, Callable<Void> funcionCallback) {
        if (instance == null || instance.context != context) {
            synchronized (DialogoRegistro.class) {
                instance = new DialogoRegistro(context, usuario, funcionCallback);
            }
        } else {
            instance.usuario = usuario;
            instance.funcionCallback = funcionCallback;
        }
        return instance;
    }

    /**
     * The view lookups run once per dialog object, before its first onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lytDialogoRegistro = findViewById(R.id.lytDialogoRegistro);
        edtNombres = findViewById(R.id.edtNombres);
        edtApellidos = findViewById(R.id.edtApellidos);
        spTipoDocumento = findViewById(R.id.spTipoDocumento);
        edtDocumento = findViewById(R.id.edtDocumento);
        edtTelefono = findViewById(R.id.edtTelefono);
        edtCorreo = findViewById(R.id.edtCorreo);
        edtClave = findViewById(R.id.edtClave);
        edtClave2 = findViewById(R.id.edtClave2);
        chkMayorEdad = findViewById(R.id.chkMayorEdad);
        chkMayor14 = findViewById(R.id.chkMayor14);
        chkTerminos = findViewById(R.id.chkTerminos);
        chkTratamientoDatos = findViewById(R.id.chkTratamientoDatos);
        txtVerTratamientoDatos = findViewById(R.id.txtVerTratamientoDatos);
        txtErrorTerminos = findViewById(R.id.txtErrorTerminos);
        btnCerrar = findViewById(R.id.btnCerrar);
        btnRegistrar = findViewById(R.id.btnRegistrar);
        btnCerrar.setOnClickListener(this);
        btnRegistrar.setOnClickListener(this);
        txtVerTratamientoDatos.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every show, so a document-type list that reaches DataController after the
        // dialog was built is still picked up.
        cargarTiposDocumento();
        // A social sign-in without account arrives with its e-mail; the age confirmations already
        // given as a guest are kept.
        edtCorreo.setText(usuario != null && Pattern.matches(".+@.+\\..+", usuario) ? usuario : "");
        // Without a stored temporary session, both age boxes keep the state they had on the last
        // show.
        SesionTemporal sesion = Session.getSesionTemporal(context);
        if (sesion != null) {
            chkMayorEdad.setChecked(sesion.getMayor18() == 1);
            // Confirming 18 implies 14: a stored mayor18 of 1 ticks both boxes even when mayor14
            // is 0.
            chkMayor14.setChecked(sesion.getMayor14() == 1 || sesion.getMayor18() == 1);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap within Const.TIME_CLICK of the last accepted tap is dropped. Only accepted taps
        // move lastClickTime, so a stream of quick taps still gets through once per interval.
        if (SystemClock.elapsedRealtime() - lastClickTime < Const.TIME_CLICK) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.btnCerrar:
                // cancel, unlike dismiss, also fires any cancel listener that is set.
                cancel();
                break;
            case R.id.btnRegistrar:
                registrar();
                break;
            case R.id.txtVerTratamientoDatos:
                mostrarTratamientoDatos();
                break;
            default:
        }
    }

    /**
     * Rebuilds the spinner from DataController's list each time. A null list leaves only the
     * prompt row, so registrar's document-type check can never pass.
     */
    private void cargarTiposDocumento() {
        List<String> nombres = new ArrayList<>();
        nombres.add("Selecciona un tipo de documento");
        tiposDocumento = DataController.getInstance().getListaTiposDocumento();
        if (tiposDocumento == null) {
            tiposDocumento = new ArrayList<>();
        }
        for (TipoDocumento tipo : tiposDocumento) {
            nombres.add(tipo.getDescripcion());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_personalizado_dos, nombres);
        adapter.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spTipoDocumento.setAdapter(adapter);
    }

    /** Marks each empty required field; true when all are filled. */
    private boolean requerido(EditText... campos) {
        // Every field is checked rather than stopping at the first failure, so all empty fields
        // are marked at once. Text that is only whitespace counts as empty, and a filled field has
        // any old error cleared.
        boolean completo = true;
        for (EditText campo : campos) {
            if (campo.getText().toString().trim().equals("")) {
                Util.setErrorOn(campo, "Este campo es requerido.", context);
                completo = false;
            } else {
                Util.setErrorOff(campo, context);
            }
        }
        return completo;
    }

    private void registrar() {
        // Each check below only ever sets valido to false and never returns early, so all errors
        // appear together on one tap.
        boolean valido = requerido(edtNombres, edtApellidos, edtDocumento, edtTelefono, edtCorreo, edtClave, edtClave2);
        if (spTipoDocumento.getSelectedItemPosition() == 0) {
            Util.setErrorOn(spTipoDocumento, "El tipo de documento es requerido.", context);
            valido = false;
        } else {
            Util.setErrorOff(spTipoDocumento, context);
        }
        String correo = edtCorreo.getText().toString().trim();
        String clave = edtClave.getText().toString();
        // The e-mail is checked only when it is not empty, because requerido has already flagged
        // the empty case and cleared any old error. The pattern needs a local part of letters,
        // digits, _, - or +, optionally in dot-separated groups, then @, a domain, and a last
        // label of two or more letters; a domain with no dot fails.
        if (!correo.equals("") && !Pattern.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", correo)) {
            Util.setErrorOn(edtCorreo, "Email no es válido", context);
            valido = false;
        }
        // The password is compared untrimmed, so spaces count. Strength is checked first, so a
        // weak password reports only that error, and the match is not compared until the strength
        // check passes.
        if (!clave.equals("") && !Util.validarSeguridadContrasena(clave)) {
            Util.setErrorOn(edtClave, "La contraseña debe contener entre 8 - 16 caracteres, letras mayúsculas,minúsculas y números.", context);
            valido = false;
        } else if (!clave.equals("") && !clave.equals(edtClave2.getText().toString())) {
            Util.setErrorOn(edtClave2, "Las contraseñas no coinciden", context);
            valido = false;
        }
        // Both the terms box and the data-treatment box must be ticked; a single shared label
        // reports either one missing.
        if (!chkTerminos.isChecked() || !chkTratamientoDatos.isChecked()) {
            txtErrorTerminos.setVisibility(View.VISIBLE);
            valido = false;
        } else {
            txtErrorTerminos.setVisibility(View.GONE);
        }
        if (!valido) {
            return;
        }
        // Connectivity is checked only after the form passes, so the user sees field errors first.
        if (!Util.checkInternet(context)) {
            Util.showDialog(context, "Alerta", context.getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }

        // The account is registered for the location already chosen; a social sign-in that found
        // no account links its platform and id to the new one.
        Ubicacion ubicacion = Session.getUbicacion(context);
        // Without a stored location, both location codes are sent as 0.
        int departamentoId = ubicacion != null ? ubicacion.getCodigoDepartamento() : 0;
        int municipioId = ubicacion != null ? ubicacion.getCodigoCiudad() : 0;
        String plataforma = Const.POSTOBON;
        String idExterno = "";
        SesionTemporal sesion = Session.getSesionTemporal(context);
        // The session's platform and external id are used only when the typed e-mail matches the
        // session user, ignoring case. Otherwise the account registers with Const.POSTOBON and an
        // empty external id.
        if (sesion != null && sesion.getPlataforma() != null && !sesion.getPlataforma().equals("")
                && correo.equalsIgnoreCase(sesion.getUsuario()) && sesion.getId() != null) {
            plataforma = sesion.getPlataforma();
            idExterno = sesion.getId();
        }
        // Position 0 was rejected above, and tiposDocumento fills the spinner in the same order,
        // so position - 1 picks the chosen type: spinner row 2 gives index 1.
        TipoDocumento tipo = tiposDocumento.get(spTipoDocumento.getSelectedItemPosition() - 1);
        // Both consents are sent as 1 or 0. The 14 flag is 1 when either age box is ticked, which
        // matches how onStart fills the boxes.
        DatosRegistro datos = new DatosRegistro(edtNombres.getText().toString().trim(), edtApellidos.getText().toString().trim(),
                edtDocumento.getText().toString().trim(), tipo.getDescripcion(), edtTelefono.getText().toString().trim(), correo, clave,
                chkTerminos.isChecked() ? 1 : 0, chkTratamientoDatos.isChecked() ? 1 : 0, departamentoId, municipioId, 0, "", "",
                0, 0, plataforma, chkMayorEdad.isChecked() ? 1 : 0, chkMayor14.isChecked() || chkMayorEdad.isChecked() ? 1 : 0, idExterno);
        // The JSON is built before the progress view opens, so the request carries the form as it
        // was at the moment of the tap.
        String json = new Gson().toJson(datos);
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoRegistro, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                // No token is passed, so Networking sends the request without an Authorization
                // header.
                Networking.post(APIs.URL_REGISTRO, json, new Networking.ICallback() {
                    @Override
                    public void onFail(String mensaje) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        // Failure leaves the dialog open with the form filled in, so the user can
                        // correct it and try again.
                        Util.showDialog(context, "Alerta", "No es posible completar el registro\n" + textoError(mensaje), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        // This dialog closes before the code dialog opens.
                        cancel();
                        activarCuenta(correo, clave);
                    }
                });
            }
        });
    }

    /** The error text of an error answer {"code","error"}, or the answer itself. */
    private static String textoError(String mensaje) {
        try {
            // An error answer such as {"code":1,"error":"text"} yields just "text". A body that is
            // not JSON, such as Networking's "Error 500" for an empty error body, or JSON without
            // an error key, falls back to the raw message.
            return new JSONObject(mensaje).getString("error");
        } catch (Exception e) {
            return mensaje;
        }
    }

    /** Opens the login dialog's code dialog, which activates the account and signs it in. */
    private void activarCuenta(String correo, String clave) {
        // The e-mail and password are stored on the login dialog before
        // mostrarDialogoIngresarCodigoOTP shows the code dialog.
        DialogoLogin dialogoLogin = DialogoLogin.getInstance(context, funcionCallback);
        dialogoLogin.setFuncionCallback(funcionCallback);
        dialogoLogin.usuarioSt = correo;
        dialogoLogin.contrasenaSt = clave;
        dialogoLogin.mostrarDialogoIngresarCodigoOTP(correo, true, false);
    }

    private void mostrarTratamientoDatos() {
        // URL_POLITICA ends in a slash, so the policy key is appended directly to it.
        String url = APIs.URL_POLITICA + Const.POLITICA_DATOS;
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoRegistro, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String mensaje) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        Log.e(TAG, "mostrarTratamientoDatos -> " + mensaje);
                        Util.showDialog(context, "Alerta", "No se pudo descargar la política de tratamiento de datos", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        // Html.fromHtml(...).toString() turns the HTML title and body into plain
                        // text, dropping the tags, before they are shown as an information dialog.
                        TratamientoDatos tratamiento = new Gson().fromJson(response, TratamientoDatos.class);
                        Util.showDialog(context, Html.fromHtml(tratamiento.getNombre()).toString(), Html.fromHtml(tratamiento.getTexto()).toString(),
                                "Aceptar", "", R.drawable.dialog_alert_o, Const.MENSAJE_INFO, true, false, null, null);
                    }
                });
            }
        });
    }
}
