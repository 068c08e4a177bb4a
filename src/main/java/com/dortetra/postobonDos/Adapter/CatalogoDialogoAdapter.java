/*
 * Shows a read-only product list for a dialog. Each row gets the product name, its price formatted
 * as currency and an image that Glide fetches from the product image base URL plus the SKU and
 * ".png".
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Util;


import java.util.ArrayList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class CatalogoDialogoAdapter extends RecyclerView.Adapter<CatalogoDialogoAdapter.ViewHolder> {
    public ArrayList<ProductoPostobon> productos;
    public Context context;
    public int valor = 0;

    public CatalogoDialogoAdapter(ArrayList<ProductoPostobon> productos, Context context) {
        this.productos = productos;
        this.context = context;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position has its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nombreProductoTextView, precioProductoTextView, txtAgotado;
        public ImageView productoImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nombreProductoTextView = itemView.findViewById(R.id.txtNombreProducto);
            precioProductoTextView = itemView.findViewById(R.id.txtPrecioProducto);
            txtAgotado = itemView.findViewById(R.id.txtAgotado);
            productoImageView = itemView.findViewById(R.id.productoImagen);
        }
    }

    @NonNull
    @Override
    public CatalogoDialogoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.catalogo_dialogo_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.nombreProductoTextView.setText(productos.get(i).getNombre());
        // The price is converted to text and parsed as a double before formatting.
        viewHolder.precioProductoTextView.setText(Util.getFormatCurrency(Double.valueOf(Double.parseDouble(productos.get(i).getPrecio() + ""))));
        String codigoSKU = productos.get(i).getCodigoSku();
        String url = APIs.baseUrlImgsProductos + codigoSKU + ".png";
        // Unlike the catalog cards, Glide's default caching applies here. The image is requested
        // at 300×300 px, with a placeholder until it loads.
        Glide.with(viewHolder.itemView.getContext()).load(url).fitCenter()
                .placeholder(R.mipmap.logos_pstbn)
                .apply(new RequestOptions()
                        .override(300, 300))
                .into(viewHolder.productoImageView);

        // Only agotado == 1 changes the row: the out-of-stock label appears and the image fades to
        // 30% opacity. Any other value leaves the label and the alpha untouched.
        if (productos.get(i).getAgotado() == 1) {
            viewHolder.txtAgotado.setVisibility(View.VISIBLE);
            viewHolder.productoImageView.setAlpha(0.3f);
        }

    }


    @Override
    public int getItemCount() {
        return productos.size();
    }


}
