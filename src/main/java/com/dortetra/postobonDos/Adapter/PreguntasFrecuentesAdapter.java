/*
 * Feeds an expandable list of frequently asked questions, with one group per question and exactly
 * one child per group holding its answer. The group row shows the question with an up or down
 * arrow that follows the expanded state. The child row renders the answer as HTML with working
 * links and stacks the question's images below it, each loaded by URL with Glide. Rows are
 * recycled through convertView, with a holder kept in each view's tag.
 */
package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.ImagenPregunta;
import com.dortetra.postobonDos.DataObject.PreguntasFrecuente;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Postobon.OnItemClickListenerRecyclerView;
import com.dortetra.postobonDos.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PreguntasFrecuentesAdapter extends BaseExpandableListAdapter {

    public String TAG = PreguntasFrecuentesAdapter.class.getName();
    public ArrayList<PreguntasFrecuente> listaPreguntasFrecuentes;
    public Context context;
    public OnItemClickListenerRecyclerView onItemClickListenerRV;

    /**
     * The list is used as given, and every lookup indexes it directly by group position.
     */
    public PreguntasFrecuentesAdapter(ArrayList<PreguntasFrecuente> listaPreguntasFrecuentes, Context context) {
        this.listaPreguntasFrecuentes = listaPreguntasFrecuentes;
        this.context = context;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the answer string of the group's question, since every group has a single
        // child.
        return this.listaPreguntasFrecuentes.get(groupPosition).getRespuesta();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group both use the question's id, so the two ids for one question are equal.
        return this.listaPreguntasFrecuentes.get(groupPosition).getId();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewTag = null;
        View view = convertView;
        // A view is inflated only when there is none to reuse. The holder goes into the tag so
        // that a reused view skips the lookups.
        if(view==null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preguntas_body, parent, false);
            viewTag =  new PreguntasFrecuentesAdapter.ViewHolderChild(view);

            viewTag.txtPregunta = view.findViewById(R.id.txtPregunta);

            view.setTag(viewTag);
        }else {
            viewTag = (PreguntasFrecuentesAdapter.ViewHolderChild) view.getTag();
        }
        PreguntasFrecuente preguntasFrecuente = listaPreguntasFrecuentes.get(groupPosition);
        if(preguntasFrecuente!=null){
            // The question text set here is replaced at once by the answer parsed as HTML.
            // LinkMovementMethod makes the links in that text respond to taps.
            viewTag.txtPregunta.setText(preguntasFrecuente.getPregunta());
            viewTag.txtPregunta.setText(Html.fromHtml(preguntasFrecuente.getRespuesta()));
            viewTag.txtPregunta.setMovementMethod(LinkMovementMethod.getInstance());

            // A reused view still holds the images of the answer it showed before, so the
            // container is emptied before new ones are added.
            viewTag.lytImagenes.removeAllViews();

            if(preguntasFrecuente.getImagenes() != null){
                if(preguntasFrecuente.getImagenes().size() > 0){
                    // Null entries are skipped. Each image fills the width, takes its height from
                    // its content and is stretched with FIT_XY.
                    for (ImagenPregunta model:preguntasFrecuente.getImagenes()){
                        if(model!=null){
                            LinearLayout.LayoutParams parametrosImagen = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                            ImageView iv = new ImageView(this.context);
                            iv.setLayoutParams(parametrosImagen);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);

                            viewTag.lytImagenes.addView(iv);

                            // The URL is the question-image base plus the image id and ".png", so
                            // id 12 gives baseUrlImgsPreguntas + "12.png". The view is added to
                            // the layout before Glide fills it asynchronously.
                            String urlImagenPregunta = APIs.baseUrlImgsPreguntas + model.getIdImagen() + ".png";
                            Log.e(TAG, " getChildView url -> " + urlImagenPregunta);
                            Glide.with(viewTag.lytImagenes.getContext()).load(urlImagenPregunta).into(iv);
                        }
                    }
                }
            }
        }
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listaPreguntasFrecuentes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listaPreguntasFrecuentes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.listaPreguntasFrecuentes.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewTag = null;
        View view = convertView;
        if(view==null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preguntas_head, parent, false);
            viewTag =  new PreguntasFrecuentesAdapter.ViewHolder(view);

            viewTag.txtPregunta = view.findViewById(R.id.txtPregunta);
            viewTag.imgFlecha = view.findViewById(R.id.imgFlecha);

            view.setTag(viewTag);
        }else {
            viewTag = (PreguntasFrecuentesAdapter.ViewHolder) view.getTag();
        }

        PreguntasFrecuente preguntasFrecuente = listaPreguntasFrecuentes.get(groupPosition);
        if(preguntasFrecuente!=null){
            viewTag.txtPregunta.setText(preguntasFrecuente.getPregunta());

            // The arrow is set on every bind, so a reused head row never keeps the arrow of the
            // group it showed before.
            if(isExpanded){
                viewTag.imgFlecha.setImageResource(R.drawable.ic_up);
            }else{
                viewTag.imgFlecha.setImageResource(R.drawable.ic_down);
            }
        }
        return view;
    }

    public ArrayList<PreguntasFrecuente> getListaPreguntasFrecuentes() {
        return listaPreguntasFrecuentes;
    }

    /**
     * Swaps the reference only; the list shows the new data once the adapter is notified or its
     * rows are fetched again.
     */
    public void setListaPreguntasFrecuentes(ArrayList<PreguntasFrecuente> listaPreguntasFrecuentes) {
        this.listaPreguntasFrecuentes = listaPreguntasFrecuentes;
    }

    /**
     * Holder for the question head row. Although it extends RecyclerView.ViewHolder, here it only
     * caches the views stored in a row's tag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView crvwItemPregunta;
        public TextView txtPregunta;
        public ImageView imgFlecha;

        public ViewHolder(View itemView) {
            super(itemView);

            crvwItemPregunta = itemView.findViewById(R.id.crvwItemPregunta);
            txtPregunta = itemView.findViewById(R.id.txtPregunta);
            imgFlecha = itemView.findViewById(R.id.imgFlecha);
        }
    }

    /**
     * Holder for the answer row; lytImagenes receives the image views that getChildView builds.
     */
    public class ViewHolderChild extends RecyclerView.ViewHolder {

        public LinearLayout lytItemPregunta,lytImagenes;
        public TextView txtPregunta;

        public ViewHolderChild(View itemView) {
            super(itemView);

            lytItemPregunta = itemView.findViewById(R.id.lytItemPregunta);
            txtPregunta = itemView.findViewById(R.id.txtPregunta);
            lytImagenes = itemView.findViewById(R.id.lytImagenes);
        }
    }
}
