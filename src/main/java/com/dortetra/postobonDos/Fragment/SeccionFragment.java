/*
 * Shows one catalog section. It reads a Seccion from the fragment arguments, applies its colors,
 * logo and legal text to the layout, and on every resume queries categories, banners and the
 * section's products. Each query closes and reopens the shared ProgressView, sends its request
 * from the ProgressView callback, parses the reply with org.json and Gson, and hands the results
 * to RecyclerView adapters, the banner carousel or the host PostobonCatalogoActivity, which
 * receives filters, the cart count and the section colors. Both the search box and the filter
 * selection lead to consultarProductosSeccion. init must run before any query, because every query
 * touches views that init binds.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortetra.postobonDos.Adapter.CategoriaAdapter;
import com.dortetra.postobonDos.Adapter.MarcaAdapter;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Banner;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.Filtro;
import com.dortetra.postobonDos.DataObject.FiltroOpciones;
import com.dortetra.postobonDos.DataObject.Marca;
import com.dortetra.postobonDos.DataObject.Seccion;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.ListenerAdapterComponent;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.Postobon.PostobonCatalogoActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

/**
 * Acts as the click listener for both lists. CategoriaAdapter reports category taps through
 * onItemClickRecyclerView, and MarcaAdapter reports its actions through onClickVerTodos.
 */
public class SeccionFragment extends Fragment implements OnItemClickListenerRecyclerView, ListenerAdapterComponent {
    public String TAG = SeccionFragment.class.getName();

    private EditText txtBuscarProducto;
    private NestedScrollView scrvProductos;
    private LinearLayout lytSeccion;
    private CarouselView carouselView;
    public View view;
    private RecyclerView rcvCategorias,rcvListaProductos;
    private TextView lblTextoLegal;
    private ImageView imvSeccion, imvFooter;

    /**
     * Created once in init and reused afterwards. Later loads swap its listaMarcas and call
     * notifyDataSetChanged, so no new adapter is built.
     */
    public MarcaAdapter adapterMarcas;
    public Usuario usuario;

    private ArrayList<Banner> listaBanners;
    private ArrayList<Categoria> listaCategorias;

    private ArrayList<Marca> listaMarcas = new ArrayList<>();
    private ArrayList<Filtro> listaFiltros =new ArrayList<>();
    /**
     * Null means no filter is selected; crearCuerpoJsonFiltros then sends an empty "detalle"
     * array. onResume resets it to null through consultarProductosSeccion(null).
     */
    public   ArrayList<Filtro> listaFiltrosSeleccionados=null;

    /**
     * Both flags are sent as the "mayor" and "catorce" query values; no code here changes them
     * from true.
     */
    private boolean mayorEdad = true;
    private boolean mayorCatorce = true;
    /**
     * These stay at -1 until a stored location or the user's first address supplies values. They
     * keep their last values between calls, so later queries reuse an earlier location unless a
     * new one replaces it.
     */
    private int departamentoId = -1, municipioId = -1, direccionId = -1;

    /**
     * Marker text written into the search box. SearchTextWatcher turns it back into an empty box
     * without starting a search.
     */
    public String SET_VACIO = "-";
    /**
     * Filled from the Seccion argument in onCreateView. colorSeccion and colorTextoSeccion are
     * passed to Color.parseColor in init and onResume, so they must be color strings that method
     * accepts, such as "#RRGGBB"; parseColor throws on an empty string.
     */
    public String idSeccion = "", nombreSeccion = "", colorSeccion = "", logoSeccion = "",colorTextoSeccion="",textSeccion="";
    public Seccion seccionSeleccionada = null;

    public SeccionFragment() {
        // Required empty public constructor
    }

    /**
     * Refreshes the cached user, then leaves navigation to the host activity. Works only while
     * attached to a PostobonCatalogoActivity.
     */
    public void abrirCategoria(Categoria categoria, boolean esBusqueda) {
        usuario = DataController.getInstance().getUsuario();
        ((PostobonCatalogoActivity) getActivity()).initFragmentCatalogo(categoria, esBusqueda);
    }

