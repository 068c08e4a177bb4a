/*
 * Binds each cart product to a row: name, unit price, line total, a product image loaded by Glide
 * from its SKU, and a ComponenteBussiness quantity control. The control's add and remove callbacks
 * write to the singleton CarritoDataController. actualizarCarrito then reloads the rows from it,
 * notifies RecyclerView, calls the listener and has CarritoFragment recompute the totals. After
 * each change the adapter's list is replaced by the controller's list, so from then on the
 * controller holds the rows shown.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.Fragment.CarritoFragment;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ComponenteBussiness;
import com.dortetra.postobonDos.Util.ListenerComponenteBussiness;
import com.dortetra.postobonDos.Util.Util;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Rows of the cart: each product with its price, line total and the quantity control in cart mode.
 * A quantity change or a removal updates the shared cart, has the fragment recompute its totals
 * and tells the listener that the order has to go through the continue step again.
 */
public class CarritoAdapter extends RecyclerView.Adapter<CarritoAdapter.ViewHolder> {

    private ArrayList<ProductoPostobon> listaProductos;
    private final CarritoFragment carritoFragment;
    private final ListenerAdapterCarritoCallback listener;
    private final Context context;
    /**
     * Log tag: the fully qualified class name.
     */
    public String TAG = CarritoAdapter.class.getName();

    public CarritoAdapter(ArrayList<ProductoPostobon> listaProductos, CarritoFragment carritoFragment,
                          ListenerAdapterCarritoCallback listener, Context context) {
        this.listaProductos = listaProductos;
        this.carritoFragment = carritoFragment;
        this.listener = listener;
        this.context = context;
    }

    /** Told whenever a row changes the cart. */
    public interface ListenerAdapterCarritoCallback {
        void callBackCarrito();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgProducto;
        public TextView txtNombreProducto, txtPrecioProducto, txtTotalProducto;
        public ComponenteBussiness lytComponenteBussines;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProducto = itemView.findViewById(R.id.imgProducto);
            txtNombreProducto = itemView.findViewById(R.id.txtNombreProducto);
            txtPrecioProducto = itemView.findViewById(R.id.txtPrecioProducto);
            txtTotalProducto = itemView.findViewById(R.id.txtTotalProducto);
            lytComponenteBussines = itemView.findViewById(R.id.lytComponenteBussines);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carrito, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ProductoPostobon producto = listaProductos.get(position);
        if (producto == null) return;

        holder.txtNombreProducto.setText(producto.getNombre());
        holder.txtPrecioProducto.setText(Util.getFormatCurrency((double) producto.getPrecio()));
        // The price is cast to double before the multiplication, so the line total is computed in
        // double rather than int: a price of 2500 with 3 units shows 7500, formatted as currency.
        holder.txtTotalProducto.setText(Util.getFormatCurrency((double) producto.getPrecio() * producto.getUnidad()));
        // The quantity control starts from the product's current unit count, as text.
        holder.lytComponenteBussines.setCantidad(String.valueOf(producto.getUnidad()));

        // The image URL is the image base plus the product's SKU and .png; the placeholder shows
        // until the image loads.
        Glide.with(holder.itemView.getContext())
                .load(APIs.baseUrlImgsProductos + producto.getCodigoSku() + ".png")
                .placeholder(R.mipmap.logos_pstbn)
                .into(holder.imgProducto);

        holder.lytComponenteBussines.setOnClickListenerAgregar(producto, new ListenerComponenteBussiness() {
            @Override
            public void setOnClickListenerAgregar(boolean calcularNuevoPrecio) {
                // The control's current text is read back as an int. A positive count is stored on
                // the product and the product is added to the cart again; any other count removes
                // the product, so going from 1 down to 0 removes the row.
                int cantidad = Util.toInt(holder.lytComponenteBussines.getCantidad());
                if (cantidad > 0) {
                    producto.setUnidad(cantidad);
                    CarritoDataController.getInstance().addProducto(producto);
                } else {
                    CarritoDataController.getInstance().removeProducto(producto);
                }
                actualizarCarrito();
            }
        }, null);

        holder.lytComponenteBussines.setOnClickListenerEliminar(producto, new Callable<Void>() {
            @Override
            public Void call() {
                // The product's units are set to 0 before it leaves the cart.
                producto.setUnidad(0);
                CarritoDataController.getInstance().removeProducto(producto);
                actualizarCarrito();
                return null;
            }
        }, true);
    }

    /** The rows follow the shared cart again, the totals are recomputed and the listener told. */
    private void actualizarCarrito() {
        try {
            // Rows are reloaded from the controller instead of edited in place, because an add or
            // a removal can change the row count.
            listaProductos = CarritoDataController.getInstance().getProductos();
            notifyDataSetChanged();
            // The listener is told before the totals are recomputed; both run inside the try, so
            // an exception from either one is only logged.
            if (listener != null) listener.callBackCarrito();
            carritoFragment.calcularTotales();
        } catch (Exception e) {
            Log.e(TAG, " actualizarCarrito -> " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listaProductos != null ? listaProductos.size() : 0;
    }

    public ArrayList<ProductoPostobon> getListaProductos() {
        return listaProductos;
    }

    public void setListaProductos(ArrayList<ProductoPostobon> listaProductos) {
        // Replaces the list without notifying; call notifyDataSetChanged afterwards.
        this.listaProductos = listaProductos;
    }
}
