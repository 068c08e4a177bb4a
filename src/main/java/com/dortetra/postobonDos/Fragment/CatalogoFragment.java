/*
 * Shows a product catalogue as one tab per category, a search box and a list of brands whose
 * products come from the server. onResume puts a placeholder in the search box, reads the chosen
 * category from the arguments and downloads the categories. The categories feed initTabLayout,
 * which uses seleccionarTab to pick a tab after a short delay and load that category through
 * procesarCargaProductosPorCategoria and consultarProductos. The product request posts the
 * selected filters and gets back both the filters and the brands. The category list and the banner
 * category id live in the DataController singleton, and the host must be a
 * PostobonCatalogoActivity because several methods cast getActivity() to it.
 */
package com.dortetra.postobonDos.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.Adapter.CatalogoAdapter;
import com.dortetra.postobonDos.Adapter.MarcaAdapter;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.Filtro;
import com.dortetra.postobonDos.DataObject.FiltroOpciones;
import com.dortetra.postobonDos.DataObject.Marca;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.ListenerAdapterComponent;
import com.dortetra.postobonDos.Postobon.PostobonCatalogoActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;


import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Listens to tab changes, and as ListenerAdapterComponent receives the brand adapter's "see all"
 * clicks.
 */
public class CatalogoFragment extends Fragment implements TabLayout.OnTabSelectedListener, ListenerAdapterComponent {
    // Lanza la búsqueda de productos cuando cambia el texto del buscador
    public class SearchTextWatcher implements TextWatcher {
        /**
         * The watched field; afterTextChanged acts only when its id is R.id.txtBuscarProducto.
         */
        public EditText editText;

        public SearchTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public synchronized void afterTextChanged(Editable editable) {
            String texto = editable.toString().trim();
            if (this.editText != null) {
                // The listener is detached so that the setText below does not call this method
                // again, and it is re-attached at the end.
                this.editText.removeTextChangedListener(this);
                if (this.editText.getId() == R.id.txtBuscarProducto) {
                    txtBuscarProducto.removeTextChangedListener(this);
                    // SET_VACIO is a placeholder written by the fragment; when the watcher sees
                    // it, it empties the box while detached, so no product query runs. Writing the
                    // placeholder is therefore a way to clear the search box quietly.
                    if (texto.equals(SET_VACIO)) {
                        editText.setText("");
                    } else if (texto.length() == 0 || texto.length() > Const.CARACTER_MINIMO_BUSQUEDA) {
                        // tabIndex is the last position set by onTabSelected, 0 until then;
                        // passing null filters drops any filters chosen before.
                        consultarProductos(listaCategorias.get(tabIndex), false, null);
                    }
                }
                this.editText.addTextChangedListener(this);
            }
        }

        @Override
        public synchronized void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public synchronized void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }
    private ViewGroup transitionsContainer;
    public View view;
    private RecyclerView rcvListaProductos;
    private CatalogoAdapter adapterCatalogo;
    private MarcaAdapter adapterMarcas;
    private LinearLayout lytTextos, enviarLinearLayout;
    private TextView lblTextoLegal;
    private TabLayout tabLayout;
    public Usuario usuario;
    private EditText txtBuscarProducto;
    public boolean check_ScrollingUp = false;
    private ImageView imvFooter;
    private ArrayList<Categoria> listaCategorias;
    /**
     * These lists start empty and are replaced by whole lists parsed from server responses, not
     * edited in place.
     */
    private ArrayList<ProductoPostobon> listaProductos = new ArrayList<>();
    private ArrayList<Marca> listaMarcas = new ArrayList<>();
    private ArrayList<Filtro> listaFiltros = new ArrayList<>();
    /**
     * Index into listaCategorias used by the search watcher; only onTabSelected updates it.
     */
    private int tabIndex = 0;
    /**
     * Neither flag is changed in this class, so every product URL sends mayor=true and
     * catorce=true.
     */
    private boolean mayorEdad = true;
    private boolean mayorCatorce = true;

