/*
 * Shows the detail screen for one product and lets the user add it to the cart or remove it.
 * onCreateView takes the product from the fragment arguments and wires the views, and onStart
 * reads the arguments again. onResume calls cargarDatosInterfaz, which starts two server queries:
 * the detail query goes through DetalleProductoLoader and ProductoDetalleCallback, which replace
 * productoSeleccionado and call cargarProducto to draw it, and the related-products query refills
 * the grid. Both queries build their URL from the same location fields, departamentoId,
 * municipioId and direccionId. The categories strip is refreshed from the server and the shared
 * DataController cache, and every cart and navigation action casts the host activity to
 * PostobonCatalogoActivity.
 */
package com.dortetra.postobonDos.Fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.Adapter.CatalogoAdapter;
import com.dortetra.postobonDos.Adapter.CategoriaAdapter;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.ImagenProducto;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.Postobon.PostobonCatalogoActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ComponenteBussiness;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ListenerComponenteBussiness;
import com.dortetra.postobonDos.Util.NonScrollListView;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.github.chrisbanes.photoview.PhotoView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ViewListener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import h.a.a.b;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import android.graphics.drawable.Drawable;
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
 * Implements OnItemClickListenerRecyclerView so that CategoriaAdapter can report taps on the
 * category strip back to this fragment.
 */
public class DetalleProductoFragment extends Fragment implements OnItemClickListenerRecyclerView{

    public RelativeLayout lytDetalleProducto;
    public Button btnCerrar;

    public YouTubePlayerView videoProducto;

    public TextView txtVineta;
    public CarouselView carouselProducto;
    public ImageView btnAnterior;
    public ImageView btnSiguiente;
    public TextView txtNombreProducto;
    public TextView txtCategoriaProducto;
    public TextView txtDescripcionProducto;
    public TextView txtPrecioProducto;

    public TextView txtPrecioGeneralProducto;
    public TextView txtAgotado;
    public ComponenteBussiness lytComponenteBussines;
    public ScrollView scrvDetalleProducto;

    public TextView lblTextoLegal;

    public NonScrollListView rcvProductosRelacionados;
    public CatalogoAdapter adapter;


    private RecyclerView rcvCategorias;
    private CategoriaAdapter categoriaAdapter;

    public TextView txtBuscarProducto;
    public ImageView imvFooter;

    /**
     * Holds the carousel pages in display order, and cargarImagenesProducto rebuilds it on each
     * product load. Index 0 is the SKU image, followed by the product's extra images, and both
     * arrow buttons wrap around using its size.
     */
    public ArrayList<ImagenProducto> listaImagenes;
    public String TAG = DetalleProductoFragment.class.getName();
    public Usuario usuario;

    /**
     * Mirrors the DataController category cache, and a tap position from the category strip is
     * used as an index into this list.
     */
    private ArrayList<Categoria> listaCategorias;
    /**
     * The related-products grid adapter starts with this list, and it is replaced as a whole when
     * the server reply arrives.
     */
    private ArrayList<ProductoPostobon> productosRelacionados = new ArrayList<>();

    private boolean mayorEdad = true;
    private boolean mayorCatorce = true;
    /**
     * departamentoId, municipioId and direccionId start at -1 and are sent in both product
     * queries. They are only overwritten when a location or a positive address value is found, so
     * a later query keeps the values from an earlier one.
     */
    private int departamentoId = -1;
    private int municipioId = -1;

    private int direccionId = -1;
    public int valor=0;

    /**
     * idProducto and nombreProducto follow whichever product is current.
     * consultarProductosRelacionados reads idProducto directly, so it must be set before that
     * query runs.
     */
    public String idProducto="";
    public String nombreProducto="";
    /**
     * Starts as the product from the arguments and is replaced by the server's version once the
     * detail query succeeds. The cart listeners read this field when the user clicks, not when
     * they were registered.
     */
    public ProductoPostobon productoSeleccionado=null;

