package com.dortetra.postobonDos.Postobon;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Banco;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.Config;
import com.dortetra.postobonDos.DataObject.Departamento;
import com.dortetra.postobonDos.DataObject.Direccion;
import com.dortetra.postobonDos.DataObject.Filtro;
import com.dortetra.postobonDos.DataObject.FiltroOpciones;
import com.dortetra.postobonDos.DataObject.Login;
import com.dortetra.postobonDos.DataObject.Momento;
import com.dortetra.postobonDos.DataObject.Municipio;
import com.dortetra.postobonDos.DataObject.Producto;
import com.dortetra.postobonDos.DataObject.ProductoCobertura;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Seccion;
import com.dortetra.postobonDos.DataObject.SesionTemporal;
import com.dortetra.postobonDos.DataObject.TipoDocumento;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Fragment.CatalogoFragment;
import com.dortetra.postobonDos.Fragment.ComboFragment;
import com.dortetra.postobonDos.Fragment.DetalleProductoFragment;
import com.dortetra.postobonDos.Fragment.HomeFragment;
import com.dortetra.postobonDos.Fragment.MomentoFragment;
import com.dortetra.postobonDos.Fragment.SeccionFragment;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the filter buttons and legal links and as the listener of the
 * main navigation drawer; both handlers branch on the id of the view or menu item.
 */
