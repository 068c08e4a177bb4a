/*
 * Shows a full-screen dialog where the user enters a bank account: document number, document type,
 * bank, account type, account number, holder, and attached files. On creation it binds the views
 * and fills the account-type spinner from a local list. It also requests the banks and document
 * types from the network. Each spinner has a prompt at position 0, and any stored account is
 * preselected again whenever a list arrives. The hosting Activity receives the picker result and
 * must pass it to onResultAdjuntarArchivo; the chosen files are kept in listaArchivosAdjuntos and
 * drawn as deletable rows. Saving validates the form, writes the account locally and posts it as
 * JSON, then calls funcionCallback; once the server confirms and the user accepts, the dialog
 * closes and each attachment is uploaded in its own request.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Banco;
import com.dortetra.postobonDos.DataObject.CuentaBancaria;
import com.dortetra.postobonDos.DataObject.TipoCuenta;
import com.dortetra.postobonDos.DataObject.TipoDocumento;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.FilePath;
import com.dortetra.postobonDos.Util.ProgressViewCustom;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles the four buttons that init
 * registers.
 */
public class DialogoCuentaBancaria extends Dialog implements View.OnClickListener {

    public String TAG = DialogoCuentaBancaria.class.getName();

    /**
     * Root container of the layout; both list requests draw their progress overlay over it.
     */
    public ViewGroup lytDialogoCuentaBancaria;

    public ImageView btnSalir;
    public EditText edtDocumento;
    public Spinner spnTipoDocumento;
    public Spinner spnBanco;
    public Spinner spnTipoCuenta;
    public EditText edtNumeroCuenta;
    public EditText edtTitular;
    /**
     * Rebuilt by pintarArchivosAdjuntos with one row for each attached file that still exists on
     * disk.
     */
    public LinearLayout lytArchivosAdjuntos;

    public Button btnAdjuntarCertificado;
    public Button btnGuardar;
    public Button btnCancelar;

    /**
     * Kept as an Activity rather than a plain Context because adjuntarArchivo needs
     * startActivityForResult, and every alert and upload is shown through it.
     */
    public Activity context;
    /**
     * Reloaded from DataController at most entry points, so it holds whatever user DataController
     * returns at that moment.
     */
    public Usuario usuario;

    /**
     * Spinner labels: index 0 is a prompt and index i+1 is the description of item i in the
     * matching typed list, which is why spinner positions are shifted by one in both directions.
     */
    public ArrayList<String> listaBancosString = new ArrayList<>();
    public ArrayList<String> listaTiposDocumentoString = new ArrayList<>();
    public ArrayList<String> listaTiposCuentaString = new ArrayList<>();
    /**
     * Files picked for upload. The index of each file is stored as the tag of its delete row, and
     * the list size is compared with Const.CANTIDAD_MAXIMA_ADJUNTOS before the picker opens.
     */
    public ArrayList<File> listaArchivosAdjuntos = new ArrayList<>();

    public long totalPedido;
    public boolean cargaInicial = true;
    /**
     * Counts uploads whose response parsed as JSON with a message key; onCreate resets it to zero.
     */
    public int cantidadArchivosAdjuntosEnviados;

    /**
     * Typed lists whose order matches the spinner labels after the prompt; the obtenerPosicion
     * methods search them by id or description.
     */
    private ArrayList<Banco> listaBancos;
    private ArrayList<TipoDocumento> listaTiposDocumento;
    private ArrayList<TipoCuenta> listaTiposCuenta;
    /**
     * Invoked by guardarCuentaBancaria as soon as a valid save starts, without waiting for the
     * server reply; anything it throws is only printed.
     */
    public Callable<Void> funcionCallback;

    /**
     * Only stores the arguments and sets up the window. The views are bound later in onCreate, so
     * the view fields stay null until the dialog is first created.
     */
    public DialogoCuentaBancaria(Activity context, long totalPedido, Callable<Void> funcionCallback) {
        super(context);

        this.context = context;
        this.totalPedido = totalPedido;
        this.funcionCallback = funcionCallback;

        // requestWindowFeature must run before setContentView, or Android throws; dropping the
        // title leaves the whole window to the custom layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_cuenta_bancaria);
        // A transparent background together with a MATCH_PARENT window lets the layout draw edge
        // to edge instead of inside the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Log.e(TAG, "DialogoCuentaBancaria -> ");
    }

