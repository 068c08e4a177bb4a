/*
 * Shows the user's order history. Categories are downloaded into a horizontal strip, and the
 * user's orders into a list that two tabs filter into pending orders and all others. Tapping an
 * order fetches its lines and opens a detail dialog with computed subtotal, taxes and savings.
 * Cancellation can start from a list row or from the detail dialog, and both go through
 * traerCancelarPedido, whose ViewGroup argument picks where the progress is drawn and what is
 * refreshed afterward. Downloaded lists are kept in DataController, and the filters and adapters
 * read them back from there.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.Adapter.CategoriaAdapter;
import com.dortetra.postobonDos.Adapter.HistorialPedidosAdapter;
import com.dortetra.postobonDos.Adapter.HistoricoDetallesAdapter;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.CancelarPedido;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.DetallePedido;
import com.dortetra.postobonDos.DataObject.Encabezado;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row events from HistorialPedidosAdapter, item taps routed from the category strip, and
 * taps on its own tab and back buttons.
 */
public class HistorialPedidosActivity extends AppCompatActivity implements HistorialPedidosAdapter.HistorialEvent, OnItemClickListenerRecyclerView, View.OnClickListener {

    public String TAG = HistorialPedidosActivity.class.getName();
    /**
     * Time of the last accepted tap on a row's cancel or detail action, in
     * SystemClock.elapsedRealtime milliseconds; both actions share it, so a tap on either is
     * ignored until Const.TIME_CLICK has passed since the last accepted one.
     */
    private long mLastClickTimeBtn = 0;

    /**
     * Holds the detail dialog most recently opened; each call to mostrarDialogDetalle replaces it.
     */
    public Dialog dialogoDetallePedido;
    private HistoricoDetallesAdapter adapterDetalle;
    private CategoriaAdapter categoriaAdapter;
    private HistorialPedidosAdapter adapterPedido;
    private ArrayList<Categoria> listaCategorias;
    private RecyclerView rcvCategorias, rcvDetallesPedido;
    private RecyclerView recyclerPedidos;
    private TextView txtBuscarProducto, txtAtencionCliente;
    /**
     * Points at the view in the last detail dialog opened; public so traerCancelarPedido can show
     * it after a cancellation started from that dialog.
     */
    public TextView txtMensajePedidoCancelado;
    private Button btnSeguirComprando, btnPedidosAnteriores, btnPedidosEnCurso;
    /**
     * Set only by mostrarDialogDetalle, so it stays null until a detail dialog has been opened;
     * traerCancelarPedido hides it after a successful cancellation from the dialog.
     */
    public Button btnCancelarPedido;
    /**
     * Filled from DataController by traerCancelarPedido, whose request callbacks read the token
     * through this field.
     */
    public Usuario usuario;
    /**
     * Created on the first call to mostrarDialogoCuentaBancaria and reused afterward.
     */
    public DialogoCuentaBancaria dialogoCuentaBancaria;

