/*
 * Builds the catalog home screen: a banner carousel, horizontal rows of sections, categories and
 * moments, a list of brands with their products, a footer image and a promotional pop-up. onResume
 * starts one GET request per block through Networking, each wrapped in the shared ProgressView.
 * Success callbacks parse the JSON with Gson, store sections, categories and moments in the
 * DataController singleton, and hand off to the cargar methods, which rebuild the RecyclerView
 * adapters on the UI thread. Taps on rows, banners, the pop-up and brand entries end in the abrir
 * methods, which ask the hosting PostobonCatalogoActivity to show another fragment or open a
 * browser link. Location ids taken from the session or from the user's first address are kept in
 * fields and reused by both product queries.
 */
package com.dortetra.postobonDos.Fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Adapter.CategoriaAdapter;
import com.dortetra.postobonDos.Adapter.MarcaAdapter;
import com.dortetra.postobonDos.Adapter.MomentoAdapter;
import com.dortetra.postobonDos.Adapter.SeccionAdapter;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Banner;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.Marca;
import com.dortetra.postobonDos.DataObject.Momento;
import com.dortetra.postobonDos.DataObject.PopUp;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Seccion;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives row taps through onItemClickRecyclerView from the section, category and moment
 * adapters, and brand taps through onClickVerTodos from MarcaAdapter; both interfaces route to the
 * same abrir methods.
 */
public class HomeFragment extends Fragment implements OnItemClickListenerRecyclerView, ListenerAdapterComponent {
    //region Atributos
    public View view;
    /**
     * Read again from DataController on view creation, on resume and before each navigation or
     * product query, so at those points it matches the user the singleton holds.
     */
    public Usuario usuario;
    private String TAG = HomeFragment.class.getName();
    private TextView txtBuscarProducto;
    private ArrayList<Seccion> listaSecciones;
    private ArrayList<Categoria> listaCategorias;
    private ArrayList<Momento> listaMomentos;
    private ArrayList<ProductoPostobon> productos = new ArrayList<>();
    private ArrayList<Banner> listaBanners;
    /**
     * The same list object is handed to adapterMarcas, so a position reported by the adapter
     * indexes this list; it is replaced in onCreateView and after each home product query.
     */
    private ArrayList<Marca> listaMarcas = new ArrayList<>();
    private PopUp popUp;
    /**
     * mayorEdad and mayorCatorce are never reassigned in this class, so the home product query
     * always sends mayor=true&catorce=true.
     */
    private boolean mayorEdad = true;
    private boolean mayorCatorce = true;
    /**
     * Location ids start at -1 and keep their last values between queries; they are overwritten
     * only from the session location or from positive fields of the user's first address, so -1
     * can reach a query when neither source supplies a value.
     */
    private int departamentoId = -1;
    private int municipioId = -1;
    private int direccionId = -1;

    private RecyclerView rcvSecciones;
    private RecyclerView rcvCategorias;
    private RecyclerView rcvMomentos;
    private RecyclerView rcvListaProductos;
    private LinearLayout lytMomentos;
    private CarouselView carouselView;
    /**
     * Created on the first pop-up and reused afterwards; later pop-ups only rebind its image and
     * click handlers.
     */
    private Dialog dialogoPopUp;
    private ImageView imvFooter;

    /**
     * Built once in init; cargarProductosMarcasHome swaps its list field and redraws instead of
     * creating a new adapter.
     */
    public MarcaAdapter adapterMarcas;

    public String SET_VACIO = "-";
    //endregion

