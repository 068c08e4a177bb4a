/*
 * Lists past orders, one card per Encabezado, and passes taps on a card's detail or cancel button
 * to a HistorialEvent listener along with that card's order. Binding formats the order and
 * delivery dates, joins the address parts into one line, hides the observation block when it is
 * empty, and shows the cancel button only for pending orders. The list can be swapped with
 * setListaPedidos.
 */
package com.dortetra.postobonDos.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataObject.Encabezado;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Util;

import java.util.ArrayList;

public class HistorialPedidosAdapter extends RecyclerView.Adapter<HistorialPedidosAdapter.VieHolder> {

    private ArrayList<Encabezado> listaPedidos;
    private HistorialEvent listener;

    public HistorialPedidosAdapter(ArrayList<Encabezado> listaPedidos, HistorialEvent listener) {
        this.listaPedidos = listaPedidos;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return listaPedidos.size();
    }

    public ArrayList<Encabezado> getListaPedidos() {
        return listaPedidos;
    }

    /**
     * Replaces the backing list without calling any notify method, so rows already on screen keep
     * their old content until the caller notifies the adapter.
     */
    public void setListaPedidos(ArrayList<Encabezado> listaPedidos) {
        this.listaPedidos = listaPedidos;
    }

    @Override
    public void onBindViewHolder(VieHolder holder, int position) {
        Encabezado encabezado = listaPedidos.get(position);

        if(encabezado != null){
            // Both dates use the pattern MMMM dd, yyyy, month name first, and the result then goes
            // through Util.capitalize.
            holder.txtFechaOrden.setText(Util.capitalize(Util.formatFecha(encabezado.getFechaOrden(),"MMMM dd, yyyy")));
            holder.txtOrdenPedido.setText(encabezado.getNumeroDoc());
            holder.txtFechaEntrega.setText(Util.capitalize(Util.formatFecha(encabezado.getFecha(),"MMMM dd, yyyy")));

            // Address parts A, B, C and D are joined as "A, B, C/D", with the department after a
            // slash.
            String direccion = encabezado.getDireccion() + ", " + encabezado.getReferencia() + ", "  + encabezado.getMunicipio() + "/" + encabezado.getDepartamento();
            holder.txtDireccion.setText(direccion);

            String observacion = encabezado.getObservacion();
            // Only an empty observation hides the block. Visibility is set in both branches
            // because holders are rebound.
            if (!observacion.equals("")){
                holder.lytObservacion.setVisibility(View.VISIBLE);
                holder.txtObservacion.setText(observacion);
            }else{
                holder.lytObservacion.setVisibility(View.GONE);
            }

            holder.txtEstadoPedido.setText(encabezado.getEstadoNombre());
            holder.txtTotalPedido.setText(Util.SepararMiles(String.valueOf(encabezado.getTotal())));

            // Solo los pedidos pendientes pueden cancelarse
            if (encabezado.getEstadoId()==4 || encabezado.getEstadoNombre().equalsIgnoreCase("Cancelado")){
                holder.btnCancelarPedido.setVisibility(View.GONE);
            }else if (encabezado.getEstadoId()==1 || encabezado.getEstadoNombre().equalsIgnoreCase("Pendiente")){
                holder.btnCancelarPedido.setVisibility(View.VISIBLE);
            }else{
                holder.btnCancelarPedido.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public VieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.historico_pedido_item,parent,false);
        return new VieHolder(view);
    }

    public class VieHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView txtFechaOrden, txtOrdenPedido,txtFechaEntrega,txtDireccion,txtObservacion,
                              txtEstadoPedido,txtTotalPedido;
        public LinearLayout lytObservacion;
        public Button btnVerDetalle;
        public TextView btnCancelarPedido;
        public VieHolder(View itemView) {
            super(itemView);
            txtFechaOrden = itemView.findViewById(R.id.txtFechaOrden);
            txtOrdenPedido = itemView.findViewById(R.id.txtOrdenPedido);
            txtFechaEntrega = itemView.findViewById(R.id.txtFechaEntrega);
            txtDireccion = itemView.findViewById(R.id.txtDireccion);
            lytObservacion = itemView.findViewById(R.id.lytObservacion);
            txtObservacion = itemView.findViewById(R.id.txtObservacion);
            txtEstadoPedido = itemView.findViewById(R.id.txtEstadoPedido);
            txtTotalPedido = itemView.findViewById(R.id.txtTotalPedido);
            btnVerDetalle = itemView.findViewById(R.id.btnVerDetalle);
            btnVerDetalle.setOnClickListener(this);
            btnCancelarPedido = itemView.findViewById(R.id.btnCancelarPedido);
            btnCancelarPedido.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The order is looked up at click time from the holder's current position, so the
            // listener gets the order the card shows now.
            Encabezado encabezado = listaPedidos.get(getAdapterPosition());
            switch (v.getId()){
                case R.id.btnVerDetalle:
                    listener.OnClickDetallePedido(encabezado);
                    break;
                case R.id.btnCancelarPedido:
                    listener.OnClickCancelarPedido(encabezado);
                    break;
            }
        }
    }

    /**
     * Each method receives the order of the tapped card.
     */
    public interface HistorialEvent{
        void OnClickDetallePedido(Encabezado encabezado);
        void OnClickCancelarPedido(Encabezado encabezado);
    }
}
