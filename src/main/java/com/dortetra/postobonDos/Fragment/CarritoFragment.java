/*
 * Drives the shopping-cart screen: it lists the cart held by CarritoDataController, recomputes
 * price, tax and savings totals into labels, and moves the user from a review step to a checkout
 * step that ends by posting the order. Server work is chained: onResume asks for the minimum order
 * value, that reply re-prices the cart through the coverage service, and a coverage or continue
 * request can go on to fetch the delivery date, which fills the checkout panel and then loads the
 * payment methods. Fields such as PEDIDO_MINIMO, FECHA_ENTREGA, posicionDireccionSeleccionada and
 * procederFinalizar carry state between these callbacks, so the order body can be built only after
 * the date and address are set. Requests run behind ProgressView or ProgressView2, and several
 * offer a retry through a dialog when there is no connection or the call fails.
 */
package com.dortetra.postobonDos.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.Adapter.CarritoAdapter;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Direccion;
import com.dortetra.postobonDos.DataObject.ListaDetalle;
import com.dortetra.postobonDos.DataObject.Pedido;
import com.dortetra.postobonDos.DataObject.ProductoCobertura;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.TipoPago;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.CarritoActivity;
import com.dortetra.postobonDos.Postobon.DialogoAgregarDireccion;
import com.dortetra.postobonDos.Postobon.DialogoLogin;
import com.dortetra.postobonDos.Postobon.ThankYouActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.ProgressView2;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import h.a.a.b;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the six buttons bound in init and receives callBackCarrito from
 * CarritoAdapter, which sends the screen back from the checkout step to the review step.
 */
public class CarritoFragment extends Fragment implements View.OnClickListener, CarritoAdapter.ListenerAdapterCarritoCallback {
    /**
     * Copy of the logged-in user, read again from DataController at the start of the click and
     * request paths; when it is null the continue and finish flows open the login dialog instead.
     */
    public Usuario usuario;
    public String TAG = CarritoFragment.class.getName();

    private ImageView imvFooter;
    private RecyclerView recyclerView;
    private CarritoAdapter adapter;
    private Button btnCancelar, btn_finalizar_pedido,btn_continuar,btn_modificar,btnSeguirComprando;
    private ImageView btnDireccion;
    private TextView lblSubTotal;
    private TextView lblTotal, lblTotalIva, lbl_ahorrado;
    private TextView lbl_valor_ico;
    private TextView lbl_valor_ahorrado;
    /**
     * Usually the same list object as CarritoDataController.getInstance().productos, because init,
     * onResume and ajustarCoberturaCarrito assign that reference to it, so clearing one clears the
     * other.
     */
    private ArrayList<ProductoPostobon> detallePedido;
    /**
     * Running totals rebuilt by calcularTotales. subtotal includes IVA and ICO, and totalPedido
     * keeps the last subtotal so it can still be sent to the thank-you screen after the cart has
     * been cleared.
     */
    private double subtotal = 0, totalAhorro = 0,totalIva = 0,totalIco = 0,totalPedido = 0;
    private LinearLayout lyDatosPersonales,lytTitulo,lytCarritoVacio,lytBotones,lytPedidoMinimo,
                         lytFranjaHoraria,lytItemsFranjaHoraria,lytItemsMetodosPago;

    private Spinner spnDireccion;
    private TextView lblNombre;
    private TextView lblDireccion;
    private TextView lblFechaEntrega;
    private TextView lblMetodoPago;
    private TextView txtPedidoMinimo;
    private EditText observacion;
    private View view;
    /**
     * Time of the last accepted finish tap, in SystemClock.elapsedRealtime milliseconds;
     * finalizarPedido ignores taps that come within Const.TIME_CLICK of it.
     */
    private long mLastClickTimeBtn = 0;
    /**
     * True once the checkout panel is open. validarPedidoMinimoyCarritoVacio reads it to pick the
     * finish button over the continue button, and clearing the cart, an adapter callback or a
     * total below the minimum set it back to false.
     */
    private boolean procederFinalizar = false;
    /**
     * Lets the spinner listener skip the coverage request on its first selection event after the
     * view is created; onCreateView sets it back to true for each new view.
     */
    private boolean primeraCargaDirecciones = true;
    /**
     * Minimum order value compared against the totals; it starts at 20000 and is replaced by the
     * server value in traerInfoPedidoMinimo.
     */
    public long PEDIDO_MINIMO = 20000;
    /**
     * Delivery data from traerInfoFechaEntrega: FECHA_ENTREGA is the date sent with the order,
     * FECHA_ENTREGA_ST is the text shown to the user. While FECHA_ENTREGA is empty the finish
     * button only shows a warning.
     */
    public String FECHA_ENTREGA = "",FECHA_ENTREGA_ST = "",FECHA_FRANJAS_ST = "";
    private EditText txtObservaciones;
    /**
     * Location ids for the coverage query string. Each keeps -1, or its previous value, when
     * neither the saved session location nor the first address supplies a positive id.
     */
    private int departamentoId = -1, municipioId = -1, direccionId = -1;
    /**
     * Index into usuario's address list. onResume derives it from the session's saved address id,
     * spinner selections move it, and adding an address points it at the last entry.
     */
    private int posicionDireccionSeleccionada;
    private RadioGroup rgFranjaHoraria,rgMetodoPago;
    /**
     * Both dialogs are created on first use and reused on later taps, so their callbacks are fixed
     * at creation.
     */
    public DialogoLogin dialogoLogin;
    public DialogoAgregarDireccion dialogoAgregarDireccion;
    /**
     * Last non-empty coverage reply, parsed by Gson and passed to ajustarCoberturaCarrito.
     */
    ArrayList<ProductoCobertura> listaProductosCobertura;
    public ArrayList<String> listaFranjas = new ArrayList<>();
    /**
     * Payment types from the last non-empty reply. While it is empty, finalizarPedido sends the
     * contraentrega code without asking for a choice.
     */
    public ArrayList<TipoPago> listaTipoPago = new ArrayList<>();
    /**
     * While true, the first spinner fill selects the address saved in the session;
     * cargarDirecionesSpinner clears it after that fill.
     */
    public boolean cargaInicial = true;

    /**
     * Order values set by finalizarPedido just before enviarPedido and read back by
     * crearCuerpoJsonPedido when it builds the body.
     */
    private String observaciones;
    private String metodoPago;
    private int idDireccionSeleccionada;

    /**
     * Delivery date copied from FECHA_ENTREGA by crearCondicionesPedido; it is what the order body
     * sends as "fecha".
     */
    private String fechaIngresada;

    public CarritoFragment() {
    }

