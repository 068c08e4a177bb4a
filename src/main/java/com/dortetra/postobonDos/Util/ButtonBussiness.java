/*
 * A button that runs a stored action only after the user has confirmed their age for any
 * restricted product involved. setOnClickListenerCallable stores a single product, the action and
 * a combo list, and makes the button its own click listener. On click, onClick builds
 * listaProductosAValidar and passes it to validarProducto. validarProducto checks the logged-in
 * Usuario's dates, or the temporary session flags for a guest. At the first missing confirmation
 * it shows a Yes/No dialog, and "Si" records the confirmation (on the server for a logged-in user,
 * locally for a guest) and then re-runs validarProducto on the same list. Once every product
 * passes, the stored action runs.
 */
package com.dortetra.postobonDos.Util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.SesionTemporal;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.DialogoLogin;
import com.dortetra.postobonDos.R;


import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class ButtonBussiness   extends AppCompatButton implements View.OnClickListener{

    /**
     * When non-null, onClick validates only this product and ignores listaProductosCombo.
     */
    private ProductoPostobon producto = null;
    /**
     * Action run once validation passes; when null, a passing validation does nothing.
     */
    private Callable<Void> funcion = null;
    /**
     * Scanned on click only when producto is null; if both are null, the click has no effect at
     * all.
     */
    public ArrayList<ProductoPostobon> listaProductosCombo = null;
    /**
     * Rebuilt on every click and read again by the update methods, so a confirmed age re-validates
     * the same products and can then run the pending action.
     */
    public ArrayList<ProductoPostobon> listaProductosAValidar = null;
    public DialogoLogin dialogoLogin;


    public ButtonBussiness(Context context) {
        super(context);


    }

    public ButtonBussiness(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ButtonBussiness(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Confirms the over-14 age. For a logged-in user it first checks connectivity, then PUTs
     * inside a ProgressView callback using the user's id and token. On success it stores the local
     * flag and re-validates; on a failed request or a JSON error it shows an error, and the action
     * does not run. A guest only gets the local flag and an immediate re-validation, with no
     * request.
     */
    private void actualizarMayor14() {
        if(DataController.getInstance().getUsuario() != null){
            if(!Util.checkInternet(getContext())){
                ProgressView.getInstance().Dismiss();
                Util.showDialog(getContext(), "Alerta", "No Hay conexión a internet", "Aceptar"
                        , "", R.drawable.cancel, Const.MENSAJE_ERROR, true, false, null, null);
                return;
            }

            ProgressView.getInstance().Dismiss();
            if(!Util.checkInternet(getContext())){
                Util.showDialog(getContext(), "Alerta", "No Hay conexión a internet", "Aceptar"
                        , "", R.drawable.cancel, Const.MENSAJE_ERROR, true, false, null, null);
                ProgressView.getInstance().Dismiss();
                return;
            }

            ProgressView.getInstance().Dismiss();
            // The cast requires the button to live in an Activity context; any other context
            // throws ClassCastException here.
            ProgressView.getInstance().Show((Activity)getContext(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    try {
                        String url = APIs.URL_MAYOR_14 + DataController.getInstance().getUsuario().getId();
                        Networking.put(url,
                                crearCuerpoJson(false, true),
                                DataController.getInstance().getUsuario().getToken(),
                                new Networking.ICallback() {
                            @Override
                            public void onFail(String mensaje) {
                                ProgressView.getInstance().Dismiss();
                                // Clearing the date that crearCuerpoJson set before the request
                                // means the next validation asks for the confirmation again.
                                DataController.getInstance().getUsuario().setFechaMayor14(null);
                                Util.showDialog(getContext(), "Alerta", "No fue posible actualizar los datos!", "Aceptar"
                                        , "", R.drawable.cancel, Const.MENSAJE_ERROR, true, false, null, null);
                            }

                            @Override
                            public void onSuccess(String respuesta) {
                                ProgressView.getInstance().Dismiss();
                                // After this, fechaMayor14 is non-null on the Usuario, so
                                // validarProducto passes the energy-drink items and moves on to
                                // the next restricted product or runs the action.
                                saveTemporalMayor14();
                                validarProducto(listaProductosAValidar);
                            }
                        });
                    } catch (JSONException e) {
                        ProgressView.getInstance().Dismiss();
                        Util.showDialog(getContext(), "Alerta", "No fue posible actualizar los datos!", "Aceptar"
                                , "", R.drawable.cancel, Const.MENSAJE_ERROR, true, false, null, null);
                        e.printStackTrace();
                    }
                }
            });
        }else{
            // Guest path: validarProducto will read this confirmation back through
            // Session.getSesionTemporal.
            saveTemporalMayor14();
            validarProducto(listaProductosAValidar);
        }
    }

    /**
     * Same flow as actualizarMayor14 for the adult confirmation: it uses URL_MAYOR_EDAD, sets
     * fechaMayorEdad through crearCuerpoJson(true, false) and saves the mayor-18 local flag. It
     * also logs the URL.
     */
    private void actualizarMayorEdad() {
        if(DataController.getInstance().getUsuario() != null) {
            if (!Util.checkInternet(getContext())) {
                ProgressView.getInstance().Dismiss();
                Util.showDialog(getContext(), "Alerta", "No Hay conexión a internet", "Aceptar"
                        , "", R.drawable.cancel, Const.MENSAJE_ERROR, true, false, null, null);
                return;
            }

            ProgressView.getInstance().Dismiss();
            ProgressView.getInstance().Show((Activity) getContext(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    try {
                        String url = APIs.URL_MAYOR_EDAD + DataController.getInstance().getUsuario().getId();
                        String body = crearCuerpoJson(true, false);

                        Log.d("POST_url", " actualizarMayorEdad -> " + url);

                        Networking.put(url, body
                                , DataController.getInstance().getUsuario().getToken(),
                                new Networking.ICallback() {
                                    @Override
                                    public void onFail(String mensaje) {
                                        ProgressView.getInstance().Dismiss();
                                        // Clearing the date means beer products will prompt again
                                        // on the next validation.
                                        DataController.getInstance().getUsuario().setFechaMayorEdad(null);
                                        Util.showDialog(getContext(), "Alerta", "No fue posible actualizar los datos!", "Aceptar"
                                                , "", R.drawable.cancel, Const.MENSAJE_ERROR, true, false, null, null);
                                    }

                                    @Override
                                    public void onSuccess(String respuesta) {
                                        ProgressView.getInstance().Dismiss();
                                        saveTemporalMayor18();
                                        validarProducto(listaProductosAValidar);
                                    }
                                });
                    } catch (JSONException e) {
                        ProgressView.getInstance().Dismiss();
                        Util.showDialog(getContext(), "Alerta", "No fue posible actualizar los datos!", "Aceptar"
                                , "", R.drawable.cancel, Const.MENSAJE_ERROR, true, false, null, null);
                        e.printStackTrace();
                    }
                }
            });

        }else{
            saveTemporalMayor18();
            validarProducto(listaProductosAValidar);
        }

    }

    /**
     * Both endpoints receive the same key "fechaMayorEdad" holding the current device time; the
     * flags only pick which date on the in-memory Usuario is updated. The Usuario is changed
     * before the request succeeds; a failed request clears the date again.
     */
    private String crearCuerpoJson(boolean esMayorEdad, boolean esMayor14) throws JSONException {
        Gson gson = new Gson();
        // Current device time, formatted by Util.formatFechaUrl; the same string goes into the
        // body and onto the Usuario.
        String fecha = Util.formatFechaUrl(Util.GenerarFechaMovil());
        JSONObject parent = new JSONObject();
        parent.put("fechaMayorEdad", fecha);
        String body = parent.toString();
        Log.d("POST_BODY", body);

        if(esMayorEdad){
            DataController.getInstance().getUsuario().setFechaMayorEdad(fecha);
        }

        if(esMayor14){
            DataController.getInstance().getUsuario().setFechaMayor14(fecha);
        }

        return body;
    }

    /**
     * Any exception thrown by the action is printed and swallowed here, so it never leaves the
     * click handler.
     */
    private void ejecutarFuncion() {
        try {
            if (funcion != null) {
                funcion.call();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one flag is expected to be true, and the adult text takes priority. If neither flag is
     * set, the title stays "No definido" and the body is empty. Answering "No" runs nothing, so
     * the pending action is dropped until the next click.
     */
    private void mostrarDialogoProductosParaMayoresEdad(final boolean esMayorEdad, final boolean esMayor14) {

        String titulo = "No definido";
        String cuerpo = "";
        if(esMayorEdad){
            titulo = getResources().getString(R.string.mensaje_usted_es_mayor_edad);
            cuerpo = getResources().getString(R.string.mensaje_recuerde_mayor_edad);
        }else if(esMayor14){
            titulo = getResources().getString(R.string.mensaje_usted_es_mayor_14);
            cuerpo = getResources().getString(R.string.mensaje_recuerde_mayor_14);
        }

        Util.showDialog(getContext(), titulo, cuerpo, "Si", "No"
                , R.drawable.ic_mayor18, Const.MENSAJE_WARNING, true, true, new Callable() {
            @Override
            public Object call() {
                if(esMayorEdad){
                    actualizarMayorEdad();
                }else if(esMayor14){
                    actualizarMayor14();
                }
                return null;
            }
        }, new Callable() {
            @Override
            public Object call() {

                return null;
            }
        });
    }

    /**
     * Passes "1" only as the last of seven arguments, with every other argument an empty string;
     * saveTemporalMayor18 instead puts "1" in the sixth argument.
     */
    private void saveTemporalMayor14(){
        Session.saveTemporal(getContext(), "", "", ""
                , "", "", "", "1");
    }

    private void saveTemporalMayor18(){
        Session.saveTemporal(getContext(), "", "", ""
                , "", "", "1", "");
    }

    public ProductoPostobon getProducto() {
        return producto;
    }

    @Override
    public void onClick(View view) {
        // A fresh list on every click keeps products from an earlier click out of this validation.
        listaProductosAValidar = new ArrayList<ProductoPostobon>();
        if(producto != null){
            listaProductosAValidar.add(producto);
            validarProducto(listaProductosAValidar);

        }else{
            if(listaProductosCombo != null){
                // Se valida si algun producto no nulo del combo es de una categoria restringida
                boolean pasaron = false;
                for(ProductoPostobon temporal : listaProductosCombo){
                    if(temporal != null){
                        int categoria = temporal.getCategoriaId();
                        // Only beer and energy-drink categories need a check. For example, a combo
                        // holding a soda and a beer yields [beer] and goes to validarProducto. A
                        // combo with no restricted items runs the action directly.
                        if(categoria == Const.CERVEZAS || categoria == Const.ENERGIZANTES){
                            listaProductosAValidar.add(temporal);
                            pasaron = true;
                        }
                    }
                }

                if(pasaron){
                    validarProducto(listaProductosAValidar);
                }else{
                    ejecutarFuncion();
                }
            }
        }
    }

    /**
     * Must be called before the button does anything on click; it replaces any other
     * OnClickListener set on the button.
     */
    public void setOnClickListenerCallable(ProductoPostobon producto, Callable<Void> funcion, ArrayList<ProductoPostobon> listaProductosCombo){
        this.producto = producto;
        this.funcion = funcion;
        this.listaProductosCombo = listaProductosCombo;
        setOnClickListener(this);
    }

    public void setProducto(ProductoPostobon producto) {
        this.producto = producto;
    }

    /**
     * A null list does nothing, and an empty list runs the action straight away. Entries must be
     * non-null, because getCategoriaId is called on each one. The loop stops at the first product
     * missing its confirmation and shows one dialog. Since the dialog's "Si" path calls this
     * method again, a list holding both beer and energy drinks can prompt twice in a row.
     */
    public void validarProducto(ArrayList<ProductoPostobon> listaProductos) {
        if(listaProductos != null){
            boolean pasaronValidacion = true;

            for(ProductoPostobon productoTemporal: listaProductos){
                int categoria = productoTemporal.getCategoriaId();

                Usuario usuario = DataController.getInstance().getUsuario();

                // A logged-in user counts as confirmed by a non-null date on Usuario; a guest
                // counts as confirmed by a non-zero counter in the temporary session.
                if(usuario != null){
                    if(categoria == Const.CERVEZAS) {
                        if(usuario.getFechaMayorEdad() == null){
                            pasaronValidacion = false;
                            mostrarDialogoProductosParaMayoresEdad(true, false);
                            break;
                        }
                    } else if(categoria == Const.ENERGIZANTES) {
                        if(usuario.getFechaMayor14() == null){
                            pasaronValidacion = false;
                            mostrarDialogoProductosParaMayoresEdad(false, true);
                            break;
                        }
                    }
                } else {
                    SesionTemporal sesionTemporal = Session.getSesionTemporal(getContext());
                    int mayor18 = 0;
                    int mayor14 = 0;
                    // With no temporary session, both counters stay 0, so any restricted product
                    // prompts.
                    if(sesionTemporal != null) {
                        mayor18 = sesionTemporal.getMayor18();
                        mayor14 = sesionTemporal.getMayor14();
                    }
                    if(categoria == Const.CERVEZAS) {

                        if(mayor18 == 0){
                            pasaronValidacion = false;
                            mostrarDialogoProductosParaMayoresEdad(true, false);
                            break;
                        }
                    } else if(categoria == Const.ENERGIZANTES) {

                        if(mayor14 == 0){
                            pasaronValidacion = false;
                            mostrarDialogoProductosParaMayoresEdad(false, true);
                            break;
                        }
                    }
                }

            }
            // Reached as true only when no product triggered a break above.
            if(pasaronValidacion){
                ejecutarFuncion();
            }
        }
    }
}