    //region Carga Datos
    private void cargarProductosMarcasHome() {
        // Points the adapter at the freshly parsed brand list and redraws it; any exception thrown
        // here is only logged, so the screen keeps its previous brands.
        try {
            adapterMarcas.listaMarcas = listaMarcas;
            adapterMarcas.notifyDataSetChanged();
        } catch(Exception ex) {
            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }

    /**
     * Called after listaBanners was replaced with a non-empty list; the carousel work runs on the
     * UI thread because the caller is a network callback, and a null activity after the fragment
     * detaches throws inside the try and is only logged.
     */
    private void cargarBanners() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The carousel asks this listener for one page per position below the page
                    // count; each page inflates item_banner and loads the image at
                    // APIs.baseUrlImgsBanners plus the banner's file name with Glide.
                    ViewListener viewListener = new ViewListener() {
                        @Override
                        public View setViewForPosition(int position) {
                            View customView = getLayoutInflater().inflate(R.layout.item_banner, null);
                            ImageView imageView = customView.findViewById(R.id.imvBanner);
                            Banner banner = listaBanners.get(position);
                            String url = APIs.baseUrlImgsBanners + banner.getImagen();
                            Log.e(TAG, " url banner " + url);
                            Glide.with(getContext()).load(url).into(imageView);
                            return customView;
                        }
                    };
                    carouselView.setVisibility(View.VISIBLE);
                    carouselView.setViewListener(viewListener);
                    // The page count comes from the same list the view listener and click listener
                    // index, so positions stay in range as long as listaBanners is not replaced
                    // while the carousel is showing.
                    carouselView.setPageCount(listaBanners.size());
                    // A tapped banner's link goes through abrirPublicidad, which chooses between
                    // the external browser and an in-app screen.
                    carouselView.setImageClickListener(new ImageClickListener() {
                        @Override
                        public void onClick(int position) {
                            Banner banner = listaBanners.get(position);
                            if(banner != null) {
                                String enlace = banner.getEnlace();
                                abrirPublicidad(enlace);
                            }
                        }
                    });
                }
            });
        }
        catch (Exception ex) {
            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }

    /**
     * Reads the sections back from DataController rather than from the parsed response, so the
     * failure paths in consultarSecciones can call it to show whatever list was stored earlier;
     * with nothing stored, the row is left as it was.
     */
    private void cargarSecciones() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DataController dataController = DataController.getInstance();
                    listaSecciones = dataController.getListaSecciones(); //Traemos la que ya tenemos guardada
                    if(listaSecciones != null) {
                        rcvSecciones.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // The fragment is passed as the click listener; onItemClickRecyclerView
                        // then indexes listaSecciones, the same list this adapter shows.
                        SeccionAdapter seccionAdapter = new SeccionAdapter(listaSecciones, getContext(), HomeFragment.this);
                        rcvSecciones.setAdapter(seccionAdapter);
                    }
                }
            });
        }
        catch (Exception ex) {
            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }

    /**
     * Same pattern as cargarSecciones for categories: the list field is reassigned from the
     * DataController cache before the adapter is built, which keeps getCategoria and the click
     * handler in step with what is displayed.
     */
    private void cargarCategorias() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DataController dataController = DataController.getInstance();
                    listaCategorias = dataController.getListaCategoria(); //Traemos la que ya tenemos guardada
                    if(listaCategorias != null) {
                        rcvCategorias.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        CategoriaAdapter categoriaAdapter = new CategoriaAdapter(listaCategorias, getContext(), "", HomeFragment.this);
                        rcvCategorias.setAdapter(categoriaAdapter);
                    }
                }
            });
        }
        catch (Exception ex) {
            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }

    /**
     * Same pattern for moments: the cached list replaces listaMomentos and a new horizontal
     * adapter is built from it, so click positions match the field.
     */
    private void cargarMomentos() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DataController dataController = DataController.getInstance();
                    listaMomentos = dataController.getListaMomentos(); //Traemos la que ya tenemos guardada
                    if(listaMomentos != null) {
                        rcvMomentos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        MomentoAdapter momentoAdapter = new MomentoAdapter(listaMomentos, getContext(), HomeFragment.this);
                        rcvMomentos.setAdapter(momentoAdapter);
                    }
                }
            });
        }
        catch (Exception ex) {
            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }

    /**
     * Shows the pop-up only when it carries a link; the dialog is built lazily without a title,
     * with a transparent background and full-screen size, then its image and handlers are rebound
     * for this pop-up.
     */
    private void cargarPopPup(PopUp _popUp) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(_popUp != null && _popUp.getEnlace() != null) {
                        if(dialogoPopUp == null) {
                            dialogoPopUp = new Dialog(getActivity());
                            dialogoPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogoPopUp.setContentView(R.layout.dialogo_popup);
                            dialogoPopUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialogoPopUp.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                        }
                        View lytPopUp = dialogoPopUp.findViewById(R.id.lytDialogoPopUp);
                        ImageView btnCerrar = dialogoPopUp.findViewById(R.id.btnCerrar);
                        ImageView imvIcono = dialogoPopUp.findViewById(R.id.imvIcono);
                        String url = APIs.baseUrlImgsPopup + _popUp.getImagen();
                        // The image comes from APIs.baseUrlImgsPopup plus the pop-up's file name;
                        // a failed load cancels the dialog, and returning false from both
                        // callbacks lets Glide continue its normal handling of the result.
                        RequestBuilder<Drawable> img = Glide.with(getContext()).load(url);
                        img.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                dialogoPopUp.cancel();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        });
                        img.into(imvIcono);

                        // Tapping the image closes the dialog, follows the pop-up link through
                        // abrirPublicidad and records the current date, like the close button
                        // does.
                        imvIcono.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogoPopUp.cancel();
                                if(_popUp != null) {
                                    String enlace = _popUp.getEnlace();
                                    abrirPublicidad(enlace);
                                    guardarFechaPopUp();
                                }
                            }
                        });

                        // Closing also stores the current date through guardarFechaPopUp, which
                        // traerPopUp later compares against.
                        btnCerrar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                guardarFechaPopUp();
                                dialogoPopUp.cancel();
                            }
                        });

                        // Not cancelable, so back presses and outside taps do not close it; the
                        // image and the close button both close it and save the date, while the
                        // image-failure path closes it without saving.
                        dialogoPopUp.setCancelable(false);
                        dialogoPopUp.show();
                    }
                }
            });
        }
        catch (Exception ex) {
            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }
    //endregion

    //region Metodos
    public void traerPopUp() {
        // Requests a pop-up only when a date was stored earlier; with no stored date nothing is
        // requested.
        String[] list_key = {"FECHA_POPUP"};
        String[] fechas = Util.getPreference(
                getContext(),
                "PREFERENCEPOPUP",
                list_key);

        String fechaActual = "", fechaPopup = "";

        // An empty array or an empty first value leaves fechaPopup empty, which skips the
        // comparison and the request below.
        if(fechas.length > 0 && !fechas[0].equals("")) {
            fechaPopup = fechas[0].toString();
        }

        Log.d(TAG, " fechaPopup -> " + fechaPopup);

        if(!fechaPopup.equals("")) {
            fechaActual = Util.GenerarFechaMovil();
            Log.d(TAG, " fechaActual -> " + fechaActual);
            float diferenciaSegundos = Util.getDiferenciaFechas(fechaPopup, fechaActual, 4);
            Log.d(TAG, " diferenciaSegundos -> " + diferenciaSegundos);
            // The value from Util.getDiferenciaFechas is compared with 5 * 3600 = 18000: a result
            // of 20000 or exactly 0 calls consultarPopUps, while 3600 does not.
            if(diferenciaSegundos == 0 || diferenciaSegundos > 5 * 3600) {
                consultarPopUps();
            }
        }
    }

    /**
     * Clears the whole PREFERENCEPOPUP store before writing FECHA_POPUP, using the same
     * Util.GenerarFechaMovil that traerPopUp uses for the current time, so the two strings can be
     * compared.
     */
    public void guardarFechaPopUp() {
        String fechaActual = Util.GenerarFechaMovil();
        Util.clearPreference(getContext(), "PREFERENCEPOPUP");

        String[] list_key = {"FECHA_POPUP"};
        String[] list_value = {fechaActual};

        Util.putPreference(
                getContext(),
                "PREFERENCEPOPUP",
                list_key,
                list_value);
    }

    /**
     * Binds views once per view creation; it must run after listaMarcas is reset in onCreateView
     * because the adapter keeps that list reference.
     */
    private void init(View view) {
        carouselView = view.findViewById(R.id.carouselView);
        rcvSecciones = view.findViewById(R.id.rcvSecciones);
        rcvCategorias = view.findViewById(R.id.rcvCategorias);
        rcvMomentos = view.findViewById(R.id.rcvMomentos);
        lytMomentos = view.findViewById(R.id.lytMomentos);

        txtBuscarProducto = view.findViewById(R.id.txtBuscarProducto);
        txtBuscarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirCategoria(null, true);
            }
        });

        rcvListaProductos = view.findViewById(R.id.rcvListaProductos);
        rcvListaProductos.setLayoutManager(new GridLayoutManager(getContext(),1));
        rcvListaProductos.setNestedScrollingEnabled(false);
        // The adapter receives the fragment as ListenerAdapterComponent, so brand taps arrive in
        // onClickVerTodos with a position into listaMarcas.
        adapterMarcas = new MarcaAdapter(listaMarcas, getActivity(), "", "", 0, true, this);
        rcvListaProductos.setAdapter(adapterMarcas);

        imvFooter = view.findViewById(R.id.imvFooter);
        // Memory and disk caching are both disabled, so the footer is downloaded again on each
        // view creation; a failed load hides the image view.
        RequestBuilder<Drawable> footer = Glide.with(getContext()).load(APIs.URL_FOOTER).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        footer.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imvFooter.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        footer.into(imvFooter);
    }


    //endregion

    //region Override
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, caches the current user and resets the brand list before init binds
        // it into the adapter; no data is requested here, only in onResume.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        usuario = DataController.getInstance().getUsuario();
        listaMarcas = new ArrayList<>();
        init(view);
        return view;
    }

    /**
     * Runs each time the fragment returns to the foreground, so all six blocks are requested again
     * each time; consultarPopUps is called directly here rather than through traerPopUp.
     */
    @Override
    public void onResume() {
        super.onResume();
        usuario = DataController.getInstance().getUsuario();
        consultarBanners();
        consultarMomentos();
        consultarSecciones();
        consultarCategorias();
        consultarProductosHome();
        consultarPopUps();
        // The host must be a PostobonCatalogoActivity, or these casts throw; it receives the cart
        // count, the primary and white colors for its interface, and a request to hide its filter
        // button.
        int cantidad = CarritoDataController.getInstance().getCantidadCarrito();
        ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidad);
        int color = getResources().getColor(R.color.colorPrimary);
        int colorText =  getResources().getColor(R.color.white);
        ((PostobonCatalogoActivity) getActivity()).setColorInterfaz(color, colorText);
        ((PostobonCatalogoActivity) getActivity()).ocultarBotonFiltros();
    }

    /**
     * The first argument is the RecyclerView that was tapped, so its id picks the list to index;
     * ids other than the three rows are ignored, and each list field is the one its adapter was
     * built from.
     */
    @Override
    public void onItemClickRecyclerView(View view, View item, int position) {
        switch (view.getId()) {
            case R.id.rcvCategorias:
                abrirCategoria(listaCategorias.get(position), false);
                break;
            case R.id.rcvMomentos:
                abrirMomento(listaMomentos.get(position));
                break;
            case R.id.rcvSecciones:
                abrirSeccion(listaSecciones.get(position));
                break;
        }
    }
    //endregion

    //region Consultas Servicios
    public void consultarPopUps() {
        // Without a connection it closes the progress view and shows an alert whose callback does
        // nothing, so unlike the other queries in this class there is no retry.
        if(!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta",
                    this.getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() {
                            return null;
                        }
                    }, null);
            return;
        }

        // Hides the banner carousel; only cargarBanners sets it visible again.
        carouselView.setVisibility(View.GONE);

        final String url = APIs.URL_POPUPS;
        ProgressView.getInstance().Dismiss();
        // The GET runs from the callback given to ProgressView.Show; any earlier progress view is
        // dismissed first because onResume starts several requests back to back on the same
        // singleton.
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.d(TAG, " consultarPopUps -> JSON" + response);
                            ProgressView.getInstance().Dismiss();
                            Gson gson = new Gson();
                            // The reply is one pop-up object, not an array; it is kept in the
                            // popUp field and shown through cargarPopPup, which skips pop-ups
                            // without a link.
                            popUp = gson.fromJson(response, PopUp.class);
                            cargarPopPup(popUp);
                        }
                        catch (Exception e) {
                            ProgressView.getInstance().Dismiss();
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // A failed request only closes the progress view; no alert is shown.
                        ProgressView.getInstance().Dismiss();
                    }
                });
            }
        });
    }

    /**
     * Downloads the banner list; when offline, the alert's callback calls this method again with
     * nothing changed.
     */
    public void consultarBanners() {
        if(!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta",
                    this.getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() {
                            consultarBanners();
                            return null;
                        }
                    }, null);
            return;
        }

        carouselView.setVisibility(View.GONE);

        final String url = APIs.URL_BANNERS;

        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.d("consultarBanners JSON ", response);
                            // JSONArray parses the text first to count entries and to reject
                            // non-array replies through JSONException; Gson then maps the same
                            // text to Banner objects, and an empty array leaves the old list and
                            // keeps the carousel hidden.
                            JSONArray objJson = new JSONArray(response);
                            Type type = new TypeToken<ArrayList<Banner>>() {}.getType();
                            if(objJson.length() > 0) {
                                Gson gson = new Gson();
                                listaBanners = gson.fromJson(objJson.toString(), type);
                                cargarBanners();
                            }
                            ProgressView.getInstance().Dismiss();
                        } catch (JSONException e) {
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getContext(), "Alerta",
                                    "No se pudo descargar la lista de banners",
                                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                    true, false, null, null);
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // A network failure shows the connection alert with the server reply
                        // appended; the carousel stays hidden because it was hidden before the
                        // request.
                        ProgressView.getInstance().Dismiss();
                        Util.showDialog(getContext(), "Alerta",
                                getString(R.string.por_favor_valida_conexion_internet) +
                                        "\n" + response,
                                "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                true, false, new Callable() {
                                    @Override
                                    public Object call() {
                                        return null;
                                    }
                                }, null);
                    }
                });
            }
        });
    }

    /**
     * Downloads sections, stores them in DataController and redraws the row through
     * cargarSecciones, which reads them back from the cache.
     */
    public void consultarSecciones() {
        if(!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta",
                    this.getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() {
                            consultarSecciones();
                            return null;
                        }
                    }, null);
            return;
        }

        final String url = APIs.URL_SECCION;

        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.d("JSON", response);
                            JSONArray objJson = new JSONArray(response);
                            Type type = new TypeToken<ArrayList<Seccion>>() {
                            }.getType();
                            // An empty array neither replaces the cache nor redraws the row, so
                            // the previous adapter stays in place.
                            if(objJson.length() > 0) {
                                Gson gson = new Gson();
                                listaSecciones = gson.fromJson(objJson.toString(), type);
                                DataController.getInstance().setListaSecciones(listaSecciones);
                                cargarSecciones();
                            }
                            ProgressView.getInstance().Dismiss();
                        } catch (JSONException e) {
                            // On a parse error, as on a network failure below, the row is still
                            // rebuilt from whatever DataController already held before the alert
                            // appears.
                            ProgressView.getInstance().Dismiss();
                            cargarSecciones();
                            Util.showDialog(getContext(), "Alerta",
                                    "No se pudo descargar la lista de marcas",
                                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                    true, false, null, null);
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        ProgressView.getInstance().Dismiss();
                        cargarSecciones();
                        Util.showDialog(getContext(), "Alerta",
                                getString(R.string.por_favor_valida_conexion_internet) +
                                        "\n" + response,
                                "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                true, false, new Callable() {
                                    @Override
                                    public Object call() {
                                        return null;
                                    }
                                }, null);
                    }
                });
            }
        });
    }

    /**
     * Same flow as consultarSecciones for categories, except that an empty array still redraws the
     * row from the cache.
     */
    public void consultarCategorias() {
        if(!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta",
                    this.getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() {
                            consultarCategorias();
                            return null;
                        }
                    }, null);
            return;
        }

        final String url = APIs.URL_CATEGORIAS;

        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.d("JSON", response);
                            JSONArray objJson = new JSONArray(response);
                            Type type = new TypeToken<ArrayList<Categoria>>() {
                            }.getType();
                            if(objJson.length() > 0) {
                                // An empty category array keeps the cached list, as a failure does.
                                ProgressView.getInstance().Dismiss();
                                Gson gson = new Gson();
                                listaCategorias = gson.fromJson(objJson.toString(), type);
                                DataController.getInstance().setListaCategoria(listaCategorias);
                                cargarCategorias();
                            } else {
                                ProgressView.getInstance().Dismiss();
                                cargarCategorias();
                            }
                        } catch (JSONException e) {
                            ProgressView.getInstance().Dismiss();
                            cargarCategorias();
                            Util.showDialog(getContext(), "Alerta",
                                    "No se pudo descargar la lista de categorias",
                                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                    true, false, null, null);
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        ProgressView.getInstance().Dismiss();
                        cargarCategorias();
                        Util.showDialog(getContext(), "Alerta",
                                getString(R.string.por_favor_valida_conexion_internet) +
                                        "\n" + response,
                                "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                true, false, new Callable() {
                                    @Override
                                    public Object call() {
                                        return null;
                                    }
                                }, null);
                    }
                });
            }
        });
    }

    /**
     * Downloads moments; an empty array hides the moments row instead of redrawing it, while a
     * non-empty one shows the row again, caches the list and rebuilds the adapter.
     */
    public void consultarMomentos() {
        if(!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta",
                    this.getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() {
                            consultarMomentos();
                            return null;
                        }
                    }, null);
            return;
        }

        final String url = APIs.URL_MOMENTOS;

        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.d("JSON", response);
                            JSONArray objJson = new JSONArray(response);
                            Type type = new TypeToken<ArrayList<Momento>>() {
                            }.getType();
                            if(objJson.length() > 0) {
                                rcvMomentos.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                listaMomentos = gson.fromJson(objJson.toString(), type);
                                DataController.getInstance().setListaMomentos(listaMomentos);
                                cargarMomentos();
                            } else {
                                rcvMomentos.setVisibility(View.GONE);
                            }
                            ProgressView.getInstance().Dismiss();
                        } catch (JSONException e) {
                            // Parse errors and network failures fall back to the cached moments,
                            // as in the other row queries.
                            ProgressView.getInstance().Dismiss();
                            cargarMomentos();
                            Util.showDialog(getContext(), "Alerta",
                                    "No se pudo descargar la lista de momentos",
                                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                    true, false, null, null);
                            Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        ProgressView.getInstance().Dismiss();
                        cargarMomentos();
                        Util.showDialog(getContext(), "Alerta",
                                getString(R.string.por_favor_valida_conexion_internet) +
                                        "\n" + response,
                                "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                true, false, new Callable() {
                                    @Override
                                    public Object call() {
                                        return null;
                                    }
                                }, null);
                    }
                });
            }
        });
    }

    //region consultarProductosRecomendados y llenar Marcas
    private void consultarProductosHome() {
        // Builds the home product query from the age flags, location ids, user id and chosen
        // address, then replaces the brand list with the parsed reply.
        if(!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta",
                    this.getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() {
                            consultarProductosHome();
                            return null;
                        }
                    }, null);
            return;
        }

        usuario = DataController.getInstance().getUsuario();
        // The saved session location wins; otherwise the user's first address supplies each id
        // only when it is positive, leaving the field at its previous value, which is -1 on first
        // use.
        Ubicacion ubicacion = Session.getUbicacion(getContext());

        if(ubicacion != null) {
            departamentoId = ubicacion.getCodigoDepartamento();
            municipioId = ubicacion.getCodigoCiudad();
            direccionId = ubicacion.getDireccionSeleccionada();
        } else if(usuario != null && !usuario.getDirecciones().isEmpty()) {
            if(usuario.getDirecciones().get(0).getDepartamentoId() > 0)
                departamentoId = usuario.getDirecciones().get(0).getDepartamentoId();

            if(usuario.getDirecciones().get(0).getMunicipioId() > 0)
                municipioId = usuario.getDirecciones().get(0).getMunicipioId();

            if(usuario.getDirecciones().get(0).getId() > 0)
                direccionId = usuario.getDirecciones().get(0).getId();
        }

        // ClienteId is added only with a user and DireccionId only for a positive address id.
        // Example: no session location, user id 7, first address with departamento 5, municipio 0
        // and id 12 on first use gives
        // mayor=true&catorce=true&departamentoId=5&municipioId=-1&ClienteId=7&DireccionId=12.
        String clienteId = "";

        if(usuario != null) {
            clienteId = "&ClienteId=" + usuario.getId();
        }

        String direccionSet = "";
        if(direccionId > 0) {
            direccionSet = "&DireccionId=" + direccionId;
        }

        String query = "mayor=" + mayorEdad +
                "&catorce=" + mayorCatorce +
                "&departamentoId=" + departamentoId +
                "&municipioId=" + municipioId + clienteId + direccionSet;

        final String url = APIs.URL_PRODUCTOS_HOME + "?" + query;
        Log.i(TAG, " consultarProductosHome -> " +  url);
        ProgressView.getInstance().Dismiss();

        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i(TAG, " consultarProductosHome -> " + response);
                        Log.i(TAG, " consultarProductosSeccion -> " + "response " + response);
                        ProgressView.getInstance().Dismiss();
                        // The reply is parsed straight into a list of Marca with Gson, without the
                        // JSONArray step the row queries use, and passed to the adapter through
                        // cargarProductosMarcasHome.
                        Type listType = new TypeToken<ArrayList<Marca>>() {
                        }.getType();
                        Gson gson = new Gson();
                        listaMarcas = gson.fromJson(response, listType);
                        cargarProductosMarcasHome();
                    }

                    @Override
                    public void onFail(String response) {
                        // A failed request only closes the progress view and leaves the brand list
                        // as it was.
                        ProgressView.getInstance().Dismiss();
                    }
                });
            }
        });
    }
    //endregion

    private void consultarDetalleProducto(final String productoId) {
        // Fetches one product by id for a banner or pop-up link and opens its detail screen; when
        // offline, the alert's callback retries with the same id.
        if(!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta",
                    this.getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                    true, false, new Callable() {
                        @Override
                        public Object call() {
                            consultarDetalleProducto(productoId);
                            return null;
                        }
                    }, null);
            return;
        }

        // Location is resolved the same way as in consultarProductosHome and writes the same
        // fields, so a value set by either query carries over to the other.
        usuario = DataController.getInstance().getUsuario();
        Ubicacion ubicacion = Session.getUbicacion(getContext());

        if(ubicacion != null) {
            departamentoId = ubicacion.getCodigoDepartamento();
            municipioId = ubicacion.getCodigoCiudad();
            direccionId = ubicacion.getDireccionSeleccionada();
        } else if(usuario != null && !usuario.getDirecciones().isEmpty()) {
            if(usuario.getDirecciones().get(0).getDepartamentoId() > 0)
                departamentoId = usuario.getDirecciones().get(0).getDepartamentoId();

            if(usuario.getDirecciones().get(0).getMunicipioId() > 0)
                municipioId = usuario.getDirecciones().get(0).getMunicipioId();

            if(usuario.getDirecciones().get(0).getId() > 0)
                direccionId = usuario.getDirecciones().get(0).getId();
        }

        String clienteId = "";

        if(usuario != null) {
            clienteId = "&ClienteId=" + usuario.getId();
        }

        String direccionSet = "";
        if(direccionId > 0) {
            direccionSet = "&DireccionId=" + direccionId;
        }

        // Parameter names here start with capitals, unlike the home query. Example: product 345,
        // departamento 5, municipio 8, user 7 and no address id gives
        // ProductoId=345&DepartamentoId=5&MunicipioId=8&ClienteId=7.
        String query = "ProductoId=" + productoId +
                "&DepartamentoId=" + departamentoId +
                "&MunicipioId=" + municipioId + clienteId + direccionSet;
        final String url = APIs.URL_PRODUCTO_DETALLE + "?" + query;
        Log.i(TAG, " consultarDetalleProducto -> " +  url);
        ProgressView.getInstance().Dismiss();

        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray listaProductos = new JSONArray(response);
                            ProgressView.getInstance().Dismiss();
                            Gson gson = new Gson();
                            // Only the first element of the response array is used. An empty array
                            // or another reply ends with an alert.
                            ProductoPostobon productoPostobon = gson
                                    .fromJson(listaProductos.get(0).toString(), ProductoPostobon.class);
                            productoPostobon.setUnidad(0);
                            abrirProducto(productoPostobon);
                        } catch (JSONException e) {
                            ProgressView.getInstance().Dismiss();
                            Util.showDialog(getContext(), "Alerta", "No se pudo descargar la información",
                                    "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR, true, false, null, null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        ProgressView.getInstance().Dismiss();
                        Util.showDialog(getContext(), "Alerta",
                                getString(R.string.por_favor_valida_conexion_internet) +
                                        "\n" + response,
                                "Aceptar", "", R.drawable.icon_alerta, Const.MENSAJE_ERROR,
                                true, false, new Callable() {
                                    @Override
                                    public Object call() {
                                        return null;
                                    }
                                }, null);
                    }
                });
            }
        });
    }
    //endregion

    //region Abrir Secciones - Categoria - Momentos
    public void abrirCategoria(Categoria categoria, boolean todosCategorias) {
        // Delegates to the host activity, which must be a PostobonCatalogoActivity; a null
        // category with the flag true is how the search field opens the catalog.
        usuario = DataController.getInstance().getUsuario();
        ((PostobonCatalogoActivity) getActivity()).initFragmentCatalogo(categoria, todosCategorias);
    }

    public void abrirMomento(Momento momento) {
        usuario = DataController.getInstance().getUsuario();
        // A null moment is ignored, so nothing opens when no moment was found.
        if(momento != null) {
            Log.d(TAG, " abrirMomento -> Momento: Codigo "
                    + momento.getId() + " descripcion: " + momento.getNombre());
            ((PostobonCatalogoActivity) getActivity()).initFragmentMomento(momento);
        }
    }

    public void abrirProducto(ProductoPostobon productoPostobon) {
        usuario = DataController.getInstance().getUsuario();
        // Reached from consultarDetalleProducto after the first array element was parsed; a null
        // product opens nothing.
        if(productoPostobon != null) {
            Log.d(TAG, " abrirProducto -> producto: Codigo "
                    + productoPostobon.getId() + " descripcion: " + productoPostobon.getNombre());
            ((PostobonCatalogoActivity) getActivity()).initFragmentDetalleProducto(productoPostobon);
        }
    }

    public void abrirSeccion(Seccion seccion) {
        usuario = DataController.getInstance().getUsuario();
        // getSeccion returns null when no name matches, and that case is dropped here without any
        // message.
        if(seccion != null) {
            Log.d(TAG, " abrirSeccion -> Seccion: Codigo "
                    + seccion.getId() + " descripcion: " + seccion.getNombre());
            ((PostobonCatalogoActivity) getActivity()).initFragmentSeccion(seccion);
        }
    }

    /**
     * Routes a banner or pop-up link. Checks run in order: an https link that does not contain
     * APIs.baseUrlWeb opens in the browser; any other link is matched by path segment for catalog,
     * section, pack or product, and a link matching none of them does nothing.
     */
    public void abrirPublicidad(String enlace) {
        if(enlace != null) {
            if(!enlace.contains(APIs.baseUrlWeb) && enlace.contains("https://")) {
                if(!enlace.equals("")) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace));
                    startActivity(viewIntent);
                }
            } else if(enlace.contains("/catalogo/") || enlace.contains("/c/")) {
                // The slug is the text after the last slash; for a hyphenated slug the first word
                // becomes slug and the last word the category id. Example:
                // .../catalogo/bebidas-frias-15 splits into bebidas, frias and 15, giving slug
                // bebidas and clave 15; with no hyphen clave stays empty.
                String slug = enlace.substring(enlace.lastIndexOf("/") + 1, enlace.length());

                String clave = "";
                String[] listaWords = slug.split("-");

                if(listaWords.length > 1) {
                    slug = listaWords[0];
                    clave = listaWords[listaWords.length - 1];
                }

                // The id is stored in DataController before navigating, and the category is looked
                // up by id only in the list loaded on this screen; a miss passes null to
                // abrirCategoria.
                DataController.getInstance().setIdCategoriaSeleccionadaBanner(clave);
                Categoria categoria = getCategoria(clave, slug);
                abrirCategoria(categoria, false);
            } else if(enlace.contains("/seccion/") || enlace.contains("/s/")) {
                // Sections are matched by the whole last segment against section names, ignoring
                // case, with no hyphen splitting.
                String slug = enlace.substring(enlace.lastIndexOf("/") + 1, enlace.length());
                Seccion seccion = getSeccion(slug);
                abrirSeccion(seccion);
            } else if(enlace.contains("/pack/")) {
                // The pack slug is passed unchanged to the host activity.
                String slug = enlace.substring(enlace.lastIndexOf("/") + 1, enlace.length());
                if(slug != null) {
                    ((PostobonCatalogoActivity) getActivity()).initFragmentCombos(slug);
                }
            } else if(enlace.contains("/producto/")) {
                // Only the last hyphen-separated word is used, as the product id. Example:
                // .../producto/agua-600-345 gives 345 for consultarDetalleProducto.
                String slug = enlace.substring(enlace.lastIndexOf("/") + 1, enlace.length());
                String clave = "";
                String[] listaWords = slug.split("-");

                if(listaWords.length > 1) {
                    slug = listaWords[0];
                    clave = listaWords[listaWords.length - 1];
                }
                consultarDetalleProducto(clave);
            }
        }
    }
    //endregion

    //region Commons
    public Categoria getCategoria(String clave, String descripcion) {
        // Linear case-insensitive match on category id; descripcion is not read. Returns null when
        // the list is not loaded or no id matches.
        if(listaCategorias != null) {
            for(int i = 0; i < listaCategorias.size(); i++) {
                if(listaCategorias.get(i).getId().equalsIgnoreCase(clave)) {
                    return listaCategorias.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Linear case-insensitive match on moment name; returns null when the list is not loaded or no
     * name matches.
     */
    public Momento getMomento(String descripcion) {
        if(listaMomentos != null) {
            for(int i = 0; i < listaMomentos.size(); i++) {
                if(listaMomentos.get(i).getNombre().equalsIgnoreCase(descripcion)) {
                    return listaMomentos.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Linear case-insensitive match on section name, used with the last link segment from
     * abrirPublicidad; returns null when the list is not loaded or no name matches.
     */
    public Seccion getSeccion(String descripcion) {
        if(listaSecciones != null) {
            for(int i = 0; i < listaSecciones.size(); i++) {
                if(listaSecciones.get(i).getNombre().equalsIgnoreCase(descripcion)) {
                    return listaSecciones.get(i);
                }
            }
        }
        return null;
    }
    //endregion

    @Override
    public void onClickVerTodos(int posicion) {
        // The position comes from MarcaAdapter, whose list is this same listaMarcas; the brand id
        // as text is looked up among category ids, and nothing opens when no category has that id.
        Marca marca = listaMarcas.get(posicion);
        if(marca != null) {
            Categoria categoria = getCategoria(String.valueOf(marca.getId()), marca.getNombre());
            if(categoria != null) {
                abrirCategoria(categoria, false);
            }
        }
    }
}
