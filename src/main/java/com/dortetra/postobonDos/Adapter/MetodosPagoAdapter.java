/*
 * Shows payment methods as cards in a RecyclerView, each with an icon chosen from the method code
 * and the method's description. The constructor works out a main color and an accent color, from
 * either the color string the caller passes or the current theme. When orientacion is 0, each
 * inflated item gets a fixed-width LinearLayout layout; otherwise the layout file's own params
 * stay. Taps on a card go to the listener given to the constructor, together with the card's
 * adapter position.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.MetodosPago;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MetodosPagoAdapter extends RecyclerView.Adapter<MetodosPagoAdapter.ViewHolder> {

    /**
     * Backing list, read on every bind and count, and swapped by setListaMetodosPago.
     */
    private ArrayList<MetodosPago> listaMetodosPago;
    public Context context;
    public int orientacion;
    public int color;
    public int colorAccent;
    public String colorSt;
    public String colorAccentSt;
    public int icono;
    public String TAG = MetodosPagoAdapter.class.getName();
    private OnItemClickListenerRecyclerView listener;

    /**
     * An empty colorSt makes both colors come from the theme. A non-empty one must be in a format
     * Color.parseColor accepts, such as "#1A2B3C", or the constructor throws
     * IllegalArgumentException.
     */
    public MetodosPagoAdapter(ArrayList<MetodosPago> listaMetodosPago, Context context,
                              String colorSt, int orientacion, int icono,
                              OnItemClickListenerRecyclerView listener) {
        this.listaMetodosPago = listaMetodosPago;
        this.context = context;
        this.colorSt = colorSt;
        this.orientacion = orientacion;
        this.icono = icono;
        this.listener = listener;

        TypedValue typedValue = new TypedValue();

        if (!this.colorSt.equalsIgnoreCase("")) {
            this.color = Color.parseColor(colorSt);

            // The accent is the theme's colorPrimaryDark in both branches. getColor falls back to
            // 0 when the attribute is unset, and each array is recycled right after it is read.
            int[] attribute = new int[] {R.attr.colorPrimaryDark};
            TypedArray array = context.obtainStyledAttributes(typedValue.data, attribute);
            this.colorAccent = array.getColor(0, 0);
            array.recycle();
        } else {
            int[] attribute = new int[] {R.attr.colorPrimary};
            TypedArray array = context.obtainStyledAttributes(typedValue.data, attribute);
            this.color = array.getColor(0, 0);
            array.recycle();

             attribute = new int[] {R.attr.colorPrimaryDark};
             array = context.obtainStyledAttributes(typedValue.data, attribute);
            this.colorAccent = array.getColor(0, 0);
            array.recycle();
        }
    }

    @Override
    public MetodosPagoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_metodo_pago, parent, false);
        // The width is 172 dp turned into pixels, so 344 px at density 2.0. The margins are raw
        // pixels, not dp, and weight 0.5 is set both in the constructor call and again afterwards.
        if (orientacion == 0) {
            int pixels = (int) (172 * context.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(pixels, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
            linearLayoutParam.setMargins(10, 5, 10, 5); // left, top, right, bottom
            linearLayoutParam.weight = 0.5f;
            view.setLayoutParams(linearLayoutParam);
        }
        return new MetodosPagoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MetodosPagoAdapter.ViewHolder holder, int position) {
        // The method code is compared ignoring case, so "PSE" and "pse" both pick the pse icon,
        // "tc" picks the tc icon, and any other code falls to the pe icon. Glide shows logos_pstbn
        // until the drawable loads, then center-crops it at 200 by 200 px.
        MetodosPago model = listaMetodosPago.get(position);

        if(model != null){
            if (model.getMetodo().equalsIgnoreCase("pse")){
                Drawable iconoMetodoPago = context.getResources().getDrawable(R.mipmap.pse);
                Glide.with(holder.itemView.getContext()).load(iconoMetodoPago).centerCrop().placeholder(R.mipmap.logos_pstbn).apply(new RequestOptions().override(200, 200)).into(holder.imgMetodoPago);
            }else if (model.getMetodo().equalsIgnoreCase("tc")){
                Drawable iconoMetodoPago = context.getResources().getDrawable(R.mipmap.tc);
                Glide.with(holder.itemView.getContext()).load(iconoMetodoPago).centerCrop().placeholder(R.mipmap.logos_pstbn).apply(new RequestOptions().override(200, 200)).into(holder.imgMetodoPago);
            }else {
                Drawable iconoMetodoPago = context.getResources().getDrawable(R.mipmap.pe);
                Glide.with(holder.itemView.getContext()).load(iconoMetodoPago).centerCrop().placeholder(R.mipmap.logos_pstbn).apply(new RequestOptions().override(200, 200)).into(holder.imgMetodoPago);
            }


            // A null model skips binding, so the holder keeps what it showed for its last
            // position.
            holder.txtNombreMetodoPago.setText(model.getDescripcion());
        }
    }

    @Override
    public int getItemCount() {
        return listaMetodosPago.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<MetodosPago> getListaMetodosPago() {
        return listaMetodosPago;
    }

    /**
     * Only swaps the reference; rows already on screen change when the RecyclerView next binds or
     * is notified.
     */
    public void setListaMetodosPago(ArrayList<MetodosPago> listaMetodosPago) {
        this.listaMetodosPago = listaMetodosPago;
    }

    /**
     * An inner class, so it reads the adapter's listener field both at construction and on each
     * click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView crvMetodoPago;
        public ImageView imgMetodoPago;
        public TextView txtNombreMetodoPago;

        public ViewHolder(View itemView) {
            super(itemView);

            crvMetodoPago = itemView.findViewById(R.id.crvMetodoPago);
            imgMetodoPago = itemView.findViewById(R.id.imgMetodoPago);
            txtNombreMetodoPago = itemView.findViewById(R.id.txtNombreMetodoPago);

            // With a null listener the card gets no click handler and taps on it do nothing.
            if (listener != null) {
                crvMetodoPago.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Passes the card's parent, the card and the holder's current adapter position, which
            // is -1 (RecyclerView.NO_POSITION) while a layout change is pending.
            switch (v.getId()) {
                case R.id.crvMetodoPago:
                    listener.onItemClickRecyclerView((View) v.getParent(), v, getAdapterPosition());
                    break;
            }
        }

    }

}