public class PostobonCatalogoActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Logged-in user, reloaded from DataController in onCreate, onResume, refrescarSesion, the
     * dialogs and the network calls; null means no session, which switches the location dialog and
     * the coverage request to their guest form.
     */
    public Usuario usuario;
    /**
     * Name of the chosen municipality shown in the toolbar; the empty string means no location,
     * and the constructor sets it to empty so the equalsIgnoreCase checks have a value before any
     * location is loaded.
     */
    public String ciudadSeleccionada;

    private Toolbar toolbar;
    private ArrayList<Producto> listaProductos;
    private CatalogoFragment catalogoFragment;
    private HomeFragment homeFragment;
    private TextView tvCounter;
    /**
     * Filters applied to the current listing, each Filtro holding only its checked options; read
     * to pre-check the drawer boxes and passed to whichever fragment is reloaded.
     */
    private ArrayList<Filtro> listaFiltrosSeleccionados;
    /**
     * At most one of these three is non-null at a time: cargarFiltros sets the one that matches
     * the type of the item it receives, the filter buttons use it to choose the fragment to
     * reload, and onResume clears all three.
     */
    private Categoria categoriaSeleccionada;
    private Seccion seccionSeleccionada;
    private Momento momentoSeleccionado;
    /**
     * Products returned by the last coverage response, already carrying the server prices and
     * taxes.
     */
    private ArrayList<ProductoCobertura> listaProductosCobertura;
    /**
     * Points at the same list as CarritoDataController.productos, so clearing one clears the
     * other.
     */
    private ArrayList<ProductoPostobon> detallePedido;

    private NavigationView nvMenuPrincipal;
    private DrawerLayout drawerLayout;
    private ImageView mostrarCarrito;
    private TextView txtVersion;
    private TextView txtPoliticaDatos;
    private TextView txtTerminosUso;
    private TextView txtSoporte;
    private TextView txtGarantiaDD;
    private LinearLayout ltyUbicacion;
    private LinearLayout ltyCarrito;
    private ImageView imgUbicacion;
    private TextView txtUbicacion;

    private ComboFragment comboFragment;
    private DetalleProductoFragment detalleProductoFragment;
    private LinearLayout lytListaFiltros;
    private LinearLayout lytListaFiltrosSeleccionados;
    private Button btnFiltrar;
    private Button btnLimpiar;
    private LinearLayout btnFiltros;
    private SeccionFragment seccionFragment;
    /**
     * Each dialog is created on first use and reused afterwards, so its completion callback is the
     * one given at creation.
     */
    public DialogoLogin dialogoLogin; //Dialogo Login

    public DialogoRegistro dialogoRegistro; //Dialogo Registro

    public DialogoNoCobertura dialogoNoCobertura; //Dialogo No cobertura

    private NavigationView nvFiltros;
    private int switchMenu;
    /**
     * Color strings of the last section or moment opened, parsed with Color.parseColor on back
     * navigation; onCreate sets them to empty, which selects the default theme colors instead.
     */
    public String colorSeccion;
    public String colorTextoSeccion;
    /**
     * Most recent fragment transaction, overwritten by every initFragment method.
     */
    public FragmentTransaction transaction;
    /**
     * Maps each filter shown in the drawer to its CheckBox array; values are typed Object, so
     * obtenerFiltrosSeleccionados checks for CheckBox[] before reading them. The map is replaced
     * each time cargarFiltros runs.
     */
    public HashMap<Filtro, Object> listaCheckFiltros;

    public String TAG = PostobonCatalogoActivity.class.getName();

    /**
     * Time of the last accepted cart tap on the SystemClock.elapsedRealtime clock, in
     * milliseconds, used to drop quick repeated taps.
     */
    private long mLastClickTimeBtn = 0;

    /**
     * True until the address spinner reports its first selection; that first event, which a
     * Spinner fires once its adapter and selection are set, only flips this flag, so opening the
     * dialog does not save a location the user did not pick.
     */
    public boolean cargaInicial = true;
    /**
     * Server lists that btnAceptar reads by spinner position minus one, so their order must match
     * the names added to the spinner adapters.
     */
    List<Departamento> departamentos = new ArrayList<>();
    List<Municipio> municipios = new ArrayList<>();
    private List<String> listaDepartamentos;
    private List<String> listaCiudades;
    private MomentoFragment momentoFragment;
    private Dialog dialogoUbicacionCliente;
    private ArrayAdapter<String> comboAdapterDepartamento;
    private ArrayAdapter<String> comboAdapterCiudad;
    /**
     * The value -1 means unknown; traerCoberturaPedido fills these from the saved location or the
     * user's first address and sends them as query parameters.
     */
    private int departamentoId = -1;
    private int municipioId = -1;
    private int direccionId = -1;

    /**
     * Creates the name lists eagerly so that the spinner loaders can test and clear them without
     * null checks.
     */
    public PostobonCatalogoActivity() {
        listaDepartamentos = new ArrayList<>();
        listaCiudades = new ArrayList<>();
        ciudadSeleccionada = "";
    }

    /**
     * Serializes the credentials into a Login body with Gson and hands a LogonRequest to
     * ProgressView, which runs it while the progress view is shown; the response is handled inside
     * LogonRequest.
     */
    private void loginLocal(String usr, String clave) {
        Login login = new Login(usr, clave);
        String url = APIs.LOGIN;
        String json = new Gson().toJson(login);
        Log.e(TAG, " url " + url);
        ProgressView.getInstance().Show(this, new LogonRequest(this, url, json, clave, usr));
    }

    /**
     * Builds the social-login body and runs it through LogonRetryRequest under the progress view;
     * if the body cannot be built, the exception is printed and no request is sent.
     */
    private void loginRedes(String email, String idAuth, String plataforma) {
        try {
            String url = APIs.URL_LOGIN_REDES;
            String json = crearCuerpoLoginRedes(email, idAuth, plataforma);
            Log.e(TAG, "loginRedes -> url " + url + " json " + json);
            Log.e(TAG, " url " + url);
            ProgressView.getInstance().Show(this, new LogonRetryRequest(this, url, json, idAuth, email));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search for the address with the given id, returning its index; a null list or no
     * match gives 0, so the spinner falls back to the first address. For ids [7, 12, 30], id 12
     * gives 1 and id 99 gives 0.
     */
    public static int obtenerPosicionDireccion(List<Direccion> lista, int id) {
        int posicion = 0;
        if (lista != null) {
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i).getId() == id) {
                    posicion = i;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Compares each spinner entry's toString with the wanted text, ignoring case, and returns the
     * first match; no match gives 0, which in these spinners is the "Selecciona" placeholder
     * entry.
     */
    public static int obtenerPosicionItem(Spinner spinner, String itemBuscar) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(itemBuscar)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Gravity.END is the filter drawer; the main menu drawer uses Gravity.LEFT, so the two toggles
     * never act on the same panel.
     */
    private void toggleDrawerFiltros() {

        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    private void toggleDrawerMenuPrincipal() {

        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Saves the chosen place with the current phone date, closes the location dialog and shows the
     * city in the toolbar when it is not empty, then rechecks cart coverage for the new place. The
     * dialog must already exist, because cancel is called on it unconditionally.
     */
    public void actualizarUbicacion(int departamentoSelId, String departamentoSel, int municipioId, String ciudadSeleccionada, int direccionId) {
        Session.saveUbicacion(this, departamentoSelId, departamentoSel, municipioId, ciudadSeleccionada, Util.GenerarFechaMovil(), direccionId);
        this.ciudadSeleccionada = ciudadSeleccionada;

        dialogoUbicacionCliente.cancel();
        if (!this.ciudadSeleccionada.equalsIgnoreCase("")) {
            ltyUbicacion.setVisibility(View.VISIBLE);
            txtUbicacion.setText(this.ciudadSeleccionada);
        }
        traerCoberturaPedido();
    }

    /**
     * Rebuilds the cart from a coverage response. For each covered SKU it finds the matching cart
     * product, copies the server price, IVA and ICO onto it and keeps it, so cart products missing
     * from the response are dropped. For example, a cart holding SKUs A, B and C with a response
     * for A and C ends up holding A and C at their new prices. A null or empty response changes
     * nothing here; in that case traerCoberturaPedido calls limpiarCarrito instead.
     */
    public void ajustarCoberturaCarrito(ArrayList<ProductoCobertura> listaProductoCobertura) {
        detallePedido = CarritoDataController.getInstance().productos;

        if (listaProductoCobertura != null && listaProductoCobertura.size() > 0) {
            // The new list must be filled before the shared list is cleared, because
            // productosPedido and detallePedido both refer to the same cart list that is emptied
            // below.
            ArrayList<ProductoPostobon> productosDetallePedido = new ArrayList<>();
            ArrayList<ProductoPostobon> productosPedido = CarritoDataController.getInstance().productos;
            if (productosPedido != null) {
                for (ProductoCobertura productoCobertura : listaProductoCobertura) {
                    ProductoPostobon productoPostobon = buscarProductoEnDetalle(productoCobertura.getCodigoSku(), productosPedido);
                    productoPostobon.setPrecio(productoCobertura.getPrecio());
                    productoPostobon.setIva(productoCobertura.getIva());
                    productoPostobon.setIco(productoCobertura.getIco());
                    productosDetallePedido.add(productoPostobon);
                }
                CarritoDataController.getInstance().productos.clear();
                detallePedido.clear();
                CarritoDataController.getInstance().setProductos(productosDetallePedido);
            }
            // Reads the cart list back from the controller after setProductos, so the field refers
            // to whatever list the controller now holds.
            detallePedido = CarritoDataController.getInstance().productos;

            mostrarCantidad(CarritoDataController.getInstance().getCantidadCarrito());
        }
    }

    /**
     * Returns the first non-null cart product whose SKU equals the given code, ignoring case, or
     * null when the list is null or has no match.
     */
    public ProductoPostobon buscarProductoEnDetalle(String codigoSku, ArrayList<ProductoPostobon> productosDetallePedido) {
        ProductoPostobon producto = null;
        if (productosDetallePedido != null) {
            for (ProductoPostobon p : productosDetallePedido) {
                if (p != null && p.getCodigoSku().equalsIgnoreCase(codigoSku)) {
                    producto = p;
                    break;
                }
            }
        }
        return producto;
    }

    /**
     * init has to come first: initFragmentHome reaches btnFiltros through limpiarFragmentos, and
     * refrescarSesion uses the navigation view, both of which init looks up.
     */
    public void cargaInterfaz() {
        init();
        initFragmentHome();
        refrescarSesion();
    }

    /**
     * Without a connection it dismisses any progress view and shows an error dialog whose accept
     * button calls this method again, so the user can retry as many times as needed. With a
     * connection it requests the department list and shows progress inside the given group of the
     * location dialog.
     */
    public void cargarDepartamentos(final ViewGroup group) {
        if (!Util.checkInternet(this)) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(this, "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            cargarDepartamentos(group);
                            return null;
                        }
                    }, null);
            return;
        }
        String url = APIs.URL_DEPARTAMENTOS + "?co=1";
        ProgressViewOnDialog.getInstance().Show(this, group,
                new DepartamentosLoader(this, url, group));
    }

    /**
     * Adds the placeholder at position 0 and the department names only while the name list is
     * empty, so later calls keep the cached names. When the location dialog exists, it sets the
     * adapter, selects the saved department by name and attaches DepartamentoSelectedListener with
     * the same department list and group.
     */
    public void cargarDepartamentosSpinner(final List<Departamento> departamentos, final ViewGroup group) {
        if (listaDepartamentos.size() == 0) {
            listaDepartamentos.add("Selecciona un departamento");
            for (Departamento depto : departamentos) {
                listaDepartamentos.add(depto.getName());
            }
        }

        comboAdapterDepartamento = new ArrayAdapter<String>(this,
                R.layout.spinner_personalizado_dos, listaDepartamentos);
        comboAdapterDepartamento
                .setDropDownViewResource(R.layout.spinner_personalizado_dos);
        // Without the location dialog the adapter is built but attached to nothing.
        if (dialogoUbicacionCliente != null) {
            final Spinner spnDepartamento = dialogoUbicacionCliente.findViewById(R.id.spDepartamento);
            spnDepartamento.setAdapter(comboAdapterDepartamento);
            Ubicacion ubicacion = Session.getUbicacion(this);
            if (ubicacion != null) {
                spnDepartamento.setSelection(obtenerPosicionItem(spnDepartamento, ubicacion.getDepartamento()));
            }
            spnDepartamento.setOnItemSelectedListener(new DepartamentoSelectedListener(this, spnDepartamento, departamentos, group));
        }
    }

    /**
     * Shows each address by its identificador and writes the user's first address into the label,
     * then restores the saved address, if any, through obtenerPosicionDireccion. The listener
     * below saves the location as soon as a different address is picked.
     */
    public void cargarDirecionesSpinner(final List<Direccion> direcciones, final Spinner spnDirecciones, final TextView lblDireccion) {
        List<String> listaDirecciones = new ArrayList<>();
        for (Direccion direc : direcciones) {
            listaDirecciones.add(direc.getIdentificador());
        }
        ArrayAdapter<String> comboAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_personalizado_dos, listaDirecciones);
        comboAdapter
                .setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spnDirecciones.setAdapter(comboAdapter);

        if (usuario != null && usuario.getDirecciones() != null) {
            // The label format is address, reference, municipality, department; a null reference
            // becomes empty, producing text such as "X, , Y, Z".
            String referencia = usuario.getDirecciones().get(0).getReferencia() == null ? "" : usuario.getDirecciones().get(0).getReferencia();
            lblDireccion.setText(usuario.getDirecciones().get(0).getDireccion() + ", " + referencia + ", " + usuario.getDirecciones().get(0).getMunicipio() + ", " + usuario.getDirecciones().get(0).getDepartamento());
        }
        Ubicacion ubicacion = Session.getUbicacion(this);
        if (ubicacion != null) {
            spnDirecciones.setSelection(obtenerPosicionDireccion(direcciones, ubicacion.getDireccionSeleccionada()));
        }

        spnDirecciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first selection event after the adapter is attached is skipped, and only
                // later ones count as user choices.
                if (!PostobonCatalogoActivity.this.cargaInicial) {
                    if (usuario != null && usuario.getDirecciones() != null) {
                        // The spinner position indexes usuario.getDirecciones() directly, which
                        // matches because mostrarDialogoUbicacion builds this spinner from that
                        // same list.
                        Direccion direccionSel = usuario.getDirecciones().get(position);
                        if (direccionSel != null) {
                            String referencia = direccionSel.getReferencia() == null ? "" : direccionSel.getReferencia();
                            lblDireccion.setText(direccionSel.getDireccion() + ", " + referencia + ", " + direccionSel.getMunicipio() + ", " + direccionSel.getDepartamento());
                            int departamentoId = direccionSel.getDepartamentoId();
                            String departamento = direccionSel.getDepartamento();
                            int municipioId = direccionSel.getMunicipioId();
                            String municipio = direccionSel.getMunicipio();
                            // Copies the address's department and municipality into the disabled
                            // spinners and saves the location right away, so picking an address
                            // takes effect without pressing Aceptar; this path does not recheck
                            // cart coverage.
                            Spinner spnDepartamento = dialogoUbicacionCliente.findViewById(R.id.spDepartamento);
                            Spinner spnMunicipio = dialogoUbicacionCliente.findViewById(R.id.spMunicipio);
                            spnDepartamento.setSelection(obtenerPosicionItem(spnDepartamento, departamento));
                            spnMunicipio.setSelection(obtenerPosicionItem(spnMunicipio, municipio));

                            Session.saveUbicacion(PostobonCatalogoActivity.this, departamentoId, departamento, municipioId, municipio, Util.GenerarFechaMovil(), direccionSel.getId());
                            ciudadSeleccionada = municipio;

                            if (!ciudadSeleccionada.equalsIgnoreCase("")) {
                                ltyUbicacion.setVisibility(View.VISIBLE);
                                txtUbicacion.setText(ciudadSeleccionada);
                            }
                        }
                    }
                } else {
                    // Flipping instead of setting false means a second skipped event would turn
                    // the flag back to true.
                    cargaInicial = !cargaInicial;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Places the filter button just above the given group, records which kind of item is being
     * listed, and rebuilds the filter drawer: removable chips for the options already applied and
     * checkboxes for every option of the given filters. The parametro argument is not read here.
     */
    public void cargarFiltros(final ArrayList<Filtro> listaFiltros, final Object item, String parametro, ViewGroup group) {
        int[] location = new int[2];
        group.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // The group's on-screen top moved up 90 pixels is used as the button's Y; for a group at
        // screen y 400 the button goes to 310. setY is relative to the button's parent, so the two
        // only line up when that parent starts at the top of the screen.
        y -= 90;
        btnFiltros.setY(y);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnFiltros.getLayoutParams();
        params.setMargins(0, 0, 10, 0);

        btnFiltros.setLayoutParams(params);

        categoriaSeleccionada = null;
        seccionSeleccionada = null;
        momentoSeleccionado = null;

        // Any other type, or null, leaves all three selections null, and then the filter buttons
        // reload nothing.
        if (item != null) {
            if (item instanceof Categoria) {
                categoriaSeleccionada = (Categoria) item;
            } else if (item instanceof Seccion) {
                seccionSeleccionada = (Seccion) item;
            } else if (item instanceof Momento) {
                momentoSeleccionado = (Momento) item;
            }
        }

        // One chip per applied option. Its delete button removes that option from
        // listaFiltrosSeleccionados, reloads the fragment for the active selection with the
        // reduced list, and toggles the filter drawer.
        lytListaFiltrosSeleccionados.removeAllViews();
        for (final Filtro filtro : listaFiltrosSeleccionados) {
            if (filtro != null && filtro.getOpcionesFiltros() != null) {
                for (final FiltroOpciones opcion : filtro.getOpcionesFiltros()) {
                    if (opcion != null) {
                        final View vistaFiltro = LayoutInflater.from(this).inflate(R.layout.item_filtro_seleccionado, null);
                        vistaFiltro.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                        TextView txtTitulo = vistaFiltro.findViewById(R.id.lblTitulo);
                        txtTitulo.setText(opcion.getDescripcion());

                        ImageView btnBorrar = vistaFiltro.findViewById(R.id.btnBorrarFiltro);
                        btnBorrar.setTag(opcion);
                        btnBorrar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the option is removed; the Filtro stays in the list even
                                // when its option list becomes empty.
                                removerFiltro(filtro.getNombre(), opcion.getId());
                                if (categoriaSeleccionada != null) {
                                    catalogoFragment.procesarCargaProductosPorCategoria(categoriaSeleccionada, listaFiltrosSeleccionados);
                                } else if (seccionSeleccionada != null) {
                                    seccionFragment.consultarProductosSeccion(listaFiltrosSeleccionados);
                                } else if (momentoSeleccionado != null) {
                                    momentoFragment.consultarProductosMomentos(listaFiltrosSeleccionados);
                                }
                                toggleDrawerFiltros();
                            }
                        });
                        lytListaFiltrosSeleccionados.addView(vistaFiltro);
                    }
                }
            }
        }

        //Lista de Filtros para Seleccionar
        lytListaFiltros.removeAllViews();
        // A new map is made on each call, so checkboxes from a previous listing are never read
        // when filters are applied.
        listaCheckFiltros = new HashMap<>();
        if (listaFiltros != null) {
            // An empty filter list hides the button, while a null list leaves its visibility as it
            // was.
            if (listaFiltros.size() > 0) {

                btnFiltros.setVisibility(View.VISIBLE);
                for (Filtro filtro : listaFiltros) {
                    if (filtro != null) {
                        View vistaFiltro = LayoutInflater.from(this).inflate(R.layout.item_filtro, null);
                        TextView txtTitulo = vistaFiltro.findViewById(R.id.lblTitulo);
                        LinearLayout lytOpciones = vistaFiltro.findViewById(R.id.lytOpciones);
                        txtTitulo.setText(Util.capitalize(filtro.getNombre()));
                        if (filtro.getOpcionesFiltros() != null) {

                            // The array is sized to all options, so each checkbox sits at the
                            // index of its option; a null option leaves its slot empty.
                            CheckBox[] casillas = new CheckBox[filtro.getOpcionesFiltros().size()];
                            for (int i = 0; i < filtro.getOpcionesFiltros().size(); i++) {
                                FiltroOpciones filtroOpcion = filtro.getOpcionesFiltros().get(i);
                                if (filtroOpcion != null) {
                                    // Pre-checks the box when the same filter name and option id
                                    // are already applied, which keeps the drawer in step with the
                                    // chips above.
                                    boolean isChecked = obtenerRespuesta(filtro.getNombre(), filtroOpcion.getId());
                                    casillas[i] = new CheckBox(this);
                                    casillas[i].setText(filtroOpcion.getDescripcion());
                                    casillas[i].setTextColor(Color.BLACK);
                                    casillas[i].setChecked(isChecked);
                                    // The tag carries the option itself, so
                                    // obtenerFiltrosSeleccionados can rebuild the filters from the
                                    // checked boxes alone.
                                    casillas[i].setTag(filtroOpcion);
                                    lytOpciones.addView(casillas[i]);
                                }
                            }
                            listaCheckFiltros.put(filtro, casillas);
                        }
                        lytListaFiltros.addView(vistaFiltro);

                    }
                }
            } else {
                btnFiltros.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the department list, the city list is cleared on every call because its contents
     * depend on the chosen department; position 0 is again the placeholder. The saved city is
     * reselected by name, and choosing a real entry clears the error mark left by btnAceptar.
     */
    public void cargarMunicipioSpinner(final List<Municipio> municipios) {
        listaCiudades.clear();
        listaCiudades.add("Selecciona un municipio");
        for (Municipio municipio : municipios) {
            listaCiudades.add(municipio.getName());
        }

        comboAdapterCiudad = new ArrayAdapter<String>(this,
                R.layout.spinner_personalizado_dos, listaCiudades);
        comboAdapterCiudad
                .setDropDownViewResource(R.layout.spinner_personalizado_dos);
        if (dialogoUbicacionCliente != null) {
            final Spinner spMunicipio = dialogoUbicacionCliente.findViewById(R.id.spMunicipio);
            spMunicipio.setAdapter(comboAdapterCiudad);
            Ubicacion ubicacion = Session.getUbicacion(this);
            if (ubicacion != null) {
                spMunicipio.setSelection(obtenerPosicionItem(spMunicipio, ubicacion.getCiudad()));
            }
            spMunicipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (position > 0) {
                        Util.setErrorOff(spMunicipio, PostobonCatalogoActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * The department code is appended to the base path before the query, so code 5 gives
     * URL_MUNICIPIOS + "5?co=1"; progress is shown inside the dialog group.
     */
    public void cargarMunicipios(int codigoDepartamento, final ViewGroup group) {
        String url = APIs.URL_MUNICIPIOS + codigoDepartamento + "?co=1";
        ProgressViewOnDialog.getInstance().Show(this, group,
                new MunicipiosLoader(this, url, codigoDepartamento, group));
    }

    /**
     * Builds the coverage body {"detalle":[{"codigoSku","cantidad","precio","iva","ico"},...]}
     * from the shared cart, with cantidad taken from getUnidad. A null cart yields the empty
     * string and an empty cart yields a body with an empty detalle array.
     */
    public String crearCuerpoJsonValidacionCobertura() throws JSONException {
        String json = "";
        ArrayList<ProductoPostobon> productosPedido = CarritoDataController.getInstance().productos;
        if (productosPedido != null) {
            JSONObject cuerpo = new JSONObject();
            JSONArray detalle = new JSONArray();
            JSONObject productoJson;
            for (ProductoPostobon p : productosPedido) {
                productoJson = new JSONObject();
                productoJson.put("codigoSku", p.getCodigoSku());
                productoJson.put("cantidad", p.getUnidad());
                productoJson.put("precio", p.getPrecio());
                productoJson.put("iva", p.getIva());
                productoJson.put("ico", p.getIco());
                detalle.put(productoJson);
            }
            cuerpo.put("detalle", detalle);
            json = cuerpo.toString();
            Log.d(TAG, " crearCuerpoJsonValidacionCobertura -> " + json);
        }
        return json;
    }

    /**
     * Produces {"email","idAuth","plataformaAuth"} for the social-login request.
     */
    public String crearCuerpoLoginRedes(String email, String idAuth, String plataforma) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("idAuth", idAuth);
        body.put("plataformaAuth", plataforma);

        String json = body.toString();
        Log.d("POST_BODY", json);
        return json;
    }

    /**
     * Creates fresh lists and fragment instances on each call, so previously applied filters and
     * fragment state are discarded, then binds every view and click listener used elsewhere. It
     * also turns the toolbar's home button into the left-drawer toggle, hiding the keyboard when
     * tapped.
     */
    public void init() {
        listaProductos = new ArrayList<>();
        listaFiltrosSeleccionados = new ArrayList<>();
        listaCheckFiltros = new HashMap<>();

        catalogoFragment = new CatalogoFragment();
        homeFragment = new HomeFragment();
        seccionFragment = new SeccionFragment();
        momentoFragment = new MomentoFragment();
        detalleProductoFragment = new DetalleProductoFragment();
        comboFragment = new ComboFragment();
        switchMenu = 2;
        toolbar = findViewById(R.id.toolbar);
        txtPoliticaDatos = findViewById(R.id.txtPoliticaDatos);
        txtTerminosUso = findViewById(R.id.txtTerminosUso);
        txtGarantiaDD = findViewById(R.id.txtGarantiaDD);
        txtSoporte = findViewById(R.id.txtSoporte);
        txtVersion = findViewById(R.id.txtVersion);
        lytListaFiltros = findViewById(R.id.lytListaFiltros);
        lytListaFiltrosSeleccionados = findViewById(R.id.lytListaFiltrosSeleccionados);
        btnLimpiar = findViewById(R.id.btnLimpiar);
        btnFiltrar = findViewById(R.id.btnFiltrar);
        ltyUbicacion = findViewById(R.id.ltyUbicacion);

        btnLimpiar.setOnClickListener(this);
        btnFiltrar.setOnClickListener(this);
        txtPoliticaDatos.setOnClickListener(this);
        txtTerminosUso.setOnClickListener(this);
        txtGarantiaDD.setOnClickListener(this);
        txtSoporte.setOnClickListener(this);

        tvCounter = findViewById(R.id.tvCounter);
        nvMenuPrincipal = findViewById(R.id.nvMenuPrincipal);
        nvMenuPrincipal.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);

        ltyUbicacion = findViewById(R.id.ltyUbicacion);
        ltyCarrito = findViewById(R.id.ltyCarrito);
        txtUbicacion = findViewById(R.id.txtUbicacion);
        mostrarCarrito = findViewById(R.id.mostrarCarrito);
        imgUbicacion = findViewById(R.id.imgUbicacion);
        nvFiltros = findViewById(R.id.nvFiltros);
        btnFiltros = findViewById(R.id.btnFiltros);
        btnFiltros.setOnClickListener(this);
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav);
            toolbar.setNavigationOnClickListener(v -> {
                toggleDrawerMenuPrincipal();
                Util.hideKeyboard(this);
            });

        }

        String version = Util.obtenerTituloVersion(this);
        txtVersion.setText(version);
    }

    /**
     * Resets the arguments and passes the category, when present, plus the search flag, which is
     * always set. The fragment goes on the back stack and pending transactions run at once, so it
     * is attached before validarUbicacion may open the location dialog; the filter button stays
     * hidden until cargarFiltros shows it again.
     */
    public void initFragmentCatalogo(Categoria categoriaSeleccionada, boolean esBusqueda) {
        catalogoFragment.setArguments(null);
        Bundle args = new Bundle();

        if (categoriaSeleccionada != null) {
            args.putSerializable("categoria", categoriaSeleccionada);
            Log.d(TAG, " initFragmentCatalogo -> categoria: Codigo " + categoriaSeleccionada.getId() + " descripcion: " + categoriaSeleccionada.getNombre());
        }
        args.putBoolean("busqueda", esBusqueda);
        catalogoFragment.setArguments(args);

        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, catalogoFragment, "CATALOGO");
        transaction.addToBackStack(null);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();//To execute pending transactions
        validarUbicacion();
        ocultarBotonFiltros();
    }

    /**
     * Same flow as the catalog, with the combo code as the only argument; a null code leaves the
     * fragment without arguments.
     */
    public void initFragmentCombos(String codigo) {
        comboFragment.setArguments(null);
        if (codigo != null) {
            Bundle args = new Bundle();
            args.putString("combo", codigo);
            comboFragment.setArguments(args);
        }

        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, comboFragment, "COMBO");
        transaction.addToBackStack(null);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();//To execute pending transactions
        validarUbicacion();
        ocultarBotonFiltros();
    }

    /**
     * Builds a new detail fragment for each product and passes it under "producto"; when the
     * fragment is not visible, it replaces the frame content and is added to the back stack.
     */
    public void initFragmentDetalleProducto(ProductoPostobon producto) {
        detalleProductoFragment = new DetalleProductoFragment();
        detalleProductoFragment.setArguments(null);
        if (producto != null) {
            Bundle args = new Bundle();
            args.putSerializable("producto", producto);
            detalleProductoFragment.setArguments(args);
        }

        if (detalleProductoFragment.isVisible()) {
            Log.e(TAG, "ES VISIBLE DETALLE");
            detalleProductoFragment.cargarDatosInterfaz(producto);
        } else {

            FragmentManager manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.frameLayout, detalleProductoFragment, "DETALLE");
            transaction.addToBackStack(null);
            transaction.commit();
            getSupportFragmentManager().executePendingTransactions();//To execute pending transactions
            validarUbicacion();
        }
        ocultarBotonFiltros();
    }

    /**
     * Home is not added to the back stack. limpiarFragmentos commits one removal transaction per
     * current fragment before this replace is committed, and commits run in order, so the old
     * fragments are gone before home is shown; nothing here forces them to run immediately.
     */
    public void initFragmentHome() {
        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, homeFragment, "HOME");
        limpiarFragmentos();
        transaction.commit();
        validarUbicacion();

        ocultarBotonFiltros();
    }

    /**
     * Keeps the moment's colors in colorSeccion and colorTextoSeccion so onBackPressed can repaint
     * the toolbar with them.
     */
    public void initFragmentMomento(Momento momento) {
        momentoFragment.setArguments(null);
        if (momento != null) {
            colorSeccion = momento.getColor();
            colorTextoSeccion = momento.getColorTexto();
            Bundle args = new Bundle();
            args.putSerializable("momento", momento);
            momentoFragment.setArguments(args);
        }
        Log.e(TAG, "initFragmentMomento -> " + colorSeccion + " color texto " + colorTextoSeccion);
        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, momentoFragment, "MOMENTO");
        transaction.addToBackStack(null);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();//To execute pending transactions
        validarUbicacion();
        ocultarBotonFiltros();
    }

    public void initFragmentSeccion(Seccion seccion) {
        seccionFragment.setArguments(null);
        if (seccion != null) {
            colorSeccion = seccion.getColor();
            colorTextoSeccion = seccion.getColorTexto();
            Bundle args = new Bundle();
            args.putSerializable("seccion", seccion);
            seccionFragment.setArguments(args);
        }
        Log.e(TAG, "initFragmentSeccion -> " + colorSeccion + " color texto " + colorTextoSeccion);
        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, seccionFragment, "SECCION");
        transaction.addToBackStack(null);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();//To execute pending transactions
        validarUbicacion();
        ocultarBotonFiltros();
    }

    /**
     * Empties both the order list in DataController and the shared cart, then updates the counter,
     * which hides itself when the count is zero.
     */
    public void limpiarCarrito() {
        DataController.getInstance().setListaPedido(new ArrayList<>());
        CarritoDataController.getInstance().productos.clear();
        detallePedido = CarritoDataController.getInstance().productos;
        mostrarCantidad(CarritoDataController.getInstance().getCantidadCarrito());
    }

    /**
     * Assigns a new list instead of clearing, so lists already handed to fragments keep their
     * contents.
     */
    public void limpiarFiltrosSeleccionados() {
        listaFiltrosSeleccionados = new ArrayList<>();
    }

    /**
     * Commits a separate removal transaction for each fragment the manager currently holds, then
     * hides the filter button.
     */
    public void limpiarFragmentos() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        btnFiltros.setVisibility(View.GONE);
    }

    /**
     * A zero count hides the badge, and any other count shows it with that number; exceptions from
     * the view are only logged.
     */
    public void mostrarCantidad(int cantidad) {
        try {
            if (cantidad != 0) {
                tvCounter.setVisibility(View.VISIBLE);
            } else {
                tvCounter.setVisibility(View.GONE);
            }
            tvCounter.setText(String.valueOf(cantidad));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The callback given at first creation rebuilds the interface and then calls onResume
     * directly, which reloads the session menu and checks the version again.
     */
    public void mostrarDialogoLogin() {
        if (dialogoLogin == null) {
            dialogoLogin = DialogoLogin.getInstance(this, new Callable() {
                @Override
                public Object call() throws Exception {
                    cargaInterfaz();
                    onResume();
                    return null;
                }
            });
        }
        dialogoLogin.setCancelable(true);
        dialogoLogin.show();
    }

    /**
     * The callback only reruns onResume after the no-coverage dialog completes.
     */
    public void mostrarDialogoNoCobertura() {
        if (dialogoNoCobertura == null) {
            dialogoNoCobertura = DialogoNoCobertura.getInstance(this, new Callable() {
                @Override
                public Object call() throws Exception {
                    onResume();
                    return null;
                }
            });
        }
        dialogoNoCobertura.setCancelable(true);
        dialogoNoCobertura.show();
    }

    /**
     * The registration dialog receives an empty string as its second argument and reruns onResume
     * when it completes.
     */
    public void mostrarDialogoRegistro() {
        if (dialogoRegistro == null) {
            dialogoRegistro = DialogoRegistro.getInstance(this, "", new Callable() {
                @Override
                public Object call() throws Exception {
                    onResume();
                    return null;
                }
            });
        }
        dialogoRegistro.setCancelable(true);
        dialogoRegistro.show();
    }

    /**
     * The dialog view is inflated once, but the listeners and the visibility setup are rebound on
     * every call. A logged-in user gets disabled department and city spinners driven by the
     * address spinner, while a guest picks them by hand. The dialog is not cancelable, so only its
     * buttons close it, and the department list is loaded after it is shown.
     */
    public void mostrarDialogoUbicacion() {

        if (dialogoUbicacionCliente == null) {
            dialogoUbicacionCliente = new Dialog(this);
            dialogoUbicacionCliente.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogoUbicacionCliente.setContentView(R.layout.dialogo_ubicacion);
            dialogoUbicacionCliente.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialogoUbicacionCliente.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        final ViewGroup lytDialogoUbicacion = dialogoUbicacionCliente.findViewById(R.id.lytDialogoUbicacion);
        final LinearLayout lytDireccion = dialogoUbicacionCliente.findViewById(R.id.ltyDireccion);
        final Button btnCerrar = dialogoUbicacionCliente.findViewById(R.id.btnCerrar);
        final TextView txtTitulo = dialogoUbicacionCliente.findViewById(R.id.txtTitulo);
        final TextView txtTexto = dialogoUbicacionCliente.findViewById(R.id.txtTexto);
        final ImageView imvIcono = dialogoUbicacionCliente.findViewById(R.id.imvIcono);

        final TextView lblDepartamento = dialogoUbicacionCliente.findViewById(R.id.lblDepartamento);
        final Spinner spDepartamento = dialogoUbicacionCliente.findViewById(R.id.spDepartamento);
        final TextView lblMunicipio = dialogoUbicacionCliente.findViewById(R.id.lblMunicipio);
        final Spinner spMunicipio = dialogoUbicacionCliente.findViewById(R.id.spMunicipio);
        final TextView txtIniciarORegistrarse = dialogoUbicacionCliente.findViewById(R.id.txtIniciarORegistrarse);
        final TextView txtInfoActualizarDatos = dialogoUbicacionCliente.findViewById(R.id.txtInfoActualizarDatos);
        final TextView txtNoCobertura = dialogoUbicacionCliente.findViewById(R.id.txtNoCobertura);
        final Button btnAceptar = dialogoUbicacionCliente.findViewById(R.id.btnAceptar);
        final Button btnCancelarCodigo = dialogoUbicacionCliente.findViewById(R.id.btnCancelarCodigo);
        final Button btnActualizarDatos = dialogoUbicacionCliente.findViewById(R.id.btnActualizarDatos);
        final Spinner spnDireccion = dialogoUbicacionCliente.findViewById(R.id.spnDireccion);
        final TextView lblDireccion = dialogoUbicacionCliente.findViewById(R.id.lblDireccion);
        final TextView lblCrearDireccion = dialogoUbicacionCliente.findViewById(R.id.lblCrearDireccion);
        lblDepartamento.setText(Util.tituloFiltroColor(getResources().getString(R.string.departamento_), getResources().getColor(R.color.red), 13, 14));
        lblMunicipio.setText(Util.tituloFiltroColor(getResources().getString(R.string.municipio_), getResources().getColor(R.color.red), 10, 11));

        // Reads the user again so a login that finished after the last resume is picked up here.
        usuario = DataController.getInstance().getUsuario();
        if (usuario != null) {
            txtIniciarORegistrarse.setVisibility(View.GONE);
            txtInfoActualizarDatos.setVisibility(View.VISIBLE);
            spDepartamento.setEnabled(false);
            spMunicipio.setEnabled(false);
            lytDireccion.setVisibility(View.VISIBLE);
            txtTitulo.setVisibility(View.GONE);
            txtTexto.setVisibility(View.GONE);
            txtInfoActualizarDatos.setVisibility(View.GONE);
            // The address spinner is filled only when the user has at least one address; otherwise
            // it keeps whatever adapter it had from an earlier showing.
            if (usuario != null && usuario.getDirecciones() != null && usuario.getDirecciones().size() > 0) {
                cargarDirecionesSpinner(usuario.getDirecciones(), spnDireccion, lblDireccion);
            }
            spDepartamento.setEnabled(false);
            spMunicipio.setEnabled(false);
        } else {
            txtIniciarORegistrarse.setVisibility(View.VISIBLE);
            txtInfoActualizarDatos.setVisibility(View.GONE);
            lytDireccion.setVisibility(View.GONE);
            txtTitulo.setVisibility(View.VISIBLE);
            txtTexto.setVisibility(View.VISIBLE);
            spDepartamento.setEnabled(true);
            spMunicipio.setEnabled(true);
        }

        // Both links close this dialog before opening the next one, so two dialogs are never
        // stacked.
        txtIniciarORegistrarse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoUbicacionCliente.cancel();
                mostrarDialogoLogin();
            }
        });

        txtNoCobertura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoUbicacionCliente.cancel();
                mostrarDialogoNoCobertura();
            }
        });

        // Hidden, yet still given a listener, so showing it again only needs a visibility change.
        btnCerrar.setVisibility(View.GONE);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoUbicacionCliente.cancel();

            }
        });

        // Accepts only when both spinners are past the placeholder; each failed check marks that
        // spinner and stops without saving. Valid positions are mapped back to the server lists
        // and passed to actualizarUbicacion.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spDepartamento.getSelectedItemPosition() == 0) {
                    Util.setErrorOn(spDepartamento, "El departamento es obligatorio.", PostobonCatalogoActivity.this);
                    return;
                } else {
                    Util.setErrorOff(spDepartamento, PostobonCatalogoActivity.this);
                }

                if (spMunicipio.getSelectedItemPosition() == 0) {
                    Util.setErrorOn(spMunicipio, "El municipio es obligatorio.", PostobonCatalogoActivity.this);
                    return;
                } else {
                    Util.setErrorOff(spMunicipio, PostobonCatalogoActivity.this);
                }

                // Position 0 is the placeholder entry, so the lists are offset by one
                int departamentoSelId = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getId();
                String departamentoSel = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getName();

                int municipioSelId = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getId();
                String municipioSel = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getName();

                // A logged-in user's chosen address id goes with the location, and a guest sends
                // 0.
                int direccionId = usuario != null && usuario.getDirecciones() != null ? usuario.getDirecciones().get(spnDireccion.getSelectedItemPosition()).getId() : 0;
                actualizarUbicacion(departamentoSelId, departamentoSel, municipioSelId, municipioSel, direccionId);
            }
        });

        lblCrearDireccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoUbicacionCliente.cancel();
                Intent intencion = new Intent(PostobonCatalogoActivity.this, MisDatosActivity.class);
                startActivity(intencion);
            }
        });

        btnActualizarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoUbicacionCliente.cancel();
                Intent intencion = new Intent(PostobonCatalogoActivity.this, MisDatosActivity.class);
                startActivity(intencion);
            }
        });

        btnCancelarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogoUbicacionCliente.cancel();

            }
        });
        // Back presses and outside taps are blocked, so the user has to choose a location or press
        // one of the buttons.
        dialogoUbicacionCliente.setCancelable(false);
        dialogoUbicacionCliente.show();

        // Loading starts after show because the progress indicator is drawn inside the dialog's
        // layout group.
        cargarDepartamentos(lytDialogoUbicacion);
    }

    /**
     * For each filter in the drawer, collects the options of its checked boxes from their tags,
     * writes them back onto that Filtro object and keeps the filter only when at least one box is
     * checked. The result follows HashMap iteration order, so filter order is not stable between
     * calls.
     */
    public ArrayList<Filtro> obtenerFiltrosSeleccionados() {

        ArrayList<Filtro> lista = new ArrayList<>();
        Iterator it = listaCheckFiltros.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Filtro, Object> entry = (Map.Entry) it.next();
            Filtro filtro = entry.getKey();
            Object item = entry.getValue();
            CheckBox[] opcionesFiltro = null;
            if (item instanceof CheckBox[]) {
                opcionesFiltro = (CheckBox[]) item;
            }
            if (opcionesFiltro != null) {
                ArrayList<FiltroOpciones> opciones = new ArrayList<>();
                for (int i = 0; i < opcionesFiltro.length; i++) {
                    if (opcionesFiltro[i].isChecked()) {
                        opciones.add((FiltroOpciones) opcionesFiltro[i].getTag());
                    }
                }
                if (opciones.size() > 0) {
                    filtro.setOpcionesFiltros(opciones);
                    lista.add(filtro);
                }
            }
        }
        return lista;
    }

    /**
     * True when any applied filter with exactly the same name, compared case-sensitively, contains
     * the given option id; otherwise false, including when nothing is applied.
     */
    public boolean obtenerRespuesta(String tipoFiltro, int idFiltroSeleccionado) {
        boolean isSelected = false;

        for (int i = 0; i < listaFiltrosSeleccionados.size(); i++) {
            Filtro filtro = listaFiltrosSeleccionados.get(i);
            if (filtro.getNombre().equals(tipoFiltro)) {
                for (int j = 0; j < filtro.getOpcionesFiltros().size(); j++) {
                    if (filtro.getOpcionesFiltros().get(j).getId() == idFiltroSeleccionado) {
                        isSelected = true; //Casilla lleno.
                        break;

                    }
                }

            }
        }
        return isSelected;
    }

    /**
     * Fragments call this to hide the button; cargarFiltros shows it again when a listing has
     * filters.
     */
    public void ocultarBotonFiltros() {
        btnFiltros.setVisibility(View.GONE);
    }

    /**
     * Social-login results are forwarded to the Facebook callback manager first. For the Google
     * request code, the signed-in account's id token is passed to the login dialog, and a null
     * account shows an error dialog. Child activities started with CATALOGO_CALLBACK can return a
     * category and search flag, which open the catalog; a canceled result or missing data does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (dialogoLogin != null) {
            dialogoLogin.callbackManagerFacebook.onActivityResult(requestCode, resultCode, data);

        }
        super.onActivityResult(requestCode, resultCode, data);
        if (dialogoLogin != null && requestCode == Const.RC_SIGN_IN) {
            // getResult throws ApiException when the sign-in failed or was canceled, and that case
            // is only logged.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    // Signed in successfully, show authenticated UI.
                    Log.d(TAG, "loginAuthWithGoogle:" + account.getId());
                    dialogoLogin.loginAuthWithGoogle(account.getIdToken());
                } else {

                    Util.showDialog(this, "Alerta", "Ocurrio un error al intentar loguearse con Google", "Aceptar", "",
                            R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);

                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                Log.e(TAG, "Google sign in failed " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.getCause(),
                        e);
            }
        }

        if (resultCode == RESULT_OK && requestCode == Const.CATALOGO_CALLBACK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                Categoria categoriaSel = null;
                boolean esBusqueda = false;
                if (extras != null) {

                    if (extras.containsKey("categoria")) {
                        categoriaSel = (Categoria) extras.getSerializable("categoria");
                    }

                    if (extras.containsKey("busqueda")) {
                        esBusqueda = extras.getBoolean("busqueda", false);
                    }
                }

                initFragmentCatalogo(categoriaSel, esBusqueda);
            }
        }
    }

    /**
     * With fragments on the back stack it pops one and repaints the toolbar, using the stored
     * section colors when set or the primary and white theme colors otherwise; with an empty stack
     * the activity handles back normally. popBackStack is asynchronous, so the repaint runs before
     * the pop takes effect.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            if (!colorSeccion.equals("")) {
                setColorInterfaz(Color.parseColor(colorSeccion), Color.parseColor(colorTextoSeccion));
            } else {
                setColorInterfaz(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white));
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //Aplicar el filtro
            case R.id.btnFiltrar:
                // The checked boxes become the applied filters, the fragment for the active
                // selection reloads with them, and the drawer closes.
                listaFiltrosSeleccionados = obtenerFiltrosSeleccionados();
                if (categoriaSeleccionada != null) {
                    catalogoFragment.procesarCargaProductosPorCategoria(categoriaSeleccionada, listaFiltrosSeleccionados);
                } else if (seccionSeleccionada != null) {
                    seccionFragment.consultarProductosSeccion(listaFiltrosSeleccionados);
                } else if (momentoSeleccionado != null) {
                    momentoFragment.consultarProductosMomentos(listaFiltrosSeleccionados);
                }
                toggleDrawerFiltros();
                break;

            //Limpiar
            case R.id.btnLimpiar:
                // The listing reloads only when some filter was applied; the drawer is toggled in
                // either case.
                if (listaFiltrosSeleccionados != null && listaFiltrosSeleccionados.size() > 0) {
                    limpiarFiltrosSeleccionados();

                    if (categoriaSeleccionada != null) {
                        catalogoFragment.procesarCargaProductosPorCategoria(categoriaSeleccionada, listaFiltrosSeleccionados);
                    } else if (seccionSeleccionada != null) {
                        seccionFragment.consultarProductosSeccion(listaFiltrosSeleccionados);
                    } else if (momentoSeleccionado != null) {
                        momentoFragment.consultarProductosMomentos(listaFiltrosSeleccionados);
                    }
                }
                toggleDrawerFiltros();
                break;

            case R.id.btnFiltros:
                toggleDrawerFiltros();
                break;


            //Menu Principal
            case R.id.txtGarantiaDD:

                // The same legal screen serves the warranty, data-policy and terms entries, told
                // apart by the tipotextolegal extra.
                intent = new Intent(this, PoliticaTerminosGarantiaActivity.class);
                intent.putExtra("tipotextolegal", Const.GARANTIA);
                startActivity(intent);
                break;

            case R.id.txtPoliticaDatos:

                intent = new Intent(this, PoliticaTerminosGarantiaActivity.class);
                intent.putExtra("tipotextolegal", Const.POLITICA_DATOS);
                startActivity(intent);
                break;

            case R.id.txtTerminosUso:

                intent = new Intent(this, PoliticaTerminosGarantiaActivity.class);
                intent.putExtra("tipotextolegal", Const.TERMINOS);
                startActivity(intent);
                break;

            case R.id.txtSoporte:

                // Opens the support address in an external viewer; an ActivityNotFoundException or
                // any other failure is only logged.
                try {
                    Uri linkSoporte = Uri.parse(APIs.URL_SOPORTE);
                    Intent intentSoporte = new Intent(Intent.ACTION_VIEW, linkSoporte);
                    startActivity(intentSoporte);
                } catch (Exception e) {
                    Log.e(TAG, "Error -> Soporte " + e.getMessage());
                }

                break;
        }
    }

    /**
     * Resets filters and fragments and returns to home; unlike cargaInterfaz it does not refresh
     * the session menu.
     */
    public void onClickHome(View view) {
        init();
        initFragmentHome();
    }

    public void onClickMostrarCarrito(View view) {
        // Taps that come sooner than Const.TIME_CLICK milliseconds after the last accepted tap are
        // ignored; with a 1000 ms window, a tap at 10 500 after one accepted at 10 000 is dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTimeBtn < Const.TIME_CLICK) {
            return;
        }
        mLastClickTimeBtn = SystemClock.elapsedRealtime();
        usuario = DataController.getInstance().getUsuario();
        Intent intent = new Intent(this, CarritoActivity.class);
        // Opens the cart for a result, so a category or search returned by it reaches
        // onActivityResult.
        startActivityForResult(intent, Const.CATALOGO_CALLBACK);
    }

    public void onClickMostrarDialogoUbicacion(View view) {

        mostrarDialogoUbicacion();
    }

    /**
     * Without a user in memory, a saved Config restores the session: a social login when the saved
     * temporary session has email, token and platform all non-empty, otherwise a local login with
     * the saved credentials. With no saved Config, the guest interface loads at once. The bank and
     * document-type lists are requested in every case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postobon_catalogo);

        usuario = DataController.getInstance().getUsuario();
        colorSeccion = "";
        colorTextoSeccion = "";

        if (usuario == null) {
            Config config = Session.getConfig(this);
            if (config != null) {
                // This local usuario hides the field of the same name within this block.
                String usuario = config.getUsuario();
                String clave = config.getClave();

                String correo = "";
                String token = "";
                String plataforma = "";
                SesionTemporal sesion = Session.getSesionTemporal(this);
                if (sesion != null) {
                    correo = sesion.getUsuario() != null ? sesion.getUsuario() : "";
                    token = sesion.getToken() != null ? sesion.getId() : "";
                    plataforma = sesion.getPlataforma() != null ? sesion.getPlataforma() : "";
                }

                // All three values must be non-empty for the social path; if any is missing, the
                // code falls back to the saved credentials, and with neither it starts no login
                // here.
                if (!correo.equals("") && !token.equals("") && !plataforma.equals("")) { //Logueado desde redes
                    loginRedes(correo, token, plataforma);
                } else if (usuario != null && clave != null) {
                    loginLocal(usuario, clave);
                }
            } else {
                cargaInterfaz();
            }
        } else {
            cargaInterfaz();
        }
        traerListaBancosCuentaBancaria();
        traerListaTiposDocumentoCuentaBancaria();
    }

    /**
     * Returns false so the tapped item is not shown as selected, and the left drawer is toggled
     * after every item, even after one that opens another screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {

            case R.id.salir_menu:
                // Confirming clears the in-memory user, the saved config, location and temporary
                // session, and the cart, signs out of Facebook and Firebase when they hold a
                // session, resets the login dialog and finishes the activity. The "No" callback
                // does nothing.
                Util.showDialog(this, "Cerrar Sesi\u00f3n", "\u00bfDesea cerrar sesi\u00f3n y salir de Pedidos Ejemplo?", "Si", "No",
                        R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, true, new Callable() {
                            @Override
                            public Object call() throws Exception {
                                DataController.getInstance().setUsuario(null);
                                Session.deleteConfig(PostobonCatalogoActivity.this);
                                Session.deleteUbicacion(PostobonCatalogoActivity.this);
                                Session.deleteSesionTemporal(PostobonCatalogoActivity.this);
                                CarritoDataController.getInstance().productos.clear();
                                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                                if (isLoggedIn) {
                                    LoginManager.getInstance().logOut();
                                }

                                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                                isLoggedIn = currentUser != null;
                                if (isLoggedIn) {
                                    mAuth.signOut();
                                }

                                if (dialogoLogin != null) {
                                    dialogoLogin.resetInstance();
                                }
                                finish();
                                return null;
                            }
                        }, new Callable() {
                            @Override
                            public Object call() throws Exception {

                                return null;
                            }
                        });

                break;

            case R.id.misDatos:
                intent = new Intent(this, MisDatosActivity.class);
                startActivityForResult(intent, Const.CATALOGO_CALLBACK);
                break;

            case R.id.mUsuario:
                try {
                    // The manual (APIs.URL_MANUAL) opens in the app's own web screen.
                    intent = new Intent(this, WebFragment.class);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Error -> mUsuario " + e.getMessage());
                }

                break;

            case R.id.ingresar:
                mostrarDialogoLogin();
                break;

            case R.id.registrarse:
                mostrarDialogoRegistro();
                break;

            case R.id.historial_menu:
                intent = new Intent(this, HistorialPedidosActivity.class);
                startActivityForResult(intent, Const.CATALOGO_CALLBACK);
                break;

            case R.id.preguntasFrecuentes:
                intent = new Intent(this, PreguntasFrecuentesActivity.class);
                startActivityForResult(intent, Const.CATALOGO_CALLBACK);
                break;
        }

        toggleDrawerMenuPrincipal();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the active selection so the filter buttons reload nothing until cargarFiltros
        // runs again for the shown listing.
        usuario = DataController.getInstance().getUsuario();
        categoriaSeleccionada = null;
        seccionSeleccionada = null;
        momentoSeleccionado = null;



        refrescarSesion();
        validarVersion();
    }

    /**
     * A logged-in user gets the navigation_drawer menu inflated from scratch. The location label
     * shows the saved city, or "SIN UBICACIÓN" when none is saved; with an empty city this does
     * not hide the label.
     */
    public void refrescarSesion() {
        usuario = DataController.getInstance().getUsuario();
        if (usuario != null) {
            nvMenuPrincipal.getMenu().clear();
            nvMenuPrincipal.inflateMenu(R.menu.navigation_drawer);

        } else {
            Log.e(TAG, " No loggueado ");
        }

        // The views are looked up again here, so the method still has them when it runs from
        // cargaInterfaz right after init.
        ltyUbicacion = findViewById(R.id.ltyUbicacion);
        txtUbicacion = findViewById(R.id.txtUbicacion);
        Ubicacion ubicacion = Session.getUbicacion(this);
        if (ubicacion != null) {
            this.ciudadSeleccionada = ubicacion.getCiudad();
        }

        if (!ciudadSeleccionada.equalsIgnoreCase("")) {
            ltyUbicacion.setVisibility(View.VISIBLE);
            txtUbicacion.setText(ciudadSeleccionada);
        } else {
            txtUbicacion.setText("SIN UBICACI\u00d3N");
        }
    }

    /**
     * In every applied filter with that exact name, removes the first option with the given id;
     * the filter itself stays even if its option list becomes empty.
     */
    public void removerFiltro(String tipoFiltro, int idFiltroSeleccionado) {
        for (int i = 0; i < listaFiltrosSeleccionados.size(); i++) {
            Filtro filtro = listaFiltrosSeleccionados.get(i);
            if (filtro.getNombre().equals(tipoFiltro)) {
                for (int j = 0; j < filtro.getOpcionesFiltros().size(); j++) {
                    if (filtro.getOpcionesFiltros().get(j).getId() == idFiltroSeleccionado) {
                        listaFiltrosSeleccionados.get(i).getOpcionesFiltros().remove(j);
                        break;
                    }
                }

            }
        }
    }

    /**
     * The toolbar and status bar take the primary color. When both colors are equal, the cart gets
     * a white background and label and its icon takes that shared color. Otherwise the cart and
     * label take the secondary color, and the icon is tinted with the primary color when the
     * secondary is white, or white when it is not.
     */
    public void setColorInterfaz(int colorPrimario, int colorSecundario) {
        toolbar.setBackgroundColor(colorPrimario);
        if (colorPrimario == colorSecundario) {
            ltyCarrito.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            txtUbicacion.setTextColor(getResources().getColor(R.color.white));
            mostrarCarrito.setImageTintList(ColorStateList.valueOf(colorSecundario));

        } else {
            ltyCarrito.setBackgroundTintList(ColorStateList.valueOf(colorSecundario));
            txtUbicacion.setTextColor(colorSecundario);
            if (colorSecundario == getResources().getColor(R.color.white)) {
                mostrarCarrito.setImageTintList(ColorStateList.valueOf(colorPrimario));
            } else {
                mostrarCarrito.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            }
        }
        getWindow().setStatusBarColor(colorPrimario);
    }

    /**
     * Without a connection it shows a retry dialog. Otherwise the ids come from the saved
     * location, or else from the user's first address, where only positive ids replace the current
     * field values. It then POSTs the cart with the user's token. A non-empty response reprices
     * the cart, an empty one clears it, and after any parsed or failed response the interface is
     * rebuilt on home.
     */
    public void traerCoberturaPedido() {

        if (!Util.checkInternet(this)) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(this, "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            traerCoberturaPedido();
                            return null;
                        }
                    }, null);
            return;
        }
        usuario = DataController.getInstance().getUsuario();
        Ubicacion ubicacion = Session.getUbicacion(this);
        if (ubicacion != null) {
            departamentoId = ubicacion.getCodigoDepartamento();
            municipioId = ubicacion.getCodigoCiudad();
            direccionId = ubicacion.getDireccionSeleccionada();
        } else {
            // A user with no saved location is expected to have at least one address, since the
            // first one is read without a size check.
            if (usuario != null) {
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

        // For department 5, municipality 17, user 42 and no address, the query is
        // "DepartamentoId=5&MunicipioId=17&ClienteId=42"; a guest without an address sends only
        // the first two parameters.
        String clienteId = usuario != null ? "&ClienteId=" + usuario.getId() : "";
        String direccionIdParam = direccionId > 0 ? "&DireccionId=" + direccionId : "";
        String parametros = "DepartamentoId=" + this.departamentoId + "&" +
                "MunicipioId=" + this.municipioId +
                clienteId + direccionIdParam;
        final String url = APIs.URL_VALIDAR_COBERTURA_PEDIDO + "?" + parametros;
        Log.e(TAG, " traerCoberturaPedido -> url " + url);
        // Dismissing first keeps a single progress view on screen when this is reached while
        // another one is showing.
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(this, new ProgressView.ICallback() {
            @Override
            public void run() {
                try {
                    usuario = DataController.getInstance().getUsuario();
                    String json =
                            crearCuerpoJsonValidacionCobertura();
                    String token = usuario != null ? usuario.getToken() : "";
                    Networking.post(url, json, token, new Networking.ICallback() {
                        @Override
                        public void onFail(final String error) {
                            ProgressView.getInstance().Dismiss();
                            // A request failure shows the server's message, and accepting it runs
                            // the whole coverage check again.
                            Util.showDialog(PostobonCatalogoActivity.this, "Alerta", error, "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,
                                    true, false, new Callable() {
                                        @Override
                                        public Object call() throws Exception {
                                            traerCoberturaPedido();
                                            return null;
                                        }
                                    }, null);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                Log.d(TAG, " traerCoberturaPedido -> " + response);
                                final JSONArray jsonArray = new JSONArray(response);
                                final Type producCoberturaListType = new TypeToken<ArrayList<ProductoCobertura>>() {
                                }.getType();
                                if (jsonArray.length() > 0) {
                                    listaProductosCobertura = new Gson().fromJson(jsonArray.toString(), producCoberturaListType);
                                    ajustarCoberturaCarrito(listaProductosCobertura);
                                } else {
                                    limpiarCarrito();
                                }
                                ProgressView.getInstance().Dismiss();
                            } catch (JSONException e) {
                                Util.showDialog(PostobonCatalogoActivity.this, "Alerta", "No se pudo descargar la lista de productos", "Aceptar", "",
                                        R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                                Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                                e.printStackTrace();
                                ProgressView.getInstance().Dismiss();
                            }
                            // Runs after the try and its catch, so a response that cannot be
                            // parsed still resets filters and fragments and returns to home.
                            init();
                            initFragmentHome();
                        }
                    });
                } catch (JSONException e) {
                    ProgressView.getInstance().Dismiss();
                    Util.showDialog(PostobonCatalogoActivity.this, "Alerta", "No se pudo descargar la lista de productos", "Aceptar", "",
                            R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads the bank list without the progress view and stores it in DataController; an empty
     * array leaves the stored value unchanged, and failures only show a toast.
     */
    public void traerListaBancosCuentaBancaria() {
        usuario = DataController.getInstance().getUsuario();
        final String url = APIs.URL_BANCO;
        Log.e(TAG, " traerListaBancosCuentaBancaria -> url " + url);

        Networking.get(url, new Networking.ICallback() {
            @Override
            public void onFail(final String error) {
                Log.d(TAG, " traerListaBancosCuentaBancaria -> onFail " + error);
                Util.showToast(PostobonCatalogoActivity.this, "No se pudo listar los bancos");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.d(TAG, "traerListaBancosCuentaBancaria JSON -> " + response);
                    final JSONArray jsonArray = new JSONArray(response);
                    final Type listaBancosType = new TypeToken<ArrayList<Banco>>() {
                    }.getType();
                    if (jsonArray.length() > 0) {
                        ArrayList<Banco> listaBancos = new Gson().fromJson(jsonArray.toString(), listaBancosType);
                        DataController.getInstance().setListaBancos(listaBancos);
                    }
                } catch (JSONException e) {
                    Util.showToast(PostobonCatalogoActivity.this, "No se pudo listar los bancos");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as the bank list, storing the document types in DataController.
     */
    public void traerListaTiposDocumentoCuentaBancaria() {
        usuario = DataController.getInstance().getUsuario();
        final String url = APIs.URL_TIPO_DOCUMENTO_BANCO;
        Log.e(TAG, " traerListaTiposDocumentoCuentaBancaria -> url " + url);

        Networking.get(url, new Networking.ICallback() {
            @Override
            public void onFail(final String error) {
                Log.d(TAG, " traerListaTiposDocumentoCuentaBancaria -> onFail " + error);
                Util.showToast(PostobonCatalogoActivity.this, "No se pudo listar los tipos de documento");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.d(TAG, "traerListaTiposDocumentoCuentaBancaria JSON -> " + response);
                    final JSONArray jsonArray = new JSONArray(response);
                    final Type listaTipoDocumentoType = new TypeToken<ArrayList<TipoDocumento>>() {
                    }.getType();
                    if (jsonArray.length() > 0) {
                        ArrayList<TipoDocumento> listaTipoDocumento = new Gson().fromJson(jsonArray.toString(), listaTipoDocumentoType);
                        DataController.getInstance().setListaTiposDocumento(listaTipoDocumento);
                    }
                } catch (JSONException e) {
                    Util.showToast(PostobonCatalogoActivity.this, "No se pudo listar los tipos de documento");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Without a saved location the location dialog opens; with one, the menu and toolbar label are
     * refreshed.
     */
    public void validarUbicacion() {
        if (Session.getUbicacion(this) == null) {
            mostrarDialogoUbicacion();
        } else {
            refrescarSesion();
        }
    }

    /**
     * Asks the server for the current Android version and offers an update when the installed one
     * is older; failures are only logged. The comparison only reads the first element of the
     * returned array.
     */
    public void validarVersion() {
        String plataforma = "ANDROID";
        String url = APIs.URL_VALIDAR_VERSION + "?Plataforma=" + plataforma;
        Networking.get(url, new Networking.ICallback() {
            @Override
            public void onFail(String error) {
                Log.e("Error", error);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.d("JSON", response);
                    JSONArray lista = new JSONArray(response);
                    if (lista.length() > 0) {
                        JSONObject objeto = lista.getJSONObject(0);
                        String versionActual = objeto.getString("version");
                        String versionInstalada = Util.obtenerVersion(PostobonCatalogoActivity.this);
                        Log.e(TAG, versionActual + "   " + versionInstalada);
                        // The dots are removed before converting with Util.toInt, so installed
                        // 1.2.3 against published 1.2.4 compares 123 with 124 and shows the update
                        // dialog.
                        int versionEnLinea = Util.toInt(versionActual.replace(".", ""));
                        int versionApp = Util.toInt(versionInstalada.replace(".", ""));
                        Log.e(TAG, "versionEnLinea " + versionEnLinea + " versionApp " + versionApp);

                        if (versionApp < versionEnLinea) {
                            Util.showDialog(PostobonCatalogoActivity.this,
                                    "Alerta", getResources().getString(R.string.actualiza_version), "Actualizar", "Cancelar", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING,
                                    true, false, new Callable() {
                                        @Override
                                        public Object call() throws Exception {
                                            // Accepting the dialog opens the app's store page in
                                            // an external viewer, and Cancelar only closes the
                                            // dialog.
                                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dortetra.postobonDos"));
                                            startActivity(intent);
                                            return null;
                                        }
                                    }, null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error", e.getMessage() + e.getLocalizedMessage());
                    ProgressViewOnDialog.getInstance().Dismiss();
                }
            }
        });
    }
}
