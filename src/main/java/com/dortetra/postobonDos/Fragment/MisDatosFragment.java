/*
 * Shows the signed-in user's profile: name, document, email, phone, saved addresses and bank
 * account. All of it is read from the user object held by DataController and refreshed from the
 * server. When the view is created, init binds the widgets and traerInfoCliente fetches the client
 * record, copies its fields into the shared user, stores the bank account through Session and
 * redraws through cargarDatosPersonales. Editing personal data first goes through a permission
 * request; the edit dialog's fields are turned into a body by crearCuerpoJson and sent by
 * actualizarDatos. The address and bank dialogs, and each address adapter, call back into onResume
 * or cargarDatosCuentaBancaria, so the screen is rebuilt from the shared user after a change.
 */
package com.dortetra.postobonDos.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.Adapter.DireccionAdapter;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Banco;
import com.dortetra.postobonDos.DataObject.CuentaBancaria;
import com.dortetra.postobonDos.DataObject.TipoCuenta;
import com.dortetra.postobonDos.DataObject.TipoDocumento;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.DialogoAgregarDireccion;
import com.dortetra.postobonDos.Postobon.DialogoCuentaBancaria;
import com.dortetra.postobonDos.Postobon.MisDatosActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.ProgressView2;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.google.gson.Gson;

import h.a.a.b;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and for the buttons of the personal-data dialog,
 * all sorted by view id in onClick.
 */
public class MisDatosFragment extends Fragment implements View.OnClickListener {
    /**
     * Created on first use in agregarDireccion and reused on later clicks, so its completion
     * callback is the one given at creation.
     */
    public DialogoAgregarDireccion dialogoAgregarDireccion;
    /**
     * Built once by mostrarDialogoCuentaBancaria; the account id passed on that first call is the
     * one this dialog keeps.
     */
    public DialogoCuentaBancaria dialogoCuentaBancaria;
    /**
     * Filled by cargarDatosCuentaBancaria and searched by obtenerPosicionBanco; it stays null
     * until that method has run.
     */
    private ArrayList<Banco> listaBancos;
    private ArrayList<TipoDocumento> listaTiposDocumento;
    private ArrayList<TipoCuenta> listaTiposCuenta;

    public String TAG = MisDatosFragment.class.getName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Reassigned from DataController in most methods, so it points at the shared user object
     * rather than at a private copy.
     */
    public Usuario usuario;
    public LinearLayout lytNestedScroll;

    private CheckBox chTerminos, chRecibirInfo;

    private String mParam1;
    private String mParam2;

    private EditText txtNombre;
    private EditText txtApellidos;
    private EditText txtCelular;
    private EditText txtEmail;
    private EditText txtContrasena;


    private Button btnSeguirComprando;

    private TextView lblNombre;
    private TextView lblDocumento;
    private TextView lblCorreo;
    private TextView lblTelefono;

    private TextView txtMensajeEditarDatosPersonales;
    private TextView txtMensajeEditarDireccion;

    private TextView txtDocumentoBanco;
    private TextView txtTipoDocumentoBanco;
    private TextView txtBanco;
    private TextView txtTipoCuenta;
    private TextView txtNumeroCuenta;
    private TextView txtTitular;

    private ImageView btnEditarCliente;
    private ImageView btnEditarCuentaBancaria;
    private ImageView btnDireccion;

    private View view;

    public RecyclerView rcvDirecciones;
    private ViewGroup container;

    /**
     * Replaced by a new Dialog on each call to editarDatosCliente; onClick and the success
     * callback of actualizarDatos cancel it, so they rely on the dialog having been opened at
     * least once.
     */
    public Dialog dialogoEditarDatosPersonales;
    private TextView txtErrorBarrio;
    /**
     * Starts empty in init and is rebuilt on each onResume.
     */
    public ArrayAdapter<String> comboAdapterBarrios;
    private TextView txtErrorDireccion;
    public LinearLayout lytMapa;

