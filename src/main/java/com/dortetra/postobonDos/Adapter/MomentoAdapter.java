/*
 * Lists moments in a RecyclerView as cards, each holding a logo loaded from the server and a name,
 * and either one is hidden when empty. Each holder handles touches itself: pressing enlarges the
 * card slightly, and lifting the finger inside it restores the size and reports the tap to the
 * listener. The adapter hands the listener given to its constructor to every holder it creates.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.Momento;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.R;


import java.util.ArrayList;
import com.bumptech.glide.Glide;

public class MomentoAdapter extends RecyclerView.Adapter<MomentoAdapter.ViewHolder> {

    public ArrayList<Momento> listaMomentos;
    public Context context;
    public OnItemClickListenerRecyclerView onItemClickListenerRV;
    public String TAG = MomentoAdapter.class.getName();
    public int valor = 0;

    public MomentoAdapter(ArrayList<Momento> listaMomentos, Context context,
                           OnItemClickListenerRecyclerView eventoRecyclerView) {
        this.listaMomentos = listaMomentos;
        this.context = context;
        this.onItemClickListenerRV = eventoRecyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_momento, parent, false);

        return new MomentoAdapter.ViewHolder(view, this.onItemClickListenerRV);
    }

    @Override
    public void onBindViewHolder(MomentoAdapter.ViewHolder holder, int position) {
        // Any exception while binding, such as a null model, is caught and logged, so that row
        // keeps whatever the recycled holder showed before.
        try {
            Momento model = listaMomentos.get(position);

            // An empty or null logo hides the image.
            String urlLogoMomento = APIs.baseUrlImgsLogoMomento + model.getLogo();
            // The URL is the logo name appended to APIs.baseUrlImgsLogoMomento. It is built before
            // this check but only loaded when the name is non-empty.
            if(model.getLogo() != null && !model.getLogo().equalsIgnoreCase("")){
                holder.imvMomento.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(urlLogoMomento).into(holder.imvMomento);
            }else{
                holder.imvMomento.setVisibility(View.GONE);
            }

            // An empty or null name hides the text.
            if(model.getNombre() != null && !model.getNombre().equalsIgnoreCase("")){
                holder.txtMomento.setVisibility(View.VISIBLE);
                holder.txtMomento.setText(model.getNombre());
            }else{
                holder.txtMomento.setVisibility(View.GONE);
            }
        }catch (Exception e){  Log.e(TAG, " onBindViewHolder -> " + e);   }
    }

    @Override
    public int getItemCount() {
        return listaMomentos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are only reused at
        // the same position.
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
        public CardView crdItemMomento;
        public ImageView imvMomento;
        public TextView txtMomento;

        public ViewHolder(View itemView, OnItemClickListenerRecyclerView eventoRecyclerView) {
            super(itemView);
            this.onItemClickListenerRV = eventoRecyclerView;
            crdItemMomento = itemView.findViewById(R.id.crdItemMomento);
            imvMomento = itemView.findViewById(R.id.imvMomento);
            txtMomento = itemView.findViewById(R.id.txtMomento);

            // The handler returns true for DOWN, which keeps the later MOVE and UP events of the
            // gesture coming to this listener.
            itemView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListenerRV.onItemClickRecyclerView((View) v.getParent(), v, getAdapterPosition());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN enlarges the card to 104% only when it is at normal scale, so repeated DOWNs
            // cannot stack the growth. CANCEL, sent for example when the list takes over the
            // gesture to scroll, returns it to 100% without a click.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (crdItemMomento.getScaleX()==1.0f){
                        crdItemMomento.setScaleY(1.04f);
                        crdItemMomento.setScaleX(1.04f);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (crdItemMomento.getScaleX()!=1.0f){
                        crdItemMomento.setScaleY(1.0f);
                        crdItemMomento.setScaleX(1.0f);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    crdItemMomento.setScaleY(1.0f);
                    crdItemMomento.setScaleX(1.0f);
                    // Only an UP inside the item fires the click, and not while the item has no
                    // position (-1).
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && event.getX() >= 0 && event.getX() <= v.getWidth()
                            && event.getY() >= 0 && event.getY() <= v.getHeight())
                        onItemClickListenerRV.onItemClickRecyclerView((View) v.getParent(), v, getAdapterPosition());
                    return true;
                // MOVE and OUTSIDE are consumed with no change. Any other action, such as a second
                // pointer going down, returns false.
                case MotionEvent.ACTION_OUTSIDE:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
            return false;
        }

    }

}
