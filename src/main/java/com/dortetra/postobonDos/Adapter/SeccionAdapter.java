/*
 * Shows sections as colored tiles in a RecyclerView. A tile shows the section logo, or its name
 * when there is no logo, over a background tinted with the section's color, and a tile with
 * neither is left blank. Each holder handles touches itself, enlarging the tile on press and
 * reporting the tap to the adapter's listener when the finger lifts inside it.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.Seccion;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.R;


import java.util.ArrayList;
import com.bumptech.glide.Glide;

public class SeccionAdapter extends RecyclerView.Adapter<SeccionAdapter.ViewHolder> {

    public ArrayList<Seccion> listaSecciones;
    public Context context;
    public OnItemClickListenerRecyclerView onItemClickListenerRV;
    public String TAG = SeccionAdapter.class.getName();
    public int valor = 0;

    public SeccionAdapter(ArrayList<Seccion> listaSecciones, Context context,
                           OnItemClickListenerRecyclerView eventoRecyclerView) {
        this.listaSecciones = listaSecciones;
        this.context = context;
        this.onItemClickListenerRV = eventoRecyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seccion, parent, false);

        return new ViewHolder(view, this.onItemClickListenerRV);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Errors while binding are caught and logged. The color goes through Color.parseColor,
        // which throws on a malformed value such as "red1", and a null name throws too; either way
        // that row keeps the state left by the holder's last bind.
        try {
            Seccion model = listaSecciones.get(position);
            // A section without a logo falls back to its name, or is hidden without either.
            String urlLogoSeccion = APIs.baseUrlImgsLogos + model.getLogo();
            if(model.getLogo() != null && !model.getLogo().equalsIgnoreCase("")){
                holder.imvSeccion.setVisibility(View.VISIBLE);
                holder.txtSeccion.setVisibility(View.GONE);
                // The tint is set before the logo load, so an unparsable color leaves the image
                // visible without loading the new logo.
                holder.ltyItemSeccion.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(model.getColor())));
                Glide.with(holder.itemView.getContext()).load(urlLogoSeccion).into(holder.imvSeccion);
            }else{
                if(!model.getNombre().equalsIgnoreCase("")){
                    holder.imvSeccion.setVisibility(View.GONE);
                    holder.txtSeccion.setVisibility(View.VISIBLE);
                    holder.txtSeccion.setText(model.getNombre());
                    holder.ltyItemSeccion.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(model.getColor())));
                }else{
                    // With neither a logo nor a name both views are hidden, and the tile
                    // background keeps any tint from an earlier bind.
                    holder.imvSeccion.setVisibility(View.GONE);
                    holder.txtSeccion.setVisibility(View.GONE);
                }

            }
        }catch (Exception e){  Log.e(TAG, " onBindViewHolder -> " + e);   }
    }

    @Override
    public int getItemCount() {
        return listaSecciones.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only at the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Registered on the item view only as a touch listener. onClick forwards the same three values
     * that onTouch reports for a tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener, View.OnTouchListener{

        public OnItemClickListenerRecyclerView onItemClickListenerRV;
        public LinearLayout ltyItemSeccion;
        public ImageView imvSeccion;
        public TextView txtSeccion;

        public ViewHolder(View itemView, OnItemClickListenerRecyclerView eventoRecyclerView) {
            super(itemView);
            this.onItemClickListenerRV = eventoRecyclerView;
            ltyItemSeccion = itemView.findViewById(R.id.ltyItemSeccion);
            imvSeccion = itemView.findViewById(R.id.imvSeccion);
            txtSeccion = itemView.findViewById(R.id.txtSeccion);

            itemView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListenerRV.onItemClickRecyclerView((View) v.getParent(), v, getAdapterPosition());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN enlarges the tile to 112%, so a 100 px tile appears 112 px wide around its
            // pivot, and only from normal scale so repeated DOWNs do not stack. CANCEL, sent for
            // example when the list starts scrolling, restores 100% without a click.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (ltyItemSeccion.getScaleX()==1.0f){
                        ltyItemSeccion.setScaleY(1.12f);
                        ltyItemSeccion.setScaleX(1.12f);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (ltyItemSeccion.getScaleX()!=1.0f){
                        ltyItemSeccion.setScaleY(1.0f);
                        ltyItemSeccion.setScaleX(1.0f);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    ltyItemSeccion.setScaleY(1.0f);
                    ltyItemSeccion.setScaleX(1.0f);
                    // The click fires only on an UP inside the tile, and not while a layout update
                    // leaves no position (-1).
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && event.getX() >= 0 && event.getX() <= v.getWidth()
                            && event.getY() >= 0 && event.getY() <= v.getHeight())
                        onItemClickListenerRV.onItemClickRecyclerView((View) v.getParent(), v, getAdapterPosition());
                    return true;
                // MOVE and OUTSIDE are consumed with no change; other actions fall through and
                // return false.
                case MotionEvent.ACTION_OUTSIDE:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
            return false;
        }

    }

}
