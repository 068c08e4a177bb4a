package com.dortetra.postobonDos.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.Marca;
import com.dortetra.postobonDos.Postobon.ListenerAdapterComponent;
import com.dortetra.postobonDos.R;

import java.util.ArrayList;

public class MarcaAdapter extends RecyclerView.Adapter<MarcaAdapter.ViewHolder> {

    public String TAG= MarcaAdapter.class.getName();
    public int valor=0;
    public ArrayList<Marca> listaMarcas;
    public Context context;
    public String colorSt;
    public String colorTextoSt;
    public int color, colorTexto, orientacion;
    public boolean estilo;
    /**
     * Holds only the CatalogoAdapter of the most recently bound row; each bind replaces it.
     */
    public CatalogoAdapter adapter;
    private ListenerAdapterComponent listener;

    public MarcaAdapter(ArrayList<Marca> listaMarcas, Context context,String colorSt, String colorTextoSt, int orientacion, boolean estilo, ListenerAdapterComponent listener) {
        this.listaMarcas = listaMarcas;
        this.context = context;
        this.colorSt=colorSt;
        this.colorTextoSt= colorTextoSt;
        this.orientacion = orientacion;
        this.estilo=estilo;
        this.listener = listener;

        // An empty string selects the default color. A non-empty one must be in a form
        // Color.parseColor accepts, such as #RRGGBB, or the constructor throws
        // IllegalArgumentException.
        if(!colorSt.equalsIgnoreCase(""))
            color = Color.parseColor(this.colorSt);
        else
            color = context.getResources().getColor(R.color.colorPrimary);

        if(!this.colorTextoSt.equalsIgnoreCase(""))
            colorTexto = Color.parseColor(this.colorTextoSt);
        else
            colorTexto = context.getResources().getColor(R.color.white);

    }

    @Override
    public int getItemCount() {
        return listaMarcas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            Marca marca = listaMarcas.get(position);

            if(marca!=null) {
                // A brand whose product list is null hides both the label and the products; a null
                // brand leaves the holder unchanged.
                if(marca.getProducto()!=null) {

                    holder.txtMarca.setText(marca.getNombre());
                    holder.txtMarca.setBackgroundTintList(ColorStateList.valueOf(color));
                    holder.txtMarca.setTextColor(colorTexto);

                   // 1: cuadrícula de dos columnas, 0: lista horizontal
                   if(orientacion==1){
                       // Each bind builds a new layout manager and a new CatalogoAdapter for the
                       // nested list and turns off its nested scrolling. Any orientacion other
                       // than 0 or 1 leaves the nested list without an adapter.
                       holder.rcvProductos.setLayoutManager(new GridLayoutManager(context, 2));
                       holder.rcvProductos.setNestedScrollingEnabled(false);
                       adapter = new CatalogoAdapter(marca.getProducto(), context, colorSt,1);
                       holder.rcvProductos.setAdapter(adapter);
                   }else if(orientacion==0){
                       // The horizontal strip gets full width and a bottom margin read from
                       // margin_botton_text. The same colorSt is passed on in both branches.
                       int margin_bottom = (int)context.getResources().getDimension(R.dimen.margin_botton_text);
                       LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                       parameter.setMargins(0,0,0, margin_bottom);
                       holder.rcvProductos.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL, false));
                       holder.rcvProductos.setNestedScrollingEnabled(false);
                       holder.rcvProductos.setLayoutParams(parameter);
                       adapter = new CatalogoAdapter(marca.getProducto(), context, colorSt,0);
                       holder.rcvProductos.setAdapter(adapter);
                   }

                    holder.txtMarca.setVisibility(View.VISIBLE);
                    holder.rcvProductos.setVisibility(View.VISIBLE);
                    if(estilo){
                        holder.txtVerTodos.setTextColor(color);
                        holder.txtVerTodos.setText("Ver todo >");
                        holder.txtVerTodos.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.txtMarca.setVisibility(View.GONE);
                    holder.rcvProductos.setVisibility(View.GONE);
                }
            }
        }catch(Exception ex){
            Log.e(TAG," onBindViewHolder -> " + ex.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marca, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtMarca;
        public TextView txtVerTodos;
        public RecyclerView rcvProductos;
        public ViewHolder(View v) {
            super(v);
            txtMarca = v.findViewById(R.id.txtMarca);
            txtVerTodos = v.findViewById(R.id.txtVerTodos);
            rcvProductos = v.findViewById(R.id.rcvProductos);
            txtVerTodos.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.txtVerTodos:
                    // Reports the row position rather than the Marca, so the listener has to look
                    // the brand up in its own list.
                    listener.onClickVerTodos(this.getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * The position doubles as id and view type, so every row gets its own view type and holders
     * are not shared between positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