    /**
     * init must run before the downloads start, because the category result handler writes into
     * the categoriaAdapter that init creates. The two requests do not depend on each other and may
     * finish in either order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_pedidos);
        setupToolbar();
        init();
        consultarCategorias();
        consultarPedidosDia();
    }

    /**
     * Pushes the categories cached in DataController into the strip adapter, posting the work to
     * the UI thread so the network callbacks can call it. A null cache leaves the adapter
     * unchanged. The try only guards the posting; an exception inside run() is not caught here.
     */
    private void cargarCategorias() {
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listaCategorias = DataController.getInstance().getListaCategoria();

                    if (listaCategorias != null)
                    {
                        categoriaAdapter.setListaCategorias(listaCategorias);
                        categoriaAdapter.notifyDataSetChanged();
                    }
                }
            });

        } catch (Exception e)
        {
            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    /**
     * Returns a new list built from the cached order headers. "PEDIDO_EN_CURSO" keeps headers
     * whose state id equals Const.PEDIDO_PENDIENTE, "PEDIDO_ANTERIORES" keeps every other header,
     * and any other option yields an empty list. For example, states pending, cancelled, pending
     * give two in-course headers and one earlier one. Only the state id is compared, not the state
     * name. The cache must already be set: consultarPedidosDia sets it before the adapter exists,
     * and the tab buttons wait for that adapter.
     */
    private ArrayList<Encabezado> filtrarPedidos(String opcion)
    {
        ArrayList<Encabezado> pedidosFiltrados = new ArrayList<>();

        for (Encabezado e : DataController.getInstance().getListaEncabezado())
        {
            if(opcion.equals("PEDIDO_EN_CURSO"))
            {
                if(e.getEstadoId() == Const.PEDIDO_PENDIENTE)
                    pedidosFiltrados.add(e);
            } else if (opcion.equals("PEDIDO_ANTERIORES"))
            {
                if(e.getEstadoId() != Const.PEDIDO_PENDIENTE)
                    pedidosFiltrados.add(e);                }
        }

        return pedidosFiltrados;
    }

    /**
     * Makes the toolbar the action bar, gives it its title, and sends the up arrow to
     * onBackPressed so it leaves the screen like the back key.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        getSupportActionBar().setTitle("Historial de Pedidos");

    }

    /**
     * Cancels from a list row. After the shared tap throttle and a null check, it asks for
     * confirmation and gives the dialog a callable that calls traerCancelarPedido with a null
     * ViewGroup. That selects the full-screen progress path, which reloads the orders on success.
     */
    @Override
    public void OnClickCancelarPedido(final Encabezado encabezado)
    {
        if (SystemClock.elapsedRealtime() - mLastClickTimeBtn < Const.TIME_CLICK){
            return;
        }
        // The time is stored even when encabezado is null, so a null row still starts the throttle
        // window.
        mLastClickTimeBtn = SystemClock.elapsedRealtime();

        if(encabezado != null)
        {
            Util.showDialog(this, "Alerta", "¿Está seguro de cancelar este pedido?",
                    "Si, cancelar", "No", R.drawable.dialog_warning_o,
                    Const.MENSAJE_WARNING, true, true, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            traerCancelarPedido(encabezado, null);
                            return null;
                        }
                    }, null);
        }
    }

    /**
     * Opens an order's detail from a list row, under the same throttle as the cancel action; a
     * null header does nothing once the throttle window has been reset.
     */
    @Override
    public void OnClickDetallePedido(Encabezado encabezado) {
        if (SystemClock.elapsedRealtime() - mLastClickTimeBtn < Const.TIME_CLICK){
            return;
        }
        mLastClickTimeBtn = SystemClock.elapsedRealtime();

        if(encabezado != null)
            consultarDetallesPedido(encabezado);
    }

    /**
     * Returns the chosen category and search flag to the caller as a RESULT_OK result and
     * finishes. The search field passes a null category with esBusqueda true. When this activity
     * has a parent, getParent() is non-null and nothing happens.
     */
    public void abrirCategoria(Categoria categoria, boolean esBusqueda) {


        DataController.getInstance().getUsuario();

        Intent data = new Intent();
        data.putExtra("categoria", categoria);
        data.putExtra("busqueda", esBusqueda);

        if (getParent() == null)
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Rebuilds the orders list with a new adapter that holds the in-course filter of the cached
     * headers. Each call replaces adapterPedido, which the tab buttons then refilter.
     */
    public void cargarPedidos()
    {
        ArrayList<Encabezado> listaEncabezado = filtrarPedidos("PEDIDO_EN_CURSO");

        recyclerPedidos = findViewById(R.id.recycler_encabezado);
        recyclerPedidos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterPedido = new HistorialPedidosAdapter(listaEncabezado, this);
        recyclerPedidos.setAdapter(adapterPedido);
    }

    /**
     * Downloads categories. A failed request offers a retry; an empty array shows the cached list.
     */
    public void consultarCategorias() {

        // When offline, the progress view is closed and the dialog's callable calls this method
        // again, so each retry repeats the connection check.
        if (!Util.checkInternet(this)) {

            ProgressView.getInstance().Dismiss();

            Util.showDialog(this, "Alerta", getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.dialog_error_o,
                    Const.MENSAJE_ERROR, true, false, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            consultarCategorias();
                            return null;
                        }
                    }, null);

            return;
        }

        // Unlike the order requests, the category request carries no token.
        Networking.get(APIs.URL_CATEGORIAS, new Networking.ICallback() {
            @Override
            public void onSuccess(String respuesta) {

                try {
                    Log.d("JSON", respuesta);

                    // Parsing into a JSONArray rejects any reply that is not an array and sends it
                    // to the error path below; Gson then maps the same text to Categoria objects.
                    JSONArray json = new JSONArray(respuesta);
                    Type listType = new TypeToken<ArrayList<Categoria>>() {
                    }.getType();

                     // An empty array is not cached; the list already cached stays shown.
                     if (json.length() > 0) {
                        ProgressView.getInstance().Dismiss();

                        listaCategorias = new Gson().fromJson(json.toString(), listType);

                        DataController.getInstance().setListaCategoria(listaCategorias);
                         cargarCategorias();

                    } else {
                        ProgressView.getInstance().Dismiss();
                        cargarCategorias();
                    }
                } catch (JSONException e) {
                    // Even when parsing fails, the strip is refreshed from whatever categories are
                    // already cached before the error dialog appears.
                    ProgressView.getInstance().Dismiss();
                    cargarCategorias();
                    Util.showDialog(HistorialPedidosActivity.this, "Alerta","No se pudo descargar la lista de categorias",
                            "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true,
                            false, null, null);
                    Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String mensaje) {
                // On a failed request the strip still shows the cached categories behind the retry
                // dialog.
                ProgressView.getInstance().Dismiss();
                cargarCategorias();

                Util.showDialog(HistorialPedidosActivity.this, "Alerta",getString(R.string.por_favor_valida_conexion_internet),
                        "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true,
                        false, new Callable() {
                            @Override
                            public Object call() throws Exception {
                                consultarCategorias();
                                return null;
                            }
                        }, null);
            }
        });
    }

    /**
     * Loads the lines of one order and opens its detail dialog. The URL is the detail endpoint
     * followed by the header id. The request runs inside DetallePedidoLoader when the progress
     * view starts it, and DetallePedidoCallback finishes in mostrarDialogDetalle. When offline it
     * shows an error with no retry and returns.
     */
    public void consultarDetallesPedido(final Encabezado encabezado)
    {
        if (!Util.checkInternet(this))
        {
            Util.showDialog(this, "Alerta", "No Hay conexión a internet",
                    "Aceptar", "", R.drawable.dialog_error_o,
                    Const.MENSAJE_ERROR, true, false, null, null);

            ProgressView.getInstance().Dismiss();
            return;
        }

        DataController.getInstance().getUsuario();
        String url = APIs.URL_PEDIDOS_REALIZADOS_DETALLE + encabezado.getId();
        Log.e(TAG, " consultarDetallesPedido -> url " + url);

        ProgressView.getInstance().Show(this, new DetallePedidoLoader(this, url, encabezado));
    }

    /**
     * Downloads the user's orders. On success the headers replace the DataController cache and
     * cargarPedidos rebuilds the list. A reply that is not an array, or a failed request, leaves
     * the cache and the list as they were and shows an error without a retry.
     */
    public void consultarPedidosDia() {

        if (!Util.checkInternet(this)) {

            Util.showDialog(this, "Alerta", "No Hay conexión a internet",
                    "Aceptar", "", R.drawable.dialog_error_o,
                    Const.MENSAJE_ERROR, true, false, null, null);

            ProgressView.getInstance().Dismiss();

            return;
        }

        // DataController must already hold the user, because the user's document completes the
        // URL.
        Usuario user = DataController.getInstance().getUsuario();
        final String url = APIs.URL_PEDIDOS_REALIZADOS + user.getDoc();

        Log.e(TAG, " consultarPedidosDia -> url " + url);

        ProgressView.getInstance().Show(this, new ProgressView.ICallback() {
            @Override
            public void run() {

                // The token is read only when the progress view runs this request, not when the
                // URL is built.
                String token = DataController.getInstance().getUsuario().getToken();

                Networking.get(url, token,  new Networking.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.i(TAG, " consultarPedidosDia -> response " + response);

                            JSONArray json = new JSONArray(response);
                            Type listType = new TypeToken<ArrayList<Encabezado>>() {
                            }.getType();

                            ArrayList<Encabezado> listaEncabezado = new Gson().fromJson(json.toString(), listType);
                            // The cache is set before cargarPedidos, because its filter reads the
                            // headers back from DataController.
                            DataController.getInstance().setListaEncabezado(listaEncabezado);

                            // The progress view is closed before the list is rebuilt.
                            ProgressView.getInstance().Dismiss();
                            cargarPedidos();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressView.getInstance().Dismiss();

                            Util.showDialog(HistorialPedidosActivity.this, "Alerta",
                                    "No se pudo descargar la información",
                                    "Aceptar", "", R.drawable.dialog_error_o,
                                    Const.MENSAJE_ERROR, true, false, null, null);
                        }
                    }

                    @Override
                    public void onFail(String mensaje) {

                        ProgressView.getInstance().Dismiss();

                        Util.showDialog(HistorialPedidosActivity.this, "Alerta",
                                "No se pudo descargar la información",
                                "Aceptar", "", R.drawable.dialog_error_o,
                                Const.MENSAJE_ERROR, true, false, null, null);
                    }
                });
            }
        });
    }

    /**
     * Wires the views. The category adapter starts from the cached categories, or from an empty
     * list that cargarCategorias fills when the download arrives.
     */
    public void init() {
        setupToolbar();

        rcvCategorias = findViewById(R.id.rcvCategorias);

        listaCategorias = DataController.getInstance().getListaCategoria();

        rcvCategorias.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        categoriaAdapter = new CategoriaAdapter(listaCategorias != null ? listaCategorias : new ArrayList<>(), this, "",this);
        rcvCategorias.setAdapter(categoriaAdapter);

        txtBuscarProducto = findViewById(R.id.txtBuscarProducto);

        txtBuscarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirCategoria(null, true);
            }
        });

        btnPedidosEnCurso = findViewById(R.id.btnPedidosEnCurso);
        btnPedidosAnteriores = findViewById(R.id.btnPedidosAnteriores);

        btnSeguirComprando = findViewById(R.id.btnSeguirComprando);

        // All three buttons go to onClick below, which tells them apart by view id.
        btnPedidosEnCurso.setOnClickListener(this);
        btnPedidosAnteriores.setOnClickListener(this);
        btnSeguirComprando.setOnClickListener(this);
    }

    /**
     * Builds and shows a new detail dialog for one order from its header and lines. Totals are
     * summed from the lines, while the order total is taken from the header. The cancel button's
     * visibility follows the order state. Its listener carries the dialog's layout, so a
     * cancellation started here draws its progress over the dialog. The button and the cancelled
     * message are stored in fields that traerCancelarPedido later updates.
     */
    public void mostrarDialogDetalle(final Encabezado encabezado, ArrayList<DetallePedido>listaDetalle) {

        dialogoDetallePedido = new Dialog(this);
        Window window;
        ImageView btnSalir;

        ViewGroup lytDialogo;
        Button btnCancelarCodigo;

        TextView txtNumeroOrden, txtFechaOrden, txtFechaEntrega, txtSubtotal, txtIva, txtIco, txtTotalPedido, txtAhorrado;
        LinearLayout rlAhorrado;

        // The title feature has to be requested before setContentView. The transparent background
        // and full-width, wrap-height window leave the layout's own shape visible.
        dialogoDetallePedido.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoDetallePedido.setContentView(R.layout.dialogo_detalle_pedido);
        dialogoDetallePedido.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window = dialogoDetallePedido.getWindow();
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        rcvDetallesPedido = dialogoDetallePedido.findViewById(R.id.rcvDetallesPedido);
        rcvDetallesPedido.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterDetalle = new HistoricoDetallesAdapter(listaDetalle);
        rcvDetallesPedido.setAdapter(adapterDetalle);

        lytDialogo = dialogoDetallePedido.findViewById(R.id.lytDialogo);

        txtNumeroOrden = dialogoDetallePedido.findViewById(R.id.txtNumeroOrden);
        txtFechaOrden = dialogoDetallePedido.findViewById(R.id.txtFechaOrden);
        txtFechaEntrega = dialogoDetallePedido.findViewById(R.id.txtFechaEntrega);
        txtSubtotal = dialogoDetallePedido.findViewById(R.id.txtSubtotal);
        txtIva = dialogoDetallePedido.findViewById(R.id.txtIva);
        txtIco = dialogoDetallePedido.findViewById(R.id.txtIco);
        txtTotalPedido = dialogoDetallePedido.findViewById(R.id.txtTotalPedido);
        txtAhorrado = dialogoDetallePedido.findViewById(R.id.txtAhorrado);
        rlAhorrado = dialogoDetallePedido.findViewById(R.id.rlAhorrado);
        txtMensajePedidoCancelado = dialogoDetallePedido.findViewById(R.id.txtMensajePedidoCancelado);

        btnCancelarPedido = dialogoDetallePedido.findViewById(R.id.btnCancelarPedido);
        btnCancelarCodigo = dialogoDetallePedido.findViewById(R.id.btnCancelarCodigo);
        btnSalir = dialogoDetallePedido.findViewById(R.id.btnSalir);

        // Both dates are formatted with the "MMMM dd, yyyy" pattern and then capitalized.
        txtNumeroOrden.setText( "Numero de orden: " + encabezado.getNumeroDoc());
        txtFechaOrden.setText("Fecha Orden: " + Util.capitalize(Util.formatFecha(encabezado.getFechaOrden(), "MMMM dd, yyyy")));
        txtFechaEntrega.setText("Fecha Entrega: " + Util.capitalize(Util.formatFecha(encabezado.getFecha(), "MMMM dd, yyyy")));

        // Each value is summed per line and multiplied by its quantity. Example: precio 1000, iva
        // 160, ico 0, precioGeneral 1200 and cantidad 2 give subtotal 2000, iva 320, ico 0 and
        // ahorrado 400, so the subtotal shown is 2000 − 320 − 0 = 1680. The casts to long drop any
        // fractional part at each addition.
        long subtotal = 0;
        long iva = 0;
        long ico = 0;
        long ahorrado = 0;

        for (int i = 0; i < listaDetalle.size() ; i++)
        {
            subtotal = (long) (subtotal + (listaDetalle.get(i).getPrecio() * listaDetalle.get(i).getCantidad()));
            iva = (long) (iva + (listaDetalle.get(i).getIva() * listaDetalle.get(i).getCantidad()));
            ico = (long) (ico + (listaDetalle.get(i).getIco() * listaDetalle.get(i).getCantidad()));

            double precioGeneral = listaDetalle.get(i).getPrecioGeneral() * listaDetalle.get(i).getCantidad();
            double precio = listaDetalle.get(i).getPrecio() * listaDetalle.get(i).getCantidad();

            // Savings only count lines whose general price is at least the charged price, so a
            // line charged above its general price adds nothing instead of a negative amount.
            if(precioGeneral >= precio)
                ahorrado = (long) (ahorrado + (precioGeneral - precio));
        }

        txtSubtotal.setText(Util.SepararMiles(String.valueOf(subtotal - iva - ico)));
        txtIva.setText(Util.SepararMiles(String.valueOf(iva)));
        txtIco.setText(Util.SepararMiles(String.valueOf(ico)));
        // The total shown comes from the header, not from the summed lines.
        txtTotalPedido.setText(Util.SepararMiles(String.valueOf(encabezado.getTotal())));
        txtAhorrado.setText(Util.SepararMiles(String.valueOf(ahorrado)));

        // The savings row is hidden when no line saved anything.
        if(ahorrado == 0)
            rlAhorrado.setVisibility(View.GONE);
        else
            rlAhorrado.setVisibility(View.VISIBLE);

        // Passing lytDialogo as the group makes traerCancelarPedido take its in-dialog path.
        btnCancelarPedido.setOnClickListener(new CancelarPedidoClickListener(this, encabezado, lytDialogo));

        // The state is matched by id or, ignoring case, by name. A cancelled order shows the
        // cancelled message instead of the button, a pending order shows only the button, and any
        // other state hides both. The cancelled test runs first, so it wins if both tests would
        // match.
        if(encabezado.getEstadoId() == Const.PEDIDO_CANCELADO || encabezado.getEstadoNombre().equalsIgnoreCase(Const.PEDIDO_CANCELADO_ST))
        {
            btnCancelarPedido.setVisibility(View.GONE);
            txtMensajePedidoCancelado.setVisibility(View.VISIBLE);
        } else if (encabezado.getEstadoId() == Const.PEDIDO_PENDIENTE || encabezado.getEstadoNombre().equalsIgnoreCase(Const.PEDIDO_PENDIENTE_ST)){
            btnCancelarPedido.setVisibility(View.VISIBLE);
            txtMensajePedidoCancelado.setVisibility(View.GONE);
        } else {
            btnCancelarPedido.setVisibility(View.GONE);
            txtMensajePedidoCancelado.setVisibility(View.GONE);
        }

        // Both close buttons cancel the dialog; setCancelable(false) below keeps the back key and
        // outside taps from closing it.
        btnCancelarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoDetallePedido.cancel();
            }
        });

        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoDetallePedido.cancel();
            }
        });

        dialogoDetallePedido.setCancelable(false);
        dialogoDetallePedido.show();
    }

    /**
     * Shows the bank account dialog. The dialog is built only on the first call, so later calls
     * show the one made with the first totalPedido. The callable handed to it cancels that same
     * dialog.
     */
    public void mostrarDialogoCuentaBancaria(long totalPedido)
    {
        if (dialogoCuentaBancaria == null)
        {
            dialogoCuentaBancaria = new DialogoCuentaBancaria(this, totalPedido, new Callable() {
                @Override
                public Object call() throws Exception {
                    dialogoCuentaBancaria.cancel();
                    return null;
                }
            });
        }

        dialogoCuentaBancaria.setCancelable(true);
        dialogoCuentaBancaria.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Switches the orders list between the two tabs: the chosen tab gets the dark pill and the
     * other gets the light one, and the cached headers are refiltered into the existing adapter.
     * btnSeguirComprando leaves the screen through onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPedidosEnCurso:
                // Until the orders have arrived there is no list to filter.
                if (adapterPedido == null) break;
                btnPedidosEnCurso.setBackgroundResource(R.drawable.button_pill_grey_oscuro);
                btnPedidosAnteriores.setBackgroundResource(R.drawable.button_pill_grey_claro);

                 ArrayList<Encabezado> listaEncabezado = filtrarPedidos("PEDIDO_EN_CURSO");
                adapterPedido.setListaPedidos(listaEncabezado);
                adapterPedido.notifyDataSetChanged();
                break;

            case R.id.btnPedidosAnteriores:
                if (adapterPedido == null) break;
                btnPedidosEnCurso.setBackgroundResource(R.drawable.button_pill_grey_claro);
                btnPedidosAnteriores.setBackgroundResource(R.drawable.button_pill_grey_oscuro);

                ArrayList<Encabezado> listEncabezado = filtrarPedidos("PEDIDO_ANTERIORES");
                adapterPedido.setListaPedidos(listEncabezado);
                adapterPedido.notifyDataSetChanged();
                break;

            case R.id.btnSeguirComprando:
               onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Only taps on the category strip are handled. position is used as an index into
     * listaCategorias, which cargarCategorias sets to the same list it gives the adapter.
     */
    @Override
    public void onItemClickRecyclerView(View v, View itemView, int position) {

        switch (v.getId()) {
            case R.id.rcvCategorias:
                this.abrirCategoria(listaCategorias.get(position), false);
                break;
        }
    }

    /**
     * Posts a cancellation for one order. The order is identified by its document number, wrapped
     * in a CancelarPedido, and sent as Gson JSON with the user's token. A non-null group means the
     * call came from the detail dialog: progress is drawn over that group and, on success, the
     * dialog swaps its cancel button for the cancelled message. A null group means a list row:
     * progress covers the screen and, on success, the orders are downloaded again. In both cases
     * the reply must hold "message" and "message2", which become the title and body of the success
     * dialog.
     */
    public void traerCancelarPedido(final Encabezado encabezado, final ViewGroup group)
    {
        // When offline it closes any progress shown over a dialog and shows an error without a
        // retry.
        if (!Util.checkInternet(this)) {

            ProgressViewOnDialog.getInstance().Dismiss();

            Util.showDialog(this, "Alerta", "No Hay conexión a internet",
                    "Aceptar", "", R.drawable.dialog_error_o,
                    Const.MENSAJE_ERROR, true, false, null, null);

            return;
        }

        // Stored in the field so the request callbacks below can read the token from it when they
        // run.
        usuario = DataController.getInstance().getUsuario();
        final String url = APIs.URL_CANCELAR_PEDIDOS;

        String pedido = encabezado.getNumeroDoc();
        CancelarPedido cancelarPedido = new CancelarPedido(pedido);

        Gson gson = new Gson();
        // The order is sent by its document number, while the detail request uses the header id.
        final String json = gson.toJson(cancelarPedido);

        Log.e(TAG, " traerCancelarPedido -> url " + url + "    json   " + json);



        if(group != null)
        {
            // Any progress still shown over a dialog is closed before a new one is started on this
            // group.
            ProgressViewOnDialog.getInstance().Dismiss();

            ProgressViewOnDialog.getInstance().Show(this, group, new ProgressViewOnDialog.ICallback() {
                @Override
                public void run() {
                    Networking.post(url, json, usuario.getToken(),  new Networking.ICallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                Log.d(TAG, " traerCancelarPedido -> response " + response);

                                // A reply missing either key throws JSONException, which shows the
                                // failure dialog instead.
                                JSONObject respuestaJson = new JSONObject(response);
                                String title = respuestaJson.getString("message");
                                String body = respuestaJson.getString("message2");

                                Util.showDialog(HistorialPedidosActivity.this, title, body,
                                        "Aceptar", "", 0, Const.MENSAJE_SUCCESS, true, false, new Callable() {
                                            @Override
                                            public Object call() throws Exception {
                                                return null;
                                            }
                                        }, null);

                                ProgressViewOnDialog.getInstance().Dismiss();

                                // The open detail dialog is updated in place instead of reloaded;
                                // the null check covers the case where no detail dialog has been
                                // opened.
                                if(btnCancelarPedido != null && txtMensajePedidoCancelado != null)
                                {
                                    btnCancelarPedido.setVisibility(View.GONE);
                                    txtMensajePedidoCancelado.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {


                                Util.showDialog(HistorialPedidosActivity.this, "Alerta",
                                        "No se pudo cancelar el pedido",
                                        "Aceptar", "", R.drawable.dialog_error_o,
                                        Const.MENSAJE_ERROR, true, false, null, null);
                                e.printStackTrace();
                                ProgressViewOnDialog.getInstance().Dismiss();
                            }
                        }

                        @Override
                        public void onFail(String mensaje) {

                            ProgressViewOnDialog.getInstance().Dismiss();

                            Util.showDialog(HistorialPedidosActivity.this, "Alerta",
                                    "No se pudo cancelar el pedido",
                                    "Aceptar", "", R.drawable.dialog_error_o,
                                    Const.MENSAJE_ERROR, true, false, null, null);
                        }
                    });
                }
            });

        } else {
            // Any full-screen progress still showing is closed before a new one is started.
            ProgressView.getInstance().Dismiss();
            ProgressView.getInstance().Show(this, new ProgressView.ICallback() {
                @Override
                public void run() {
                    Networking.post(url, json, usuario.getToken(),  new Networking.ICallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                Log.d(TAG, " traerCancelarPedido -> response " + response);


                                JSONObject respuestaJson = new JSONObject(response);
                                String title = respuestaJson.getString("message");
                                String body = respuestaJson.getString("message2");

                                Util.showDialog(HistorialPedidosActivity.this, title, body,
                                        "Aceptar", "", R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false, new Callable() {
                                            @Override
                                            public Object call() throws Exception {
                                                return null;
                                            }
                                        }, null);


                                ProgressView.getInstance().Dismiss();

                                // Runs after the full-screen progress is closed, because
                                // consultarPedidosDia opens a progress view of its own.
                                consultarPedidosDia();

                            } catch (JSONException e) {

                                Util.showDialog(HistorialPedidosActivity.this, "Alerta",
                                        "No se pudo cancelar el pedido",
                                        "Aceptar", "", R.drawable.dialog_error_o,
                                         Const.MENSAJE_ERROR, true, false, null, null);
                                e.printStackTrace();
                                ProgressView.getInstance().Dismiss();
                            }
                        }

                        @Override
                        public void onFail(String mensaje) {

                            ProgressView.getInstance().Dismiss();

                            Util.showDialog(HistorialPedidosActivity.this, "Alerta",
                                    "No se pudo cancelar el pedido",
                                    "Aceptar", "", R.drawable.dialog_error_o,
                                     Const.MENSAJE_ERROR, true, false, null, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * For an order whose payment type equals "PE", ignoring case, shows a notice that the refund
     * will be arranged later and reads the current user into usuario. Any other payment type does
     * nothing.
     */
    public void validarExistenciaCuentaBancaria(Encabezado encabezado)
    {
        if(encabezado.getTipoPago().equalsIgnoreCase("PE"))
        {
            Util.showDialog(HistorialPedidosActivity.this, "Alerta",
                    "Nos estaremos comunicando contigo próximamente para gestionar la devolución del dinero correspondiente al pago de tú pedido.",
                    "Aceptar", "Cancelar",  R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, false, null, null);

            usuario = DataController.getInstance().getUsuario();

            usuario.getCuentaBancaria();
        }
    }
}