    //FUNCION PARA EDITAR DATOS DEL CLIENTE
    private void editarDatosCliente(boolean actualizar) {
        // A new dialog is built on every call, and the txt and ch fields below are rebound to its
        // views, so crearCuerpoJson reads whichever dialog was opened last.
        dialogoEditarDatosPersonales = new Dialog(getActivity());
        dialogoEditarDatosPersonales.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoEditarDatosPersonales.setContentView(R.layout.dialogo_datos_personales);
        // The transparent window background lets the layout's own background show; setLayout comes
        // after setContentView so the dialog spans the full width and wraps its height.
        dialogoEditarDatosPersonales.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogoEditarDatosPersonales.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        Button btnEnviarCodigo = dialogoEditarDatosPersonales.findViewById(R.id.btnActualizarDatosPersonales);
        Button btnCancelarCodigo = dialogoEditarDatosPersonales.findViewById(R.id.btnCancelarCodigo);
        ImageView btnSalirDatosPersonales = dialogoEditarDatosPersonales.findViewById(R.id.btnSalirDatosPersonales);

        txtNombre = dialogoEditarDatosPersonales.findViewById(R.id.txtNombre);
        txtApellidos = dialogoEditarDatosPersonales.findViewById(R.id.txtApellidos);
        txtCelular = dialogoEditarDatosPersonales.findViewById(R.id.txtCelular);
        txtEmail = dialogoEditarDatosPersonales.findViewById(R.id.txtEmail);
        txtContrasena = dialogoEditarDatosPersonales.findViewById(R.id.txtContrasena);
        chTerminos = dialogoEditarDatosPersonales.findViewById(R.id.chTerminos);
        chRecibirInfo = dialogoEditarDatosPersonales.findViewById(R.id.chRecibirInfo);


        // Prefills from the shared user; the password box is blanked so that, if left empty,
        // crearCuerpoJson falls back to the stored clave.
        txtNombre.setText(DataController.getInstance().getUsuario().getNombre());
        txtApellidos.setText(DataController.getInstance().getUsuario().getApellido());
        txtCelular.setText(DataController.getInstance().getUsuario().getTelefono());
        txtEmail.setText(DataController.getInstance().getUsuario().getEmail());
        txtContrasena.setText("");


        // With actualizar false the four text fields are read-only; the password field and both
        // check boxes are not touched by this flag.
        txtNombre.setEnabled(actualizar);
        txtApellidos.setEnabled(actualizar);
        txtCelular.setEnabled(actualizar);
        txtEmail.setEnabled(actualizar);

        // All three buttons go to onClick, which tells them apart by id.
        btnEnviarCodigo.setOnClickListener(this);
        btnCancelarCodigo.setOnClickListener(this);
        btnSalirDatosPersonales.setOnClickListener(this);

        // Not cancelable, so only the cancel and exit buttons, or the success callback of
        // actualizarDatos, close it.
        dialogoEditarDatosPersonales.setCancelable(false);
        dialogoEditarDatosPersonales.show();
    }

    /**
     * Binds every screen widget and sets listeners; it runs from onCreateView and again from each
     * onResume against the same stored view.
     */
    private void init(View view) {
        lytNestedScroll = view.findViewById(R.id.lytNestedScroll);

        comboAdapterBarrios = new ArrayAdapter<>(getContext(), R.layout.spinner_personalizado_dos, new String[]{});

        lblNombre = view.findViewById(R.id.lblNombre);
        lblDocumento = view.findViewById(R.id.lblDocumento);
        lblCorreo = view.findViewById(R.id.lblCorreo);
        lblTelefono = view.findViewById(R.id.lblTelefono);

        txtMensajeEditarDatosPersonales = view.findViewById(R.id.txtMensajeEditarDatosPersonales);
        txtMensajeEditarDireccion = view.findViewById(R.id.txtMensajeEditarDireccion);

        btnEditarCliente = view.findViewById(R.id.btnEditarCliente);

        txtDocumentoBanco = view.findViewById(R.id.txtDocumentoBanco);
        txtTipoDocumentoBanco = view.findViewById(R.id.txtTipoDocumentoBanco);
        txtBanco = view.findViewById(R.id.txtBanco);
        txtTipoCuenta = view.findViewById(R.id.txtTipoCuenta);
        txtNumeroCuenta = view.findViewById(R.id.txtNumeroCuenta);
        txtTitular = view.findViewById(R.id.txtTitular);

        btnEditarCuentaBancaria = view.findViewById(R.id.btnEditarCuentaBancaria);
        btnDireccion = view.findViewById(R.id.btnDireccion);
        btnSeguirComprando = view.findViewById(R.id.btnSeguirComprando);

        rcvDirecciones = view.findViewById(R.id.rcvDirecciones);

        btnEditarCliente.setOnClickListener(this);
        btnEditarCuentaBancaria.setOnClickListener(this);
        btnDireccion.setOnClickListener(this);
        btnSeguirComprando.setOnClickListener(this);

        // The list is made non-focusable and the scroll layout takes focus, so focus starts on the
        // outer layout instead of the address list.
        rcvDirecciones.setFocusable(false);
        lytNestedScroll.requestFocus();
    }