    /**
     * Adds dias calendar days with Calendar.add on DAY_OF_YEAR, which rolls month and year over,
     * so 31 December plus 1 gives 1 January of the next year, and negative values go back. With
     * dias 0 the same Date instance is returned instead of a new one.
     */
    public static Date sumarDiasAFecha(Date fecha, int dias) {
        if (dias == 0) return fecha;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, dias);
        return calendar.getTime();
    }

    /**
     * Returns now plus a number of delivery days chosen from the weekday, where Calendar numbers
     * Sunday 1 through Saturday 7, and from the time as an HHmm integer. Monday to Friday at or
     * before 16:00 gives 1 day; Friday after 16:00 gives 3; other weekdays after 16:00 keep 2;
     * Sunday keeps 2; Saturday after 16:00 gives 3 and earlier keeps 2. Example: a Friday at 17:30
     * gives hora_m 1730, so 3 days are added and the result is the following Monday.
     */
    private Date calcularFechaEntrega(){
        Calendar calendario = Calendar.getInstance();
        SimpleDateFormat hora = new SimpleDateFormat("HHmm");
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

        int hoy  = calendario.get(Calendar.DAY_OF_WEEK);
        int hora_actual  = calendario.get(Calendar.HOUR_OF_DAY);
        int minutos  = calendario.get(Calendar.MINUTE);
        // The time is formatted as HHmm and parsed as an int, so 09:05 becomes 905 and 16:00
        // becomes 1600, letting the cut-off be compared as a plain number.
        int hora_m = Integer.parseInt(hora.format(calendario.getTime()));

        int dias = 2;//dias a entregar
        Log.e("++++++++++","actual: "+hoy+" lunes: 2 viernes:6");
        if(hoy >=2 && hoy<=6){
            if(hora_m <=1600 ){
                dias = 1;
            }else if(hora_m <=1600){
                dias = 0;
            }else if(hoy == 6){//VIERNES
                dias = 3;
            }
        }else if(hoy < 7){//DOMINGO
            if(hoy > 1){
                dias = 0;
            }
        }else if(hora_m > 1600){//SABADO
            if(hora_m <=1600) {
                dias = 0;
            }else{
                dias = 3;
            }
        }

        // Adding to DATE keeps the current time of day in the returned date.
        calendario.add(Calendar.DATE, dias);
        return calendario.getTime();
    }

    /**
     * Posts an inventory check for one SKU and quantity; without a product the SKU is sent as
     * "-1". The only success action is for cantidad -1, the path used by showDialogCancelarPedido,
     * where an OK reply goes on to ejecutarCancelarPedido; a reply with another status shows the
     * inventory warning. With no connection a dialog offers to retry the same call with the same
     * arguments.
     */
    private void consultarInventario(ProductoPostobon producto,int cantidad) {
        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getContext().getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                    new Callable() {
                        @Override
                        public Object call() {
                            consultarInventario(producto,cantidad);
                            return null;
                        }
                    }, null);
        } else {
            try {
                String mUrl = APIs.URL_VALDIAR_INVENTARIO;
                String cuerpoJson = crearCuerpoJsonConsultarInventario(producto!=null?producto.getCodigoSku():"-1",cantidad);
                Log.i(TAG, " consultarInventario -> " + mUrl);
                // Any progress view left open by an earlier request is dismissed before this one
                // is shown, and the post starts from the progress view's callback.
                ProgressView.getInstance().Dismiss();
                ProgressView.getInstance().Show((android.app.Activity) getContext(), new ProgressView.ICallback() {
                    @Override
                    public void run() {
                        Networking.post(mUrl, cuerpoJson, new Networking.ICallback() {
                            @Override
                            public void onFail(String mens) {
                                ProgressView.getInstance().Dismiss();
                                Log.i(TAG, " consultarInventario -> error " + mens);
                                String msg = mens;
                                // Failure messages that contain "Sequence" are replaced by a fixed
                                // Spanish text; other messages are shown as they arrive.
                                if(mens.contains("Sequence")) msg = "No es posible validar el inventario en estos momentos";
                                Util.showDialogCustomIcono(getContext(), "Upsss", msg,
                                        "Aceptar", "", R.drawable.dialog_alert_o, Const.MENSAJE_WARNING, true, false,
                                        null, null);
                            }

                            @Override
                            public void onSuccess(String response) {
                                Log.i(TAG, " consultarInventario -> response " + response);
                                ProgressView.getInstance().Dismiss();
                                try {
                                    JSONObject jsonRespuesta = new JSONObject(response);
                                    String status = "";
                                    if (jsonRespuesta.has("status"))
                                        status = jsonRespuesta.getString("status");

                                    // A "code" key, when present, overrides "status", so a reply
                                    // carrying both is judged by "code". OK is matched ignoring
                                    // case, and a reply with neither key leaves status empty and
                                    // takes the warning branch.
                                    if (jsonRespuesta.has("code"))
                                        status = jsonRespuesta.getString("code");

                                    if (status.equalsIgnoreCase("OK")) {
                                        if(cantidad==-1)
                                            ejecutarCancelarPedido();
                                    } else {
                                        Util.showDialog(getContext(), "Alerta", getContext().getString(R.string.error_validar_inventario),
                                                "Aceptar", "", R.drawable.dialog_warning_o,
                                                Const.MENSAJE_WARNING, true, false, null, null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ProgressView.getInstance().Dismiss();
                                }
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                Log.e(TAG, " consultarInventario -> ERROR " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills and opens the checkout panel for a logged-in user, or opens the login dialog
     * otherwise. It reads the address at posicionDireccionSeleccionada, so the user's list must
     * hold at least that index. The delivery date comes from the fields traerInfoFechaEntrega has
     * just set, which is why that request is what leads here.
     */
    void crearCondicionesPedido(boolean seleccionarDireccion){

        usuario = DataController.getInstance(            ).getUsuario();
        if(usuario!=null) {
            lblNombre.setText(usuario.getNombre() + " " + usuario.getApellido());

            String referenciaDireccion= usuario.getDirecciones().get(posicionDireccionSeleccionada).getReferencia();

            if(referenciaDireccion == null) referenciaDireccion = "";

            lblDireccion.setText(usuario.getDirecciones().get(posicionDireccionSeleccionada).getDireccion()+ ", " +referenciaDireccion + ", " + usuario.getDirecciones().get(posicionDireccionSeleccionada).getMunicipio()
                    + ", " + usuario.getDirecciones().get(posicionDireccionSeleccionada).getDepartamento());


            lblMetodoPago.setText("Contraentrega, paga cuando reciba");

            // The continue button path passes true and rebuilds the spinner; the path that starts
            // from the spinner's own listener passes false, so the spinner is not refilled from
            // inside its selection callback.
            if(seleccionarDireccion) cargarDirecionesSpinner(usuario.getDirecciones());

            // Copies the date into the field that crearCuerpoJsonPedido sends, while the label
            // shows the readable text form.
            fechaIngresada = FECHA_ENTREGA;
            lblFechaEntrega.setText(FECHA_ENTREGA_ST);



            Log.e("++++++++++","fechaIngresada: "+fechaIngresada);
            try{
                // The total is read back from the label rather than a field: "$", dots and commas
                // are stripped before parsing, so a label such as "$ 23.800" becomes 23800, with
                // Float.parseFloat ignoring the surrounding spaces. Below PEDIDO_MINIMO the
                // minimum-order message is shown and the panel stays closed; text that does not
                // parse also returns, without any message.
                float totalPedido = Float.parseFloat(lblTotal.getText().toString().replace("$","").replace(".","").replace(",",""));
                if (totalPedido < PEDIDO_MINIMO) {
                    String mensaje = "El valor del pedido minimo es de "+ Util.SepararMiles(String.valueOf(PEDIDO_MINIMO))+"\n"+"Completa tu pedido para que disfrutes todo el sabor en tu casa";
                    b.c(getActivity(), mensaje, Toast.LENGTH_LONG, true).show();
                    return;
                }
            }catch(Exception e){
                return;
            }

            // Opening the panel swaps continue for finish and sets procederFinalizar, which keeps
            // the finish button showing on later recalculations of the totals.
            lyDatosPersonales.setVisibility(View.VISIBLE);
            btn_continuar.setVisibility(View.GONE);
            btn_finalizar_pedido.setVisibility(View.VISIBLE);
            procederFinalizar = true;
        }else{
            mostrarDialogoIniciarSession();
        }
    }

    /**
     * Creates the login dialog once and reuses it. Its callback calls onResume directly, so after
     * signing in the user, the saved address position, the cart list and the minimum-order chain
     * are all reloaded.
     */
    private void mostrarDialogoIniciarSession() {
        if(dialogoLogin==null)
            dialogoLogin = DialogoLogin.getInstance(getActivity(), new Callable() {
                @Override
                public Object call() {
                    onResume();
                    return null;
                }
            });
        dialogoLogin.setCancelable(true);
        dialogoLogin.show();
    }

    /**
     * Returns the index of the first address whose id equals idDireccion, or 0 when the list is
     * null or no id matches, so an unknown id falls back to the first address. Example: ids 5, 9
     * and 12 with idDireccion 9 give 1; idDireccion 7 gives 0.
     */
    public static int obtenerPosicionDireccion(List<Direccion> listaDirecciones, int idDireccion){
        int posicion =0;
        if(listaDirecciones!=null){
            for(int i = 0;i<listaDirecciones.size();i++){
                if(listaDirecciones.get(i).getId()==idDireccion) return i;
            }
            return posicion;
        }else{
            return posicion;
        }
    }

    /**
     * Asks before emptying the cart. A logged-in user goes through consultarInventario(null, -1),
     * which cancels only after the server answers OK; without a user the cart is cleared and the
     * activity closed right away. The negative button only closes the dialog.
     */
    private void showDialogCancelarPedido() {
        Util.showDialog(getContext(), "Cancelar pedido.",
                "\u00bfEsta seguro de cancelar el pedido?. Se perderan todos los productos.", "Si, eliminar",
                "No, cancelar", R.drawable.dialog_error_o,
                Const.MENSAJE_ERROR, true, true, new Callable() {
                    @Override
                    public Object call() {
                        usuario = DataController.getInstance().getUsuario();
                        if(usuario!=null){
                            consultarInventario(null,-1);
                        }else{
                            ejecutarCancelarPedido();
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
     * Builds the add-address dialog on the first tap and shows the same instance on later taps.
     */
    public void agregarDireccion(){

        if(dialogoAgregarDireccion==null){
            dialogoAgregarDireccion  = new DialogoAgregarDireccion(getActivity(), new Callable() {
                @Override
                public Object call() {
                    // The selection points at the last address, meaning the one just added. The
                    // spinner is refilled and moved to it; its selection, as a user's choice,
                    // stores it in the session and checks coverage for it.
                    if(usuario.getDirecciones().size()>0){
                        posicionDireccionSeleccionada = usuario.getDirecciones().size()-1;
                    }
                    cargarDirecionesSpinner(usuario.getDirecciones());
                    return null;
                }
            });
        }
        dialogoAgregarDireccion.setCancelable(true);
        dialogoAgregarDireccion.show();
    }

    /**
     * Replaces the cart with the products the coverage reply lists, in the reply's order, after
     * copying the reply's price, IVA and ICO onto each. Cart products whose SKU the reply does not
     * list are dropped. The loop expects each listed SKU to be in the cart, since
     * buscarProductoEnDetalle gives null for one that is not. A null or empty reply leaves the
     * cart unchanged.
     */
    public void ajustarCoberturaCarrito(ArrayList<ProductoCobertura> listaProductosCobertura){
        if(listaProductosCobertura!=null && listaProductosCobertura.size()>0){
            ArrayList<ProductoPostobon> listaProductos = new ArrayList<>();
            ArrayList<ProductoPostobon> listaPedido = CarritoDataController.getInstance().productos;
                // When the shared list is null the re-pricing is skipped and only the rebinding
                // below runs.
                if(listaPedido!=null) {
                    for(ProductoCobertura productoCobertura:listaProductosCobertura){
                        ProductoPostobon p = buscarProductoEnDetalle(productoCobertura.getCodigoSku(),listaPedido);
                        p.setPrecio(productoCobertura.getPrecio());
                        p.setIva(productoCobertura.getIva());
                        p.setIco(productoCobertura.getIco());
                        listaProductos.add(p);
                    }
                    // The new list holds references to the same product objects, so clearing the
                    // old lists first does not lose them; detallePedido is cleared as well because
                    // it may point at that same shared list.
                    CarritoDataController.getInstance().productos.clear();
                    detallePedido.clear();
                    CarritoDataController.getInstance().setProductos(listaProductos);
                }

            // Re-reads the shared list after setProductos and binds a new adapter to it, so the
            // rows and the totals use what the controller now holds.
            detallePedido =CarritoDataController.getInstance().productos;
            if (detallePedido!=null) {
                adapter = new CarritoAdapter(detallePedido, this, this,getActivity());
                recyclerView.setAdapter(adapter);
                //se calculan nuevamente los totales
                calcularTotales();
            }

        }
    }

    /**
     * Linear search by SKU that ignores case and skips null entries; returns null when the list is
     * null or nothing matches.
     */
    public ProductoPostobon buscarProductoEnDetalle(String codigo,ArrayList<ProductoPostobon> listaPedido){
        ProductoPostobon producto = null;
        if(listaPedido!=null){
            for(ProductoPostobon p:listaPedido){
                if(p!=null) {
                    if (p.getCodigoSku().equalsIgnoreCase(codigo)) {
                        return p;
                    }
                }
            }
            return producto;
        }else {
            return producto;
        }
    }

    /**
     * Sums over the shared cart list, which must not be null. subtotal adds price times units and
     * so already includes taxes; IVA and ICO add each line's units times unit tax after
     * Util.round(…, 0); savings add general price minus price for lines whose general price is not
     * lower. Example: 2 units at price 11900, IVA 1900, ICO 0 and general price 13000 give
     * subtotal 23800, IVA 3800, shown sub-total 20000, total 23800 and savings 2200.
     */
    public void calcularTotales(){
        ArrayList<ProductoPostobon> listaPedido= CarritoDataController.getInstance().productos;
        subtotal = 0;
        totalAhorro = 0;
        totalIva = 0;
        totalIco = 0;
        for (int i = 0; i < listaPedido.size(); i++) {
            subtotal = subtotal + (listaPedido.get(i).getPrecio()*listaPedido.get(i).getUnidad());
            totalIva = totalIva + Double.parseDouble(Util.round((listaPedido.get(i).getUnidad() * listaPedido.get(i).getIva()),0));
            totalIco = totalIco + Double.parseDouble(Util.round((listaPedido.get(i).getUnidad() * listaPedido.get(i).getIco()),0));
            double totalPrecioGeneralProducto = listaPedido.get(i).getPrecioGeneral() * listaPedido.get(i).getUnidad();
            double totalPrecioProducto = listaPedido.get(i).getPrecio() * listaPedido.get(i).getUnidad();
            /*Si el precio general fue mayor al precio del producto, se calcula el ahorro*/
            if(totalPrecioGeneralProducto >= totalPrecioProducto){
                totalAhorro = totalAhorro + (totalPrecioGeneralProducto - totalPrecioProducto);
            }
        }
        // The sub-total label shows the pre-tax amount by taking IVA and ICO back out of subtotal,
        // while the total label shows subtotal itself.
        lblSubTotal.setText(Util.getFormatCurrency(subtotal - totalIva -totalIco));
        lblTotalIva.setText(Util.getFormatCurrency(totalIva));
        lbl_valor_ico.setText(Util.getFormatCurrency(totalIco));
        lblTotal.setText(Util.getFormatCurrency(subtotal));
        lbl_valor_ahorrado.setText(Util.getFormatCurrency(totalAhorro));
        // Kept in a field so enviarPedido can pass the sent total to the thank-you screen after
        // the cart is cleared.
        totalPedido = subtotal;
        // The savings row is hidden when nothing was saved, which includes an empty cart.
        if(totalAhorro == 0) {
            lbl_ahorrado.setVisibility(View.GONE);
            lbl_valor_ahorrado.setVisibility(View.GONE);
        }
        else {
            lbl_ahorrado.setVisibility(View.VISIBLE);
            lbl_valor_ahorrado.setVisibility(View.VISIBLE);
        }
        // Each recalculation ends by choosing which panels and buttons the new totals allow.
        validarPedidoMinimoyCarritoVacio();
    }

    @Override
    public void callBackCarrito() {
        btn_continuar.setVisibility(View.VISIBLE);
        lyDatosPersonales.setVisibility(View.GONE);
        btn_finalizar_pedido.setVisibility(View.GONE);

        procederFinalizar = false;

    }

    /**
     * Fills the spinner with one entry per address, shown by its identificador, so spinner
     * positions match list indices, then selects posicionDireccionSeleccionada. The listener reads
     * positions from usuario's address list, so the list passed in must be in that order; both
     * callers pass usuario.getDirecciones().
     */
    public void cargarDirecionesSpinner(List<Direccion> listaDirecciones){

        List<String> items = new ArrayList<String>();
        for(Direccion direccion: listaDirecciones) {
            items.add(direccion.getIdentificador());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_personalizado_dos, items);
        dataAdapter.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        //Setting the ArrayAdapter data on the Spinner
        spnDireccion.setAdapter(dataAdapter);
        spnDireccion.setSelection(posicionDireccionSeleccionada);

        // On the first fill the session's saved address id, looked up through
        // obtenerPosicionDireccion, overrides the position set above; an id that is not in the
        // list falls back to the first entry.
        if(cargaInicial){
            Ubicacion preferencia = Session.getUbicacion(getContext());
            if(preferencia!=null){
                int idDireccionSeleccionada = preferencia.getDireccionSeleccionada();
                spnDireccion.setSelection(obtenerPosicionDireccion(listaDirecciones,idDireccionSeleccionada));
            }
            cargaInicial = false;
        }

        // Each selection updates the address label and position and saves the address to the
        // session, which the later coverage, date and payment requests read. The first event after
        // the view is created only clears primeraCargaDirecciones; later ones request coverage and
        // then the delivery date.
        spnDireccion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                Direccion direccion = usuario.getDirecciones().get(position);
                if(direccion!=null) {
                    String referenciaDireccion = direccion.getReferencia();
                    if (referenciaDireccion == null) referenciaDireccion = "";
                    lblDireccion.setText(direccion.getDireccion() + ", " + referenciaDireccion + ", " + direccion.getMunicipio() + ", " + direccion.getDepartamento());
                    posicionDireccionSeleccionada = position;
                    Session.saveUbicacion(getContext(),direccion.getDepartamentoId(),direccion.getDepartamento(),direccion.getMunicipioId() ,direccion.getMunicipio(),Util.GenerarFechaMovil(),direccion.getId());
                }

                if(!primeraCargaDirecciones) {
                    traerCoberturaPedido(true);
                }else{
                    primeraCargaDirecciones = false;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Builds the inventory body: direccionId comes from the saved session location, else from the
     * first address when its id is positive, else -1; usuario is the user's document as text, or
     * empty without a user. Example for the cancel path:
     * {"direccionId":9,"usuario":"123","codigoSku":"-1","cantidad":-1}.
     */
    public String crearCuerpoJsonConsultarInventario(String codigoSku,int cantidad) throws JSONException {
        Usuario mUsuario = DataController.getInstance().getUsuario();
        Ubicacion ubicacion = Session.getUbicacion(getContext());
        int idDireccion = -1;
        if(ubicacion!=null){
            idDireccion = ubicacion.getDireccionSeleccionada();
        }else {
            if (mUsuario != null && !mUsuario.getDirecciones().isEmpty()) {
                if (mUsuario.getDirecciones().get(0).getId() > 0)
                    idDireccion = mUsuario.getDirecciones().get(0).getId();
            }
        }

        String doc = "";
        if(mUsuario!=null) doc = mUsuario.getDoc()+"";
        JSONObject objetoJson = new JSONObject();
        objetoJson.put("direccionId", idDireccion);
        objetoJson.put("usuario", doc);
        objetoJson.put("codigoSku", codigoSku);
        objetoJson.put("cantidad", cantidad);
        String params = objetoJson.toString();
        Log.d(TAG, " crearCuerpoJsonConsultarInventario -> " + params);
        return params;
    }

    /**
     * Builds the order body from the controller's generated order plus values set earlier by
     * finalizarPedido and crearCondicionesPedido: observaciones, metodoPago, fechaIngresada and
     * idDireccionSeleccionada. A logged-in user is needed for clienteId.
     */
    public String crearCuerpoJsonPedido() throws JSONException {
        //JSON para enviar
        Pedido pedido = CarritoDataController.getInstance().generarPedido();
        usuario = DataController.getInstance().getUsuario();
        Gson gson = new Gson();
        ArrayList<ListaDetalle> detalle = pedido.getDetalle();
        Type listType = new TypeToken<ArrayList<ListaDetalle>>() {}.getType();
        // The detail lines are serialized with Gson and parsed back so their keys can be read;
        // "codigo_producto" and "Cantidad" are the keys that serialization produces, and each line
        // is re-emitted under codigoSku and cantidad.
        String json = gson.toJson(detalle, listType);

        JSONArray detalleGson = new JSONArray(json);

        JSONObject objetoJson = new JSONObject();
        objetoJson.put("observacion",observaciones);
        objetoJson.put("tipoPago", metodoPago);
        objetoJson.put("clienteId", usuario.getId());
        objetoJson.put("plataforma", Const.PLATAFORMA);
        objetoJson.put("fecha", fechaIngresada);
        JSONArray detalleJson = new JSONArray();

        for (int i = 0; i < detalleGson.length(); i++) {
            JSONObject lineaDetalle = new JSONObject();
            JSONObject lineaDetalleGson = detalleGson.getJSONObject(i);
            lineaDetalle.put("codigoSku", lineaDetalleGson.getString("codigo_producto"));
            lineaDetalle.put("cantidad",lineaDetalleGson.getInt("Cantidad"));
            detalleJson.put(lineaDetalle);
        }
        objetoJson.put("detalle",detalleJson);
        objetoJson.put("direccionId", idDireccionSeleccionada);

        String params = objetoJson.toString();
        Log.d("POST_BODY", params);
        return params;
    }

    /**
     * Sends each cart line with its units and its current price, IVA and ICO under "detalle";
     * returns an empty string when the shared list is null.
     */
    public String crearCuerpoJsonValidacionCobertura() throws JSONException {
        //JSON para enviar
        ArrayList<ProductoPostobon> detallePedido= CarritoDataController.getInstance().productos;
        String params = "";
        if(detallePedido!=null) {
            JSONObject objetoJson = new JSONObject();

            JSONArray detalleJson = new JSONArray();

            for (ProductoPostobon p : detallePedido) {
                JSONObject lineaDetalle = new JSONObject();
                lineaDetalle.put("codigoSku", p.getCodigoSku());
                lineaDetalle.put("cantidad", p.getUnidad());
                lineaDetalle.put("precio",p.getPrecio());
                lineaDetalle.put("iva",p.getIva());
                lineaDetalle.put("ico",p.getIco());
                detalleJson.put(lineaDetalle);
            }
            objetoJson.put("detalle", detalleJson);

            params = objetoJson.toString();
            Log.d(TAG, " crearCuerpoJsonValidacionCobertura -> " + params);
        }
        return params;
    }

    /**
     * Clears the cart, refreshes the user copy and closes the activity with RESULT_OK.
     */
    public void ejecutarCancelarPedido(){
        limpiarCarrito();
        usuario = DataController.getInstance().getUsuario();

        getActivity().setResult(android.app.Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Posts the order with the user's token, or an empty token without a user. Each failure path
     * closes the progress view, shows a dialog and enables the finish button that finalizarPedido
     * disabled, so the user can try again.
     */
    public void enviarPedido() {

        ProgressView2.show(getActivity());
        // The progress view opens before the connectivity check, so the offline branch has to
        // dismiss it first.
        if (!Util.checkInternet(getActivity())) {
            ProgressView2.dismiss();
            Util.showDialog(getActivity(), "Alerta", getString(R.string.no_hay_conexion_internet)
                    , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            btn_finalizar_pedido.setEnabled(true);
        } else {
            try {
                usuario = DataController.getInstance().getUsuario();
                Networking.post(APIs.URL_ENVIARPEDIDO_TRANSACCION,
                        crearCuerpoJsonPedido(),
                        usuario!=null?usuario.getToken():"", new Networking.ICallback() {

                    @Override
                    public void onFail(String mens) {
                        ProgressView2.dismiss();
                        Util.showDialog(getActivity(), "Alerta",
                                "No se pudo enviar la lista del pedido",
                                "Aceptar", "", R.drawable.dialog_error_o,
                                Const.MENSAJE_ERROR, true, false, null, null);
                        btn_finalizar_pedido.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e(TAG, " enviarPedido -> " + response);
                            ProgressView2.dismiss();

                            String myTipoPago = metodoPago;

                            JSONObject respuesta = null;
                            respuesta = new JSONObject(response);
                            // A reply without "message" or "orden" goes to the catch branch, which
                            // shows the response error dialog and enables the button again.
                            String mensaje = respuesta.getString("message");
                            String orden = respuesta.getString("orden");

                            // The order is generated again before limpiarCarrito empties the
                            // products, so the purchase analytics receives the items that were
                            // just sent.
                            Pedido mPedido = CarritoDataController.getInstance().generarPedido();

                            Util.registrarAnaliticsPurchase(getContext(),mPedido,orden);

                            //enviar a pantalla de gracias por el pedido
                            limpiarCarrito();

                            Intent inteThankYou = new Intent(getActivity(), ThankYouActivity.class);

                            inteThankYou.putExtra("titulo", "Pedido.");
                            inteThankYou.putExtra("mensaje", mensaje);
                            inteThankYou.putExtra("tipopago", myTipoPago);
                            inteThankYou.putExtra("ordencompra", orden);
                            // totalPedido still holds the last computed total, because
                            // limpiarCarrito resets labels but not this field.
                            inteThankYou.putExtra("totalpedido", totalPedido);

                            startActivity(inteThankYou);

                            // The cart activity finishes after launching the thank-you screen, so
                            // going back does not return to the emptied cart.
                            getActivity().setResult(android.app.Activity.RESULT_OK);
                            getActivity().finish();

                        } catch (JSONException e) {
                            Util.showDialog(getActivity(),"Alerta",
                                "Error en respuesta del pedido",
                                "Aceptar","", R.drawable.dialog_error_o,
                                Const.MENSAJE_ERROR,true,false,null,null);
                            e.printStackTrace();
                            ProgressView2.dismiss();
                            btn_finalizar_pedido.setEnabled(true);
                        }
                    }});
            } catch (JSONException e) {
                ProgressView2.dismiss();
                Util.showDialog(getActivity(),"Alerta",
                        "No se pudo descargar la lista de productos",
                        "Aceptar","", R.drawable.dialog_error_o,
                        Const.MENSAJE_ERROR,true,false,null,null);
                e.printStackTrace();
                btn_finalizar_pedido.setEnabled(true);
            }
        }
    }

    /**
     * Checks in order: a repeated tap within Const.TIME_CLICK of the last one is ignored; the
     * total must parse and reach PEDIDO_MINIMO; the cart must be non-empty; and, when payment
     * types were loaded, one must be checked. Only then are the order fields filled, the finish
     * button disabled and enviarPedido called.
     */
    public void finalizarPedido(){
        if (SystemClock.elapsedRealtime() - mLastClickTimeBtn < Const.TIME_CLICK) {
            return;
        }
        mLastClickTimeBtn = SystemClock.elapsedRealtime();

        try{
            float totalPedido = Float.parseFloat(lblTotal.getText().toString().replace("$","").replace(".","").replace(",",""));
            if (totalPedido < PEDIDO_MINIMO) {
                String mensaje = "El valor del pedido minimo es de "+ Util.SepararMiles(String.valueOf(PEDIDO_MINIMO))+"\n"+"Completa tu pedido para que disfrutes todo el sabor en tu casa";
                b.c(getActivity(), mensaje, Toast.LENGTH_LONG, true).show();
                return;
            }
        }catch(Exception e){
            return;
        }

        if(detallePedido!=null){
            if (detallePedido.size() > 0) {

                observaciones = observacion.getText().toString();
                metodoPago = Const.TIPO_PAGO_CONTRAENTREGA;
                // The address id is taken by spinner position from the user copy held before the
                // refresh on the next line, so the spinner items and that list must line up.
                idDireccionSeleccionada = usuario.getDirecciones().get(spnDireccion.getSelectedItemPosition()).getId();
                usuario = DataController.getInstance().getUsuario();

                // listaTipoPago starts empty and rgMetodoPago is built only when
                // traerInfoMetodosPago gets a non-empty list, so this check runs only after that
                // load; otherwise the default contraentrega code is sent.
                if(listaTipoPago!=null && listaTipoPago.size()>0) {
                    int idTipoPagoSeleccionado = rgMetodoPago.getCheckedRadioButtonId();
                    if(idTipoPagoSeleccionado> -1) {
                        // getCheckedRadioButtonId gives -1 when nothing is checked; a checked
                        // button's tag carries the TipoPago code set when the buttons were built.
                        metodoPago = view.findViewById(idTipoPagoSeleccionado).getTag().toString().trim();
                    }else{
                        Util.showDialog(getActivity(), "Alerta",
                                "Por favor seleccione un método de pago de su preferencia para facturar el pedido",
                                "Aceptar", "", R.drawable.dialog_warning_o,
                                Const.MENSAJE_WARNING, true, false, null, null);
                        return;
                    }
                }

                // Disabled until enviarPedido ends; its failure paths enable it again, while
                // success closes the screen.
                btn_finalizar_pedido.setEnabled(false);
                enviarPedido();

            } else {
                Util.showDialog(getActivity(), "Alerta", "No hay productos en el carrito",
                        "Aceptar", "", R.drawable.dialog_error_o,
                        Const.MENSAJE_ERROR, true, false, null, null);
            }
        }else{
            Util.showDialog(getActivity(), "Alerta", "No hay productos en el carrito",
                    "Aceptar", "", R.drawable.dialog_error_o,
                    Const.MENSAJE_ERROR, true, false, null, null);
        }
    }

    /**
     * Binds the views, wires the six buttons to onClick, and builds the adapter and totals from
     * the shared cart list, or writes zero totals when that list is null. The footer image is then
     * loaded from APIs.URL_FOOTER.
     */
    public void init(View view) {
        ((CarritoActivity) getActivity()).getSupportActionBar().setTitle("Carrito");

        lblSubTotal = view.findViewById(R.id.lbl_valor_sub_total);
        lblTotalIva = view.findViewById(R.id.lbl_valor_total_iva);
        lbl_valor_ico = view.findViewById(R.id.lbl_valor_total_ico);

        detallePedido= CarritoDataController.getInstance().productos;
        btnCancelar = view.findViewById(R.id.btn_cancelar);
        btn_finalizar_pedido = view.findViewById(R.id.btn_finalizar_pedido);
        lyDatosPersonales = view.findViewById(R.id.lyDatosPersonales);
        btn_continuar = view.findViewById(R.id.btn_continuar);
        btn_modificar= view.findViewById(R.id.btn_modificar);
        btnSeguirComprando = view.findViewById(R.id.btnSeguirComprando);
        btnDireccion = view.findViewById(R.id.btnDireccion);

        lytTitulo = view.findViewById(R.id.lytTitulo);
        lytCarritoVacio = view.findViewById(R.id.lytCarritoVacio);
        lytBotones = view.findViewById(R.id.lytBotones);
        lytPedidoMinimo = view.findViewById(R.id.lytPedidoMinimo);

        txtPedidoMinimo = view.findViewById(R.id.txtPedidoMinimo);

        lblNombre = view.findViewById(R.id.lblNombre);
        lblDireccion = view.findViewById(R.id.lblDireccion);
        lblFechaEntrega = view.findViewById(R.id.lblFechaEntrega);
        lblMetodoPago = view.findViewById(R.id.lblMetodoPago);

        observacion = view.findViewById(R.id.observacion);
        spnDireccion = view.findViewById(R.id.spnDireccion);

        /*Para cargar las franjas el dia seleccionado*/
        lytFranjaHoraria = view.findViewById(R.id.lytFranjaHoraria);
        lytItemsFranjaHoraria = view.findViewById(R.id.lytItemsFranjaHoraria);
        lytItemsMetodosPago = view.findViewById(R.id.lytItemsMetodosPago);

        btnCancelar.setOnClickListener(this);
        btn_finalizar_pedido.setOnClickListener(this);
        btn_continuar.setOnClickListener(this);
        btn_modificar.setOnClickListener(this);
        btnSeguirComprando.setOnClickListener(this);
        btnDireccion.setOnClickListener(this);

        lblTotal = view.findViewById(R.id.lbl_valor_total);
        lbl_ahorrado = view.findViewById(R.id.txtAhorrado);
        lbl_valor_ahorrado = view.findViewById(R.id.lbl_valor_ahorrado);
        recyclerView = view.findViewById(R.id.recycler_pedido);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (detallePedido!=null) {
            adapter = new CarritoAdapter(detallePedido, this, this,getContext());
            recyclerView.setAdapter(adapter);
            //se calculan los totales
            calcularTotales();
        }else{
            lblTotal.setText("$ 0");
            lbl_valor_ahorrado.setText("$ 0");
        }

        btnCancelar = view.findViewById(R.id.btn_finalizar_pedido);
        btn_finalizar_pedido = view.findViewById(R.id.btn_finalizar_pedido);

        imvFooter = view.findViewById(R.id.imvFooter);

        // The footer skips the memory cache but uses the disk cache for all versions. The listener
        // hides the image when loading fails, and returning false leaves Glide's own handling of
        // the target in place.
        RequestBuilder<Drawable> builder = Glide.with(getContext())
                .load(APIs.URL_FOOTER)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imvFooter.setVisibility(View.GONE);
                return false;
            }
        });

        builder.into(imvFooter);
    }

    /**
     * Empties both the DataController order list and the cart's product list, redraws the adapter
     * and writes zero to the total, savings, IVA and sub-total labels. It does not recompute
     * totals, so the empty-cart layout appears only when calcularTotales runs afterwards.
     */
    public void limpiarCarrito(){
        DataController.getInstance().setListaPedido(new ArrayList<>());
        CarritoDataController.getInstance().productos.clear();
        this.detallePedido.clear();
        updateAdapter(detallePedido, true);
        lblTotal.setText("$ 0");
        lbl_valor_ahorrado.setText("$ 0");
        lblTotalIva.setText("$ 0");
        lblSubTotal.setText("$ 0");

        procederFinalizar = false;
    }

    /**
     * Pops the fragment back stack of the hosting activity.
     */
    public void onBackPressed(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Continue needs a logged-in user and fetches the delivery date, which then opens the checkout
     * panel and refills the spinner; finish needs a non-empty FECHA_ENTREGA from that fetch.
     * Continue shopping and modify both close the activity with RESULT_OK, modify after hiding the
     * checkout controls.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSeguirComprando:
                getActivity().setResult(android.app.Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.btn_modificar:
                try{
                    btn_finalizar_pedido.setVisibility(View.GONE);
                    lyDatosPersonales.setVisibility(View.GONE);
                    btn_continuar.setVisibility(View.GONE);
                    getActivity().setResult(android.app.Activity.RESULT_OK);
                    getActivity().finish();
                }catch(Throwable e){
                    e.printStackTrace();
                }

                break;
            case R.id.btn_aceptar_observacion:
                observaciones = txtObservaciones.getText().toString();
                enviarPedido();
                break;
            case R.id.btn_cancelar:
                showDialogCancelarPedido();
                break;
            case R.id.btn_continuar:
                usuario = DataController.getInstance().getUsuario();
                if(usuario != null){
                    traerInfoFechaEntrega(true);
                }else{
                    mostrarDialogoIniciarSession();
                }
                break;
            case R.id.btn_finalizar_pedido:
                if(!FECHA_ENTREGA.equalsIgnoreCase("")) {
                    finalizarPedido();
                }else{
                    Util.showDialog(getActivity(), "Alerta", "No fue posible obtener la fecha de entrega estimada, por favor intente nuevamente.",
                            "Aceptar", "", R.drawable.dialog_warning_o,
                            Const.MENSAJE_WARNING, true, false, null, null);
                    return;
                }
                break;
            case R.id.btnDireccion:{
                agregarDireccion();
            }
        }
    }

    /**
     * Flags are reset after init so each new view starts in the review step and the spinner's
     * first selection event is skipped again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fracment_carrito_dos, container, false);
        init(view);
        procederFinalizar = false;
        primeraCargaDirecciones = true;
        return view;
    }

    /**
     * Reloads the user, finds the saved address position, rebuilds the list and totals, and starts
     * the server chain with traerInfoPedidoMinimo, whose reply recomputes totals and re-prices the
     * cart through coverage. The login dialog's callback also calls it.
     */
    public void onResume(){
        super.onResume();

        usuario = DataController.getInstance().getUsuario();

        ((CarritoActivity) getActivity()).getSupportActionBar().setTitle("Carrito");

        // Reset to 0 first, so a missing user, address list or saved location leaves the first
        // address selected.
        posicionDireccionSeleccionada =0;
        if(usuario!=null && usuario.getDirecciones()!=null) {
            Ubicacion preferencia = Session.getUbicacion(getContext());
            if(preferencia!=null){
                int idDireccionSeleccionada = preferencia.getDireccionSeleccionada();
                posicionDireccionSeleccionada = obtenerPosicionDireccion(usuario.getDirecciones(),idDireccionSeleccionada);
            }

        }

        // The shared list may have changed while the screen was away, so the adapter is rebuilt
        // from it.
        detallePedido= CarritoDataController.getInstance().productos;
        if (detallePedido!=null) {
            adapter = new CarritoAdapter(detallePedido, this,this,getContext());
            recyclerView.setAdapter(adapter);
            //se calculan los totales
            calcularTotales();
        }
        traerInfoPedidoMinimo();

    }

    /**
     * Asks the coverage service to re-price the cart for the current location, sending the cart as
     * the body, and when consultarFechaEntrega is true goes on to fetch the delivery date.
     * Offline, or after a failed call, a dialog offers to retry with the same argument.
     */
    public void traerCoberturaPedido(final boolean consultarFechaEntrega) {
        if (!Util.checkInternet(getActivity())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getActivity(), "Alerta", getString(R.string.no_hay_conexion_internet)
                    , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                    new Callable() {
                        @Override
                        public Object call() {
                            traerCoberturaPedido(consultarFechaEntrega);
                            return null;
                        }
                    }, null);
        } else {
            usuario = DataController.getInstance().getUsuario();
            Ubicacion ubicacion = Session.getUbicacion(getContext());
            // A saved session location supplies all three ids as stored, without the positive
            // check applied to the fallback below.
            if(ubicacion != null){
                departamentoId = ubicacion.getCodigoDepartamento();
                municipioId = ubicacion.getCodigoCiudad();
                direccionId = ubicacion.getDireccionSeleccionada();
            }else {
                // Without a saved location, the first address supplies each id only when that id
                // is positive; otherwise the field keeps what it held before, -1 at the start.
                if (usuario != null && !usuario.getDirecciones().isEmpty()) {
                    if (usuario.getDirecciones().get(0).getDepartamentoId() > 0)
                        departamentoId = usuario.getDirecciones().get(0).getDepartamentoId();

                    if (usuario.getDirecciones().get(0).getMunicipioId() > 0)
                        municipioId = usuario.getDirecciones().get(0).getMunicipioId();

                    if (usuario.getDirecciones().get(0).getId() > 0)
                        direccionId = usuario.getDirecciones().get(0).getId();
                }
            }

            String paramUsuario = "";
            if(usuario!=null) paramUsuario = "&ClienteId="+usuario.getId();

            String paramDireccion = "";
            if(direccionId>0) paramDireccion = "&DireccionId="+direccionId;

            // Example: department 5, city 1, user 42 and address 9 give
            // "DepartamentoId=5&MunicipioId=1&ClienteId=42&DireccionId=9"; without a user, or
            // without a positive address id, those parts are left out.
            String params = "DepartamentoId=" + departamentoId + "&MunicipioId=" + municipioId + paramUsuario + paramDireccion;

            final String mUrl = APIs.URL_VALIDAR_COBERTURA_PEDIDO + "?" + params;
            Log.e(TAG, " traerCoberturaPedido -> url " + mUrl);
            ProgressView.getInstance().Dismiss();

            ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    try {
                        usuario = DataController.getInstance().getUsuario();
                        // The body is built from the current cart inside the progress callback;
                        // without a user the token is sent empty.
                        Networking.post(mUrl, crearCuerpoJsonValidacionCobertura(),
                                usuario!=null?usuario.getToken():""
                                , new Networking.ICallback() {
                            @Override
                            public void onFail(String mens) {
                                ProgressView.getInstance().Dismiss();
                                Util.showDialog(getActivity(), "Alerta", mens
                                        , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                                        new Callable() {
                                            @Override
                                            public Object call() {
                                                traerCoberturaPedido(consultarFechaEntrega);
                                                return null;
                                            }
                                        }, null);

                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    Log.d(TAG, " traerCoberturaPedido -> " + response);

                                    JSONArray arr = new JSONArray(response);

                                    Type listType = new TypeToken<ArrayList<ProductoCobertura>>() {
                                    }.getType();

                                    // A non-empty array re-prices the cart; an empty one means no
                                    // product is covered, so the cart is cleared and the totals
                                    // recomputed, which shows the empty-cart panel.
                                    if (arr.length() > 0) {
                                        listaProductosCobertura = new Gson().fromJson(arr.toString(), listType);
                                        ajustarCoberturaCarrito(listaProductosCobertura);
                                    } else {
                                        limpiarCarrito();
                                        calcularTotales();
                                    }
                                    // The progress view closes before the optional date request,
                                    // which opens its own.
                                    ProgressView.getInstance().Dismiss();

                                    /**
                                     * Se hace la consulta de la fecha de entrega
                                     */
                                    if(consultarFechaEntrega) traerInfoFechaEntrega(false);

                                } catch (JSONException e) {
                                    Util.showDialog(getActivity(), "Alerta",
                                            "No se pudo validar la lista de productos",
                                            "Aceptar", "", R.drawable.dialog_error_o,
                                            Const.MENSAJE_ERROR, true, false, null, null);
                                    Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                                    e.printStackTrace();
                                    ProgressView.getInstance().Dismiss();

                                }
                            }
                        });
                    } catch (JSONException e) {
                        ProgressView.getInstance().Dismiss();

                        Util.showDialog(getActivity(), "Alerta",
                                "No se pudo validar la lista de productos",
                                "Aceptar", "", R.drawable.dialog_error_o,
                                Const.MENSAJE_ERROR, true, false, null, null);
                        e.printStackTrace();
                        btn_finalizar_pedido.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Fetches the delivery date for the selected address and, when the reply has a date, opens the
     * checkout panel through crearCondicionesPedido; it then loads the payment methods. Offline,
     * or after a failed call, a dialog offers to retry with the same argument.
     */
    public void traerInfoFechaEntrega(final boolean seleccionarDireccion) {
        if (!Util.checkInternet(getActivity())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getActivity(), "Alerta", getString(R.string.no_hay_conexion_internet)
                    , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                    new Callable() {
                        @Override
                        public Object call() {
                            traerInfoFechaEntrega(seleccionarDireccion);
                            return null;
                        }
                    }, null);
        } else {
            usuario = DataController.getInstance().getUsuario();

            // The address id comes from the saved session location, else from the spinner's
            // current position in the user's list, else it stays 0.
            int idDireccionSeleccionada = 0;

            Ubicacion ubicacion = Session.getUbicacion(getContext());
            if(ubicacion!=null){
                idDireccionSeleccionada = ubicacion.getDireccionSeleccionada();
            } else if(spnDireccion.getAdapter()!=null && spnDireccion.getAdapter().getCount()>0){
                idDireccionSeleccionada = usuario.getDirecciones().get(spnDireccion.getSelectedItemPosition()).getId();
            }
            String params = "DireccionId=" + idDireccionSeleccionada;
            final String mUrl = APIs.URL_VALIDAR_FECHA_ENTREGA_DIRECCION + "?" + params;
            Log.e(TAG, " traerInfoFechaEntrega -> url " + mUrl);
            ProgressView.getInstance().Dismiss();

            ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    // Posted with an empty body; a logged-in user is required here, because the
                    // token is read from usuario.
                    Networking.post(mUrl, "", usuario.getToken(), new Networking.ICallback() {
                        @Override
                        public void onFail(String mens) {
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getActivity(), "Alerta", mens
                                    , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                                    new Callable() {
                                        @Override
                                        public Object call() {
                                            traerInfoFechaEntrega(seleccionarDireccion);
                                            return null;
                                        }
                                    }, null);

                        }

                        @Override
                        public void onSuccess(String response) {
                            try {

                                Log.d("JSON", response);
                                JSONObject fullInfo =new JSONObject(response);

                                // The reply must carry "fecha", "texto" and "franja"; a missing
                                // key goes to the catch. An empty fecha skips the checkout panel,
                                // so the finish button stays blocked.
                                FECHA_ENTREGA =fullInfo.getString("fecha");
                                FECHA_ENTREGA_ST =fullInfo.getString("texto");
                                FECHA_FRANJAS_ST =fullInfo.getString("franja");

                                Log.d(TAG, " traerInfoFechaEntrega ->  FECHA_ENTREGA " + FECHA_ENTREGA);
                                Log.d(TAG, " traerInfoFechaEntrega ->  FECHA_ENTREGA_ST " + FECHA_ENTREGA_ST);
                                Log.d(TAG, " traerInfoFechaEntrega ->  FECHA_FRANJAS_ST " + FECHA_FRANJAS_ST);

                                if(!FECHA_ENTREGA.equalsIgnoreCase("")) {
                                    crearCondicionesPedido(seleccionarDireccion);
                                }

                                ProgressView.getInstance().Dismiss();
                                // Payment methods are loaded after the date reply whether or not
                                // the date was empty.
                                traerInfoMetodosPago();

                            } catch (JSONException e) {
                                Util.showDialog(getActivity(), "Alerta",
                                        "No se pudo validar la fecha de entrega",
                                        "Aceptar", "", R.drawable.dialog_error_o,
                                        Const.MENSAJE_ERROR, true, false, null, null);
                                e.printStackTrace();
                                ProgressView.getInstance().Dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches the payment types allowed for the selected address with a GET and turns a non-empty
     * list into radio buttons; the address id is chosen the same way as in traerInfoFechaEntrega.
     * Offline, or after a failed call, a dialog offers to retry.
     */
    public void traerInfoMetodosPago() {
        if (!Util.checkInternet(getActivity())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getActivity(), "Alerta", getString(R.string.no_hay_conexion_internet)
                    , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                    new Callable() {
                        @Override
                        public Object call() {
                            traerInfoMetodosPago();
                            return null;
                        }
                    }, null);
        } else {
            usuario = DataController.getInstance().getUsuario();

            int idDireccionSeleccionada = 0;

            Ubicacion ubicacion = Session.getUbicacion(getContext());
            if(ubicacion!=null){
                idDireccionSeleccionada = ubicacion.getDireccionSeleccionada();
            } else if(spnDireccion.getAdapter()!=null && spnDireccion.getAdapter().getCount()>0){
                idDireccionSeleccionada = usuario.getDirecciones().get(spnDireccion.getSelectedItemPosition()).getId();
            }
            String params = "DireccionId=" + idDireccionSeleccionada;
            final String mUrl = APIs.URL_METODOS_PAGO_DIRECCION + "?" + params;
            Log.e(TAG, " traerInfoMetodosPago -> url " + mUrl);
            ProgressView.getInstance().Dismiss();

            ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    Networking.get(mUrl, usuario.getToken(), new Networking.ICallback() {
                        @Override
                        public void onFail(String mens) {
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getActivity(), "Alerta", mens
                                    , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                                    new Callable() {
                                        @Override
                                        public Object call() {
                                            traerInfoMetodosPago();
                                            return null;
                                        }
                                    }, null);

                        }

                        @Override
                        public void onSuccess(String response) {
                            try {

                                Log.d("JSON", response);
                                JSONArray arr = new JSONArray(response);
                                Type listType = new TypeToken<ArrayList<TipoPago>>() {}.getType();
                                // An empty array leaves listaTipoPago and any radio buttons from
                                // an earlier load as they were.
                                if (arr.length() > 0) {
                                    listaTipoPago = new Gson().fromJson(arr.toString(), listType);

                                    if(listaTipoPago!=null){
                                        if(listaTipoPago.size()>0){
                                            // Old radio views are removed and a new RadioGroup
                                            // replaces rgMetodoPago, so finalizarPedido reads the
                                            // set from this reply.
                                            lytItemsMetodosPago.removeAllViews();
                                            //Font Style
                                            Typeface mFont = ResourcesCompat.getFont(getContext(), R.font.nunito_regular);

                                            TipoPago tipoPago = null;

                                            rgMetodoPago = new RadioGroup(getContext());

                                            for(int j=0;j<listaTipoPago.size();j++){

                                                tipoPago = listaTipoPago.get(j);

                                                RadioButton radioButton = new RadioButton(getContext());

                                                // Ids are built by appending the index to "888" and
                                                // converting through Util.toInt, so index 2 gives
                                                // the text "8882"; the tag holds the code that
                                                // finalizarPedido sends as tipoPago.
                                                radioButton.setId(Util.toInt("888"+j));
                                                radioButton.setTag(tipoPago.getCodigo());
                                                radioButton.setText(tipoPago.getDetalle());
                                                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                                radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_letra));
                                                radioButton.setTypeface(mFont);
                                                rgMetodoPago.addView(radioButton);
                                            }
                                            lytItemsMetodosPago.addView(rgMetodoPago);
                                        }else{
                                            lblMetodoPago.setText("Contraentrega, paga cuando reciba");
                                            lblMetodoPago.setVisibility(View.GONE);
                                        }
                                    }else {
                                        lblMetodoPago.setText("Contraentrega, paga cuando reciba");
                                        lblMetodoPago.setVisibility(View.GONE);
                                    }
                                }

                                ProgressView.getInstance().Dismiss();

                            } catch (JSONException e) {
                                Util.showDialog(getActivity(), "Alerta",
                                        "No se pudo validar los metodos de pago",
                                        "Aceptar", "", R.drawable.dialog_error_o,
                                        Const.MENSAJE_ERROR, true, false, null, null);
                                e.printStackTrace();
                                Log.e(TAG, " traerInfoMetodosPago -> url " + e.getMessage());
                                ProgressView.getInstance().Dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches the minimum order value, updates the notice and totals with it, and then, with
     * products in the cart, re-prices the cart through coverage without fetching the date. Unlike
     * the date and payment requests, it runs without a user, using an empty token.
     */
    public void traerInfoPedidoMinimo() {
        if (!Util.checkInternet(getActivity())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getActivity(), "Alerta", getString(R.string.no_hay_conexion_internet)
                    , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                    new Callable() {
                        @Override
                        public Object call() {
                            traerInfoPedidoMinimo();
                            return null;
                        }
                    }, null);
        } else {
            usuario = DataController.getInstance().getUsuario();

            final String mUrl = APIs.URL_VALIDAR_TOPE_PEDIDO;
            Log.e(TAG, " traerInfoPedidoMinimo -> url " + mUrl);
            ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    String token = usuario!=null?usuario.getToken():"";
                    Networking.get(mUrl, token, new Networking.ICallback() {
                        @Override
                        public void onFail(String mens) {
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getActivity(), "Alerta", mens
                                    , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false,
                                    new Callable() {
                                        @Override
                                        public Object call() {
                                            traerInfoPedidoMinimo();
                                            return null;
                                        }
                                    }, null);

                        }

                        @Override
                        public void onSuccess(String response) {
                            try {

                                Log.d("JSON", response);
                                JSONObject fullInfo =new JSONObject(response);
                                String pedidoMinimo =fullInfo.getString("valor");

                                // The parsed value replaces PEDIDO_MINIMO even when it is zero or
                                // less; in that case the notice and the totals are not refreshed
                                // here.
                                PEDIDO_MINIMO  = Util.toLong(pedidoMinimo);

                                Log.d(TAG, " traerInfoPedidoMinimo ->  PEDIDO_MINIMO " + PEDIDO_MINIMO );
                                if(PEDIDO_MINIMO > 0){
                                    String mensaje = "El valor mínimo de envío es de "+PEDIDO_MINIMO;
                                    if(getActivity()!= null) {
                                        mensaje = getActivity().getResources().getString(R.string.mensaje_pedido_minimo);
                                        mensaje = mensaje + " " + Util.SepararMiles(String.valueOf(PEDIDO_MINIMO));
                                    }
                                    txtPedidoMinimo.setText(mensaje);
                                    calcularTotales();
                                }

                                ProgressView.getInstance().Dismiss();
                                /**
                                 * Si el carrito tiene productos se recalcula la cobertura del pedido
                                 */
                                if(detallePedido.size()>0){
                                    // Coverage is requested after the new minimum is applied;
                                    // detallePedido must not be null at this point.
                                    traerCoberturaPedido(false);
                                }


                            } catch (JSONException e) {
                                Util.showDialog(getActivity(), "Alerta",
                                        "No se pudo validar el valor del pedido minimo",
                                        "Aceptar", "", R.drawable.dialog_error_o,
                                        Const.MENSAJE_ERROR, true, false, null, null);
                                e.printStackTrace();
                                ProgressView.getInstance().Dismiss();
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Hands the given list to the adapter and redraws all rows through notifyDataSetChanged.
     */
    public void updateAdapter(ArrayList<ProductoPostobon> productos, boolean flagReorganizar) {
        adapter.setListaProductos(productos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Chooses one of three layouts from subtotal, the tax-inclusive total. At 0 it shows the
     * empty-cart and minimum panels and hides the buttons; above 0 but below PEDIDO_MINIMO it
     * shows the minimum notice and hides continue, finish and checkout; otherwise it hides both
     * notices and shows finish or continue. Example with minimum 20000: subtotal 15000 gives the
     * second layout, 23800 the third. Any exception, such as getResources on a detached fragment,
     * is only logged.
     */
    public void validarPedidoMinimoyCarritoVacio(){
        try{
            String mensaje = getResources().getString(R.string.mensaje_pedido_minimo);
            mensaje = mensaje + " "+Util.SepararMiles(String.valueOf(PEDIDO_MINIMO));
            if(subtotal == 0){

                txtPedidoMinimo.setText(mensaje);

                lytBotones.setVisibility(View.GONE);
                lytTitulo.setVisibility(View.GONE);
                lyDatosPersonales.setVisibility(View.GONE);
                lytPedidoMinimo.setVisibility(View.VISIBLE);
                lytCarritoVacio.setVisibility(View.VISIBLE);

                procederFinalizar = false;

            }else if(subtotal < PEDIDO_MINIMO){

                txtPedidoMinimo.setText(mensaje);

                btn_continuar.setVisibility(View.GONE);
                btn_finalizar_pedido.setVisibility(View.GONE);
                lyDatosPersonales.setVisibility(View.GONE);
                lytBotones.setVisibility(View.VISIBLE);
                lytTitulo.setVisibility(View.VISIBLE);
                lytPedidoMinimo.setVisibility(View.VISIBLE);
                lytCarritoVacio.setVisibility(View.GONE);

                // Dropping below the minimum cancels the checkout step, so reaching it again shows
                // continue rather than finish.
                procederFinalizar = false;

            }else {

                // With procederFinalizar set but no logged-in user, the continue and finish
                // buttons are left as they were.
                if(procederFinalizar){
                    usuario = DataController.getInstance().getUsuario();
                    if(usuario!=null)
                        btn_finalizar_pedido.setVisibility(View.VISIBLE);
                }else{
                    btn_continuar.setVisibility(View.VISIBLE);
                }

                lytBotones.setVisibility(View.VISIBLE);
                lytTitulo.setVisibility(View.VISIBLE);
                lytPedidoMinimo.setVisibility(View.GONE);
                lytCarritoVacio.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e(TAG, " validarPedidoMinimoyCarritoVacio -> "+e.getMessage());
        }
    }
}
