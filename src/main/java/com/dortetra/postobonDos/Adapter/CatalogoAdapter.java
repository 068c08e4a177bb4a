/*
 * Fills a RecyclerView with product cards for the catalog screen and links each card to the
 * shopping cart. Binding first reads the product's current quantity from the CarritoDataController
 * singleton. It then shows the name, the price, a struck-through general price, an out-of-stock
 * state, an optional badge and an image loaded with Glide. The quantity component on each card
 * calls back into agregarProductoCarrito or an erase Callable, which update the cart and send the
 * new cart total to the host activity through mostrarCantidad. Clicks and cart updates cast the
 * context to PostobonCatalogoActivity, so it must be that type.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Postobon.PostobonCatalogoActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ComponenteBussiness;
import com.dortetra.postobonDos.Util.ListenerComponenteBussiness;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;


import h.a.a.b;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class CatalogoAdapter extends RecyclerView.Adapter<CatalogoAdapter.ViewHolder> {
    public ArrayList<ProductoPostobon> productos;
    public Context context;
    public String colorSt;
    /**
     * Tint for every card's quantity component, resolved once in the constructor from colorSt.
     */
    public int color;
    /**
     * A value of 0 gives each card a fixed width in onCreateViewHolder; any other value keeps the
     * layout's own size.
     */
    public int orientacion;
    public String TAG = CatalogoAdapter.class.getName();
    public int valor = 0;

    public CatalogoAdapter(ArrayList<ProductoPostobon> productos, Context context, String colorSt,int orientacion) {
        this.productos = productos;
        this.context = context;
        this.colorSt=colorSt;
        this.orientacion=orientacion;
        // colorSt must not be null, and an empty string falls back to colorPrimary. Otherwise
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else, so an unreadable colour makes construction
        // fail.
        if (!colorSt.equalsIgnoreCase("")){
            color=Color.parseColor(colorSt);
        }else {
            color=context.getResources().getColor(R.color.colorPrimary);
        }


    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position, and onCreateViewHolder receives the position as i.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtNombreProducto, txtPrecioProducto,txtPrecioGeneralProducto,txtAgotado,txtVineta;
        public ImageView imgProducto;
        public ComponenteBussiness lytComponenteBussines;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtVineta=itemView.findViewById(R.id.txtVineta);
            imgProducto = itemView.findViewById(R.id.imgProducto);
            txtNombreProducto = itemView.findViewById(R.id.txtNombreProducto);
            txtPrecioGeneralProducto= itemView.findViewById(R.id.txtPrecioGeneralProducto);
            txtPrecioProducto = itemView.findViewById(R.id.txtPrecioProducto);
            txtAgotado=itemView.findViewById(R.id.txtAgotado);
            lytComponenteBussines = itemView.findViewById(R.id.lytComponenteBussines);

            // Only the image is wired for clicks here; the quantity controls get their listeners
            // in onBindViewHolder.
            imgProducto.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgProducto:
                    // getAdapterPosition is read at click time, so the product matches the row's
                    // current place in productos.
                    ProductoPostobon producto = productos.get(getAdapterPosition());
                    PostobonCatalogoActivity postobonActivity = (PostobonCatalogoActivity) context;
                    if (postobonActivity != null) {
                        // The analytics event is recorded before the detail fragment is opened.
                        Util.registrarAnaliticsSelectProducto(context ,producto);
                        postobonActivity.initFragmentDetalleProducto(producto);
                    }
                    break;
            }
        }
    }

    @NonNull
    @Override
    public CatalogoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_catalogo, viewGroup, false);
        if (orientacion==0) {
            // Converts 172 dp to pixels; at a density of 2.0 the card is 344 px wide.
            int widthInPixels = (int) (172 * context.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    widthInPixels, // Ancho en píxeles
                    RecyclerView.LayoutParams.WRAP_CONTENT, // Altura ajustada al contenido
                    0.5f // Peso para repartir espacio horizontalmente en caso de ser necesario
            );
            int marginVertical = 5;
            int marginHorizontal = 10;
            // setMargins takes pixels, so these margins are 10 and 5 px whatever the screen
            // density.
            params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
            params.weight = 0.5f;
            view.setLayoutParams(params);
        }

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        try {
            final ViewHolder holder = viewHolder;
            // All steps below sit inside the try, so an exception stops the rest of this row's
            // binding and is only logged.
            final ProductoPostobon producto = productos.get(i);
            if (producto!=null) {

                // The product's unidad is overwritten with the cart's count before anything is
                // shown, so the card matches the cart even after the list is rebuilt.
                producto.setUnidad(CarritoDataController.getInstance().getCantidadProducto(producto));
                viewHolder.txtNombreProducto.setText(producto.getNombre());
                // getPrecio is turned into text and parsed back to a double before currency
                // formatting.
                viewHolder.txtPrecioProducto.setText(Util.getFormatCurrency(Double.valueOf(Double.parseDouble(producto.getPrecio() + ""))));
                // A general price above zero is shown struck through beside the current price, for
                // example 2500 crossed out next to 2000.
                if(producto.getPrecioGeneral()>0) {
                    String precioGeneral = Util.getFormatCurrency(Util.toDouble(String.valueOf(producto.getPrecioGeneral())));
                    viewHolder.txtPrecioGeneralProducto.setPaintFlags(viewHolder.txtPrecioGeneralProducto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.txtPrecioGeneralProducto.setText(precioGeneral);
                    viewHolder.txtPrecioGeneralProducto.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the space, so cards with and without a
                    // general price line up.
                    viewHolder.txtPrecioGeneralProducto.setVisibility(View.INVISIBLE);

                }
                descargarImagen(viewHolder,i);

                // Quantities of zero or below are shown as "0".
                if (producto.getUnidad()>0)
                    holder.lytComponenteBussines.setCantidad(String.valueOf(producto.getUnidad()));
                else
                    holder.lytComponenteBussines.setCantidad("0");

                holder.lytComponenteBussines.setColorComponentes(color);

                // Both branches set visibility and alpha, so a rebind after a stock change
                // restores the normal look. An out-of-stock card hides the quantity control and
                // fades the image to 30%.
                if (producto.getAgotado()==1){
                    holder.lytComponenteBussines.setVisibility(View.GONE);
                    viewHolder.txtAgotado.setVisibility(View.VISIBLE);
                    viewHolder.imgProducto.setAlpha(0.3f);
                }else {
                    holder.lytComponenteBussines.setVisibility(View.VISIBLE);
                    viewHolder.txtAgotado.setVisibility(View.GONE);
                    viewHolder.imgProducto.setAlpha(1f);
                }

                if (producto.getVineta()==1){
                    viewHolder.txtVineta.setText(producto.getVinetaTexto());
                    int defaultColorVineta=context.getResources().getColor(R.color.white);
                    // Missing badge colours fall back to white text on colorPrimary. A colour
                    // string that Color.parseColor cannot read throws and ends binding for this
                    // row.
                    int colorVineta=producto.getVinetaColorTexto()!=null?Color.parseColor(producto.getVinetaColorTexto()):defaultColorVineta;
                    int defaultColorFondo=context.getResources().getColor(R.color.colorPrimary);
                    int colorFondoVineta=producto.getVinetaColor()!=null?Color.parseColor(producto.getVinetaColor()):defaultColorFondo;
                    viewHolder.txtVineta.setTextColor(colorVineta);
                    viewHolder.txtVineta.setBackgroundColor(colorFondoVineta);
                    viewHolder.txtVineta.setVisibility(View.VISIBLE);
                }else
                    viewHolder.txtVineta.setVisibility(View.GONE);

                // Called by the quantity component. The cart is updated first, and when isModify
                // is true the whole list is rebound so every card rereads its quantity from the
                // cart.
                ListenerComponenteBussiness listenerComponenteBussiness = new ListenerComponenteBussiness() {
                    @Override
                    public void setOnClickListenerAgregar(boolean isModify) {
                        agregarProductoCarrito(holder,producto);

                        if (isModify)
                            notifyDataSetChanged();
                    }
                };
                holder.lytComponenteBussines.setOnClickListenerAgregar(producto,listenerComponenteBussiness,null);

                // Runs when the component's erase action fires. It uses i, the position captured
                // at bind time, to zero the product's unidad, remove it from the cart and refresh
                // the activity's cart count.
                Callable callErase = new Callable() {
                    @Override
                    public Object call() throws Exception {
                        productos.get(i).setUnidad(0);
                        CarritoDataController.getInstance().removeProducto(productos.get(i));
                        int cantidadCarrito = CarritoDataController.getInstance().getCantidadCarrito();
                        ((PostobonCatalogoActivity) context).mostrarCantidad(cantidadCarrito);
                        return null;
                    }
                };
                holder.lytComponenteBussines.setOnClickListenerEliminar(producto,callErase,false);
            }

        } catch (Exception ex) {
            Log.d(TAG, " onBindViewHolder -> " + ex.getMessage());
        }

    }


    @Override
    public int getItemCount() {
        return productos.size();
    }



    /**
     * Runs a linear, case-insensitive search by SKU and returns the first match. It returns 0 when
     * no SKU matches, which looks the same as a match in the first row.
     */
    private int obtenerPosicionProducto(ProductoPostobon producto) {
        int posicion = 0;
        for (int i = 0; i < productos.size(); i++) {
            if (productos.get(i).getCodigoSku().equalsIgnoreCase(producto.getCodigoSku())) {
                posicion = i;
                break;
            }
        }
        return posicion;
    }

    /**
     * Applies the quantity shown in the component to the cart, but only once a location is stored
     * in Session.
     */
    private void agregarProductoCarrito(CatalogoAdapter.ViewHolder holder, ProductoPostobon producto) {
        if (Session.getUbicacion(context) != null) {
            // The quantity is read from the component's text, not from the product, so the value
            // the user just set is the one applied.
            int cantidad = Util.toInt(holder.lytComponenteBussines.getCantidad());
            int posicion = obtenerPosicionProducto(producto);
            // A value above 0 adds the product to the cart and logs an add-to-cart event, and 0
            // removes the product. A negative value changes nothing.
            if (cantidad>0){
                productos.get(posicion).setUnidad(cantidad);
                CarritoDataController.getInstance().addProducto(productos.get(posicion));
                int cantidadCarrito = CarritoDataController.getInstance().getCantidadCarrito();
                ((PostobonCatalogoActivity) context).mostrarCantidad(cantidadCarrito);
                Util.registrarAnaliticsAddToCart(context, productos.get(posicion));
            }else if (cantidad==0){
                productos.get(posicion).setUnidad(0);
                CarritoDataController.getInstance().removeProducto(productos.get(posicion));
                int cantidadCarrito = CarritoDataController.getInstance().getCantidadCarrito();
                ((PostobonCatalogoActivity) context).mostrarCantidad(cantidadCarrito);
            }

        } else {
            // Without a location, the activity is asked to show its location dialog and a short
            // message is displayed.
            PostobonCatalogoActivity postobonActivity = (PostobonCatalogoActivity) context;
            if (postobonActivity != null) {
                postobonActivity.mostrarDialogoUbicacion();
            }
            b.d(context, "Debe seleccionar su ubicación actual.", Toast.LENGTH_SHORT, true).show();
        }
    }




    private void descargarImagen(ViewHolder holder, int i) {
        String codigoSKU = productos.get(i).getCodigoSku();
        // The image URL is the base path plus the SKU and ".png"; for example, SKU 123 gives
        // baseUrlImgsProductos + "123.png".
        String url = APIs.baseUrlImgsProductos + codigoSKU + ".png";

        // DiskCacheStrategy.NONE stops Glide from writing the image to disk, so a new bind fetches
        // it again unless it is still in memory. The placeholder shows until the image loads, and
        // the image is requested at 200×200 px.
        Glide.with(holder.itemView.getContext()).load(url).fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.logos_pstbn)
                .apply(new RequestOptions()
                .override(200, 200))
                .into(holder.imgProducto);
    }

}