    private void mostrarAlerta(final String mensaje) {
        // Posts to the UI thread so callers on any thread can raise the error dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.showDialog(getActivity(), "Alerta", mensaje, "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            }
        });
    }

    /**
     * Both strings go into the arguments bundle, from which onCreate reads them back into mParam1
     * and mParam2.
     */
    public static MisDatosFragment newInstance(String param1, String param2) {
        MisDatosFragment fragment = new MisDatosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void traerInfoCliente() {
        final String url = APIs.URL_CONSULTARDATOS;
        Log.e(TAG, "traerInfoCliente -> url " + url);
        // Any progress view already on screen is closed before a new one is shown.
        ProgressView.getInstance().Dismiss();
        // The GET is started inside the progress callback, so the request begins once the progress
        // view is up.
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                String token = DataController.getInstance().getUsuario().getToken();
                Networking.get(url, token, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        ProgressView.getInstance().Dismiss();
                        try {
                            // On failure only a toast and a log line are produced; the screen
                            // keeps whatever init and onResume already drew.
                            b.b(getContext(), "No fue posible cargar las direcciones, por favor intente mas tarde", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "Error logonLocal ");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e(TAG, " ERROR " + ex.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String respuesta) {
                        ProgressView.getInstance().Dismiss();
                        try {
                            // The response carries the user's password, so only its size is logged
                            Log.d(TAG, " traerInfoCliente -> JSON length " + (respuesta != null ? respuesta.length() : 0));
                            Gson gson = new Gson();
                            // Gson returns null for an empty body, which the check below turns
                            // into a silent no-op.
                            Usuario usuarioTmp = gson.fromJson(respuesta, Usuario.class);

                            if (usuarioTmp != null) {
                                // Only these five fields are copied onto the shared user, so
                                // fields such as the id and token that are not set here stay as
                                // they were.
                                DataController.getInstance().getUsuario().setNombre(usuarioTmp.getNombre());
                                DataController.getInstance().getUsuario().setApellido(usuarioTmp.getApellido());
                                DataController.getInstance().getUsuario().setTelefono(usuarioTmp.getTelefono());
                                DataController.getInstance().getUsuario().setEmail(usuarioTmp.getEmail());
                                DataController.getInstance().getUsuario().setClave(usuarioTmp.getClave());

                                // Addresses are replaced only when the response has a list; a
                                // missing list keeps the user's current addresses.
                                if (usuarioTmp.getDirecciones() != null) {
                                    DataController.getInstance().getUsuario().setDirecciones(usuarioTmp.getDirecciones());

                                    // The adapter's callback calls onResume, which rebinds the
                                    // views and rebuilds this list from the shared user.
                                    DireccionAdapter mDireccionAdapter = new DireccionAdapter(
                                            usuarioTmp.getDirecciones(),
                                            getContext(), new Callable() {
                                        @Override
                                        public Object call() throws Exception {
                                            onResume();
                                            return null;
                                        }
                                    });
                                    rcvDirecciones.setAdapter(mDireccionAdapter);
                                }

                                CuentaBancaria cuentaBancariaTmp = usuarioTmp.getCuentaBancaria();
                                if (cuentaBancariaTmp != null) {
                                    DataController.getInstance().getUsuario().setCuentaBancaria(cuentaBancariaTmp);

                                    // Saves the account ids and values to Session; the three
                                    // description slots are passed as empty strings.
                                    Session.saveCuenta(
                                            getContext(),
                                            cuentaBancariaTmp.getId(),
                                            cuentaBancariaTmp.getClienteId(),
                                            cuentaBancariaTmp.getTipoDocumentoId(),
                                            "",
                                            cuentaBancariaTmp.getDocumento(),
                                            cuentaBancariaTmp.getBancoId(),
                                            "",
                                            cuentaBancariaTmp.getTipoCuenta(),
                                            "",
                                            cuentaBancariaTmp.getCuenta(),
                                            cuentaBancariaTmp.getTitular()
                                    );
                                }

                                // Runs only when parsing gave a user, and draws the merged data
                                // including the bank section.
                                cargarDatosPersonales();
                            }

                        } catch (Exception ex) {
                            // Any exception while parsing or updating views, such as malformed
                            // JSON, lands here and shows an error dialog.
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(
                                    getContext(),
                                    "Alerta",
                                    "No es posible actualizar la información del cliente",
                                    "Aceptar",
                                    "",
                                    R.drawable.dialog_error_o,
                                    Const.MENSAJE_ERROR,
                                    true, false, null, null);
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * With permission the dialog opens editable at once. Without it a warning is shown first, and
     * accepting it opens the same dialog with the flag still false, so the fields are read-only.
     */
    private void validarPermisosEditarDatosPersonales() {
        if (permisosEditarDatosPersonales) {
            btnEditarCliente.setEnabled(true);
            txtMensajeEditarDatosPersonales.setVisibility(View.GONE);
            editarDatosCliente(permisosEditarDatosPersonales);
        } else {
            Util.showDialog(
                    getContext(),
                    "Alerta",
                    getResources().getString(R.string.mensaje_editar_datos),
                    "Aceptar",
                    "",
                    R.drawable.dialog_warning_o,
                    Const.MENSAJE_WARNING,
                    true,
                    false,
                    new Callable() {
                        @Override
                        public Object call() throws Exception {
                            editarDatosCliente(permisosEditarDatosPersonales);
                            return null;
                        }
                    },
                    null
            );
        }
    }


    /**
     * Shows or hides the address button and its notice according to permisosEditarDireccion.
     */
    private void validarPermisosEditarDireccion() {
        if (permisosEditarDireccion) {
            btnDireccion.setEnabled(true);
            txtMensajeEditarDireccion.setVisibility(View.GONE);
        } else {
            btnDireccion.setEnabled(false);
            txtMensajeEditarDireccion.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both flags start false and change only after a successful permission response, so a failed
     * request keeps the previous value.
     */
    public boolean permisosEditarDatosPersonales = false;
    public boolean permisosEditarDireccion = false;

    public void traerInfoPermisosDatosPersonales() {

        // Without a connection the method stops before touching the progress view or the network.
        if (!Util.checkInternet(getActivity())) {
            mostrarAlerta("No hay conexion a internet");
            return;
        }


        String urlParams = "";
        usuario = DataController.getInstance().getUsuario();
        // The query carries the user id, for example id 42 gives "ClienteId=42" appended after
        // "?".
        urlParams += "ClienteId=" + usuario.getId();

        final String url = APIs.URL_VALIDAR_CLIENTE + "?" + urlParams;
        final String token = DataController.getInstance().getUsuario().getToken();
        Log.e(TAG, " traerInfoPermisosDatosPersonales -> url " + url);
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.postToken(url, token, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {

                        Log.d(TAG, " traerInfoPermisosDatosPersonales -> onFail " + error);

                        // On failure the dialog is still offered, using the last known flag, which
                        // is false unless an earlier call succeeded.
                        validarPermisosEditarDatosPersonales();
                        ProgressView.getInstance().Dismiss();
                    }

                    @Override
                    public void onSuccess(String respuesta) {

                        try {
                            Log.d(TAG, " traerInfoPermisosDatosPersonales -> JSON " + respuesta);
                            JSONObject jsonResponse = new JSONObject(respuesta);
                            // getString coerces a JSON boolean to its text, so either true or
                            // "true" gives permission; a missing key throws and goes to the catch.
                            permisosEditarDatosPersonales = jsonResponse.getString("permite").equals("true");
                            Log.d(TAG, "permisosEditarDatosPersonales " + permisosEditarDatosPersonales);
                            validarPermisosEditarDatosPersonales();
                            ProgressView.getInstance().Dismiss();
                        } catch (JSONException e) {

                            Util.showDialog(
                                    getActivity(),
                                    "Alerta",
                                    "No se pudo validar los permisos",
                                    "Aceptar",
                                    "",
                                    R.drawable.dialog_error_o,
                                    Const.MENSAJE_ERROR,
                                    true, false, null, null);

                            e.printStackTrace();
                            ProgressView.getInstance().Dismiss();
                        }

                    }
                });
            }
        });
    }

    /**
     * Works like traerInfoPermisosDatosPersonales but for addresses: it sends a GET with the
     * document appended straight to the base URL and reads the "valido" key.
     */
    public void traerInfoPermisosDireccionXXX() {

        if (!Util.checkInternet(getActivity())) {
            mostrarAlerta("No hay conexion a internet");
            return;
        }

        usuario = DataController.getInstance().getUsuario();
        final String url = APIs.URL_VALIDAR_DIRECCION + usuario.getDoc();
        Log.e("com.dortetra.postobonDos", " traerInfoPermisosDireccion -> url " + url);

        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, usuario.getToken(), new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        // On failure the buttons are set from the current flag, which keeps its
                        // earlier value.
                        validarPermisosEditarDireccion();
                        ProgressView.getInstance().Dismiss();
                    }

                    @Override
                    public void onSuccess(String respuesta) {

                        try {
                            Log.d("JSON", respuesta);
                            JSONObject jsonResponse = new JSONObject(respuesta);
                            permisosEditarDireccion = jsonResponse.getString("valido").equals("true");
                            Log.d(TAG, "permisosEditarDireccion " + permisosEditarDireccion);
                            validarPermisosEditarDireccion();


                            ProgressView.getInstance().Dismiss();
                        } catch (JSONException e) {

                            Util.showDialog(
                                    getActivity(),
                                    "Alerta",
                                    "No se pudo validar los permisos",
                                    "Aceptar",
                                    "",
                                    R.drawable.dialog_error_o,
                                    Const.MENSAJE_ERROR,
                                    true, false, null, null);

                            e.printStackTrace();
                            ProgressView.getInstance().Dismiss();
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    public void actualizarDatos() {
        // The progress view is shown before the connection check, so every exit path below
        // dismisses it.
        ProgressView2.show(getActivity());

        if (!Util.checkInternet(getActivity())) {
            Util.showDialog(getActivity(), "Alerta", "No Hay conexión a internet", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            ProgressView2.dismiss();
            return;
        }

        // The user id is appended directly to the base URL, for example id 42 gives the base
        // followed by "42".
        final String url = APIs.URL_ACTUALIZARDATOS + DataController.getInstance().getUsuario().getId();

        try {
            // Needs the edit dialog's views, so it is only reachable after editarDatosCliente has
            // bound them.
            String jsonBody = crearCuerpoJson();
            Networking.put(url, jsonBody, DataController.getInstance().getUsuario().getToken(), new Networking.ICallback() {
                @Override
                public void onFail(String error) {
                    // The dialog stays open on failure so the user can retry with the same input.
                    ProgressView2.dismiss();
                    Util.showDialog(
                            getActivity(),
                            "Alerta",
                            "No fue posible actualizar los datos!",
                            "Aceptar",
                            "",
                            R.drawable.dialog_error_o,
                            Const.MENSAJE_ERROR,
                            true, false, null, null);

                }

                @Override
                public void onSuccess(String respuesta) {
                    ProgressView2.dismiss();
                    Log.e(TAG, " actualizarDatos -> onSuccess -> " + respuesta);

                    Util.showDialog(
                            getActivity(),
                            "Información",
                            "Datos enviados correctamente. Tu solicitud esta pendiente de ser autorizada",
                            "Aceptar",
                            "",
                            R.drawable.dialog_success_o,
                            Const.MENSAJE_SUCCESS,
                            true,
                            false,
                            new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    // After the user accepts, the edit dialog is closed and
                                    // onResume redraws from the shared user, which this method
                                    // does not change.
                                    ProgressView.getInstance().Dismiss();
                                    dialogoEditarDatosPersonales.cancel();
                                    onResume();
                                    return null;
                                }
                            }
                            , null
                    );

                }
            });
        } catch (JSONException ex) {
            // Raised only when building the JSON body fails.
            ProgressView2.dismiss();
            Util.showDialog(
                    getActivity(),
                    "Alerta",
                    "No fue posible actualizar los datos!",
                    "Aceptar",
                    "",
                    R.drawable.dialog_error_o,
                    Const.MENSAJE_ERROR,
                    true, false, null, null);

            ex.printStackTrace();
        }
    }

    public void agregarDireccion() {
        // The dialog and its onResume callback are made once; later calls show the same instance.
        if (dialogoAgregarDireccion == null) {
            dialogoAgregarDireccion = new DialogoAgregarDireccion(getActivity(), new Callable() {
                @Override
                public Object call() throws Exception {
                    onResume();
                    return null;
                }
            });
        }
        dialogoAgregarDireccion.setCancelable(true);
        dialogoAgregarDireccion.show();
    }

    /**
     * Fills the bank section from the shared user's account and returns early when there is no
     * user.
     */
    public void cargarDatosCuentaBancaria() {
        usuario = DataController.getInstance().getUsuario();
        if (usuario == null) return;
        listaBancos = DataController.getInstance().getListaBancos();
        listaTiposDocumento = DataController.getInstance().getListaTiposDocumento();
        // The account types come from Util, while banks and document types come from
        // DataController.
        listaTiposCuenta = Util.listarTiposCuenta();

        CuentaBancaria cb = usuario.getCuentaBancaria();
        if (cb != null) {
            txtDocumentoBanco.setText(cb.getDocumento());
            // Each id is turned into a string and looked up by position. An unmatched id gives
            // position 0, so the first entry's description is shown. These lists therefore need at
            // least one entry, or get(0) throws.
            txtTipoDocumentoBanco.setText(listaTiposDocumento.get(obtenerPosicionTipoDocumento(cb.getTipoDocumentoId() + "")).getDescripcion());
            txtBanco.setText(listaBancos.get(obtenerPosicionBanco(cb.getBancoId() + "")).getDescripcion());
            txtTipoCuenta.setText(listaTiposCuenta.get(obtenerPosicionTipoCuenta(cb.getTipoCuenta() + "")).getDescripcion());
            // The account number is passed through Util.mascaraCuentaBancaria before display, not
            // shown as stored.
            txtNumeroCuenta.setText(Util.mascaraCuentaBancaria(cb.getCuenta()));
            txtTitular.setText(cb.getTitular());
        }
    }

    /**
     * Redraws the personal section and address list from the shared user, then the bank section.
     */
    public void cargarDatosPersonales() {
        usuario = DataController.getInstance().getUsuario();
        if (usuario == null) {
            // With no user both edit buttons are disabled and no field is touched.
            btnEditarCliente.setEnabled(false);
            btnDireccion.setEnabled(false);
            return;
        }

        btnEditarCliente.setEnabled(true);
        btnDireccion.setEnabled(true);

        // The name label joins first and last names with one space, for example "Ana" and "Ruiz"
        // give "Ana Ruiz".
        lblNombre.setText(usuario.getNombre() + " " + usuario.getApellido());
        lblDocumento.setText(usuario.getDoc());
        lblCorreo.setText(usuario.getEmail());
        lblTelefono.setText(usuario.getTelefono());

        if (usuario.getDirecciones() != null) {
            // The layout manager is set again on every redraw, before the new adapter is attached.
            rcvDirecciones.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
            rcvDirecciones.setNestedScrollingEnabled(false);

            DireccionAdapter mDireccionAdapter = new DireccionAdapter(
                    usuario.getDirecciones(), getContext(), new Callable() {
                @Override
                public Object call() throws Exception {
                    onResume();
                    return null;
                }
            });
            rcvDirecciones.setAdapter(mDireccionAdapter);
        }

        cargarDatosCuentaBancaria();
    }

    /**
     * Reads the edit dialog's current inputs. The values are trimmed, so a password of only spaces
     * counts as empty. For example, name "Ana", last name "Ruiz", a blank password and only the
     * terms box checked give {"nombres":"Ana","apellidos":"Ruiz",...,"clave":<stored
     * clave>,"tyC":1,"habeasData":0}.
     */
    public String crearCuerpoJson() throws JSONException {

        String contrasena = txtContrasena.getText().toString().trim();

        String nombres = txtNombre.getText().toString().trim();
        String apellidos = txtApellidos.getText().toString().trim();
        String telefono = txtCelular.getText().toString().trim();
        String email = txtEmail.getText().toString().trim();

        // An empty password field keeps the current password
        if (contrasena.equals("")) {
            contrasena = DataController.getInstance().getUsuario().getClave();
        }

        // Check boxes are sent as 1 when checked and 0 otherwise.
        int tyC = (chTerminos.isChecked() ? 1 : 0);
        int habeasData = (chRecibirInfo.isChecked() ? 1 : 0);

        JSONObject body = new JSONObject();
        body.put("nombres", nombres);
        body.put("apellidos", apellidos);
        body.put("email", email);
        body.put("telefono", telefono);
        body.put("clave", contrasena);
        body.put("tyC", tyC);
        body.put("habeasData", habeasData);


        return body.toString();
    }


    /**
     * onClick passes -1. Because the dialog is reused, an id given after the first call has no
     * effect; its callback refreshes only the bank section.
     */
    public void mostrarDialogoCuentaBancaria(long id) {
        if (dialogoCuentaBancaria == null) {
            dialogoCuentaBancaria = new DialogoCuentaBancaria(getActivity(), id, new Callable() {
                @Override
                public Object call() throws Exception {
                    cargarDatosCuentaBancaria();
                    return null;
                }
            });
        }
        dialogoCuentaBancaria.setCancelable(true);
        dialogoCuentaBancaria.show();
    }

    /**
     * Returns the index of the first bank whose numeric id equals Util.toInt(id) or whose
     * description equals id. For example, "7" matches a bank with id 7, and "Ahorros" would match
     * by description. With no match or a null list it returns 0.
     */
    public int obtenerPosicionBanco(String id) {
        int posicion = 0;
        if (listaBancos != null) {
            for (int i = 0; i < listaBancos.size(); i++) {
                Banco aux = listaBancos.get(i);
                if (aux.getId() == Util.toInt(id) || aux.getDescripcion().equals(id)) {
                    posicion = i;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Same search as obtenerPosicionBanco over the account-type list, with 0 when nothing matches.
     */
    public int obtenerPosicionTipoCuenta(String id) {
        int posicion = 0;
        if (listaTiposCuenta != null) {
            for (int i = 0; i < listaTiposCuenta.size(); i++) {
                TipoCuenta aux = listaTiposCuenta.get(i);
                if (aux.getId() == Util.toInt(id) || aux.getDescripcion().equals(id)) {
                    posicion = i;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Same search over the document-type list, again falling back to index 0.
     */
    public int obtenerPosicionTipoDocumento(String id) {
        int posicion = 0;
        if (listaTiposDocumento != null) {
            for (int i = 0; i < listaTiposDocumento.size(); i++) {
                TipoDocumento aux = listaTiposDocumento.get(i);
                if (aux.getId() == Util.toInt(id) || aux.getDescripcion().equals(id)) {
                    posicion = i;
                    break;
                }
            }
        }
        return posicion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mis_datos, container, false);
        // The view and container are kept so onResume can call init again on the same view.
        this.container = container;
        usuario = DataController.getInstance().getUsuario();
        init(view);

        // The server fetch starts here; onResume, which follows onCreateView, first draws the
        // cached user until this request completes.
        traerInfoCliente();

        return view;
    }

    @Override
    public void onClick(View v) {

        // Clicks from the fragment's buttons and from the edit dialog share this switch, sorted by
        // view id.
        switch (v.getId()) {
            case R.id.btnActualizarDatosPersonales:
                actualizarDatos();
                break;
            case R.id.btnSalirDatosPersonales:
            // The exit icon and cancel button both only close the dialog, dropping any unsent
            // edits.
            case R.id.btnCancelarCodigo:
                dialogoEditarDatosPersonales.cancel();
                break;
            case R.id.btnEditarCliente:
                // Opening the edit dialog always passes through the permission request first.
                traerInfoPermisosDatosPersonales();
                break;
            case R.id.btnEditarCuentaBancaria:
                mostrarDialogoCuentaBancaria(-1);
                break;
            case R.id.btnDireccion:
                agregarDireccion();
                break;
            case R.id.btnSeguirComprando:
                // The cast means this fragment must be hosted by MisDatosActivity.
                MisDatosActivity a = (MisDatosActivity) getActivity();
                a.finish();
                break;
        }
    }

    /**
     * Pops one back-stack entry from the host activity when there is any; with an empty stack it
     * does nothing.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Rebinds the views and redraws from the shared user without calling the server; the dialog
     * and adapter callbacks call this directly to refresh the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        init(view);
        cargarDatosPersonales();
    }

}
