/*
 * Displays the catalog screen for one Momento passed in the fragment arguments: a banner carousel,
 * a horizontal category list, a search field and a list of Marca groups with their products, all
 * tinted with the Momento's colors. onCreateView reads the arguments into the momento fields and
 * only then calls init, because init needs those colors. Each onResume clears the search,
 * downloads categories, fills the carousel and posts an unfiltered product query. The product
 * response also carries the filters, which go to the host PostobonCatalogoActivity. Category taps
 * and onClickVerTodos open a category through that same activity, to which the host is cast in
 * several places.
 */
package com.dortetra.postobonDos.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Adapter.CategoriaAdapter;
import com.dortetra.postobonDos.Adapter.MarcaAdapter;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Banner;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.Filtro;
import com.dortetra.postobonDos.DataObject.FiltroOpciones;
import com.dortetra.postobonDos.DataObject.Marca;
import com.dortetra.postobonDos.DataObject.Momento;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.ListenerAdapterComponent;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.Postobon.PostobonCatalogoActivity;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ViewListener;


import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Acts as the click listener handed to both CategoriaAdapter and MarcaAdapter, so list taps and
 * group actions come back to this fragment.
 */
public class MomentoFragment extends Fragment implements OnItemClickListenerRecyclerView, ListenerAdapterComponent {
    public String  TAG = MomentoFragment.class.getName();
    public View view;
    private CarouselView carouselView;
    private TextView txtMomento;
    private LinearLayout lytMomento;
    private EditText txtBuscarProducto;
    private NestedScrollView scrvProductos;
    private RecyclerView rcvCategorias,rcvListaProductos;
    private ArrayList<Categoria> listaCategorias;
    private ArrayList<Banner> listaBanners;
    public Usuario usuario;
    private ArrayList<Marca>  listaMarcas = new ArrayList<>();
    private ArrayList<Filtro> listaFiltros = new ArrayList<>();
    /**
     * Filters last sent to the product query; null means no filters and yields an empty detalle
     * array in the request body.
     */
    public ArrayList<Filtro> listaFiltrosSeleccionados = null;
    public MarcaAdapter adapterMarcas;
    private ImageView imvFooter;
    /**
     * Both age flags stay true in the shown code and go into every product query as the mayor and
     * catorce parameters.
     */
    private boolean mayorEdad = true;
    private boolean mayorCatorce = true;
    /**
     * Location ids start at -1, which the product query sends when no source supplies a value; as
     * fields, ids found by an earlier query carry over to later ones.
     */
    private int  departamentoId = -1;
    private int  municipioId = -1;
    private int  direccionId = -1;

    /**
     * Placeholder put into the search field on setup and on each resume; SearchTextWatcher
     * recognizes it and clears the field instead of searching.
     */
    public String SET_VACIO = "-";

    /**
     * Filled from the Momento argument in onCreateView; idMomento goes into every product query
     * and the colors tint the views.
     */
    public String idMomento = "";
    public String nombreMomento = "";
    public String logoMomento = "";
    public String colorMomento = "";
    public String colorTextoMomento = "";
    public Momento momentoSeleccionado = null;




