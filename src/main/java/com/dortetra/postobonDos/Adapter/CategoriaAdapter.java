/*
 * Lists categories as tappable chips and reports taps to an OnItemClickListenerRecyclerView
 * supplied by the caller. A touch listener on each item drives the interaction. Pressing enlarges
 * the chip and recolours its text. Lifting the finger restores both and passes the item's parent
 * view, the item view and the adapter position to the listener. The text colour comes from
 * colorTextoSt when it is non-empty; otherwise it comes from fixed colour resources that differ
 * between the bound, pressed and released states.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.R;

import java.util.ArrayList;

public class CategoriaAdapter extends RecyclerView.Adapter<CategoriaAdapter.ViewHolder> {
    public ArrayList<Categoria> listaCategorias;
    public Context context;
    public int colorTexto;
    public String colorTextoSt;
    public String TAG = MarcaAdapter.class.getName();
    public int valor = 0;
    public OnItemClickListenerRecyclerView onItemClickListenerRV;

    public CategoriaAdapter(ArrayList<Categoria> listaCategorias, Context context, String colorTextoSt, OnItemClickListenerRecyclerView onItemClickListenerRV) {
        this.listaCategorias = listaCategorias;
        this.context = context;
        this.colorTextoSt=colorTextoSt;
        this.onItemClickListenerRV=onItemClickListenerRV;
        // colorTextoSt must not be null, and an empty string uses selector_color_text_gray. A
        // value that Color.parseColor cannot read throws.
        if (!colorTextoSt.equalsIgnoreCase("")){
            colorTexto=Color.parseColor(colorTextoSt);
        }else {
            colorTexto=context.getResources().getColor(R.color.selector_color_text_gray);
        }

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

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnTouchListener {
        public TextView txtCategoria;
        public LinearLayout ltyItemCategoria;
        public OnItemClickListenerRecyclerView onItemClickListenerRV;

        public ViewHolder(@NonNull View itemView, OnItemClickListenerRecyclerView onItemClickListenerRV) {
            super(itemView);
            this.onItemClickListenerRV=onItemClickListenerRV;
            ltyItemCategoria = itemView.findViewById(R.id.ltyItemCategoria);
            txtCategoria = itemView.findViewById(R.id.txtCategoria);
            // Only the touch listener is registered, so taps are handled in onTouch.
            itemView.setOnTouchListener(this);
        }


        @Override
        public void onClick(View v) {
            onItemClickListenerRV.onItemClickRecyclerView((View)v.getParent(),v, getAdapterPosition());
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
            switch (motionEvent.getActionMasked()){

                case MotionEvent.ACTION_DOWN:
                    // The scale check keeps a repeated down event from growing the chip beyond
                    // 112%.
                    if (ltyItemCategoria.getScaleX()==1) {
                        ltyItemCategoria.setScaleY(1.12f);
                        ltyItemCategoria.setScaleX(1.12f);
                    }

                    // Pressed text uses the custom colour, or colorPrimary when none was given.
                    if (!colorTextoSt.equalsIgnoreCase(""))
                        txtCategoria.setTextColor(colorTexto);
                    else
                        txtCategoria.setTextColor(context.getResources().getColor(R.color.colorPrimary));



                    return true;

                case MotionEvent.ACTION_OUTSIDE:
                    return true;

                case MotionEvent.ACTION_MOVE:
                    return true;

                // Release resets the chip to normal size and colour, then fires the selection with
                // the parent view, the touched view and the current adapter position. This happens
                // on each ACTION_UP the item receives.
                case MotionEvent.ACTION_UP:
                    ltyItemCategoria.setScaleY(1f);
                    ltyItemCategoria.setScaleX(1f);
                    if (!colorTextoSt.equalsIgnoreCase(""))
                        txtCategoria.setTextColor(colorTexto);
                    else
                        txtCategoria.setTextColor(context.getResources().getColor(R.color.color_letra));


                    onItemClickListenerRV.onItemClickRecyclerView((View)view.getParent(),view, getAdapterPosition());

                    return true;
                // The parent sends ACTION_CANCEL when it takes over the gesture, for example to
                // scroll. The chip is reset if it was enlarged, but no selection fires.
                case MotionEvent.ACTION_CANCEL:
                    if (ltyItemCategoria.getScaleX()!=1) {
                        ltyItemCategoria.setScaleY(1f);
                        ltyItemCategoria.setScaleX(1f);
                        if (!colorTextoSt.equalsIgnoreCase(""))
                            txtCategoria.setTextColor(colorTexto);
                        else
                            txtCategoria.setTextColor(context.getResources().getColor(R.color.color_letra));
                    }

                    return true;
            }


            // Actions not listed above are not consumed.
            return false;
        }


    }

    @NonNull
    @Override
    public CategoriaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_categoria, viewGroup, false);
        return new ViewHolder(view,onItemClickListenerRV);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        try {
            Categoria categoria=listaCategorias.get(i);
            // An empty name hides the row's layout. A null name throws here, and the exception is
            // caught and logged.
            if (!categoria.getNombre().equalsIgnoreCase("")){
                viewHolder.txtCategoria.setText(categoria.getNombre());
                viewHolder.txtCategoria.setTextColor(colorTexto);
                viewHolder.ltyItemCategoria.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ltyItemCategoria.setVisibility(View.GONE);
            }

        }catch (Exception ex) {
            Log.d(TAG, " onBindViewHolder -> " + ex.getMessage());
        }

    }


    @Override
    public int getItemCount() {
        return listaCategorias.size();
    }


    public ArrayList<Categoria> getListaCategorias() {
        return listaCategorias;
    }

    /**
     * Only swaps the list reference; no notify call is made here.
     */
    public void setListaCategorias(ArrayList<Categoria> listaCategorias) {
        this.listaCategorias = listaCategorias;
    }
}