    /**
     * Uploads one attachment, identified by file name. The file is fetched again through
     * Util.getArchivoAdjunto, so the method takes a name rather than a File from
     * listaArchivosAdjuntos. actualizarCuentaBancaria calls it once per file, and each call is an
     * independent request with its own callbacks.
     */
    private void enviarArchivoAdjunto(String nombreArchivo) {

        if (!Util.checkInternet(context)) {
            Util.showDialog(context, "Alerta", "No Hay conexión a internet", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }

        try {
            usuario = DataController.getInstance().getUsuario();

            // With no user in DataController the request still goes out, carrying id -1 and an
            // empty token.
            String idCliente = "-1";
            if (usuario != null) {
                idCliente = String.valueOf(usuario.getId());
            }

            final String url = APIs.URL_ADJUNTO_CUENTABANCARIA + "?id=" + idCliente;

            File archivo = Util.getArchivoAdjunto(context, nombreArchivo);
            final String token = usuario != null ? usuario.getToken() : "";

            Log.i(TAG, " procesarEnvioFoto -> " + url);
            // When the file can't be found by name, no request is sent; the user gets both a
            // dialog and a toast naming the file.
            if (archivo != null) {

                Networking.postArchivoAdjunto(url, archivo, nombreArchivo, token, new Networking.ICallback() {
                    @Override
                    public void onFail(String errorString) {
                        Log.e(TAG, " procesarEnvioFoto onFail -> " + errorString);
                        ProgressViewCustom.dismiss();

                        Util.showDialog(context, "Alerta", "No fue posible enviar los adjuntos.", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);

                    }

                    @Override
                    public void onSuccess(String response) {
                        ProgressViewCustom.dismiss();

                        try {
                            Log.e(TAG, " procesarEnvioFoto onSuccess -> " + response);

                            // A success only counts when the body is JSON with a message key.
                            // getString throws JSONException when the key is missing, which goes
                            // to the catch and leaves the counter unchanged.
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.getString("message");

                            cantidadArchivosAdjuntosEnviados++;

                        } catch (JSONException e) {
                            Util.showDialog(context, "Alerta", "No se pudo procesar la respuesta.", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Util.showDialog(context, "Alerta", "No se pudo encontrar el archivo adjunto.", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);

                Util.showToast(context, "No se pudo encontrar el archivo adjunto " + nombreArchivo);
            }
        } catch (Exception e) {
            ProgressViewCustom.dismiss();
            Util.showDialog(context, "Alerta", "No fue posible enviar los adjuntos.", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);

            e.printStackTrace();
        }
    }

    /**
     * This method accepts either a single uri (getData) or several (getClipData). Both are
     * collected into listaUris, each uri once, and the per-file checks run in the loop below.
     */
    private void procesarAdjuntarArchivos(Intent data) {
        try {

            Uri uri = null;
            ClipData clipData = null;
            Vector<Uri> listaUris = new Vector<>();

            uri = data.getData();
            clipData = data.getClipData();

            String selectedFilePath = null;
            if (uri != null) {
                listaUris.add(uri);
                Log.e(TAG, "uri -> uri  = " + uri);

                selectedFilePath = FilePath.getPath(context, uri);
                Log.e(TAG, "uri -> selectedFilePath  = " + selectedFilePath);
            }

            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uri = clipData.getItemAt(i).getUri();
                    // A picker can return the chosen file both as data and in the clip.
                    if (!listaUris.contains(uri)) {
                        listaUris.add(uri);
                    }

                    Log.e(TAG, "clipdata -> uri  = " + uri);

                    selectedFilePath = FilePath.getPath(context, uri);
                    Log.e(TAG, "clipdata -> selectedFilePath  = " + selectedFilePath);
                }
            }

            // Counts the distinct uris of this selection. An oversized selection is rejected whole
            // before any file is examined; for example, with a maximum of 3, four uris add
            // nothing.
            if (listaUris.size() > Const.CANTIDAD_MAXIMA_ADJUNTOS) {
                Util.showDialog(context, "Alerta", "La cantidad maxima de archivos que puede adjuntar es de " + Const.CANTIDAD_MAXIMA_ADJUNTOS + " archivo(s).", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);

                return;
            }

            for (Uri itemUri : listaUris) {
                // FilePath.getPath turns each uri into a file system path. A null result is
                // reported, and the loop moves on to the next uri.
                selectedFilePath = FilePath.getPath(context, itemUri);
                Log.e(TAG, "selectedFilePath  = " + selectedFilePath);

                if (selectedFilePath != null) {

                    String nombreArchivo = Util.getFileName(selectedFilePath);
                    Log.e(TAG, "nombre archivo origen -> " + nombreArchivo);

                    // The extension is checked on the path before the File is opened. A rejected
                    // file shows Const.EXTENSIONES_PERMITIDAS, and the loop continues.
                    if (Util.validarExtensionArchivosPermitidos(selectedFilePath)) {
                        File file = new File(selectedFilePath);
                        Log.e(TAG, " adjuntarArchivos file " + file.length());

                        if (file.exists()) {
                            long lengthFile = file.length();

                            // A file over the size limit ends processing at once. Files from this
                            // selection that were already added stay in listaArchivosAdjuntos, but
                            // pintarArchivosAdjuntos is not reached, so they appear only at the
                            // next repaint.
                            if (!Util.validarTamanioMaximoArchivosAdjuntos(context, lengthFile)) {
                                Util.showDialog(context, "Alerta", "No se puede adjuntar este archivo ya que supera el limite máximo de peso para archivos adjuntos", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                                return;
                            }

                            listaArchivosAdjuntos.add(file);

                        } else {
                            Util.showDialog(context, "Alerta", "No se pudo adjuntar el archivo", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                        }

                    } else {
                        Util.showDialog(context, "Alerta", "Archivo no permitido\n\nSolo puedes adjuntar archivos de extensión " + Const.EXTENSIONES_PERMITIDAS.toString(), "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                    }

                } else {
                    Util.showDialog(context, "Alerta", "No se pudo cargar el archivo.\nPor favor intente nuevamente.", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                }

            }

            // Redraws every row from the list once all uris have been handled.
            pintarArchivosAdjuntos();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e(TAG, "Error:" + e.getMessage());

            String mensaje = e.getMessage() + " " + e.getCause();
        }
    }

    /**
     * Posts the account to the server. The progress view is shown before the connectivity check,
     * so the offline path must dismiss it too. On success the server's message is shown, and only
     * when the user accepts it does the dialog close and the attachment uploads start.
     */
    public void actualizarCuentaBancaria(int tipoDocumentoId, String documento, int bancoId, int tipoCuentaId, String cuenta, String titular) {
        ProgressViewCustom.show(context, "Actualizando cuenta bancaria");

        final String url = APIs.URL_ACTUALIZAR_CUENTABANCARIA;

        if (!Util.checkInternet(context)) {
            Util.showDialog(context, "Alerta", "No Hay conexión a internet", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
            ProgressViewCustom.dismiss();
            return;
        }

        try {
            usuario = DataController.getInstance().getUsuario();

            // clienteId comes from the current user. crearCuerpoJsonCuentaBancaria may throw
            // JSONException, which the outer catch turns into an error dialog.
            String jsonBody = crearCuerpoJsonCuentaBancaria(usuario.getId(), tipoDocumentoId, documento, bancoId, tipoCuentaId, cuenta, titular);

            String token = usuario.getToken();
            Networking.post(url, jsonBody, token, new Networking.ICallback() {
                @Override
                public void onFail(String errorString) {
                    ProgressViewCustom.dismiss();

                    Util.showDialog(context, "Alerta", "No fue posible actualizar los datos!", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                }

                @Override
                public void onSuccess(String response) {
                    ProgressViewCustom.dismiss();

                    Log.e(TAG, " actualizarDatos -> onSuccess -> " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");

                        Util.showDialog(context, "Información", message, "Aceptar", "", R.drawable.dialog_information_w, Const.MENSAJE_SUCCESS, true, false, new Callable() {
                            @Override
                            public Object call() throws Exception {
                                // The dialog is cancelled before the uploads begin. The uploads
                                // and their alerts go through context, the Activity, rather than
                                // this dialog.
                                cerrarDialogoCuentaBancaria();

                                if (listaArchivosAdjuntos != null) {
                                    if (listaArchivosAdjuntos.size() > 0) {

                                        // Util.procesarArchivosAdjuntos receives the whole list
                                        // before the uploads, which then look each file up again
                                        // by its name.
                                        Util.procesarArchivosAdjuntos(context, listaArchivosAdjuntos);

                                        // One request per file that still exists; a file deleted
                                        // since it was picked is skipped without a message.
                                        for (File file : listaArchivosAdjuntos) {
                                            if (file != null && file.exists()) {
                                                String nombreArchivo = Util.getFileName(file.getPath());
                                                enviarArchivoAdjunto(nombreArchivo);
                                            }
                                        }

                                    } else {
                                        cancel();
                                    }

                                } else {
                                    cancel();
                                }

                                return null;
                            }
                        }, null);

                    } catch (JSONException e) {
                        Util.showDialog(context, "Alerta", "No se pudo procesar la respuesta.", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                        Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            ProgressViewCustom.dismiss();
            Util.showDialog(context, "Alerta", "No fue posible actualizar los datos!", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Opens the system picker for one file. The limit test uses equality with the list size, so at
     * the maximum, for example 3 of 3 files, the picker does not open.
     */
    public void adjuntarArchivo() {

        if (listaArchivosAdjuntos.size() == Const.CANTIDAD_MAXIMA_ADJUNTOS) {
            Util.showDialog(context, "Alerta", "La cantidad maxima de archivos que puede adjuntar es de " + Const.CANTIDAD_MAXIMA_ADJUNTOS + " archivo(s).", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);

            return;
        }

        Log.e(TAG, " Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);

        String[] mimeTypes =
                {"image/jpeg", "image/png", "application/pdf"};

        Intent intent = new Intent();
        // Multiple selection is turned off, yet procesarAdjuntarArchivos still reads clip data as
        // well, since the result may carry the uri in either place.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // El resultado llega a onResultAdjuntarArchivo con el codigo 2012
        context.startActivityForResult(Intent.createChooser(intent, "Seleccione Archivo"), Const.RESP_ADJUNTAR_ARCHIVO_CALLBACK);
    }

    /**
     * Asks for confirmation first; the removal happens only in the accept callback, using the
     * index taken from the row's tag.
     */
    public void borrarArchivoAdjunto(final int posicion, String nombreArchivo) {
        Util.showDialog(context, "Información", "¿Desea eliminar el archivo adjunto " + nombreArchivo + "?", "Aceptar", "Cancelar", R.drawable.dialog_question_o, Const.MENSAJE_WARNING, true, true, new Callable() {
            @Override
            public Object call() throws Exception {

                if (listaArchivosAdjuntos != null) {
                    // posicion is the list index stored in the row's tag when the list was last
                    // painted. Rows of missing files are skipped, so it need not be the row's
                    // index in the layout: the row removed is the one whose delete button holds it.
                    listaArchivosAdjuntos.remove(posicion);
                    // findViewWithTag compares tags with equals, so the index is turned into the
                    // same string form that pintarArchivosAdjuntos used when setting it.
                    lytArchivosAdjuntos.removeView((View) lytArchivosAdjuntos.findViewWithTag(posicion + "").getParent());
                }

                // Repainting rebuilds every row from the updated list, so the remaining rows get
                // tags that match their shifted indices; for example, deleting index 0 of three
                // files makes the old index 2 the new index 1.
                pintarArchivosAdjuntos();

                return null;
            }
        }, null);
    }

    /**
     * Rebuilds the account-type spinner from the local list and, when the user has a stored
     * account, fills every field from it. It runs from onCreate and again after each list
     * response, so any text the user typed in the meantime is replaced by the stored values.
     */
    public void cargarInformacion() {
        listaTiposCuenta = Util.listarTiposCuenta();

        listaTiposCuentaString.clear();
        // The prompt takes position 0, which guardarCuentaBancaria treats as no selection.
        listaTiposCuentaString.add("Seleccione tipo cuenta");
        for (TipoCuenta tipoCuenta : listaTiposCuenta) {
            listaTiposCuentaString.add(tipoCuenta.getDescripcion());
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_personalizado_dos, listaTiposCuentaString);
        adapter.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spnTipoCuenta.setAdapter(adapter);

        CuentaBancaria cuentaBancaria = usuario.getCuentaBancaria();

        if (cuentaBancaria != null) {
            edtDocumento.setText(cuentaBancaria.getDocumento());
            // Adding 1 skips the prompt. Example: banks with ids 7 and 12 and a stored bancoId of
            // 12 give index 1, so spinner position 2 is selected. When nothing matches, or the
            // list is still null, the search returns 0, and the first real item is selected.
            spnTipoDocumento.setSelection(obtenerPosicionTipoDocumento(cuentaBancaria.getTipoDocumentoId() + "") + 1);
            spnBanco.setSelection(obtenerPosicionBanco(cuentaBancaria.getBancoId() + "") + 1);
            spnTipoCuenta.setSelection(obtenerPosicionTipoCuenta(cuentaBancaria.getTipoCuenta() + "") + 1);
            edtNumeroCuenta.setText(cuentaBancaria.getCuenta());
            edtTitular.setText(cuentaBancaria.getTitular());
        }
    }

    /**
     * The single close path used by the success dialog of actualizarCuentaBancaria.
     */
    public void cerrarDialogoCuentaBancaria() {
        cancel();
    }

    /**
     * Builds the update request body. Every argument is written unchanged, and tipoCuentaId goes
     * under the key tipoCuenta; put declares JSONException, so the method passes it on to its
     * caller.
     */
    public String crearCuerpoJsonCuentaBancaria(int clienteId, int tipoDocumentoId, String numeroDocumento, int bancoId, int tipoCuentaId, String numeroCuenta, String titular) throws JSONException {
        String jsonBody;

        JSONObject jsonObjectCuentaBancaria = new JSONObject();
        jsonObjectCuentaBancaria.put("clienteId", clienteId);
        jsonObjectCuentaBancaria.put("tipoDocumentoId", tipoDocumentoId);
        jsonObjectCuentaBancaria.put("documento", numeroDocumento);
        jsonObjectCuentaBancaria.put("bancoId", bancoId);
        jsonObjectCuentaBancaria.put("tipoCuenta", tipoCuentaId);
        jsonObjectCuentaBancaria.put("cuenta", numeroCuenta);
        jsonObjectCuentaBancaria.put("titular", titular);

        jsonBody = jsonObjectCuentaBancaria.toString();
        Log.d(TAG, "crearCuerpoJsonCuentaBancaria -> " + jsonBody);

        return jsonBody;
    }

    /**
     * Validates every field, marking each failure and clearing each field that passes, so all
     * errors show at once. When all pass, it saves the account to Session, starts the server
     * update, stores a new CuentaBancaria on the in-memory user and calls funcionCallback, all
     * before the server answers. The local state therefore changes even if the update later fails.
     */
    public void guardarCuentaBancaria() {

        boolean iniciarOrden = true;

        int itemTipoDocumento = spnTipoDocumento.getSelectedItemPosition();
        int itemBanco = spnBanco.getSelectedItemPosition();
        int itemTipoCuenta = spnTipoCuenta.getSelectedItemPosition();

        // Only the empty string fails this check; a value made of spaces passes.
        if (edtDocumento.getText().toString().equals("")) {
            Util.setErrorOn(edtDocumento, "El documento es requerido.", context);
            iniciarOrden = false;
        } else {
            Util.setErrorOff(edtDocumento, context);
        }

        // Using <= 0 also rejects -1, the position a spinner reports while it has no adapter.
        if (itemTipoDocumento <= 0) {
            Util.setErrorOn(spnTipoDocumento, "El tipo documento es requerido.", context);
            iniciarOrden = false;
        } else {
            Util.setErrorOff(spnTipoDocumento, context);
        }

        if (itemBanco <= 0) {
            Util.setErrorOn(spnBanco, "El banco es requerido.", context);
            iniciarOrden = false;
        } else {
            Util.setErrorOff(spnBanco, context);
        }

        // Tested with == 0; cargarInformacion gives this spinner an adapter in onCreate, before
        // the save button can be pressed.
        if (itemTipoCuenta == 0) {
            Util.setErrorOn(spnTipoCuenta, "El tipo de cuenta es requerido.", context);
            iniciarOrden = false;
        } else {
            Util.setErrorOff(spnTipoCuenta, context);
        }

        if (edtNumeroCuenta.getText().toString().equals("")) {
            Util.setErrorOn(edtNumeroCuenta, "El número de cuenta es requerido.", context);
            iniciarOrden = false;
        } else {
            Util.setErrorOff(edtNumeroCuenta, context);
        }

        if (edtTitular.getText().toString().equals("")) {
            Util.setErrorOn(edtTitular, "El titular es requerido.", context);
            iniciarOrden = false;
        } else {
            Util.setErrorOff(edtTitular, context);
        }

        if (iniciarOrden) {

            usuario = DataController.getInstance().getUsuario();

            String documento = edtDocumento.getText().toString();

            // The spinner position is converted back to a list index by subtracting 1, undoing the
            // prompt offset. Position 0, and -1 of a spinner whose list never arrived, have already
            // been rejected by the validation above, so the index is never negative.
            int idTipoDocumento = listaTiposDocumento.get(itemTipoDocumento - 1).getId();
            String nombreTipoDocumento = listaTiposDocumento.get(itemTipoDocumento - 1).getDescripcion();

            int idBanco = listaBancos.get(itemBanco - 1).getId();
            String nombreBanco = listaBancos.get(itemBanco - 1).getDescripcion();

            // listaTiposCuenta comes from Util.listarTiposCuenta() in cargarInformacion, while
            // bancos and tipos de documento arrive from the network. Those two lists stay null,
            // and their spinners without an adapter, until their request succeeds with a
            // non-empty array.
            int idTipoCuenta = listaTiposCuenta.get(itemTipoCuenta - 1).getId();
            String nombreTipoCuenta = listaTiposCuenta.get(itemTipoCuenta - 1).getDescripcion();

            String numeroCuenta = edtNumeroCuenta.getText().toString();
            String titular = edtTitular.getText().toString();

            // The local copy is written before the server call and whatever its result.
            Session.saveCuenta(getContext(),
                    -1,
                    usuario.getId(),
                    idTipoDocumento,
                    nombreTipoDocumento,
                    documento,
                    idBanco,
                    nombreBanco,
                    idTipoCuenta,
                    nombreTipoCuenta,
                    numeroCuenta,
                    titular
            );

            actualizarCuentaBancaria(idTipoDocumento, documento, idBanco, idTipoCuenta, numeroCuenta, titular);

            // usuario.getId() fills both of the first two constructor arguments.
            CuentaBancaria cuentaBancaria = new CuentaBancaria(usuario.getId(), usuario.getId(), idTipoDocumento, documento, idBanco, idTipoCuenta, numeroCuenta, titular);

            // Set on the local usuario reference and also on the object DataController returns at
            // this moment.
            usuario.setCuentaBancaria(cuentaBancaria);
            DataController.getInstance().getUsuario().setCuentaBancaria(cuentaBancaria);

            try {
                funcionCallback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the views and wires the four buttons to onClick. It relies on the content view set in
     * the constructor.
     */
    public void init() {
        lytDialogoCuentaBancaria = findViewById(R.id.lytDialogoCuentaBancaria);
        btnSalir = findViewById(R.id.btnSalir);

        edtDocumento = findViewById(R.id.edtDocumento);
        spnTipoDocumento = findViewById(R.id.spnTipoDocumento);
        spnBanco = findViewById(R.id.spnBanco);
        spnTipoCuenta = findViewById(R.id.spnTipoCuenta);
        edtNumeroCuenta = findViewById(R.id.edtNumeroCuenta);
        edtTitular = findViewById(R.id.edtTitular);
        lytArchivosAdjuntos = findViewById(R.id.lytArchivosAdjuntos);


        btnAdjuntarCertificado = findViewById(R.id.btnAdjuntarCertificado);
        btnGuardar = findViewById(R.id.btnGuardar);
        btnCancelar = findViewById(R.id.btnCancelar);

        btnSalir.setOnClickListener(this);
        btnAdjuntarCertificado.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
    }

    /**
     * Returns the index in listaBancos of the first bank whose id equals codigo read as a number,
     * or whose description equals codigo. It returns 0 when nothing matches or the list is null,
     * which looks the same as a match on the first bank; callers add 1 for the prompt.
     */
    public int obtenerPosicionBanco(String codigo) {
        int posicion = 0;
        if (listaBancos != null) {

            for (int i = 0; i < listaBancos.size(); i++) {
                Banco banco = listaBancos.get(i);
                if (banco.getId() == Util.toInt(codigo) || banco.getDescripcion().equals(codigo)) {
                    posicion = i;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Same search as obtenerPosicionBanco over the local account-type list, with 0 returned for no
     * match.
     */
    public int obtenerPosicionTipoCuenta(String codigo) {
        int posicion = 0;
        if (listaTiposCuenta != null) {

            for (int i = 0; i < listaTiposCuenta.size(); i++) {
                TipoCuenta tipoCuenta = listaTiposCuenta.get(i);
                if (tipoCuenta.getId() == Util.toInt(codigo) || tipoCuenta.getDescripcion().equals(codigo)) {
                    posicion = i;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Same search over the document types. The list stays null until its request succeeds, and the
     * method then returns 0.
     */
    public int obtenerPosicionTipoDocumento(String codigo) {
        int posicion = 0;
        if (listaTiposDocumento != null) {

            for (int i = 0; i < listaTiposDocumento.size(); i++) {
                TipoDocumento tipoDocumento = listaTiposDocumento.get(i);
                if (tipoDocumento.getId() == Util.toInt(codigo) || tipoDocumento.getDescripcion().equals(codigo)) {
                    posicion = i;
                    break;
                }
            }
        }
        return posicion;
    }

    @Override
    public void onClick(View v) {
        // Cancelar and the close icon share one branch; both only cancel the dialog, without
        // saving.
        switch (v.getId()) {
            case R.id.btnAdjuntarCertificado:
                adjuntarArchivo();
                break;
            case R.id.btnGuardar:
                guardarCuentaBancaria();
                break;
            case R.id.btnCancelar:
            case R.id.btnSalir:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cargaInicial = true;
        usuario = DataController.getInstance().getUsuario();

        listaBancosString = new ArrayList<>();
        listaTiposDocumentoString = new ArrayList<>();
        listaTiposCuentaString = new ArrayList<>();
        listaArchivosAdjuntos = new ArrayList<>();
        cantidadArchivosAdjuntosEnviados = 0;

        init();
        traerListaBancosCuentaBancaria();
        traerListaTiposDocumentoCuentaBancaria();
        cargarInformacion();

        Log.e(TAG, "oncreate");
    }

    /**
     * The hosting Activity must call this from its result handler. Only RESULT_OK for the
     * attachment request code is processed, so a cancelled picker changes nothing.
     */
    public void onResultAdjuntarArchivo(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == Const.RESP_ADJUNTAR_ARCHIVO_CALLBACK) {
            procesarAdjuntarArchivos(data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads the user each time the dialog starts, in case DataController now holds a
        // different one.
        usuario = DataController.getInstance().getUsuario();

        if (!cargaInicial) {
            cargaInicial = false;
        }

        Log.e(TAG, "onStart");
    }

    /**
     * Clears and rebuilds the rows from listaArchivosAdjuntos. A null or missing file gets no row
     * but keeps its index, so the tags always equal list indices.
     */
    public void pintarArchivosAdjuntos() {
        lytArchivosAdjuntos.removeAllViews();

        for (int i = 0; i < listaArchivosAdjuntos.size(); i++) {
            File file = listaArchivosAdjuntos.get(i);

            if (file != null && file.exists()) {
                usuario = DataController.getInstance().getUsuario();

                View vistaAdjunto = getLayoutInflater().inflate(R.layout.item_adjunto, null);
                TextView txtNombreArchivo = vistaAdjunto.findViewById(R.id.txtNombreArchivo);
                TextView txtBorrar = vistaAdjunto.findViewById(R.id.txtBorrar);

                String nombreArchivo = Util.getFileName(file.getPath());
                txtNombreArchivo.setText(nombreArchivo);
                // The list index is stored as a string tag; the click handler reads it back with
                // Util.toInt and passes it to borrarArchivoAdjunto.
                txtBorrar.setTag(i + "");

                txtBorrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        int posicion = Util.toInt(tag);

                        // nombreArchivo is captured from this iteration for the confirmation text.
                        borrarArchivoAdjunto(posicion, nombreArchivo);
                    }
                });
                lytArchivosAdjuntos.addView(vistaAdjunto);
            }
        }
    }

    /**
     * Fetches the bank list while a progress overlay covers lytDialogoCuentaBancaria. On success
     * it rebuilds listaBancos, the labels and the spinner adapter; on failure it offers a retry.
     */
    public void traerListaBancosCuentaBancaria() {


        if (!Util.checkInternet(context)) {
            Util.showDialog(context, "Alerta", "No Hay conexión a internet", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }

        usuario = DataController.getInstance().getUsuario();

        final String url = APIs.URL_BANCO;
        String token = DataController.getInstance().getUsuario().getToken();

        Log.e(TAG, " traerListaBancosCuentaBancaria -> url " + url);
        // Calling Dismiss before Show clears whatever the shared ProgressViewOnDialog instance is
        // showing, including the overlay of the other list request.
        ProgressViewOnDialog.getInstance().Dismiss();
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoCuentaBancaria, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                // The request is started from the overlay's callback, after the overlay has been
                // shown.
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String errorString) {

                        Log.d(TAG, " traerListaBancosCuentaBancaria -> onFail " + errorString);

                        // Accepting the error dialog dismisses the overlay and calls this method
                        // again, which retries the whole request.
                        Util.showDialog(context, "Alerta", "No se pudo listar los bancos", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                            @Override
                            public Object call() throws Exception {

                                ProgressViewOnDialog.getInstance().Dismiss();
                                traerListaBancosCuentaBancaria();

                                return null;
                            }
                        }, null);

                        ProgressViewOnDialog.getInstance().Dismiss();
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            Log.d(TAG, "traerListaBancosCuentaBancaria JSON -> " + response);

                            JSONArray jsonArray = new JSONArray(response);

                            Type tipoLista = new TypeToken<ArrayList<Banco>>() {
                            }.getType();

                            // An empty array leaves listaBancos, the labels and the spinner as
                            // they were.
                            if (jsonArray.length() > 0) {

                                listaBancos = new Gson().fromJson(jsonArray.toString(), tipoLista);
                                // The parsed list is also stored in DataController.
                                DataController.getInstance().setListaBancos(listaBancos);

                                listaBancosString.clear();
                                listaBancosString.add("Selecciona un banco");
                                for (Banco banco : listaBancos) {
                                    listaBancosString.add(banco.getDescripcion());
                                }

                                ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_personalizado_dos, listaBancosString);
                                adapter.setDropDownViewResource(R.layout.spinner_personalizado_dos);

                                spnBanco.setAdapter(adapter);

                                // Runs cargarInformacion again so that the stored bancoId can be
                                // selected now that the spinner has an adapter.
                                if (usuario.getCuentaBancaria() != null) {
                                    cargarInformacion();
                                }
                            }

                            ProgressViewOnDialog.getInstance().Dismiss();
                        } catch (JSONException e) {
                            Util.showDialog(context, "Alerta", "No se pudo listar los bancos", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                            e.printStackTrace();

                            ProgressViewOnDialog.getInstance().Dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as traerListaBancosCuentaBancaria, for document types. It fills
     * listaTiposDocumento and spnTipoDocumento, and retries when the user accepts the error
     * dialog.
     */
    public void traerListaTiposDocumentoCuentaBancaria() {


        if (!Util.checkInternet(context)) {
            Util.showDialog(context, "Alerta", "No Hay conexión a internet", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
            return;
        }

        usuario = DataController.getInstance().getUsuario();

        final String url = APIs.URL_TIPO_DOCUMENTO_BANCO;
        String token = DataController.getInstance().getUsuario().getToken();

        Log.e(TAG, " traerListaTiposDocumentoCuentaBancaria -> url " + url);
        ProgressViewOnDialog.getInstance().Dismiss();
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoCuentaBancaria, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {

                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String errorString) {

                        Log.d(TAG, " traerListaTiposDocumentoCuentaBancaria -> onFail " + errorString);

                        Util.showDialog(context, "Alerta", "No se pudo listar los tipos de documento", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                            @Override
                            public Object call() throws Exception {
                                ProgressViewOnDialog.getInstance().Dismiss();
                                traerListaTiposDocumentoCuentaBancaria();
                                return null;
                            }
                        }, null);
                        ProgressViewOnDialog.getInstance().Dismiss();
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            Log.d(TAG, "traerListaTiposDocumentoCuentaBancaria JSON -> " + response);

                            JSONArray jsonArray = new JSONArray(response);

                            Type tipoLista = new TypeToken<ArrayList<TipoDocumento>>() {
                            }.getType();

                            // An empty array leaves listaTiposDocumento null or unchanged, so
                            // guardarCuentaBancaria keeps rejecting the spinner's position.
                            if (jsonArray.length() > 0) {

                                listaTiposDocumento = new Gson().fromJson(jsonArray.toString(), tipoLista);
                                DataController.getInstance().setListaTiposDocumento(listaTiposDocumento);

                                listaTiposDocumentoString.clear();
                                listaTiposDocumentoString.add("Selecciona un tipo documento");
                                for (TipoDocumento tipoDocumento : listaTiposDocumento) {
                                    listaTiposDocumentoString.add(tipoDocumento.getDescripcion());
                                }

                                ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_personalizado_dos, listaTiposDocumentoString);
                                adapter.setDropDownViewResource(R.layout.spinner_personalizado_dos);

                                spnTipoDocumento.setAdapter(adapter);

                                // Runs cargarInformacion again so that the stored tipoDocumentoId
                                // can be selected now that the spinner has an adapter.
                                if (usuario.getCuentaBancaria() != null) {
                                    cargarInformacion();
                                }
                            }

                            ProgressViewOnDialog.getInstance().Dismiss();
                        } catch (JSONException e) {
                            Util.showDialog(context, "Alerta", "No se pudo listar los tipos de documento", "Aceptar", "", R.drawable.dialog_information_o, Const.MENSAJE_ERROR, true, false, null, null);
                            e.printStackTrace();

                            ProgressViewOnDialog.getInstance().Dismiss();
                        }
                    }
                });
            }
        });
    }
}
