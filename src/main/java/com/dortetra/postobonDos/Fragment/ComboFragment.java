/*
 * Loads a product pack (combo), named by the "combo" argument, from a server each time the
 * fragment resumes, lists its products with the summed price, and lets the user put every product
 * of the pack in the cart. consultarProductosCombos builds a GET query from the saved location or
 * else the user's first address, parses the JSON list into productosCombo and gives the add button
 * its click action. For a logged-in user a click first posts an inventory check, and only an "OK"
 * answer leads to agregarProductoCombo; with no user the click goes straight to
 * agregarProductoCombo, which still needs a saved location. productosCombo and the location ids
 * are fields shared by these steps, so the add button gets its action only after the pack query
 * succeeds.
 */
package com.dortetra.postobonDos.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortetra.postobonDos.Adapter.ComboAdapter;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.ProductoCobertura;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.CarritoActivity;
import com.dortetra.postobonDos.Postobon.PostobonCatalogoActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ButtonBussiness;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.NonScrollListView;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import h.a.a.b;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a PostobonCatalogoActivity, since onResume and agregarProductoCombo cast
 * getActivity() to that type to update the cart count, colours and location dialog.
 */
public class ComboFragment extends Fragment {

    public String TAG = ComboFragment.class.getName();
    public View view;
    public RelativeLayout lytCombo;
    public Button btnCerrar;
    public TextView txtNombreProducto, txtCategoriaProducto, txtPrecioProducto, txtAgotado;
    public ButtonBussiness btnAgregarCombo;
    /**
     * Replaced by the parsed server list on each successful query; agregarProductoCombo walks this
     * field, not the adapter's list.
     */
    private ArrayList<ProductoPostobon> productosCombo = new ArrayList<>();
    public NonScrollListView rcvProductosCombo;
    public ComboAdapter adapter;
    public Usuario usuario;
    private long mLastClickTimeBtn = 0;
    /**
     * Never changed in this class, so the query always sends mayor=true and catorce=true.
     */
    private boolean mayorEdad = true;
    private boolean mayorCatorce = true;
    /**
     * These three ids use -1 for unknown. They are fields, so when a later resume finds neither a
     * saved location nor a logged-in user, the values from the previous query are sent again.
     */
    private int departamentoId = -1;
    private int municipioId = -1;
    private int direccionId = -1;
    /**
     * Sent unchanged as packId in the query and as codigoSku in the inventory body; stays empty
     * when the argument is missing.
     */
    public String idCombo = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_combo, container, false);
        usuario = DataController.getInstance().getUsuario();
        // Reset before reading the arguments, so a view created without a "combo" key gets an
        // empty id and not an older one.
        idCombo = "";


        Bundle args = getArguments();
        if (args != null && args.containsKey("combo")) {
            idCombo = args.getString("combo", "");
        }
        init(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The user is re-read and the pack re-queried on every resume, so the list, price and ids
        // reflect the current session whenever the fragment returns to the foreground.
        usuario = DataController.getInstance().getUsuario();
        consultarProductosCombos();

        // Pushes the current cart count to the host activity's counter each time the fragment
        // becomes visible.
        int cantidad = CarritoDataController.getInstance().getCantidadCarrito();
        ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidad);


        ((PostobonCatalogoActivity) getActivity()).setColorInterfaz(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.white));

    }

    private void init(View v) {
        lytCombo = v.findViewById(R.id.lytCombo);
        btnCerrar = v.findViewById(R.id.btnCerrar);
        txtNombreProducto = v.findViewById(R.id.txtNombreProducto);
        txtCategoriaProducto = v.findViewById(R.id.txtCategoriaProducto);
        txtPrecioProducto = v.findViewById(R.id.txtPrecioProducto);
        txtAgotado = v.findViewById(R.id.txtAgotado);
        btnAgregarCombo = v.findViewById(R.id.btnAgregarCombo);
        rcvProductosCombo = v.findViewById(R.id.rcvProductosCombo);

    }


    /**
     * The price is the sum of precio × cantidad over non-null products; for example 1500 × 2 plus
     * 3000 × 1 gives 6000. Null entries are skipped, and the name and category labels are fixed
     * texts.
     */
    public void cargarCombo(ArrayList<ProductoPostobon> products) {
        double precioCombo = 0.0;
        for (ProductoPostobon producto : products) {
            if (producto != null) {
                long precioLong = producto.getPrecio() * producto.getCantidad();
                precioCombo += precioLong;

                long precioGeneral = producto.getPrecioGeneral();
                if (precioGeneral == 0.0) precioGeneral = producto.getPrecio();
                long ahorro = (precioGeneral - producto.getPrecio()) * producto.getCantidad();

            }
        }

        txtNombreProducto.setText("Combo Postob\u00f3n");
        txtCategoriaProducto.setText("Combo recomendado");
        txtPrecioProducto.setText(Util.getFormatCurrency(Util.toDouble(precioCombo + "")));
    }



    /**
     * Called from the network success callback, so every view change is posted with runOnUiThread.
     * Each call builds a new ComboAdapter, replacing the previous list. If the fragment is
     * detached, getActivity() returns null, and the resulting exception is caught and only logged.
     */
    private void cargarProductosCombo(final ArrayList<ProductoPostobon> products) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rcvProductosCombo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    rcvProductosCombo.setNestedScrollingEnabled(false);
                    adapter = new ComboAdapter(products, getActivity());
                    rcvProductosCombo.setAdapter(adapter);


                    cargarCombo(products);

                }
            });

        } catch (Exception ex) {
            Log.e(TAG, "ERROR -> " + ex.getMessage());

        }
    }

    private void consultarProductosCombos() {
        // Offline: any progress view is closed and a dialog is shown whose callable reruns this
        // whole query; the return keeps the request from being sent.
        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", "No Hay conexi\u00f3n a internet", "Aceptar", "",
                    R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            consultarProductosCombos();
                            return null;
                        }
                    }, null);

            return;
        }
        usuario = DataController.getInstance().getUsuario();
        Ubicacion ubicacion = Session.getUbicacion(getContext());
        // A saved location wins over the user's addresses; its ids are copied even when not
        // positive.
        if (ubicacion != null) {
            departamentoId = ubicacion.getCodigoDepartamento();
            municipioId = ubicacion.getCodigoCiudad();
            direccionId = ubicacion.getDireccionSeleccionada();

        } else {
            if (usuario != null && !usuario.getDirecciones().isEmpty()) {
                // Only reached when no saved location exists. The first address of the user is
                // read; with no address the ids keep their values as for a guest. Each id is
                // copied only when it is positive; otherwise the earlier value (initially -1) is kept.
                if (usuario.getDirecciones().get(0).getDepartamentoId() > 0) {
                    departamentoId = usuario.getDirecciones().get(0).getDepartamentoId();
                 }
                if (usuario.getDirecciones().get(0).getMunicipioId() > 0) {
                    municipioId = usuario.getDirecciones().get(0).getMunicipioId();
                  }
                if (usuario.getDirecciones().get(0).getId() > 0) {
                    direccionId = usuario.getDirecciones().get(0).getId();
                 }
            }
        }


        // ClienteId is added only for a logged-in user and DireccionId only for a positive address
        // id. For example, pack "12", department 5, city 1 and address 0 give
        // "packId=12&mayor=true&catorce=true&DepartamentoId=5&MunicipioId=1" plus ClienteId when
        // logged in.
        String user = "";
        if (usuario != null) user = "&ClienteId=" + usuario.getId();

        String direccion = "";
        if(direccionId > 0) direccion = "&DireccionId="+direccionId;

        String params = "packId=" + idCombo + "&mayor="+mayorEdad +"&catorce="+mayorCatorce+"&DepartamentoId=" + departamentoId + "&MunicipioId=" + municipioId + user+direccion;
        final String url = APIs.URL_PRODUCTOS_COMBO + "?" + params;
        Log.i(TAG, " consultarProductosCombos -> " + url);
        // Dismissing first closes any progress view still open from an earlier request before this
        // one is shown; the GET starts inside the Show callback.
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        // A failed query only hides the progress view: no message is shown, and
                        // the list, price and button action from any earlier success stay as they
                        // were.
                        ProgressView.getInstance().Dismiss();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.i(TAG, " consultarProductosCombos -> response -> " + response);
                        ProgressView.getInstance().Dismiss();

                        // The TypeToken carries the generic element type, which is erased at
                        // runtime, so Gson can build ProductoPostobon objects instead of maps.
                        Type type = new TypeToken<ArrayList<ProductoPostobon>>() {
                        }.getType();
                        productosCombo = new Gson().fromJson(response, type);
                        cargarProductosCombo(productosCombo);

                        // The user is read again at click time, so someone who logs in after the
                        // list loaded gets the inventory check for one pack (quantity 1) of
                        // idCombo.
                        Callable onClickAction = new Callable() {
                            @Override
                            public Object call() throws Exception {
                                usuario = DataController.getInstance().getUsuario();
                                if (usuario != null) {
                                    consultarInventarioCombo(idCombo, 1);
                                } else {
                                    agregarProductoCombo();
                                }

                                return null;
                            }
                        };
                        btnAgregarCombo.setOnClickListenerCallable(null, onClickAction, productosCombo);

                    }
                });

            }
        });

    }


    private void consultarInventarioCombo(final String codigo, final int cantidad) {
        // Same offline handling as the pack query: the dialog's callable retries with the same
        // code and quantity.
        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getContext().getString(R.string.no_hay_conexion_internet), "Aceptar", "",
                    R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            consultarInventarioCombo(codigo, cantidad);
                            return null;
                        }
                    }, null);

            return;
        }

        try {
            String url = APIs.URL_VALDIAR_INVENTARIO_COMBO;
            // The body is built before any progress view is shown; a JSONException from it skips
            // the request and is only logged by the outer catch.
            final String params = crearCuerpoJsonConsultarInventarioCombo(codigo, cantidad);
            Log.i(TAG, " consultarInventarioCombo -> " + url);
            ProgressView.getInstance().Dismiss();
            ProgressView.getInstance().Show((Activity) getContext(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    Networking.post(url, params, new Networking.ICallback() {
                        @Override
                        public void onFail(String error) {
                            ProgressView.getInstance().Dismiss();
                            Log.i(TAG, " consultarInventarioCombo -> error " + error);
                            String msg = error;
                            // Error texts containing "Sequence" are replaced with a generic
                            // message; any other error text is shown to the user as it came.
                            if(error.contains("Sequence")) msg = "No es posible validar el inventario en estos momentos";

                            Util.showDialogCustomIcono(getContext(), "Upsss", msg, "Aceptar", "",
                                    R.drawable.dialog_alert_o, Const.MENSAJE_WARNING, true, false, null, null);
                        }

                        @Override
                        public void onSuccess(String response) {
                            Log.i(TAG, " consultarInventarioCombo -> response " + response);
                            ProgressView.getInstance().Dismiss();
                            try {
                                JSONObject respuestaJson = new JSONObject(response);
                                // "code" takes priority over "status" and is compared ignoring
                                // case, so "ok" also passes. With neither key present, code is ""
                                // and the warning dialog appears.
                                String status = respuestaJson.has("status") ? respuestaJson.getString("status") : "";
                                String code = respuestaJson.has("code") ? respuestaJson.getString("code") : status;

                                if (code.equalsIgnoreCase("OK")) {

                                    // With quantity 0 an OK answer does nothing. The response must
                                    // also contain "carrito": otherwise getString throws, the
                                    // catch below runs, and nothing is added.
                                    if (cantidad > 0) {
                                        String carrito = respuestaJson.getString("carrito");
                                        Type type2 = new TypeToken<ArrayList<ProductoCobertura>>() {
                                        }.getType();

                                        agregarProductoCombo();

                                    }
                                } else {
                                    Util.showDialog(getContext(), "Alerta", getContext().getString(R.string.error_validar_inventario),
                                            "Aceptar", "", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, false, null, null);

                                }

                            } catch (JSONException ex) {
                                // A malformed response only closes the progress view; no dialog is
                                // shown and nothing is added.
                                ex.printStackTrace();
                                ProgressView.getInstance().Dismiss();
                            }
                        }
                    });
                }
            });


        } catch (JSONException ex) {
            Log.e(TAG, " consultarInventarioCombo -> ERROR " + ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * The address comes from the saved location, or else from the user's first address when its id
     * is positive, otherwise -1 (also when the user has no address). The user document is sent as
     * "-1" for guests.
     */
    public String crearCuerpoJsonConsultarInventarioCombo(String codigoSku, int cantidad) throws JSONException {
        usuario = DataController.getInstance().getUsuario();
        Ubicacion ubicacion = Session.getUbicacion(getContext());
        // This local shadows the direccionId field, so building the body never changes the ids
        // used by the pack query. A guest with location address 7 and pack "12" gives
        // {"direccionId":7,"usuario":"-1","codigoSku":"12","cantidad":1}.
        int direccionId = -1;
        if (ubicacion != null) {
            direccionId = ubicacion.getDireccionSeleccionada();

        } else {
            if (usuario != null && !usuario.getDirecciones().isEmpty()) {
                if (usuario.getDirecciones().get(0).getId() > 0) {
                    direccionId = usuario.getDirecciones().get(0).getId();
                }
            }
        }
        String documentoUsuario = "-1";
        if (usuario != null) documentoUsuario = usuario.getDoc() + "";

        JSONObject cuerpoJson = new JSONObject();
        cuerpoJson.put("direccionId", direccionId);
        cuerpoJson.put("usuario", documentoUsuario);
        cuerpoJson.put("codigoSku", codigoSku);

        cuerpoJson.put("cantidad", cantidad);
        String json = cuerpoJson.toString();

        Log.d(TAG, " crearCuerpoJsonConsultarInventarioCombo -> " + json);

        return json;
    }

    /**
     * Adding needs a saved location; without one the host's location dialog is opened and the cart
     * is left unchanged. Each non-null product of productosCombo is stored with a unit count equal
     * to the new total for that product.
     */
    private void agregarProductoCombo() {
        Ubicacion ubicacion = Session.getUbicacion(getContext());
        if (ubicacion != null) {

            for(ProductoPostobon producto: productosCombo){
                if (producto != null) {

                    // The pack amount falls back to 1 when cantidad is zero or negative. Example:
                    // a product with cantidad 2 that is already in the cart with 3 gets
                    // setUnidad(5).
                    int cantidadProducto = 1;
                    if(producto.getCantidad()>0) cantidadProducto = producto.getCantidad();
                    int cantidadAgregar = 1 * cantidadProducto;
                    if (CarritoDataController.getInstance().verificarExistenciaProducto(producto)) {
                        int cantidadActual = CarritoDataController.getInstance().getCantidadProducto(producto);
                        cantidadAgregar = cantidadAgregar + cantidadActual;
                    }

                    // setUnidad changes the shared objects in productosCombo, but the next click
                    // reads getCantidad again, so the total keeps growing from the current cart
                    // amount.
                    producto.setUnidad(cantidadAgregar);
                    CarritoDataController.getInstance().addProducto(producto);
                }
            }

            // The counter is refreshed after all products are added, so it shows the count
            // including the whole pack.
            int cantidad = CarritoDataController.getInstance().getCantidadCarrito();
            ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidad);

            Util.showDialog(getContext(), "Pack Agregado Correctamente.", "Se agrego el pack postobon correctamente.", "Aceptar", "",

                    R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false, new Callable() {
                        @Override
                        public Object call() throws Exception {

                            Intent intent = new Intent(getActivity(), CarritoActivity.class);
                            getActivity().startActivity(intent);

                            return null;
                        }
                    }, null);


        } else {
            // The null check covers a fragment that is no longer attached when this runs.
            PostobonCatalogoActivity activity = (PostobonCatalogoActivity) getActivity();
            if (activity != null) activity.mostrarDialogoUbicacion();
            b.d(getActivity(), "Debe seleccionar su ubicaci\u00f3n actual.", Toast.LENGTH_SHORT, true).show();
            return;
        }
    }
}