    public int currentItemCarousel;
    public View view;


    /**
     * The resets run before cargarBundle, so a recreated view starts from the arguments and not
     * from the last product shown. cargarBundle must also run before init, because init hands
     * productoSeleccionado to the cart component.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_detalle_producto, container, false);


        usuario = DataController.getInstance().getUsuario();
        idProducto="";
        nombreProducto="";
        productoSeleccionado=null;
        currentItemCarousel=0;
        cargarBundle();
        init(view);

        // Records the product view with the argument product, since the server detail has not been
        // fetched yet at this point.
        Util.registrarAnaliticsViewProducto(getContext(),productoSeleccionado);

        return view;
    }

    /**
     * Binds every view, then sets up the two grids, the cart component callbacks, the carousel
     * arrows and the footer image. No product data is drawn here; that happens later in
     * cargarProducto.
     */
    private void init(View view) {
        lytDetalleProducto = view.findViewById(R.id.lytDetalleProducto);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        videoProducto = view.findViewById(R.id.videoProducto);
        // YouTubePlayerView is a lifecycle observer, so registering it lets the player pause and
        // release together with the fragment.
        getLifecycle().addObserver(videoProducto);
        txtVineta = view.findViewById(R.id.txtVineta);
        carouselProducto = view.findViewById(R.id.carouselProducto);
        btnAnterior = view.findViewById(R.id.btnAnterior);
        btnSiguiente = view.findViewById(R.id.btnSiguiente);
        txtNombreProducto = view.findViewById(R.id.txtNombreProducto);
        txtCategoriaProducto = view.findViewById(R.id.txtCategoriaProducto);
        txtDescripcionProducto = view.findViewById(R.id.txtDescripcionProducto);
        txtPrecioProducto = view.findViewById(R.id.txtPrecioProducto);
        txtPrecioGeneralProducto = view.findViewById(R.id.txtPrecioGeneralProducto);

        txtAgotado = view.findViewById(R.id.txtAgotado);
        lytComponenteBussines = view.findViewById(R.id.lytComponenteBussines);
        scrvDetalleProducto = view.findViewById(R.id.scrvDetalleProducto);

        lblTextoLegal = view.findViewById(R.id.lblTextoLegal);



        rcvProductosRelacionados = view.findViewById(R.id.rcvProductosRelacionados);
        // The related products are laid out in two columns. Nested scrolling is turned off so the
        // grid scrolls with the outer ScrollView instead of on its own.
        rcvProductosRelacionados.setLayoutManager(new GridLayoutManager(getContext(),2));
        rcvProductosRelacionados.setNestedScrollingEnabled(false);
        
        // The adapter is created with the same list object as productosRelacionados.
        // cargarProductosRelacionados later swaps the adapter's list reference when new data
        // arrives.
        adapter = new CatalogoAdapter(productosRelacionados,getActivity(),"",1);


        rcvProductosRelacionados.setAdapter(adapter);

        rcvCategorias = view.findViewById(R.id.rcvCategorias);
        listaCategorias = DataController.getInstance().getListaCategoria();
        // Categories may not be cached yet; the adapter then starts empty and cargarCategorias fills it.
        rcvCategorias.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter always gets a non-null list; tapping an item still indexes listaCategorias.
        categoriaAdapter = new CategoriaAdapter(listaCategorias != null ? listaCategorias : new ArrayList<>(), getContext(),"",this);
        rcvCategorias.setAdapter(categoriaAdapter);

        txtBuscarProducto = view.findViewById(R.id.txtBuscarProducto);

        // The search field opens the catalog with no category and asks it to take focus.
        txtBuscarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirCategoria(null,true);
            }
        });

        // The add listener takes no product of its own; agregarProductoCarrito uses
        // productoSeleccionado as it stands at click time.
        lytComponenteBussines.setOnClickListenerAgregar(productoSeleccionado, new ListenerComponenteBussiness() {
            @Override
            public void setOnClickListenerAgregar(boolean editando) {

                agregarProductoCarrito();
            }
        },null);

        // Removing sets the units to 0 before the cart removal, then sends the new cart total to
        // the activity's badge.
        lytComponenteBussines.setOnClickListenerEliminar(productoSeleccionado, new Callable() {
            @Override
            public Object call() throws Exception {

                productoSeleccionado.setUnidad(0);
                CarritoDataController.getInstance().removeProducto(productoSeleccionado);
                int cantidad = CarritoDataController.getInstance().getCantidadCarrito();
                ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidad);

                return null;
            }
        },false);

        // Goes back one image and wraps from the first image to the last. For example, with 3
        // images at index 0 it moves to index 2. The current index is read from the carousel
        // first, so pages reached by swiping are counted.
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
         
                Log.e(TAG,"anterior carusel ");

                currentItemCarousel = carouselProducto.getCurrentItem();

                if(currentItemCarousel >0){
                    currentItemCarousel=currentItemCarousel-1;
                }else{
                    currentItemCarousel=listaImagenes.size()-1;
                }

                carouselProducto.setCurrentItem(currentItemCarousel);

            }
        });


        // Goes forward one image and wraps from the last image to the first. For example, with 3
        // images at index 2 it moves to index 0.
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                Log.e(TAG,"siguiente carusel ");

                currentItemCarousel = carouselProducto.getCurrentItem();

                if(currentItemCarousel < listaImagenes.size()-1){
                    currentItemCarousel++;
                }else{
                    currentItemCarousel=0;
                }

                carouselProducto.setCurrentItem(currentItemCarousel);
            }
        });




        imvFooter = view.findViewById(R.id.imvFooter);
        // The footer is loaded with both memory and disk caching turned off, so it is downloaded
        // again every time the view is built.
        RequestBuilder<Drawable> glideRequest = Glide.with(getContext())
                .load(APIs.URL_FOOTER)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // Hide the footer when its image cannot be loaded
        glideRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into the ImageView as it
                // normally would.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imvFooter.setVisibility(View.GONE);
                // The footer is collapsed to GONE so it leaves no blank space. Returning false
                // still lets Glide run its normal error handling.
                return false;
            }
        });
        glideRequest.into(imvFooter);
    }

    /**
     * Adding needs a saved location. Without one, the host activity opens its location dialog and
     * the user gets a message. With a location, the quantity typed in the component decides the
     * action: above 0 it sets the units and adds the product, and exactly 0 removes it. Negative
     * values change nothing. Only the add path records an analytics event.
     */
    private void agregarProductoCarrito() {

        if(Session.getUbicacion(getContext())!=null){
            int cantidad = Util.toInt(lytComponenteBussines.getCantidad());

            if (cantidad > 0) {
                productoSeleccionado.setUnidad(cantidad);
                CarritoDataController.getInstance().addProducto(productoSeleccionado);

                int cantidadNueva = CarritoDataController.getInstance().getCantidadCarrito();
                ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidadNueva);

                Util.registrarAnaliticsAddToCart(getContext(),productoSeleccionado);

            } else if (cantidad == 0) {
                productoSeleccionado.setUnidad(0);
                CarritoDataController.getInstance().removeProducto(productoSeleccionado);

                int cantidadNueva = CarritoDataController.getInstance().getCantidadCarrito();
                ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidadNueva);
            }
        }else{
            PostobonCatalogoActivity catalogoActivity = ((PostobonCatalogoActivity)getActivity());

            if(catalogoActivity!=null){
                catalogoActivity.mostrarDialogoUbicacion();
            }

            b.d(getActivity(), "Debe seleccionar su ubicación actual.", Toast.LENGTH_SHORT, true).show();
        }



    }

    /**
     * Reading the arguments again on every start resets productoSeleccionado to the argument
     * product. That way the following onResume reloads the detail for the product the screen was
     * opened with.
     */
    @Override
    public void onStart() {
        super.onStart();
        cargarBundle();
    }

    /**
     * Overwrites the product fields only when the arguments hold a non-null "producto" entry;
     * otherwise the current values stay as they are.
     */
    public void cargarBundle(){
        Bundle bundle = getArguments();
        if(bundle!=null) {
            if (bundle.containsKey("producto")) {

                productoSeleccionado = (ProductoPostobon) bundle.getSerializable("producto");


                if(productoSeleccionado!=null){

                    idProducto=String.valueOf(productoSeleccionado.getId());
                    nombreProducto=productoSeleccionado.getNombre();

                    Log.e(TAG," ++++++++ onCreateView productoSeleccionado "+idProducto+" "+nombreProducto);

                }

            }
        }




    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);


    }

    /**
     * Refreshes the user first, then starts the detail, related-products and category queries. It
     * then updates the cart badge and the activity colors and scrolls back to the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        usuario = DataController.getInstance().getUsuario();


        cargarDatosInterfaz(productoSeleccionado);


        consultarCategorias();
        int cantidad = CarritoDataController.getInstance().getCantidadCarrito();
        ((PostobonCatalogoActivity) getActivity()).mostrarCantidad(cantidad);
        ((PostobonCatalogoActivity)getActivity()).setColorInterfaz(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white));

        scrvDetalleProducto.scrollTo(0,0);
    }


    /**
     * idProducto is set here before either query starts, because consultarProductosRelacionados
     * builds its URL from that field.
     */
    public void cargarDatosInterfaz(ProductoPostobon productoSeleccionado) {

        idProducto=String.valueOf( productoSeleccionado.getId());
        nombreProducto= productoSeleccionado.getNombre();
        consultarDetalleProducto(idProducto );
        consultarProductosRelacionados();
    }

    /**
     * Draws the product returned by the server; ProductoDetalleCallback calls it with the
     * fragment's own field. A null product leaves the screen as it is.
     */
    public void cargarProducto(ProductoPostobon productoSeleccionado) {

        if(productoSeleccionado!=null) {
            // The units shown come from the cart, so a product already in the cart opens with its
            // quantity.
            productoSeleccionado.setUnidad(CarritoDataController.getInstance().getCantidadProducto(productoSeleccionado));
            scrvDetalleProducto.scrollTo(0,0);
            txtNombreProducto.setText(productoSeleccionado.getNombre());
            txtCategoriaProducto.setText(productoSeleccionado.getCategoria());
            txtDescripcionProducto.setText(Html.fromHtml(productoSeleccionado.getDescripcion()));
            txtDescripcionProducto.setMovementMethod(LinkMovementMethod.getInstance());

            txtPrecioProducto.setText(Util.getFormatCurrency(Double.valueOf(Util.toDouble(productoSeleccionado.getPrecio() + ""))));


            // A positive general price is shown struck through next to the current price; a zero
            // or negative one hides that label.
            if (productoSeleccionado.getPrecioGeneral() > 0) {
                String crossText = Util.getFormatCurrency(Util.toDouble(String.valueOf(productoSeleccionado.getPrecioGeneral())));
                txtPrecioGeneralProducto.setPaintFlags(txtPrecioGeneralProducto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtPrecioGeneralProducto.setText(crossText);

                txtPrecioGeneralProducto.setVisibility(View.VISIBLE);
            } else {
                txtPrecioGeneralProducto.setVisibility(View.GONE);
            }



            // This reads the field, not the parameter; with the callback's call they are the same
            // object.
            int cantidad = CarritoDataController.getInstance().getCantidadProducto(this.productoSeleccionado);

                this.productoSeleccionado.setUnidad(cantidad);


            // The quantity box is only filled when the product is already in the cart; a zero
            // leaves the box as it is.
            if (this.productoSeleccionado.getUnidad() > 0) {
                lytComponenteBussines.setCantidad(String.valueOf(cantidad));
            }


            // The legal warning depends on the category: beer and energy-drink categories each get
            // their own text, and every other category hides the label.
            if (productoSeleccionado.getCategoriaId() == Const.CERVEZAS) {//5 alcohol
                String titulo = getResources().getString(R.string.exceso_alcohol);
                lblTextoLegal.setText(titulo);
                lblTextoLegal.setVisibility(View.VISIBLE);
            }  else if (productoSeleccionado.getCategoriaId() == Const.ENERGIZANTES) {//6 energizantes
                String titulo = getResources().getString(R.string.exceso_energizantes);
                lblTextoLegal.setText(titulo);
                lblTextoLegal.setVisibility(View.VISIBLE);
            } else {
                lblTextoLegal.setVisibility(View.GONE);
            }

            // A sold-out flag of 1 swaps the cart controls for the sold-out label. In every other
            // case the controls are shown, whether or not the product is in the cart.
            if (productoSeleccionado.getAgotado() == 1) {
                lytComponenteBussines.setVisibility(View.GONE);
                txtAgotado.setVisibility(View.VISIBLE);
            } else if (productoSeleccionado.getUnidad() > 0) {
                lytComponenteBussines.setVisibility(View.VISIBLE);
                txtAgotado.setVisibility(View.GONE);
            } else {
                lytComponenteBussines.setVisibility(View.VISIBLE);
                txtAgotado.setVisibility(View.GONE);
            }

            // The badge defaults to white text on the primary color. Server colors replace either
            // one when present, and Color.parseColor throws IllegalArgumentException for text it
            // cannot read as a color.
            if (productoSeleccionado.getVineta() == 1) {
                txtVineta.setText(productoSeleccionado.getVinetaTexto());
                int textColor = getResources().getColor(R.color.white);
                int fondo = getResources().getColor(R.color.colorPrimary);
                if (productoSeleccionado.getVinetaColorTexto() != null) {
                    textColor = Color.parseColor(productoSeleccionado.getVinetaColorTexto());
                }
                if (productoSeleccionado.getVinetaColor() != null) {
                    fondo = Color.parseColor(productoSeleccionado.getVinetaColor());
                }

                txtVineta.setTextColor(textColor);
                txtVineta.setBackgroundColor(fondo);
                txtVineta.setVisibility(View.VISIBLE);
            } else {
                txtVineta.setVisibility(View.GONE);
            }

            cargarImagenesProducto(productoSeleccionado);

            // The video is hidden first, so a product without a video never shows the player left
            // from an earlier one.
            videoProducto.setVisibility(View.GONE);

            if (productoSeleccionado.getUrlVideo() != null && !productoSeleccionado.getUrlVideo().equals("")) {

                try {
                    // The video id is the "v" query parameter, as in a watch?v= address; without
                    // that parameter videoId is null.
                    Uri myUri = Uri.parse(productoSeleccionado.getUrlVideo());
                    String videoId = myUri.getQueryParameter("v");

                    videoProducto.setVisibility(View.VISIBLE);

                    // The player starts the video from second 0 once it reports that it is ready.
                    AbstractYouTubePlayerListener playerListener = new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(YouTubePlayer youTubePlayer) {
                            youTubePlayer.loadVideo(videoId, 0);
                        }
                    };
                    videoProducto.addYouTubePlayerListener(playerListener);
                } catch (Exception e) {
                    Log.e(TAG, "Error cargando el video");
                }


            }
        }

    }







    /**
     * Runs on the UI thread because the adapter is changed and notified there. It swaps the
     * adapter's list reference rather than copying items. If the fragment has no activity,
     * getActivity() returns null and the exception is only logged.
     */
    private void cargarProductosRelacionados() {
        try {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    adapter.productos = productosRelacionados;
                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception ex) {

            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }


    /**
     * Rebuilds listaImagenes on the UI thread. For example, SKU "A1" with one extra image "x.jpg"
     * gives baseUrlImgsProductos+"A1.png" followed by baseUrlImgslistaProductos+"/A1/x.jpg". The
     * extra images' URLs are written into the product's own ImagenProducto objects.
     */
    private void cargarImagenesProducto(ProductoPostobon productoSeleccionado) {

        try {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    listaImagenes = new ArrayList<>();
                    String url = APIs.baseUrlImgsProductos + productoSeleccionado.getCodigoSku() + ".png";
                    ImagenProducto imagenSku = new ImagenProducto();
                    imagenSku.setId(productoSeleccionado.getId());
                    imagenSku.setNombre(productoSeleccionado.getCodigoSku());
                    imagenSku.setUrl(url);
                    listaImagenes.add(imagenSku);

                    for (ImagenProducto imagen : productoSeleccionado.getImagenes()) {
                        imagen.setUrl(APIs.baseUrlImgslistaProductos+ "/" + productoSeleccionado.getCodigoSku() + "/" + imagen.getNombre()+"");

                        listaImagenes.add(imagen);
                    }

                    // The SKU entry was just added, so at this point the list holds at least one
                    // image.
                    if (listaImagenes != null && listaImagenes.size() > 0) {


                        ViewListener viewListener = new ViewListener() {

                            @Override
                            public View setViewForPosition(int position) {

                                // Each carousel page is a fresh item_imagen view with a zoomable
                                // PhotoView, dimmed with Const.ALPHA when the product is sold out.
                                View customView = getLayoutInflater().inflate(R.layout.item_imagen, null);
                                PhotoView imvProducto = customView.findViewById(R.id.imvProducto);

                                if (productoSeleccionado.getAgotado() == 1) {
                                    imvProducto.setAlpha(Const.ALPHA);
                                }

                                ImagenProducto imagenProducto = listaImagenes.get(position);

                                if (imagenProducto.getUrl() != null) {

                                    Log.e(TAG, "listaImagenes -> url " + imagenProducto.getUrl());
                                    // Product images skip the memory cache but keep every disk
                                    // cache entry, unlike the footer, which caches nothing.
                                    RequestBuilder<Drawable> glideRequest = Glide.with(getContext())
                                            .load(imagenProducto.getUrl())
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL);


                                    glideRequest.into(imvProducto);
                                }


                                return customView;
                            }
                        };

                        // The arrows appear only when there is more than one image to move
                        // between.
                        if (listaImagenes.size() > 1) {
                            btnSiguiente.setVisibility(View.VISIBLE);
                            btnAnterior.setVisibility(View.VISIBLE);
                        } else {
                            btnSiguiente.setVisibility(View.GONE);
                            btnAnterior.setVisibility(View.GONE);
                        }

                        carouselProducto.setVisibility(View.VISIBLE);
                        carouselProducto.setViewListener(viewListener);
                        carouselProducto.setPageCount(listaImagenes.size());


                        carouselProducto.setImageClickListener(new ImageClickListener() {

                            @Override
                            public void onClick(int position) {
                                ImagenProducto o = listaImagenes.get(position);
                            }
                        });
                    }

                }
            });

        } catch (Exception ex) {

            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }

    /**
     * Without internet, it closes any progress view and shows an alert whose action runs this same
     * query again. Otherwise it picks the location: the saved session location comes first, then
     * the positive values of the user's first address. The request runs inside a progress view,
     * and a network failure offers the same retry.
     */
    private void consultarProductosRelacionados() {

        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(
                    getContext(),
                    "Alerta",
                    getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "",
                    R.drawable.ic_alert, Const.MENSAJE_ERROR,
                    true,false,
                    new Callable() {
                        @Override
                        public Object call() throws Exception {

                        consultarProductosRelacionados();

                            return null;
                        }
                    },
                    null
            );


            return;
        }

        usuario = DataController.getInstance().getUsuario();
        Ubicacion ubicacion = Session.getUbicacion(getContext());

        if (ubicacion != null) {
            departamentoId = ubicacion.getCodigoDepartamento();
            municipioId = ubicacion.getCodigoCiudad();
            direccionId = ubicacion.getDireccionSeleccionada();
        } else if (usuario != null && !usuario.getDirecciones().isEmpty()) {
            // A user with no address keeps the ids as for a guest.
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


        // For example, product 12 with location 5/7, user 3 and address 9 gives
        // "ProductoId=12&DepartamentoId=5&MunicipioId=7&ClienteId=3&DireccionId=9". With no user,
        // ClienteId is dropped, and an address id of 0 or below drops DireccionId.
        String idCliente = usuario != null ? "&ClienteId=" + usuario.getId() : "";
        String idDireccion = direccionId > 0 ? "&DireccionId=" + direccionId : "";
        String parametros = "ProductoId=" + idProducto + "&DepartamentoId=" + departamentoId + "&MunicipioId=" + municipioId + idCliente + idDireccion;
        final String url = APIs.URL_PRODUCTOS_RECOMENDADOS + "?" + parametros;


        Log.i(TAG, " consultarProductosRelacionados -> " + url);

        // Closing first keeps only one progress view on screen, and the GET starts from the
        // progress view's callback.
        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(getActivity(), new ProgressView.ICallback() {

            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String err) {
                        ProgressView.getInstance().Dismiss();
                        Util.showDialog(
                                getContext(),
                                "Alerta",
                                getString(R.string.por_favor_valida_conexion_internet),
                                "Aceptar", "",
                                R.drawable.ic_alert, Const.MENSAJE_ERROR,
                                true,false,
                                new Callable() {
                                    @Override
                                    public Object call() throws Exception {

                                        consultarProductosRelacionados();

                                        return null;
                                    }
                                },
                                null
                        );
                    }

                    @Override
                    public void onSuccess(String respuesta) {

                        ProgressView.getInstance().Dismiss();
                        // A TypeToken is needed because Gson cannot see the element type of a
                        // generic ArrayList at runtime.
                        Type type = new TypeToken<ArrayList<ProductoPostobon>>() {}.getType();

                        productosRelacionados = new Gson().fromJson(respuesta, type);

                        cargarProductosRelacionados();
                    }
                });

            }
        });
    }


    /**
     * Same connectivity check, location choice and parameter layout as
     * consultarProductosRelacionados, but it queries the detail endpoint. It is package-visible so
     * ReintentarDetalleCallable can call it with the same product id.
     */
    final void consultarDetalleProducto(String productoId) {
        if (!Util.checkInternet(getContext())) {

            ProgressView.getInstance().Dismiss();
            Util.showDialog(
                    getContext(),
                    "Alerta",
                    getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "",
                    R.drawable.ic_alert, Const.MENSAJE_ERROR,
                    true,false,
                    new Callable() {
                        @Override
                        public Object call() throws Exception {

                            consultarDetalleProducto(productoId);

                            return null;
                        }
                    },
                    null
            );


            return;
        }

        usuario = DataController.getInstance().getUsuario();
        Ubicacion ubicacion = Session.getUbicacion(getContext());

        if (ubicacion != null) {
            departamentoId = ubicacion.getCodigoDepartamento();
            municipioId = ubicacion.getCodigoCiudad();
            direccionId = ubicacion.getDireccionSeleccionada();
        } else if (usuario != null && !usuario.getDirecciones().isEmpty()) {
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


        String idCliente = usuario != null ? "&ClienteId=" + usuario.getId() : "";
        String idDireccion = direccionId > 0 ? "&DireccionId=" + direccionId : "";
        String parametros = "ProductoId=" + productoId + "&DepartamentoId=" + departamentoId + "&MunicipioId=" + municipioId + idCliente + idDireccion;
        final String url = APIs.URL_PRODUCTO_DETALLE + "?" + parametros;

        Log.i(TAG, " consultarDetalleProducto -> " + url);

        ProgressView.getInstance().Dismiss();

        // DetalleProductoLoader sends the GET when the progress view runs it, and
        // ProductoDetalleCallback handles the reply.
        ProgressView.getInstance().Show(getActivity(), new DetalleProductoLoader(this, url, productoId));
    }




    /**
     * Navigation is left to the host activity. A null category with focus set is how the search
     * field opens the catalog.
     */
    public void abrirCategoria(Categoria categoria, boolean focus) {

        usuario = DataController.getInstance().getUsuario();
        ((PostobonCatalogoActivity) getActivity()).initFragmentCatalogo(categoria,focus);


    }

    /**
     * Only taps on the category strip are handled, and the position indexes listaCategorias.
     */
    @Override
    public void onItemClickRecyclerView(View view, View item, int position) {
        if (view.getId() == R.id.rcvCategorias) {

            abrirCategoria(listaCategorias.get(position),false);
        }
    }


    /**
     * Reloads the adapter from the DataController cache on the UI thread. A null cache leaves the
     * adapter's current list in place.
     */
    private void cargarCategorias() {
        try {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listaCategorias = DataController.getInstance().getListaCategoria();
                    if (listaCategorias != null) {
                        categoriaAdapter.setListaCategorias(listaCategorias);
                        categoriaAdapter.notifyDataSetChanged();
                    }
                }
            });

        } catch (Exception ex) {

            Log.e(TAG, "ERROR -> " + ex.getMessage() + " " + ex.getLocalizedMessage());
        }
    }

    /**
     * Without internet, it shows an alert with a retry. On network failure, it first shows
     * whatever categories are cached and then offers a retry.
     */
    public void consultarCategorias() {


        if (!Util.checkInternet(getContext())) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(
                    getContext(),
                    "Alerta",
                    getString(R.string.no_hay_conexion_internet),
                    "Aceptar", "",
                    R.drawable.ic_alert, Const.MENSAJE_ERROR,
                    true,false,
                    new Callable() {
                        @Override
                        public Object call() throws Exception {

                        consultarCategorias();

                            return null;
                        }
                    },
                    null
            );


            return;
        }

        Networking.get(APIs.URL_CATEGORIAS, new Networking.ICallback() {
            @Override
            public void onFail(String err) {
                ProgressView.getInstance().Dismiss();
                cargarCategorias();

                Util.showDialog(
                        getContext(),
                        "Alerta",
                        getString(R.string.por_favor_valida_conexion_internet),
                        "Aceptar", "",
                        R.drawable.ic_alert, Const.MENSAJE_ERROR,
                        true,false,
                        new Callable() {
                            @Override
                            public Object call() throws Exception {

                                consultarCategorias();

                                return null;
                            }
                        },
                        null
                );

            }

            @Override
            public void onSuccess(String respuesta) {
                try {

                    Log.d("JSON", respuesta);
                    // Parsing with JSONArray first checks that the reply is an array. Any other
                    // body throws JSONException, which shows an alert with no retry action.
                    JSONArray result = new JSONArray(respuesta);
                    Type type = new TypeToken<ArrayList<Categoria>>() {}.getType();

                    // An empty array keeps the cached list, as a failure does.
                    if (result.length() > 0) {
                        ProgressView.getInstance().Dismiss();
                        listaCategorias = new Gson().fromJson(result.toString(), type);

                        // The new list is stored in the shared cache, so init in a later view
                        // starts with it.
                        DataController.getInstance().setListaCategoria(listaCategorias);

                        cargarCategorias();
                    } else {
                        ProgressView.getInstance().Dismiss();
                        cargarCategorias();

                    }

                } catch (JSONException e) {
                    ProgressView.getInstance().Dismiss();
                    cargarCategorias();
                    Util.showDialog(
                            getContext(),
                            "Alerta",
                            "No se pudo descargar la lista de categorias",
                            "Aceptar", "",
                            R.drawable.ic_alert, Const.MENSAJE_ERROR,
                            true,false,
                            null,
                            null
                    );


                    Log.e(TAG, "ERROR -> " + e.getMessage() + " " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