    /**
     * Keeps the parsed filters and passes them to the host with the current section, the "SECCION"
     * tag and the product RecyclerView. Any exception, including a failed cast of the host, is
     * printed and dropped so the product list still shows.
     */
    private void actualizarFiltros(ArrayList<Filtro> listaFiltros) {
        try {
            this.listaFiltros=listaFiltros;
            ((PostobonCatalogoActivity) getActivity()).cargarFiltros(listaFiltros,seccionSeleccionada, "SECCION", rcvListaProductos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces both the fragment's list and the adapter's list with the same object, then redraws
     * the whole list.
     */
    private void actualizarProductos(ArrayList<Marca> listaMarcas) {
        this.listaMarcas=listaMarcas;
        adapterMarcas.listaMarcas = this.listaMarcas;
        adapterMarcas.notifyDataSetChanged();

    }


    /**
     * Builds the carousel inside runOnUiThread so the views are touched on the main thread,
     * whichever thread the network callback runs on. listaBanners must already hold the parsed
     * banners.
     */
    private void cargarBanners() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewListener viewListener = new ViewListener() {
                        @Override
                        public View setViewForPosition(int position) {
                            // Each carousel page inflates its own item_banner view and loads that
                            // banner's image, built from baseUrlImgsBanners plus the image name.
                            View customView = getLayoutInflater().inflate(R.layout.item_banner, null);
                            ImageView imvBanner = customView.findViewById(R.id.imvBanner);
                            Banner banner = listaBanners.get(position);
                            String imagen = APIs.baseUrlImgsBanners + banner.getImagen();
                            Glide.with(getContext()).load(imagen).into(imvBanner);
                            return customView;
                        }
                    };
                    // The carousel becomes visible only here, after consultarBanners has hidden it
                    // and received a non-empty banner list.
                    carouselView.setVisibility(View.VISIBLE);
                    carouselView.setViewListener(viewListener);
                    carouselView.setPageCount(listaBanners.size());
                    // Tapping a banner opens its link with ACTION_VIEW. A null or empty link does
                    // nothing.
                    carouselView.setImageClickListener(new ImageClickListener() {
                        @Override
                        public void onClick(int position) {
                            Banner banner = listaBanners.get(position);
                            if (banner != null) {
                                String enlace = banner.getEnlace();
                                if (enlace != null && !enlace.equalsIgnoreCase("")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(enlace));
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception exception) {
            // Catches only what fails while posting the Runnable, such as a detached fragment with
            // no activity. Errors inside run() happen later and are not caught here.
            Log.e(TAG, "ERROR -> " + exception.getMessage() + " " + exception.getLocalizedMessage());
        }
    }


    /**
     * Reads categories from the DataController cache, not from any response. The failure, empty
     * and JSON-error paths of consultarCategorias therefore still show whatever was cached before.
     * A null cache leaves the list without an adapter.
     */
    private void cargarCategorias() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listaCategorias = DataController.getInstance().getListaCategoria();
                    if (listaCategorias != null) {
                        rcvCategorias.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // The fragment is passed as the listener, so taps come back to
                        // onItemClickRecyclerView with a position into listaCategorias.
                        CategoriaAdapter adapter = new CategoriaAdapter(listaCategorias, getContext(),colorTextoSeccion,SeccionFragment.this);
                        rcvCategorias.setAdapter(adapter);
                    }
                }
            });
        } catch (Exception exception) {
            Log.e(TAG, "ERROR -> " + exception.getMessage() + " " + exception.getLocalizedMessage());
        }
    }

    /**
     * Called after onSuccess has assigned a new listaMarcas, so the adapter is pointed at the
     * fresh list before redrawing.
     */
    private void cargarProductosSeccion() {
        try {
            adapterMarcas.listaMarcas = this.listaMarcas;
            adapterMarcas.notifyDataSetChanged();

        } catch (Exception exception) {
            Log.e(TAG, "ERROR -> " + exception.getMessage() + " " + exception.getLocalizedMessage());
        }
    }


