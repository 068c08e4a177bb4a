/*
 * Shows the customer's saved addresses in a RecyclerView and lets the user delete one from its
 * row. A tap on the delete icon opens a confirmation dialog, and eliminarDireccion then sends a
 * DELETE request carrying the address id. On success, the success dialog's callable runs
 * traerInfoCliente, which re-fetches the customer, stores the new address list on the shared
 * DataController user and runs the callback given at construction. Both network methods show a
 * progress view first and dismiss it on failure, on success or when there is no connection. The
 * adapter only reads listaDirecciones, so the shown rows change only through what the callback
 * does.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Direccion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ProgressView2;
import com.dortetra.postobonDos.Util.Util;
import com.dortetra.postobonDos.Util.Const;

import com.google.gson.Gson;

import h.a.a.b;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class DireccionAdapter extends RecyclerView.Adapter<DireccionAdapter.ViewHolder> {

    public String TAG= DireccionAdapter.class.getName();
    public int valor=0;
    public ArrayList<Direccion> listaDirecciones;
    public Context context;
    /**
     * Run after a successful re-fetch in traerInfoCliente, once the new addresses are stored on
     * the DataController user; anything it throws is caught and only printed.
     */
    public Callable<Void> funcionCallback;

    public DireccionAdapter(ArrayList<Direccion> listaDirecciones, Context context, final Callable<Void> funcionCallback) {
        this.listaDirecciones = listaDirecciones;
        this.context = context;
        this.funcionCallback = funcionCallback;
    }

    /**
     * Reloads the logged-in customer with a GET authorised by the stored token. The response is
     * parsed with Gson as a Usuario, and only its address list is copied onto the existing
     * DataController user; other parsed fields are dropped. Only the success dialog of
     * eliminarDireccion calls it.
     */
    private void traerInfoCliente() {
        ProgressView2.show(context);
        // With no connection no request is sent; the progress view is dismissed before the error
        // dialog so it does not stay on screen.
        if (!Util.checkInternet(context)){
            ProgressView2.dismiss();
            Util.showDialog(context,
                    "Alerta",
                    context.getResources().getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, null,null);
        }else{
            final String url = APIs.URL_CONSULTARDATOS; // consultar info del cliente
            Log.e(TAG, "traerInfoCliente -> url "  + url);
            Networking.get(url, DataController.getInstance().getUsuario().getToken(), new Networking.ICallback() {
                @Override
                public void onFail(String message) {
                    ProgressView2.dismiss();
                    try{
                        b.b(context,"No fue posible cargar las direcciones, por favor intente mas tarde",0).show();
                        Log.e(TAG, "Error logonLocal ");
                    }catch(Exception e){
                        e.printStackTrace();
                        Log.e(TAG," ERROR " + e.getMessage());
                    }
                }

                @Override
                public void onSuccess(final String result) {
                    ProgressView2.dismiss();
                    try{
                        Log.d(TAG," traerInfoCliente -> JSON " + result);
                        Usuario usuario=new Gson().fromJson(result,Usuario.class);
                        // A null parse result leaves the stored addresses untouched and skips the
                        // callback.
                        if(usuario!=null){
                            DataController.getInstance().getUsuario().setDirecciones(usuario.getDirecciones());
                            // Callback failures are caught here so they do not reach the outer
                            // catch, which would show the error dialog for a response that was
                            // stored correctly.
                            try {
                                funcionCallback.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        Util.showDialog(context,
                                "Alerta",
                                "No se pudo descargar los departamentos", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, null,null);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the DELETE body as a one-field JSON object, e.g. id 17 gives {"direccionId":17}, and
     * logs it under the POST_BODY tag.
     */
    public String crearCuerpoJsonEliminarDireccion(int direccionId) throws JSONException {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("direccionId", direccionId);
        final String POSTBODY = jsonBody.toString();
        Log.d("POST_BODY", POSTBODY);
        return POSTBODY;
    }

    /**
     * Deletes the address at the given adapter position on the server. The position must index
     * listaDirecciones. The local list is not changed here; the screen updates only after
     * traerInfoCliente refreshes the stored addresses and runs the callback.
     */
    public void eliminarDireccion(final int posicion){
        ProgressView2.show(context);
        if (!Util.checkInternet(context)){
            ProgressView2.dismiss();
            Util.showDialog(context,
                    "Alerta",
                    context.getResources().getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, null,null);
        }else {
            // A null entry at this position sends no request.
            Direccion direccion = listaDirecciones.get(posicion);
            if (direccion != null) {
                try {
                    String url = APIs.URL_ELIMINAR_DIRECCION;
                    // The body is built before the request goes out, so a JSONException from it
                    // lands in the catch below and nothing is sent.
                    Networking.delete(url, crearCuerpoJsonEliminarDireccion(direccion.getId()), DataController.getInstance().getUsuario().getToken(), new Networking.ICallback() {
                        @Override
                        public void onFail(String message) {
                            ProgressView2.dismiss();
                            // The failure message from Networking is shown unchanged in the error
                            // dialog.
                            Util.showDialog(context,
                                    "Alerta",
                                    message, "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, null,null);
                        }

                        @Override
                        public void onSuccess(String result) {
                            Log.e(TAG, " eliminarDireccion -> "  + result);
                            ProgressView2.dismiss();
                            // traerInfoCliente is handed to the success dialog as its callable
                            // rather than called directly, so the refresh is left to the dialog.
                            Util.showDialog(context,
                                    "Información",
                                    "Dirección eliminada correctamente.", "Aceptar", "",R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false, new Callable() {
                                        @Override
                                        public Object call() throws Exception {
                                            traerInfoCliente();
                                            return null;
                                        }
                                    },null);
                        }
                    });
                }catch (JSONException e){
                    ProgressView2.dismiss();
                    Util.showDialog(context,
                            "Alerta",
                            "No fue posible actualizar los datos!","Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, null,null);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listaDirecciones.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A binding error is only logged, and the holder keeps whatever it showed before.
        try {
            Direccion direccion  = listaDirecciones.get(position);
            // A null entry hides the whole row. A non-null entry sets the row visible again
            // because a holder can be rebound.
            if(direccion!=null) {

                holder.ltyItemDireccion.setVisibility(View.VISIBLE);
                holder.lblIdentificador.setText(direccion.getIdentificador());
                holder.lblDireccion.setText(direccion.getDireccion());
                holder.lblReferencia.setText(direccion.getReferencia());
                holder.lblMunicipio.setText(direccion.getMunicipio());
                holder.lblDepartamento.setText(direccion.getDepartamento());

            }else{
                holder.ltyItemDireccion.setVisibility(View.GONE);
            }

        }catch(Exception ex){
            Log.e(TAG," onBindViewHolder -> " + ex.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direccion, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout ltyItemDireccion;
        public TextView lblIdentificador;
        public TextView lblDireccion;
        public TextView lblReferencia;
        public TextView lblMunicipio;
        public TextView lblDepartamento;
        public ImageView btnEliminarDireccion;
        public ViewHolder(View v) {
            super(v);
            ltyItemDireccion = v.findViewById(R.id.ltyItemDireccion);
            lblIdentificador = v.findViewById(R.id.lblIdentificador);
            lblDireccion = v.findViewById(R.id.lblDireccion);
            lblReferencia = v.findViewById(R.id.lblReferencia);
            lblMunicipio = v.findViewById(R.id.lblMunicipio);
            lblDepartamento = v.findViewById(R.id.lblDepartamento);
            btnEliminarDireccion = v.findViewById(R.id.btnEliminarDireccion);
            btnEliminarDireccion.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if(v.getId() == R.id.btnEliminarDireccion){
                // El cliente debe conservar al menos una dirección
                if(listaDirecciones.size()>1){
                    Util.showDialog(context,
                            "Alerta",
                            context.getResources().getString(R.string.segruo_de_borrar_direccion), "Aceptar", "Cancelar", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING,true, true, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    // The position is read when the confirmation runs, not when
                                    // the icon was tapped, so it follows the holder if rows moved
                                    // in between.
                                    eliminarDireccion(getAdapterPosition());
                                    return null;
                                }
                            },null);
                }else if(listaDirecciones.size()==1){
                    Util.showDialog(context,
                            "Alerta",
                            context.getResources().getString(R.string.cliente_con_unica_direccion), "Aceptar", "", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING,true, false, null,null);                }
            }
        }
    }

    /**
     * Ids and view types both equal the position. Every row therefore has its own view type, and
     * RecyclerView only reuses a holder for the same position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
