/*
 * RecyclerView adapter for the FAQ group list. Each row shows the group text of one
 * PreguntasFrecuenteAgrupador, and a tap on a row goes to the OnItemClickListenerRecyclerView
 * given at construction. Binding and counting read the list directly by index and size, so a list
 * replaced through the setter changes what later binds and counts return.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.PreguntasFrecuenteAgrupador;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.R;

import java.util.ArrayList;

/**
 * FAQ groups, one row each; a tap reports the list, the row and its position to the listener.
 */
public class AgrupadorAdapter extends RecyclerView.Adapter<AgrupadorAdapter.ViewHolder> {

    public ArrayList<PreguntasFrecuenteAgrupador> listaPreguntasFrecuentesAgrupador;
    public Context context;
    /**
     * Receives every row tap; it must be non-null, because onClick calls it without a check.
     */
    public OnItemClickListenerRecyclerView onItemClickListenerRV;

    public AgrupadorAdapter(ArrayList<PreguntasFrecuenteAgrupador> listaPreguntasFrecuentesAgrupador, Context context, OnItemClickListenerRecyclerView onItemClickListenerRV) {
        this.listaPreguntasFrecuentesAgrupador = listaPreguntasFrecuentesAgrupador;
        this.context = context;
        this.onItemClickListenerRV = onItemClickListenerRV;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtAgrupador;

        public ViewHolder(View itemView) {
            super(itemView);
            txtAgrupador = itemView.findViewById(R.id.txtAgrupador);
            // The whole row is clickable, not just the text view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The arguments are the row's parent view, the row itself and its adapter position.
            // The position is read at tap time, so a row that has moved reports where it is now.
            onItemClickListenerRV.onItemClickRecyclerView((View) v.getParent(), v, getAdapterPosition());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agrupador, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PreguntasFrecuenteAgrupador agrupador = listaPreguntasFrecuentesAgrupador.get(position);
        if (agrupador != null) {
            holder.txtAgrupador.setText(agrupador.getAgrupador());
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return listaPreguntasFrecuentesAgrupador.size();
    }

    public ArrayList<PreguntasFrecuenteAgrupador> getListaPreguntasFrecuentesAgrupador() {
        return listaPreguntasFrecuentesAgrupador;
    }

    public void setListaPreguntasFrecuentesAgrupador(ArrayList<PreguntasFrecuenteAgrupador> listaPreguntasFrecuentesAgrupador) {
        // Swaps the list without notifying RecyclerView; callers must notify it for the rows to
        // redraw.
        this.listaPreguntasFrecuentesAgrupador = listaPreguntasFrecuentesAgrupador;
    }
}
