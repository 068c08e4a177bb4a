/*
 * Shows the lines of one order, each with product name, Iva and Ico amounts, unit price, quantity,
 * line total and a product image loaded with Glide. The list is set once at construction and only
 * read.
 */
package com.dortetra.postobonDos.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.DetallePedido;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class HistoricoDetallesAdapter extends RecyclerView.Adapter<HistoricoDetallesAdapter.VieHolder> {

    private ArrayList<DetallePedido> detallePedido;

    public HistoricoDetallesAdapter(ArrayList<DetallePedido> detallePedido) {
        this.detallePedido = detallePedido;
    }

    @Override
    public int getItemCount() {
        return detallePedido.size();
    }

    @Override
    public void onBindViewHolder(VieHolder holder, int position) {
        DetallePedido pedido = detallePedido.get(position);
        if (pedido != null){
            holder.txtDetalle.setText(pedido.getNombre());
            // Iva and Ico are cast to long before Util.SepararMiles, which drops any fractional
            // part, e.g. 1520.75 is shown from 1520.
            holder.txtIva.setText("Iva\n"+ Util.SepararMiles(String.valueOf((long) pedido.getIva())));
            holder.txtIco.setText("Ico\n"+ Util.SepararMiles(String.valueOf((long) pedido.getIco())));
            holder.txtPrecio.setText("Precio\n"+Util.SepararMiles((String.valueOf(pedido.getPrecio()))));
            holder.txtCantidad.setText("Cantidad: " + String.valueOf(pedido.getCantidad()));

            // The line total is unit price times quantity, e.g. price 2500 and quantity 3 give
            // 7500.
            long total = pedido.getPrecio() * pedido.getCantidad();

            holder.txtTotal.setText("Total\n"+ Util.SepararMiles(String.valueOf(total)));

            // The image URL is the product image base plus the SKU and ".png". The app logo
            // placeholder shows while it loads, and the image is requested at 200 by 200 pixels
            // and center-cropped.
            String urlImg = APIs.baseUrlImgsProductos+pedido.getCodigoSku()+".png";
            Glide.with(holder.itemView.getContext())
                    .load(urlImg)
                    .centerCrop()
                    .placeholder(R.mipmap.logos_pstbn)
                    .apply(new RequestOptions().override(200,200))
                    .into(holder.imgProducto);

        }
    }

    @Override
    public VieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.historico_detalles_item_tabla,parent,false);
        return new VieHolder(view);
    }

    public class VieHolder extends RecyclerView.ViewHolder{
        private TextView txtDetalle, txtCantidad,txtIva, txtIco, txtPrecio, txtTotal;
        private ImageView imgProducto;
        public VieHolder(View itemView) {
            super(itemView);
            imgProducto = itemView.findViewById(R.id.imgProducto);
            txtDetalle = itemView.findViewById(R.id.txtDetalle);
            txtCantidad = itemView.findViewById(R.id.txtCantidad);
            txtIva = itemView.findViewById(R.id.txtIva);
            txtIco = itemView.findViewById(R.id.txtIco);
            txtPrecio = itemView.findViewById(R.id.txtPrecio);
            txtTotal = itemView.findViewById(R.id.txtTotal);

        }
    }
}
