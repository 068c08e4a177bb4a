/*
 * Lists the products inside a combo, showing the name, the current price, an optional
 * struck-through general price, the quantity and a line total, plus an image loaded with Glide.
 * Binding errors are caught per row and only logged, so a failing row keeps whatever text was set
 * before the error.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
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

public class ComboAdapter extends RecyclerView.Adapter<ComboAdapter.ViewHolder> {
    public ArrayList<ProductoPostobon> productos;
    public Context context;
    public String TAG = MarcaAdapter.class.getName();
    public int valor = 0;


    public ComboAdapter(ArrayList<ProductoPostobon> productos, Context context) {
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
        public TextView txtNombreProducto, txtPrecioProducto,txtPrecioGeneralProducto,txtCantidad,txtTotal;
        public ImageView imgProducto;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNombreProducto = itemView.findViewById(R.id.txtNombreProducto);
            txtPrecioProducto = itemView.findViewById(R.id.txtPrecioProducto);
            txtPrecioGeneralProducto= itemView.findViewById(R.id.txtPrecioGeneralProducto);
            txtCantidad = itemView.findViewById(R.id.txtCantidad);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            imgProducto = itemView.findViewById(R.id.imgProducto);



        }



    }

    @NonNull
    @Override
    public ComboAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_combo, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        try {

            viewHolder.txtNombreProducto.setText(productos.get(i).getNombre());
            // The price is turned into text and parsed back to a double before currency
            // formatting.
            viewHolder.txtPrecioProducto.setText(Util.getFormatCurrency(Double.valueOf(Double.parseDouble(productos.get(i).getPrecio() + ""))));
            viewHolder.txtPrecioProducto.setText(Util.getFormatCurrency(Double.valueOf(Double.parseDouble(productos.get(i).getPrecio() + ""))));
            // A general price above zero is shown struck through. Otherwise the view is set to
            // GONE, which collapses its space.
            if(productos.get(i).getPrecioGeneral()>0) {
                String precioGeneral = Util.getFormatCurrency(Util.toDouble(String.valueOf(productos.get(i).getPrecioGeneral())));
                viewHolder.txtPrecioGeneralProducto.setPaintFlags(viewHolder.txtPrecioGeneralProducto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.txtPrecioGeneralProducto.setText(precioGeneral);
                viewHolder.txtPrecioGeneralProducto.setVisibility(View.VISIBLE);
            }else{
                viewHolder.txtPrecioGeneralProducto.setVisibility(View.GONE);
            }
            viewHolder.txtCantidad.setText("Cantidad: "+productos.get(i).getCantidad());
            // The product of cantidad and precio, for example 3 × 1200 = 3600, is turned into a
            // string and passed to Util.SepararMiles. The result is appended directly after the
            // word "Total".
            viewHolder.txtTotal.setText("Total"+Util.SepararMiles(String.valueOf(productos.get(i).getCantidad()*productos.get(i).getPrecio())));
            String codigoSKU = productos.get(i).getCodigoSku();
            // The image URL is the base path plus the SKU and ".png".
            String url = APIs.baseUrlImgsProductos + codigoSKU + ".png";
            // Glide's default caching applies. The image is requested at 300×300 px, with a
            // placeholder until it loads.
            Glide.with(viewHolder.imgProducto.getContext()).load(url)
                    .placeholder(R.mipmap.logos_pstbn)
                    .apply(new RequestOptions()
                            .override(300, 300))
                    .into(viewHolder.imgProducto);


        }catch (Exception ex) {
            Log.d(TAG, " onBindViewHolder -> " + ex.getMessage());
        }

    }


    @Override
    public int getItemCount() {
        return productos.size();
    }





}