    private NestedScrollView scrvProductos;
    /**
     * The location ids stay -1 until a session location or a user address with positive ids is
     * found, and -1 is then sent as is in the URL.
     */
    private int departamentoId = -1;
    private int municipioId = -1;
    private int direccionId = -1;
    public String TAG = CatalogoFragment.class.getName();
    public String SET_VACIO = "-";
    /**
     * Lets the first onTabSelected after the view is built (the one fired when the first tab is
     * added selected) pass without loading products.
     */
    public boolean cargaInicial = true;

    public FloatingActionButton fab;
    public DrawerLayout drawer;
    public NavigationView navigationView;
    /**
     * Tab position of the current category, set by initTabLayout and onTabSelected.
     */
    public int posicionSel = 0;
    public Categoria categoriaSeleccionada = null;

    public String idCategoria = "";
    public String nombreCategoria = "";
    public boolean busqueda = false;


    /**
     * Finds the views, builds both adapters over the current lists and starts the list in brand
     * mode, one column. It must run after onCreateView resets the lists, because the adapters get
     * those list objects.
     */
    private void init(View view) {
        this.transitionsContainer = view.findViewById(R.id.constraintLayout);
        this.lytTextos = view.findViewById(R.id.lytTextos);
        this.lblTextoLegal = view.findViewById(R.id.lblTextoLegal);
        this.scrvProductos = view.findViewById(R.id.scrvProductos);
        this.adapterMarcas = new MarcaAdapter(this.listaMarcas, getActivity(), "", "", 1, false, this);
        this.adapterCatalogo = new CatalogoAdapter(this.listaProductos, getActivity(), "", 1);
        this.rcvListaProductos = view.findViewById(R.id.rcvListaProductos);
        this.rcvListaProductos.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // Scrolling is left to scrvProductos, which procesarCargaProductosPorCategoria scrolls
        // back to the top.
        this.rcvListaProductos.setNestedScrollingEnabled(false);
        this.rcvListaProductos.setAdapter(this.adapterMarcas);
        this.tabLayout = view.findViewById(R.id.tabLayout);
        this.tabLayout.addOnTabSelectedListener(this);
        this.txtBuscarProducto = view.findViewById(R.id.txtBuscarProducto);
        Util.hideKeyboardOnEditText(getContext(), this.txtBuscarProducto);
        this.txtBuscarProducto.setFilters(new InputFilter[]{Util.filterInjeccion});
        // The placeholder is written before the watcher is attached, so this call triggers
        // nothing; onResume writes it again once the watcher is attached, and that clears the box.
        this.txtBuscarProducto.setText(this.SET_VACIO);
        this.txtBuscarProducto.addTextChangedListener(new SearchTextWatcher(this.txtBuscarProducto));
        this.imvFooter = view.findViewById(R.id.imvFooter);
        // Memory and disk cache are both skipped, so the footer is fetched from the network on
        // each view creation.
        RequestBuilder<Drawable> footerRequest = Glide.with(getContext()).load(APIs.URL_FOOTER).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        footerRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the drawable into the target as usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A footer that fails to load is hidden instead of leaving an empty area.
                CatalogoFragment.this.imvFooter.setVisibility(View.GONE);
                return false;
            }
        });
        footerRequest.into(this.imvFooter);
    }

    // carga la categoría seleccionada y el indicador de búsqueda desde los argumentos
    private void cargarBundle() {
        // Obtén los argumentos del Bundle
        Bundle args = getArguments();

        // Inicializa los valores predeterminados en caso de que no haya argumentos
        Categoria categoria = null;
        boolean esBusqueda = false;

        if (args != null) {
            if (args.containsKey("categoria")) {
                // categoriaSeleccionada is overwritten even when the stored value is null.
                categoria = (Categoria) args.getSerializable("categoria");
                categoriaSeleccionada = categoria;
                if (categoria != null) {
                    idCategoria = categoria.getId();
                    nombreCategoria = categoriaSeleccionada.getNombre();
                    Log.e(TAG, " ++++++++ onCreateView " + idCategoria + "  " + nombreCategoria);
                    // Resetting the banner id makes consultarProductos use the tab's category
                    // rather than a banner's.
                    DataController.getInstance().setIdCategoriaSeleccionadaBanner(Const.IDCATSELBANNERDEFAULT);
                }
            }

            // Without the key, busqueda keeps its earlier value, which onCreateView sets to false.
            if (args.containsKey("busqueda")) {
                esBusqueda = args.getBoolean("busqueda", false);
                busqueda = esBusqueda;
            }
        }
    }


    /**
     * Reads the category list from DataController, builds the tabs only when none exist yet, then
     * chooses which tab to select. Because of that order, the caller must store the list in
     * DataController first.
     */
    private void initTabLayout() {
        try {
            listaCategorias = DataController.getInstance().getListaCategoria();
            if (tabLayout.getTabCount() <= 0) {

                posicionSel = 0;
                int i = 0;
                // A do-while, so the first element is read before the size is checked.
                do {
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(listaCategorias.get(i).getNombre());
                    // Only the first tab is added selected; its selection event is the one
                    // cargaInicial absorbs.
                    tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
                    i++;
                } while (i < listaCategorias.size());
            }
            // getPosicionCategoria returns 0 both for the first category and for no match, so
            // either way the else branch selects tab 0.
            posicionSel = getPosicionCategoria(idCategoria, nombreCategoria);
            // Example: an argument category found at index 3 selects tab 3; an empty idCategoria
            // or index 0 selects tab 0.
            if (!(idCategoria.equalsIgnoreCase("")) && posicionSel > 0) {
                seleccionarTab(posicionSel);
            } else {
                if (busqueda) {
                    seleccionarTab(0);
                    // When opened for searching, the box gets focus and the keyboard is shown,
                    // with the first tab still loaded.
                    txtBuscarProducto.requestFocus();
                    Util.showKeyboardOnEditText(getContext(), txtBuscarProducto);
                } else {
                    seleccionarTab(0);
                }
            }
        } catch (Exception e2) {
            // Any exception while building or selecting tabs, for example a null category list, is
            // only logged.
            StringBuilder sb = new StringBuilder("ERROR -> ");
            sb.append(e2.getMessage());
            sb.append(" ");
            sb.append(e2.getLocalizedMessage());
            Log.e(TAG, sb.toString());
        }
    }

    /**
     * Downloads the category list and builds the tabs. With no connection or a failed request it
     * offers a retry; an empty array builds the tabs from the cached list.
     */
    public void consultarCategorias() {
        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            // Accepting the dialog calls this method again, so the user can retry until a
            // connection exists.
            Util.showDialog(getContext(), "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.ic_warning, Const.MENSAJE_ERROR, true, false, new Callable() {
                @Override
                public Object call() {
                    consultarCategorias();
                    return null;
                }
            }, null);
            return;
        }
        String url = APIs.URL_CATEGORIAS;
        // Dismissing first keeps a single progress view on screen; the request starts from the
        // progress view's callback.
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        ProgressView.getInstance().Dismiss();
                        // A failed request offers the same retry as a missing connection.
                        Util.showDialog(CatalogoFragment.this.getContext(), "Alerta", CatalogoFragment.this.getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.ic_warning, Const.MENSAJE_ERROR, true, false, new Callable() {
                            @Override
                            public Object call() {
                                consultarCategorias();
                                return null;
                            }
                        }, null);
                    }

                    @Override
                    public void onSuccess(String respuesta) {
                        Type listaType;
                        try {
                            Log.d("JSON", respuesta);
                            JSONArray jsonArray = new JSONArray(respuesta);
                            listaType = new TypeToken<ArrayList<Categoria>>() {
                            }.getType();
                            if (jsonArray.length() > 0) {
                                ProgressView.getInstance().Dismiss();
                                CatalogoFragment.this.listaCategorias = new Gson().fromJson(jsonArray.toString(), listaType);
                                // The list must be stored in DataController before initTabLayout,
                                // because initTabLayout reloads it from there.
                                DataController.getInstance().setListaCategoria(CatalogoFragment.this.listaCategorias);
                                CatalogoFragment.this.initTabLayout();
                                return;
                            }
                            ProgressView.getInstance().Dismiss();
                            CatalogoFragment.this.initTabLayout();
                        } catch (JSONException e2) {
                            ProgressView.getInstance().Dismiss();
                            // A response that is not a JSON array shows a dialog with no retry
                            // action.
                            Util.showDialog(CatalogoFragment.this.getContext(), "Alerta", "No se pudo descargar la lista de categorias", "Aceptar", "", R.drawable.ic_warning, Const.MENSAJE_ERROR, true, false, null, null);
                            StringBuilder sb = new StringBuilder("ERROR -> ");
                            sb.append(e2.getMessage());
                            sb.append(" ");
                            sb.append(e2.getLocalizedMessage());
                            Log.e(TAG, sb.toString());
                            e2.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Flattens every option of every filter into one entry of the "detalle" array; null filters,
     * null option lists and null options are skipped. A null list gives {"detalle":[]}. Example: a
     * filter named "marca" with options 4 and 7 gives
     * {"detalle":[{"tipo":"marca","id":4},{"tipo":"marca","id":7}]}.
     */
    public String crearCuerpoJsonFiltros(ArrayList<Filtro> arrayList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (arrayList != null) {
            for (Filtro filtro : arrayList) {
                if (filtro != null && filtro.getOpcionesFiltros() != null) {
                    for (FiltroOpciones opcion : filtro.getOpcionesFiltros()) {
                        if (opcion != null) {
                            JSONObject detalle = new JSONObject();
                            detalle.put("tipo", filtro.getNombre());
                            detalle.put("id", opcion.getId());
                            jsonArray.put(detalle);
                        }
                    }
                }
            }
        }
        jsonObject.put("detalle", jsonArray);
        String cuerpo = jsonObject.toString();
        Log.d("POST_BODY", cuerpo);
        return cuerpo;
    }

    /**
     * Puts the list back in brand mode, one column with the brand adapter, and hands the new list
     * straight to the adapter's field before notifying it.
     */
    private void actualizarProductos(ArrayList<Marca> arrayList) {
        this.listaMarcas = arrayList;
        this.rcvListaProductos.setLayoutManager(new GridLayoutManager(getContext(), 1));
        this.rcvListaProductos.setAdapter(this.adapterMarcas);
        this.adapterMarcas.listaMarcas = arrayList;
        this.adapterMarcas.notifyDataSetChanged();
    }

    /**
     * Product mode: a two-column grid with the catalogue adapter over the given list.
     */
    private void actualizarProductosBusqueda(ArrayList<ProductoPostobon> arrayList) {
        this.listaProductos = arrayList;
        this.rcvListaProductos.setLayoutManager(new GridLayoutManager(getContext(), 2));
        this.rcvListaProductos.setAdapter(this.adapterCatalogo);
        this.adapterCatalogo.productos = arrayList;
        this.adapterCatalogo.notifyDataSetChanged();
    }

    /**
     * Hands the filters, the current category and the list view to the host activity; any
     * exception, such as a host of another type, is only printed.
     */
    private void actualizarFiltros(ArrayList<Filtro> arrayList) {
        try {
            this.listaFiltros = arrayList;
            ((PostobonCatalogoActivity) getActivity()).cargarFiltros(arrayList, categoriaSeleccionada, "CATALOGO", rcvListaProductos);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A category matches only when both id and name are equal, ignoring case; returns null when
     * none matches or the list is null.
     */
    public Categoria getCategoria(String idCategoria, String nombre) {
        if (this.listaCategorias != null) {
            for (int i = 0; i < this.listaCategorias.size(); i++) {
                if (this.listaCategorias.get(i).getId().equalsIgnoreCase(idCategoria) && this.listaCategorias.get(i).getNombre().equalsIgnoreCase(nombre)) {
                    return this.listaCategorias.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same match as getCategoria but returns the index, with 0 for no match.
     */
    public int getPosicionCategoria(String idCategoria, String nombre) {
        int position = 0;
        if (this.listaCategorias != null) {
            for (int i = 0; i < this.listaCategorias.size(); i++) {
                if (this.listaCategorias.get(i).getId().equalsIgnoreCase(idCategoria) && this.listaCategorias.get(i).getNombre().equalsIgnoreCase(nombre)) {
                    return i;
                }
            }
        }
        return position;
    }

    /**
     * Builds the product URL from category, age flags, location, client, address and search text,
     * posts the filters, and fills the brand list and the host's filters from the reply. recarga
     * is only passed on to the retry.
     */
    private void consultarProductos(final Categoria categoria, final boolean recarga, final ArrayList<Filtro> arrayList) {
        // The text is read before the connection check; a retry calls this method again and reads
        // the text again at that time.
        final String textoBusqueda = this.txtBuscarProducto.getText().toString();
        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.ic_warning, Const.MENSAJE_ERROR, true, false, new Callable() {
                @Override
                public Object call() {
                    consultarProductos(categoria, recarga, arrayList);
                    return null;
                }
            }, null);
            return;
        }
        this.usuario = DataController.getInstance().getUsuario();
        String paramBuscar = "";
        // A stored session location takes priority; otherwise the user's first address supplies
        // each id that is positive, and the rest keep their previous values.
        Ubicacion ubicacion = Session.getUbicacion(getContext());
        if (ubicacion != null) {
            this.departamentoId = ubicacion.getCodigoDepartamento();
            this.municipioId = ubicacion.getCodigoCiudad();
            this.direccionId = ubicacion.getDireccionSeleccionada();
        } else {
            if (this.usuario != null && !this.usuario.getDirecciones().isEmpty()) {
                // A user with no address keeps the ids as for a guest.
                if (this.usuario.getDirecciones().get(0).getDepartamentoId() > 0) {
                    this.departamentoId = this.usuario.getDirecciones().get(0).getDepartamentoId();
                }
                if (this.usuario.getDirecciones().get(0).getMunicipioId() > 0) {
                    this.municipioId = this.usuario.getDirecciones().get(0).getMunicipioId();
                }
                if (this.usuario.getDirecciones().get(0).getId() > 0) {
                    this.direccionId = this.usuario.getDirecciones().get(0).getId();
                }
            }
        }
        // ClienteId is added only for a known user, and DireccionId only for a positive address
        // id.
        String paramCliente = this.usuario != null ? new StringBuilder("&ClienteId=").append(this.usuario.getId()).toString() : "";
        String paramDireccion = this.direccionId > 0 ? new StringBuilder("&DireccionId=").append(this.direccionId).toString() : "";
        if (!(textoBusqueda == null || textoBusqueda.equals(""))) {
            try {
                // The term is URL-encoded as UTF-8, so spaces and symbols cannot break the query
                // string; the raw text is used only if that encoding fails.
                paramBuscar = "&buscar=" + URLEncoder.encode(textoBusqueda, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                paramBuscar = "&buscar=" + textoBusqueda;
            }
        }
        try {
            String id = DataController.getInstance().getIdCategoriaSeleccionadaBanner();
            // A banner category id other than "-1" replaces the tab's category. The search text is
            // added URL-encoded. Example: categoria 2, departamentoId 5,
            // municipioId 10 gives
            // "?categoriaId=2&mayor=true&catorce=true&departamentoId=5&municipioId=10".
            String url = APIs.URL_PRODUCTOS + "?categoriaId=" + (id.equals(Const.IDCATSELBANNERDEFAULT) ? categoria.getId() : id) + "&mayor=" + this.mayorEdad + "&catorce=" + this.mayorCatorce + "&departamentoId=" + this.departamentoId + "&municipioId=" + this.municipioId + paramCliente + paramDireccion + paramBuscar;
            // Building the body can throw JSONException, caught at the end; null filters give an
            // empty "detalle" array.
            String bodyPost = crearCuerpoJsonFiltros(arrayList);
            Log.i(this.TAG, " consultarProductos -> " + url);
            ProgressView.getInstance().Dismiss();
            ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    Networking.post(url, bodyPost, new Networking.ICallback() {
                        @Override
                        public void onFail(String error) {
                            ProgressView.getInstance().Dismiss();
                            // Unlike the connection check, a failed request shows its dialog with
                            // no retry action.
                            Util.showDialog(CatalogoFragment.this.getContext(), "Alerta", CatalogoFragment.this.getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.ic_warning, Const.MENSAJE_ERROR, true, false, null, null);
                        }

                        @Override
                        public void onSuccess(String respuesta) {
                            Log.i(CatalogoFragment.this.TAG, " consultarProductos -> response " + respuesta);
                            ProgressView.getInstance().Dismiss();
                            try {
                                JSONObject respuestaJson = new JSONObject(respuesta);
                                // Filters are rebuilt from scratch on each reply, so earlier ones
                                // never carry over.
                                CatalogoFragment.this.listaFiltros = new ArrayList<>();
                                String filtrosTexto = respuestaJson.getString("filtros");
                                JSONObject filtrosJson = new JSONObject(filtrosTexto);
                                // Each key of the "filtros" object becomes one Filtro named by
                                // that key, with its array parsed by Gson into options. Example:
                                // {"Marca":[...],"Sabor":[...]} gives two filters, Marca and
                                // Sabor.
                                Iterator<String> keys = filtrosJson.keys();
                                while (keys.hasNext()) {
                                    String clave = keys.next();
                                    JSONArray jsonArray = new JSONArray(filtrosJson.getString(clave));
                                    Type tipoOpciones = new TypeToken<ArrayList<FiltroOpciones>>() {
                                    }.getType();
                                    Filtro filtro = new Filtro(clave, new Gson().fromJson(jsonArray.toString(), tipoOpciones));
                                    CatalogoFragment.this.listaFiltros.add(filtro);
                                }
                                // "productos" is parsed as a list of Marca, which the list shows
                                // in brand mode.
                                String productosTexto = respuestaJson.getString("productos");
                                Type tipoMarcas = new TypeToken<ArrayList<Marca>>() {
                                }.getType();
                                CatalogoFragment.this.listaMarcas = new Gson().fromJson(productosTexto, tipoMarcas);
                                // The brand list is shown before the filters are sent to the host.
                                CatalogoFragment.this.actualizarProductos(CatalogoFragment.this.listaMarcas);
                                CatalogoFragment.this.actualizarFiltros(CatalogoFragment.this.listaFiltros);
                            } catch (JSONException e2) {
                                // On a parse error the shown list stays as it was, but
                                // listaFiltros may already have been emptied.
                                e2.printStackTrace();
                                ProgressView.getInstance().Dismiss();
                            }
                        }
                    });
                }
            });
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Called by the brand adapter with a row position; it opens a new catalogue for the category
     * whose id and name equal the brand's, and does nothing if no category matches.
     */
    @Override
    public void onClickVerTodos(int posicion) {
        Marca marca = this.listaMarcas.get(posicion);
        if (marca != null) {
            final Categoria categoria = getCategoria(String.valueOf(marca.getId()), marca.getNombre());
            if (categoria != null) {
                StringBuilder sb = new StringBuilder(" abrirCategoria -> categoria: Codigo ");
                sb.append(categoria.getId());
                sb.append(" descripcion: ");
                sb.append(categoria.getNombre());
                Log.d(this.TAG, sb.toString());
                ((PostobonCatalogoActivity) getActivity()).initFragmentCatalogo(categoria, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Each new view resets the lists and selection state so that a recreated view does not
        // show stale data.
        this.view = layoutInflater.inflate(R.layout.fragment_catalogo, viewGroup, false);
        this.usuario = DataController.getInstance().getUsuario();

        // reinicia el estado de listas, categoría y búsqueda

        this.listaMarcas = new ArrayList<>();
        this.listaFiltros = new ArrayList<>();
        this.listaProductos = new ArrayList<>();
        this.cargaInicial = true;
        this.posicionSel = 0;
        this.idCategoria = "";
        this.nombreCategoria = "";
        this.busqueda = false;
        this.categoriaSeleccionada = null;

        // init comes after the resets, so the adapters wrap the new empty lists.
        init(this.view);
        return this.view;
    }


    /**
     * Clears the search box, reloads the arguments and then downloads categories. cargarBundle
     * must come first, because initTabLayout uses idCategoria, nombreCategoria and busqueda. Then
     * the host shows the cart count and sets its colours.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.usuario = DataController.getInstance().getUsuario();
        this.txtBuscarProducto.setText(this.SET_VACIO);
        this.cargarBundle();
        consultarCategorias();
        int cantidad = CarritoDataController.getInstance().getCantidadCarrito();
        ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidad);
        ((PostobonCatalogoActivity) getActivity()).setColorInterfaz(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The first selection after the view is built only clears the flag, so adding the first
        // tab loads nothing.
        if (this.cargaInicial) {
            this.cargaInicial = false;
        } else if (tab.getPosition() != this.listaCategorias.size()) {
            int posicion = tab.getPosition();
            this.tabIndex = posicion;
            android.util.Log.d("index", "" + this.tabIndex);
            Categoria categoria = this.listaCategorias.get(posicion);
            if (categoria != null){
                posicionSel = posicion;
                this.categoriaSeleccionada = categoria;
                idCategoria = categoria.getId();
                nombreCategoria = categoria.getNombre();
                // Resets the banner id so this tab's own category goes into the URL, then the host
                // clears the filters the user chose and hides the filter button.
                DataController.getInstance().setIdCategoriaSeleccionadaBanner(Const.IDCATSELBANNERDEFAULT);
                procesarCargaProductosPorCategoria(categoria, null);
                ((PostobonCatalogoActivity) getActivity()).limpiarFiltrosSeleccionados();
                ((PostobonCatalogoActivity) getActivity()).ocultarBotonFiltros();
            }

        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Scrolls to the top, clears the search box, shows a legal notice for the beer or energy-drink
     * category, and loads the category's products with the given filters.
     */
    public void procesarCargaProductosPorCategoria(Categoria categoria, ArrayList<Filtro> arrayList) {
        this.scrvProductos.scrollTo(0, 0);
        // setText calls the watcher at once, which turns the placeholder into an empty box, so the
        // query below sends no search term.
        this.txtBuscarProducto.setText(this.SET_VACIO);
        this.usuario = DataController.getInstance().getUsuario();
        if (categoria != null) {
            StringBuilder sb = new StringBuilder(" onTabSelected -> categoria: Codigo ");
            sb.append(categoria.getId());
            sb.append(" descripcion: ");
            sb.append(categoria.getNombre());
            Log.d(this.TAG, sb.toString());
            // Category ids are strings, so Const.CERVEZAS and Const.ENERGIZANTES are compared in
            // text form; any other category hides the notice.
            if (categoria.getId().equalsIgnoreCase(String.valueOf(Const.CERVEZAS))) {
                this.lblTextoLegal.setText(getResources().getString(R.string.exceso_alcohol));
                this.lblTextoLegal.setVisibility(View.VISIBLE);
            } else if (categoria.getId().equalsIgnoreCase(String.valueOf(Const.ENERGIZANTES))) {
                this.lblTextoLegal.setText(getResources().getString(R.string.exceso_energizantes));
                this.lblTextoLegal.setVisibility(View.VISIBLE);
            } else {
                this.lblTextoLegal.setVisibility(View.GONE);
            }
            boolean recarga = true;
            // recarga is false only for the first load after the view is built.
            if (this.cargaInicial) {
                this.cargaInicial = false;
                recarga = false;
            }
            this.consultarProductos(categoria, recarga, arrayList);
        }
    }

    /**
     * Waits 100 ms on a Handler for the calling thread's looper, then selects the tab and loads
     * its category. Selecting a tab that is not yet selected also triggers onTabSelected.
     */
    public void seleccionarTab(int posicion) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(posicion).select();
                final Categoria categoria = listaCategorias.get(posicion);
                procesarCargaProductosPorCategoria(categoria, null);
            }
        }, 100);
    }
}