    /**
     * Binds views and applies the Momento colors; Color.parseColor throws on text it cannot parse,
     * so colorMomento must already hold a color string such as "#FF0000" when this runs.
     */
    private void init(View view){
        carouselView = view.findViewById(R.id.carouselView);
        txtMomento = view.findViewById(R.id.txtMomento);
        lytMomento = view.findViewById(R.id.lytMomento);
        txtBuscarProducto = view.findViewById(R.id.txtBuscarProducto);
        Util.hideKeyboardOnEditText(getContext(), txtBuscarProducto);
        txtBuscarProducto.setFilters(new InputFilter[]{Util.filterInjeccion});
        // The placeholder is set before the watcher is attached, so this assignment does not
        // trigger a search.
        txtBuscarProducto.setText(SET_VACIO);
        txtBuscarProducto.addTextChangedListener(new SearchTextWatcher(txtBuscarProducto));
        scrvProductos = view.findViewById(R.id.scrvProductos);
        rcvCategorias = view.findViewById(R.id.rcvCategorias);
        rcvListaProductos = view.findViewById(R.id.rcvListaProductos);
        // Nested scrolling is off so the list scrolls with the outer NestedScrollView, which
        // consultarProductosMomentos resets to the top.
        rcvListaProductos.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rcvListaProductos.setNestedScrollingEnabled(false);
        // The adapter is created once; later responses replace its listaMarcas reference and call
        // notifyDataSetChanged instead of building a new adapter.
        adapterMarcas = new MarcaAdapter(listaMarcas, getActivity(), colorMomento,colorTextoMomento,0,true,MomentoFragment.this);
        rcvListaProductos.setAdapter(adapterMarcas);
        carouselView.setFillColor(Color.parseColor(colorMomento));

        lytMomento.setBackgroundColor(Color.parseColor(colorMomento));
        if(nombreMomento!=null){
            txtMomento.setText(nombreMomento);
        }
        imvFooter = view.findViewById(R.id.imvFooter);
        // Both Glide caches are skipped, so the footer image is requested from the network on
        // every setup.
        RequestBuilder<Drawable> requestBuilder = Glide.with(MomentoFragment.this.getContext()).load(APIs.URL_FOOTER) .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // The footer is hidden when its image cannot be loaded
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imvFooter.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide go on and set the drawable on the ImageView as usual.
                return false;
            }
        }).into(imvFooter);

    }


    /**
     * Fills the carousel on the UI thread with one page per entry in listaBanners; each page
     * inflates item_banner and loads baseUrlImgsBannerMomento followed by the banner's image name,
     * so a name b.png is fetched from that base plus b.png.
     */
    private void cargarBanners(){
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ViewListener mViewListener = new ViewListener(){
                        @Override
                        public View setViewForPosition(int position) {
                            View customView = getLayoutInflater().inflate(R.layout.item_banner,null);
                            ImageView imvBanner =  customView.findViewById(R.id.imvBanner);
                            Banner banner = listaBanners.get(position);
                            String imagen = banner.getImagen();
                            String urlImagen = APIs.baseUrlImgsBannerMomento + imagen;
                            Glide.with(getContext()).load(urlImagen).into(imvBanner);
                            return customView;
                        }
                    };
                    carouselView.setVisibility(View.VISIBLE);
                    carouselView.setViewListener(mViewListener);
                    carouselView.setPageCount(listaBanners.size());
                    carouselView.setImageClickListener(new ImageClickListener() {
                        @Override
                        public void onClick(final int position) {
                            Banner  banner = listaBanners.get(position);
                            if(banner!=null){
                                String link = banner.getEnlace();
                                // A click opens the banner's link with ACTION_VIEW; a null or
                                // empty link does nothing.
                                if(link!=null && !link.equalsIgnoreCase("")){
                                    Intent linkIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(link));
                                    startActivity(linkIntent);
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
        }
    }


    /**
     * Refreshes the cached user and hands the category to the host activity to open its catalog;
     * buscarPorTexto is passed through unchanged, and every call in this class passes false.
     */
    public  void abrirCategoria(final Categoria categoria,boolean buscarPorTexto){
        usuario = DataController.getInstance().getUsuario();
        ((PostobonCatalogoActivity)getActivity()).initFragmentCatalogo(categoria,buscarPorTexto);
    }


    /**
     * Shows whatever list DataController holds, so it also serves as the fallback after a failed
     * or empty download; with no list at all the category RecyclerView gets no adapter.
     */
    private void cargarCategorias(){
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listaCategorias = DataController.getInstance().getListaCategoria();
                    if(listaCategorias!=null){
                        rcvCategorias.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // The fragment is the click listener, so taps arrive in
                        // onItemClickRecyclerView with positions into this same listaCategorias.
                        CategoriaAdapter categoriaAdapter = new CategoriaAdapter(listaCategorias,getContext(),colorTextoMomento,MomentoFragment.this);
                        rcvCategorias.setAdapter(categoriaAdapter);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
        }
    }






    /**
     * Pushes the current listaMarcas into the shared adapter and redraws the product list.
     */
    private void cargarProductosMomentos(){
        try {
            listaMarcas = listaMarcas;
            adapterMarcas.listaMarcas = listaMarcas;
            adapterMarcas.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
        }
    }


    /**
     * Checks connectivity, then downloads the category array behind a progress view; without
     * internet a dialog offers a retry that calls this method again.
     */
    public void consultarCategorias(){
        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.no_internet_fondo, Const.MENSAJE_ERROR, true, false, new Callable() {
                @Override
                public Object call() {
                    consultarCategorias();
                    return null;
                }
            }, null);
            return;
        }

        final String url = APIs.URL_CATEGORIAS;

        // Dismiss runs before Show so a progress view left from another request is closed before
        // the new one opens.
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        ProgressView.getInstance().Dismiss();
                        // Even on failure the cached categories are shown; the dialog's retry then
                        // repeats the whole download.
                        cargarCategorias();
                        Util.showDialog(getContext(), "Alerta", getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.no_internet_fondo, Const.MENSAJE_ERROR, true, false, new Callable() {
                            @Override
                            public Object call() {
                                consultarCategorias();
                                return null;
                            }
                        }, null);
                    }
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.d("JSON", response);

                            JSONArray array = new JSONArray(response);
                            Type listType = new TypeToken<ArrayList<Categoria>>() {}.getType();
                            if (array.length() > 0){
                                ProgressView.getInstance().Dismiss();
                                // A non-empty array replaces the list in DataController, which is
                                // where cargarCategorias reads it from.
                                listaCategorias = new Gson().fromJson(array.toString(), listType);
                                DataController.getInstance().setListaCategoria(listaCategorias);
                                cargarCategorias();
                            }else{
                                ProgressView.getInstance().Dismiss();
                                // An empty category array keeps the cached list, as a failure does.
                                cargarCategorias();
                            }
                        } catch (JSONException e) {
                            ProgressView.getInstance().Dismiss();
                            cargarCategorias();
                            // A body that is not a JSON array lands here; this dialog has no retry
                            // callback.
                            Util.showDialog(getContext(), "Alerta","No se pudo descargar la lista de categorias", "Aceptar", "", R.drawable.no_internet_fondo, Const.MENSAJE_ERROR, true, false, null, null);
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the product query for this Momento with the search text and the given filters, then
     * splits the response into Marca groups for the list and filters for the host activity. The
     * filters are stored before the connectivity check, so the retry dialog reruns with the same
     * filters.
     */
    public void consultarProductosMomentos(ArrayList<Filtro> listaFiltrosSeleccionados) {

        this.listaFiltrosSeleccionados = listaFiltrosSeleccionados;
        scrvProductos.scrollTo(0, 0);
        // Read before the request starts; after onResume the field is empty, so no buscar
        // parameter is added.
        final String buscar = txtBuscarProducto.getText().toString();

        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.no_internet_fondo, Const.MENSAJE_ERROR, true, false, new Callable() {
                @Override
                public Object call() {
                    consultarProductosMomentos(MomentoFragment.this.listaFiltrosSeleccionados);
                    return null;
                }
            }, null);
            return;
        }

        usuario = DataController.getInstance().getUsuario();

        // The saved Ubicacion takes precedence; only without it does the user's first address
        // supply ids, and each of those is taken only when above zero.
        Ubicacion ubicacion = Session.getUbicacion(getContext());
        if(ubicacion!=null){
            departamentoId =  ubicacion.getCodigoDepartamento();
            municipioId =  ubicacion.getCodigoCiudad();
            direccionId = ubicacion.getDireccionSeleccionada();
        }else{
            if (usuario != null && !usuario.getDirecciones().isEmpty()) {
                // A user with no address keeps the ids as for a guest.
                if(usuario.getDirecciones().get(0).getDepartamentoId()>0){
                    departamentoId =  usuario.getDirecciones().get(0).getDepartamentoId();
                }
                if(usuario.getDirecciones().get(0).getMunicipioId()>0){
                    municipioId =  usuario.getDirecciones().get(0).getMunicipioId();
                }
                if(usuario.getDirecciones().get(0).getId()>0){
                    direccionId = usuario.getDirecciones().get(0).getId();
                }
            }
        }


        String parametroCliente = "";
        // ClienteId is sent whenever DataController holds a user.
        if (usuario != null) {
            parametroCliente     = "&ClienteId=" + usuario.getId();
        }

        String parametroDireccion = "";
        // DireccionId is left out unless an address id above zero was found.
        if(direccionId > 0){
            parametroDireccion     = "&DireccionId=" + direccionId;
        }

        try {

            // Example for a guest with no location and Momento id 7:
            // momentoId=7&mayor=true&catorce=true&departamentoId=-1&municipioId=-1, with no
            // ClienteId or DireccionId.
            String parametros = "momentoId=" + idMomento + "&mayor=" + mayorEdad + "&catorce=" + mayorCatorce + "&departamentoId=" + departamentoId + "&municipioId=" + municipioId + parametroCliente+parametroDireccion;
            if (!buscar.equalsIgnoreCase("")) {
                // The search text is URL-encoded so it stays a single query value.
                try {
                    parametros = parametros + "&buscar=" + URLEncoder.encode(buscar, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    parametros = parametros + "&buscar=" + buscar;
                }
            }
            final String url = APIs.URL_PRODUCTOS_MOMENTO + "?" + parametros;

            // Building the body can throw JSONException, which is what the outer catch handles.
            final String body = crearCuerpoJsonFiltros(this.listaFiltrosSeleccionados);


            Log.i(TAG," consultarProductosMomentos -> "+url);


            ProgressView.getInstance().Dismiss();
            ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    Networking.post(url, body, new Networking.ICallback() {
                        @Override
                        public void onFail(String error) {
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getContext(), "Alerta", getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.no_internet_fondo, Const.MENSAJE_ERROR, true, false, null, null);
                        }
                        @Override
                        public void onSuccess(String response) {
                            Log.i(TAG," consultarProductosMomentos -> response "+response);

                            ProgressView.getInstance().Dismiss();
                            try {

                                JSONObject jsonObject = new JSONObject(response);

                                // filtros is an object whose keys are filter names, each mapping
                                // to an array of options; every key becomes one Filtro in iterator
                                // order, so {"Sabor":[...]} yields one Filtro named Sabor.
                                listaFiltros = new ArrayList<Filtro>();
                                String jsonFiltros = jsonObject.getString("filtros");
                                JSONObject nodoJsonFiltro = new JSONObject(jsonFiltros);
                                Iterator<String> iter = nodoJsonFiltro.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    JSONArray arrayJson = new JSONArray(nodoJsonFiltro.getString(key));
                                    Type listFiltrosOpcionesType = new TypeToken<ArrayList<FiltroOpciones>>() {}.getType();
                                    ArrayList<FiltroOpciones> listaFiltroOpciones = new Gson().fromJson(arrayJson.toString(), listFiltrosOpcionesType);
                                    Filtro filtro = new Filtro(key, listaFiltroOpciones);
                                    listaFiltros.add(filtro);
                                }

                                // productos is parsed as a list of Marca groups and shown before
                                // the filters are handed to the activity.
                                String jsonProductos = jsonObject.getString("productos");
                                Type listProductosMomentoType  = new TypeToken<ArrayList<Marca>>() {}.getType();
                                listaMarcas = new Gson().fromJson(jsonProductos, listProductosMomentoType);
                                cargarProductosMomentos();
                                actualizarFiltros(listaFiltros);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ProgressView.getInstance().Dismiss();
                                Util.showDialog(getContext(), "Alerta", "No se pudo descargar la lista de productos", "Aceptar", "", R.drawable.no_internet_fondo, Const.MENSAJE_ERROR, true, false, null, null);
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the filters and passes them, with the Momento and the product list view, to the host
     * activity under the label MOMENTO; any exception is only printed.
     */
    private void actualizarFiltros(ArrayList<Filtro> listaFiltros){
        try {
            this.listaFiltros = listaFiltros;

            ((PostobonCatalogoActivity)getActivity()).cargarFiltros(listaFiltros,momentoSeleccionado,"MOMENTO",rcvListaProductos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same adapter update as cargarProductosMomentos, but for a list supplied by the caller.
     */
    private void actualizarProductos(ArrayList<Marca> listaMarcas){
        this.listaMarcas = listaMarcas;
        adapterMarcas.listaMarcas = listaMarcas;
        adapterMarcas.notifyDataSetChanged();
    }

    /**
     * Flattens the filters into one detalle entry per option, each carrying the filter name as
     * tipo and the option id; null filters, null option lists and null options are skipped. A
     * filter Sabor with two options gives two entries with tipo Sabor and their ids, and a null
     * list gives {"detalle":[]}.
     */
    public String crearCuerpoJsonFiltros(ArrayList<Filtro> listaFiltros) throws JSONException {
        JSONObject jsonFiltro = new JSONObject();
        JSONArray jsonDetalleFiltros = new JSONArray();

        if (listaFiltros != null) {
            for (Filtro filtro : listaFiltros) {
                if(filtro!=null){
                    if(filtro.getOpcionesFiltros()!=null){
                        for (FiltroOpciones opciones : filtro.getOpcionesFiltros()) {
                            if(opciones!=null){
                                JSONObject jsonOpcion = new JSONObject();
                                jsonOpcion.put("tipo", filtro.getNombre());
                                jsonOpcion.put("id", opciones.getId());
                                jsonDetalleFiltros.put(jsonOpcion);
                            }
                        }
                    }
                }

            }
        }

        jsonFiltro.put("detalle", jsonDetalleFiltros);

        String cuerpo = jsonFiltro.toString();
        Log.d("POST_BODY", cuerpo);
        return cuerpo;
    }


    /**
     * Watches the search field and decides when typing should start a product query that keeps the
     * currently selected filters.
     */
    public class SearchTextWatcher implements TextWatcher{
        public EditText editText;
        public SearchTextWatcher(final EditText editText){
            this.editText = editText;
        }
        @Override
        public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public synchronized void afterTextChanged(Editable s) {
            String texto = s.toString().trim();
            if (editText==null) {
                return;
            }
            // The watcher detaches itself while it may change the text, so setText("") does not
            // call it again, and reattaches at the end.
            editText.removeTextChangedListener(this);
            if(editText.getId() == R.id.txtBuscarProducto){
                txtBuscarProducto.removeTextChangedListener(this);
                // The placeholder text clears the field; a search runs when empty or longer than 3 characters
                if(texto.equals(SET_VACIO)){
                    editText.setText("");
                }else if(texto.length()==0 || texto.length() > 3){
                    consultarProductosMomentos(listaFiltrosSeleccionados);
                }
            }
            editText.addTextChangedListener(this);
        }

    }




    @Override
    public void onItemClickRecyclerView(View view, View v, int position) {

        if (view.getId() == R.id.rcvCategorias) {
            Categoria categoria = listaCategorias.get(position);
            if(categoria!=null){
                abrirCategoria(categoria,false);
            }
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_momento, container, false);
        usuario = DataController.getInstance().getUsuario();

        // Lists and Momento fields are reset on every view creation, so a reused fragment instance
        // does not keep the previous Momento's data.
        listaMarcas = new ArrayList<>();
        listaFiltros = new ArrayList<>();

        idMomento = "";
        nombreMomento = "";
        colorMomento = "";
        logoMomento = "";
        colorTextoMomento = "";
        momentoSeleccionado = null;

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("momento")) {
                // The Momento arrives serialized under the key momento; without it every Momento
                // field stays empty.
                momentoSeleccionado = (Momento) bundle.getSerializable("momento");
                if(momentoSeleccionado!=null){
                    idMomento = momentoSeleccionado.getId();
                    nombreMomento = momentoSeleccionado.getNombre();
                    colorMomento = momentoSeleccionado.getColor();
                    logoMomento = momentoSeleccionado.getLogo();
                    colorTextoMomento = momentoSeleccionado.getColorTexto();

                    // Only a single banner is built, from the Momento's banner image; when the
                    // Momento has none, listaBanners keeps its previous value.
                    if(momentoSeleccionado.getBanner()!=null){
                        listaBanners = new ArrayList<>();
                        Banner  banner = new Banner("1","",momentoSeleccionado.getBanner());
                        listaBanners.add(banner);
                    }
                    Log.e(TAG, " ++++++++ onCreateView momentoSeleccionado " + idMomento + " " + nombreMomento + " " + colorMomento + " " + colorTextoMomento);
                }
            }
        }

        // init needs the colors read above, so it runs after the arguments are unpacked.
        init(view);
        return view;
    }




    @Override
    public void onResume() {
        // Runs each time the screen returns: the placeholder is cleared by SearchTextWatcher
        // without a search, then categories, banners and a product query follow, and the host
        // activity gets the cart count and the Momento colors.
        super.onResume();
        usuario = DataController.getInstance().getUsuario();

        txtBuscarProducto.setText(SET_VACIO);

        consultarCategorias();
        cargarBanners();
        // Passing null drops any filters chosen before the screen was left.
        consultarProductosMomentos(null);

        int cantidad = CarritoDataController.getInstance().getCantidadCarrito();
        ((PostobonCatalogoActivity)getActivity()).mostrarCantidad(cantidad);

        ((PostobonCatalogoActivity)getActivity()).setColorInterfaz(Color.parseColor(colorMomento),Color.parseColor(colorTextoMomento));

    }


    @Override
    public void onClickVerTodos(int posicionRegistroPadre) {
        Marca marca = listaMarcas.get(posicionRegistroPadre);
        if (marca != null) {
            Categoria categoria = getCategoria(String.valueOf(marca.getId()), marca.getNombre());
            if(categoria!=null){
                abrirCategoria(categoria,false);
            }
        }
    }

    /**
     * Linear, case-insensitive search requiring both id and name to match; returns the first
     * match, or null when the list is missing or nothing matches.
     */
    public Categoria getCategoria(String idCategoria, String nombre) {
        if(listaCategorias!=null) {
            for (int i = 0; i < listaCategorias.size(); i++) {
                if (listaCategorias.get(i).getId().equalsIgnoreCase(idCategoria) && listaCategorias.get(i).getNombre().equalsIgnoreCase(nombre)) {
                    return listaCategorias.get(i);
                }
            }
        }
        return null;
    }



}