    /**
     * Binds views and applies the section styling. It depends on the section fields set just
     * before it in onCreateView.
     */
    private void init(View view) {
        carouselView = view.findViewById(R.id.carouselView);
        lytSeccion = view.findViewById(R.id.lytSeccion);
        imvSeccion = view.findViewById(R.id.imvSeccion);
        txtBuscarProducto = view.findViewById(R.id.txtBuscarProducto);
        Util.hideKeyboardOnEditText(getContext(), txtBuscarProducto);
        txtBuscarProducto.setFilters(new InputFilter[]{Util.filterInjeccion});
        // The marker is set before the watcher is attached, so this first text change does not go
        // through SearchTextWatcher.
        txtBuscarProducto.setText(SET_VACIO);
        txtBuscarProducto.addTextChangedListener(new SearchTextWatcher(txtBuscarProducto));

        scrvProductos= view.findViewById(R.id.scrvProductos);
        rcvCategorias = view.findViewById(R.id.rcvCategorias);
        rcvListaProductos = view.findViewById(R.id.rcvListaProductos);
        // A grid with span 1, so products are laid out in a single column.
        rcvListaProductos.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // With nested scrolling off, the list moves with scrvProductos, which
        // consultarProductosSeccion scrolls back to the top.
        rcvListaProductos.setNestedScrollingEnabled(false);
        adapterMarcas = new MarcaAdapter(listaMarcas, getActivity(),colorSeccion,colorTextoSeccion,1,true,this);
        rcvListaProductos.setAdapter(adapterMarcas);

        lblTextoLegal = view.findViewById(R.id.lblTextoLegal);
        // The legal text row is shown only when the section carries non-empty text.
        if(!textSeccion.equals("")){
            lblTextoLegal.setText(textSeccion);
            lblTextoLegal.setVisibility(View.VISIBLE);
        }else{
            lblTextoLegal.setVisibility(View.GONE);
        }



        // Both parseColor calls throw if colorSeccion is not a valid color string, for example
        // when no "seccion" argument was given.
        carouselView.setFillColor(Color.parseColor(colorSeccion));
        lytSeccion.setBackgroundColor(Color.parseColor(colorSeccion));

        String urlLogo = APIs.baseUrlImgsLogos + logoSeccion;
        Glide.with(imvSeccion.getContext()).load(urlLogo).into(imvSeccion);



        imvFooter = view.findViewById(R.id.imvFooter);
        // Skips both the memory cache and the disk cache, so the footer image is fetched from
        // APIs.URL_FOOTER every time init runs.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(APIs.URL_FOOTER).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // Hide the footer when its image cannot be loaded
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imvFooter.setVisibility(View.GONE);
                // Returning false lets Glide continue its normal failure handling on the target
                // after the view is hidden.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide place the loaded drawable into imvFooter.
                return false;
            }
        });
        requestBuilder.into(imvFooter);
    }

    /**
     * Loads the banners for idSeccion. Without a connection it closes the progress view and shows
     * a dialog with a Callable that calls this method again.
     */
    public void consultarBanners() {
        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                @Override
                public Object call() {
                    consultarBanners();
                    return null;
                }
            }, null);
            return;
        }

        String parametros = "seccionId=" + idSeccion;
        // Hidden before the request. An empty reply, a failure or a JSON error leaves the carousel
        // hidden.
        carouselView.setVisibility(View.GONE);

        String url = APIs.URL_BANNERS + "?" + parametros;

        // ProgressView is one shared instance. Each query closes it before showing it, and each
        // callback closes it again, so the three queries started by onResume share one indicator.
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                // The GET is sent from inside the ProgressView callback, so it starts only when
                // that callback runs.
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        ProgressView.getInstance().Dismiss();
                        Util.showDialog(getContext(), "Alerta", getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                            @Override
                            public Object call() {
                                consultarBanners();
                                return null;
                            }
                        }, null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.d("JSON", response);
                            JSONArray jsonArray = new JSONArray(response);
                            Type bannerType = new TypeToken<ArrayList<Banner>>() {
                            }.getType();
                            // An empty array keeps the previous listaBanners and does not call
                            // cargarBanners.
                            if (jsonArray.length() > 0) {
                                listaBanners = new Gson().fromJson(jsonArray.toString(), bannerType);
                                cargarBanners();
                            }
                            ProgressView.getInstance().Dismiss();
                        } catch (JSONException exception) {
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getContext(), "Alerta", "No se pudo descargar la lista de banners" , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            Log.e(TAG, "ERROR -> " + exception.getMessage() + " " + exception.getLocalizedMessage());
                            exception.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same connectivity check and retry dialog as consultarBanners, but every outcome ends in
     * cargarCategorias so the cached categories are still shown.
     */
    public void consultarCategorias() {
        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, new Callable() {
                @Override
                public Object call() {
                    consultarCategorias();
                    return null;
                }
            }, null);
            return;
        }
        final String url=APIs.URL_CATEGORIAS;
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String error) {
                        ProgressView.getInstance().Dismiss();
                        // The cached categories are shown before the retry dialog appears.
                        cargarCategorias();
                        Util.showDialog(getContext(), "Alerta", getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, new Callable() {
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
                            JSONArray jsonArray = new JSONArray(response);
                            Type categoriaType = new TypeToken<ArrayList<Categoria>>() {
                            }.getType();
                            // An empty category array keeps the cached list, as a failure does.
                            if (jsonArray.length() > 0) {
                                ProgressView.getInstance().Dismiss();
                                listaCategorias = new Gson().fromJson(jsonArray.toString(), categoriaType);
                                // Stored in DataController before cargarCategorias, because that
                                // method reads the list from the cache rather than from this
                                // field.
                                DataController.getInstance().setListaCategoria(listaCategorias);
                                cargarCategorias();
                            } else {
                                ProgressView.getInstance().Dismiss();
                                cargarCategorias();
                            }
                        } catch (JSONException exception) {
                            ProgressView.getInstance().Dismiss();
                            cargarCategorias();
                            Util.showDialog(getContext(), "Alerta", "No se pudo descargar la lista de categorias" , "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            Log.e(TAG, "ERROR -> " + exception.getMessage() + " " + exception.getLocalizedMessage());
                            exception.printStackTrace();
                        }
                    }
                });
            }
        });
    }



    /**
     * Asks for the section's products and filters. The selected filters are saved first so the
     * offline retry and later keyword searches reuse them.
     */
    public void consultarProductosSeccion(ArrayList<Filtro> listaFiltrosSeleccionados) {
        this.listaFiltrosSeleccionados =listaFiltrosSeleccionados;
        // Scrolls back to the top so a new result set starts at its first item.
        scrvProductos.scrollTo(0, 0);

        // The keyword is read from the box as it is, without trimming. It is read before the
        // connectivity check, and the retry Callable reads the box again.
        String palabraClave= txtBuscarProducto.getText().toString();

        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, new Callable() {
                @Override
                public Object call() {
                    consultarProductosSeccion(SeccionFragment.this.listaFiltrosSeleccionados);
                    return null;
                }
            }, null);
            return;
        }
        usuario = DataController.getInstance().getUsuario();
        // A location stored in Session takes priority over the user's saved addresses. Its three
        // values replace the ids outright, even when they are not positive.
        Ubicacion ubicacion = Session.getUbicacion(getContext());
        if(ubicacion!=null){
            departamentoId = ubicacion.getCodigoDepartamento();
            municipioId = ubicacion.getCodigoCiudad();
            direccionId = ubicacion.getDireccionSeleccionada();
        }else{
            // Requires getDirecciones() to return a list, not null, whenever a user is present.
            if(usuario!=null && !usuario.getDirecciones().isEmpty()){
                // Only the first stored address is read, and only values above zero replace the
                // current ids; a user with no address keeps them as for a guest.
                if(usuario.getDirecciones().get(0).getDepartamentoId()>0){
                    departamentoId=usuario.getDirecciones().get(0).getDepartamentoId();
                }
                if(usuario.getDirecciones().get(0).getMunicipioId()>0){
                    municipioId= usuario.getDirecciones().get(0).getMunicipioId();
                }
                if(usuario.getDirecciones().get(0).getId()>0){
                    direccionId= usuario.getDirecciones().get(0).getId();
                }
            }
        }
        // ClienteId is added only for a known user. With no user the query carries no client
        // value.
        String clienteId = "";
        if (usuario != null) {
            clienteId = "&ClienteId=" + usuario.getId();
        }

        // The address parameter is sent only for a positive id.
        String parametroDireccion = "";
        if (this.direccionId > 0) {
            parametroDireccion = "&DireccionId=" + this.direccionId;
        }

        try {
            // Example: on a first call with idSeccion "7", no stored location and no user, this
            // gives "seccionId=7&mayor=true&catorce=true&departamentoId=-1&municipioId=-1". No
            // DireccionId is added, because -1 is not positive.
            String parametros = "seccionId=" + idSeccion + "&mayor=" + mayorEdad + "&catorce=" + mayorCatorce + "&departamentoId=" + departamentoId + "&municipioId=" + municipioId + clienteId + parametroDireccion;

            if (!palabraClave.equalsIgnoreCase("")) {
                // The keyword is URL-encoded so it stays a single query value.
                try {
                    parametros += "&buscar=" + URLEncoder.encode(palabraClave, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this raw-keyword
                    // branch is not expected to run.
                    parametros += "&buscar=" + palabraClave;
                }
            }

            String url = APIs.URL_PRODUCTOS_SECCION + "?" + parametros;
            // crearCuerpoJsonFiltros can throw JSONException, which is why the outer try exists.
            // If it throws, no request is sent.
            String postBody=crearCuerpoJsonFiltros(this.listaFiltrosSeleccionados);
            Log.i(TAG, " consultarProductosSeccion -> " + url);

            ProgressView.getInstance().Dismiss();
            ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    // The query values go in the URL, and the selected filters go in the POST body
                    // as JSON.
                    Networking.post(url, postBody, new Networking.ICallback() {
                        @Override
                        public void onFail(String error) {
                            // A failed product request hides the progress indicator and says so;
                            // the previous products and filters stay on screen.
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getContext(), "Alerta", getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR,true, false, null, null);
                        }

                        @Override
                        public void onSuccess(String response) {
                            Log.i(TAG, " consultarProductosSeccion -> response " + response);
                            // The progress view is closed before parsing, so it also goes away
                            // when parsing fails.
                            ProgressView.getInstance().Dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // Rebuilt from scratch. Each key of the "filtros" object becomes a
                                // Filtro with that name, and the key's array becomes its options.
                                // For example, {"filtros":{"k":[{...},{...}]},"productos":[]}
                                // yields one Filtro "k" with two options and an empty product
                                // list.
                                listaFiltros = new ArrayList<>();
                                String filterResponse = jsonObject.getString("filtros");

                                JSONObject jsonObjectFilter = new JSONObject(filterResponse);
                                Iterator<String> iterator = jsonObjectFilter.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = jsonObjectFilter.getString(key);
                                    JSONArray jsonArray = new JSONArray(value);//it retrieves an array
                                    Type opcionesType = new TypeToken<ArrayList<FiltroOpciones>>() {
                                    }.getType();
                                    ArrayList<FiltroOpciones> opcionesFiltros = new Gson().fromJson(jsonArray.toString(), opcionesType);
                                    Filtro filtro = new Filtro(key,opcionesFiltros);
                                    listaFiltros.add(filtro);
                                }

                                // getString throws JSONException when "filtros" or "productos" is
                                // missing, and the catch below then leaves the products and
                                // filters already on screen.
                                String productosResponse = jsonObject.getString("productos");
                                Type productoType = new TypeToken<ArrayList<Marca>>() {}.getType();
                                listaMarcas = new Gson().fromJson(productosResponse, productoType);

                                // Products are redrawn first, then the new filter list is sent to
                                // the host together with the product RecyclerView.
                                cargarProductosSeccion();
                                actualizarFiltros(listaFiltros);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                                ProgressView.getInstance().Dismiss();
                            }
                        }
                    });
                }
            });
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Flattens the selection into {"detalle":[{"tipo":filter name,"id":option id}, ...]}, one
     * entry per option. For example, filter "a" with options 1 and 2 plus filter "b" with option 3
     * gives three entries. A null list, filter, option list or option is skipped, so no selection
     * produces {"detalle":[]}.
     */
    public String crearCuerpoJsonFiltros(ArrayList<Filtro> listaFiltrosSeleccionados) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        if(listaFiltrosSeleccionados!=null){
            for(Filtro filtro:listaFiltrosSeleccionados){
                if(filtro!=null){
                    ArrayList<FiltroOpciones> listaOpciones=filtro.getOpcionesFiltros();
                    if(listaOpciones!=null){
                        for(FiltroOpciones opcion:listaOpciones){
                            if(opcion!=null){
                                JSONObject object = new JSONObject();
                                object.put("tipo", filtro.getNombre());
                                object.put("id", opcion.getId());
                                jsonArray.put(object);
                            }
                        }
                    }
                }
             }
        }

        jsonObject.put("detalle", jsonArray);
        String jsonString = jsonObject.toString();
        Log.d("POST_BODY", jsonString);
        return jsonString;
    }


    /**
     * Linear search that needs both id and name to match, ignoring case. Returns null when
     * categories are not loaded yet or nothing matches.
     */
    public Categoria getCategoria(String idCategoria, String nombre) {
        if (listaCategorias != null) {
            for (int i = 0; i < listaCategorias.size(); i++) {
                if (listaCategorias.get(i).getId().equalsIgnoreCase(idCategoria) && listaCategorias.get(i).getNombre().equalsIgnoreCase(nombre)) {
                    return listaCategorias.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Maps the tapped brand to a category by its id, turned into a string, and its name. The tap
     * does nothing when no loaded category matches both.
     */
    @Override
    public void onClickVerTodos(int posicion) {
        Marca marca = listaMarcas.get(posicion);
        if (marca != null) {
            Categoria categoria = getCategoria(String.valueOf(marca.getId()), marca.getNombre());
            if (categoria != null) {
                abrirCategoria(categoria, false);
            }
        }
    }

    /**
     * Resets every per-section field before reading the arguments, so a reused instance does not
     * keep an earlier section's values. init then uses the fresh values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seccion, container, false);

        usuario = DataController.getInstance().getUsuario();
        listaMarcas = new ArrayList<>();
        listaFiltros =new ArrayList<>();
        idSeccion = "";
        nombreSeccion = "";
        colorSeccion = "";
        logoSeccion = "";
        colorTextoSeccion="";
        textSeccion="";
        seccionSeleccionada = null;
        //RECIBE EL VALOR DEL FRAGMENT
        Bundle bundle = getArguments();
        // Without a "seccion" argument the color fields stay empty, and the parseColor calls in
        // init would throw.
        if (bundle != null && bundle.containsKey("seccion")) {
            seccionSeleccionada = (Seccion) bundle.getSerializable("seccion");
            if (seccionSeleccionada != null) {
                idSeccion = seccionSeleccionada.getId();
                nombreSeccion = seccionSeleccionada.getNombre();
                colorSeccion = seccionSeleccionada.getColor();
                logoSeccion = seccionSeleccionada.getLogo();
                colorTextoSeccion = seccionSeleccionada.getColorTexto();
                textSeccion = seccionSeleccionada.getTexto();
                Log.e(TAG, " ++++++++ onCreateView seccionSeleccionada " + idSeccion + " " + nombreSeccion + " " + colorSeccion + " " + colorTextoSeccion);

            }
        }
        init(view);
        return view;
    }

    /**
     * Only taps from rcvCategorias are handled. The position indexes listaCategorias, the same
     * list given to CategoriaAdapter in cargarCategorias.
     */
    @Override
    public void onItemClickRecyclerView(View view, View item, int posicion) {
        if (view.getId() == R.id.rcvCategorias) {
            Categoria categoria = listaCategorias.get(posicion);
            if (categoria != null) {
                abrirCategoria(categoria, false);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        usuario = DataController.getInstance().getUsuario();
        // Writing the marker makes the watcher clear the box without searching, so the product
        // query below runs with no keyword.
        txtBuscarProducto.setText(SET_VACIO);
        // Starts three independent requests; their replies may arrive in any order. The product
        // query is passed null, so any previous filter selection is dropped on each resume.
        consultarCategorias();
        consultarBanners();
        consultarProductosSeccion(null);
        int cantidadCarrito = CarritoDataController.getInstance().getCantidadCarrito();
        ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidadCarrito);
        ((PostobonCatalogoActivity) getActivity()).setColorInterfaz (Color.parseColor(colorSeccion),Color.parseColor(colorTextoSeccion));
    }


    /**
     * An inner class, so it reads and changes the fragment's search box, marker and selected
     * filters directly.
     */
    public class SearchTextWatcher implements TextWatcher {
        public EditText editText;

        public SearchTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public synchronized void afterTextChanged(Editable editable) {
            String texto = editable.toString().trim();
            if (editText != null) {
                // The watcher detaches itself so its own setText("") does not call it again, and
                // it is attached again at the end.
                editText.removeTextChangedListener(this);
                if (editText.getId() == R.id.txtBuscarProducto) {
                    txtBuscarProducto.removeTextChangedListener(this);
                    // Any text that trims to "-" clears the box, whether it is the marker or typed
                    // by the user, and starts no search.
                    if (texto.equals(SET_VACIO)) {
                        editText.setText("");
                    } else {
                        // Searches when the trimmed text is empty or longer than
                        // CARACTER_MINIMO_BUSQUEDA; lengths from 1 up to that constant start
                        // nothing. With the constant at N, typing the (N+1)th character starts a
                        // query. Text of only spaces also queries, and its untrimmed spaces are
                        // sent as the keyword.
                        if (texto.length() == 0 || texto.length() > Const.CARACTER_MINIMO_BUSQUEDA) {
                            // Reuses the current filter selection, so a keyword search keeps the
                            // chosen filters.
                            consultarProductosSeccion(listaFiltrosSeleccionados);
                        }
                    }
                }
                editText.addTextChangedListener(this);
            }
        }

        @Override
        public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
