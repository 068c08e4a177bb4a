/*
 * Shows a quantity picker for one product or combo and runs its add and remove flow. Plus and
 * minus, tapped or held, change the count in edtCantidad. btnAgregar and btnEliminar react only
 * after setOnClickListenerAgregar or setOnClickListenerEliminar registers the adapter callbacks.
 * With a logged-in user, add and remove first run an inventory check through
 * ConsultarInventarioTask, whose response handler fills listaProductosCobertura and calls back
 * agregarProducto or ejecutarFuncionEliminar. Adding then applies age checks for two categories,
 * may confirm the age with the server, reprices the cart from the coverage list and finally calls
 * the add listener.
 */
package com.dortetra.postobonDos.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.ProductoCobertura;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.SesionTemporal;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;


import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class ComponenteBussiness extends LinearLayout implements View.OnClickListener {
    public String TAG = ComponenteBussiness.class.getName();
    public LinearLayout lytCantidad;
    public Button btnAgregar;
    public EditText edtCantidad;
    public ImageButton btnRestar,btnSumar;
    private ProductoPostobon producto = null;
    public View componente;
    /**
     * Adapter callback run at the end of every completed add; when null, an add still updates
     * btnEliminar and the cart but notifies nobody.
     */
    private ListenerComponenteBussiness funcionAgregar = null;
    /**
     * Called after a removal has reset the count to 0; any exception it throws is printed and
     * swallowed.
     */
    private Callable<Void> funcionEliminar = null;
    /**
     * Combo contents, used only when producto is null; the first entry in an age-checked category
     * decides the age validation for the whole combo.
     */
    public ArrayList<ProductoPostobon> listaProductosCombo = null;
    /**
     * Last count written by the plus and minus buttons; the btnAgregar branch of onClick reads the
     * field into a local of the same name instead.
     */
    public int valor = 0;
    public ImageView btnEliminar;
    /**
     * Picks the inflated layout at construction; setOnClickListenerEliminar can change it later,
     * which then only affects the delete confirmation and btnEliminar visibility, not the layout.
     */
    public boolean isCarrito = false;
    public Usuario usuario;
    private ArrayList<ProductoPostobon> detallePedido;
    /**
     * Passed to the add listener; ajustarCoberturaCarrito sets it true when the coverage list
     * changed the number of cart lines.
     */
    public boolean noticarCambioAdapter = false;
    /**
     * Cart lines returned by the last inventory check; a logged-in add clears it first so only the
     * current reply is applied.
     */
    public ArrayList<ProductoCobertura> listaProductosCobertura = null;

    public ComponenteBussiness(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute of the ComponenteBussiness styleable and defaults to
        // false; the finally block recycles the TypedArray even if reading it throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ComponenteBussiness,0, 0);
        try {
            isCarrito = a.getBoolean(0, false);
        }finally {
            a.recycle();
        }
        // Runs after isCarrito is read because that flag decides which layout is inflated.
        init(context,isCarrito);
    }

    public void init(Context context, boolean isCarrito) {

        // Both layouts must contain every id looked up below, since none of the lookups is
        // null-checked before a listener or tint is set.
        if (isCarrito){
           // Inflating with this as root attaches the layout to this view, so componente is this
           // LinearLayout itself.
           componente = LayoutInflater.from(context).inflate(R.layout.item_componente_bussines_carrito, this);
        }else {
           componente = LayoutInflater.from(context).inflate(R.layout.item_componente_bussines, this);
        }
       lytCantidad = componente.findViewById(R.id.lytCantidad);
       btnAgregar = componente.findViewById(R.id.btnAgregar);
       edtCantidad = componente.findViewById(R.id.edtCantidad);
       btnSumar = componente.findViewById(R.id.btnSumar);
       btnRestar = componente.findViewById(R.id.btnRestar);
       btnEliminar = componente.findViewById(R.id.btnEliminar);
       // Only plus and minus get listeners here; btnAgregar and btnEliminar wait for the
       // setOnClickListener methods.
       btnSumar.setOnClickListener(this);
       btnRestar.setOnClickListener(this);
        //ActualizarPedido con funcionalidad de mantener pulsado
        new ContinuousLongClickListener(btnSumar, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                sumarProducto();
                return false;
            }
        });
        //ActualizarPedido con funcionalidad de mantener pulsado
        new ContinuousLongClickListener(btnRestar, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                restarProducto();
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSumar:
                sumarProducto();
                break;
            case R.id.btnRestar:
                restarProducto();
                break;
            case R.id.btnAgregar:
                // Only a count from 1 to Const.LIMITE_CANTIDAD goes ahead; 0 or a negative value
                // does nothing, and a count above the limit shows an error dialog.
                int valor = Util.toInt(edtCantidad.getText().toString().trim());
                if(valor > 0 && valor <= Const.LIMITE_CANTIDAD){
                        listaProductosCobertura = new ArrayList<>();
                        usuario = DataController.getInstance().getUsuario();
                        if (usuario!= null) {
                            // Single products go through the inventory check, which calls
                            // agregarProducto on an OK reply; combos skip the check; with neither
                            // set, nothing happens.
                            if (producto != null) {
                                consultarInventario(producto,valor);
                            } else if(listaProductosCombo != null){
                                agregarProducto();
                            }
                        }else{
                            // Guests skip the inventory check and go straight to the age
                            // validation.
                            agregarProducto();
                        }
                }else if(valor> Const.LIMITE_CANTIDAD){
                    Util.showDialog(getContext(), "Error", "Lo sentimos, la cantidad m\u00e1xima por producto es 50", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                }
                break;
            case R.id.btnEliminar:
                // In cart mode the removal is confirmed first; the dialog gets Util.toLong of "-"
                // plus the SKU where other dialogs pass a drawable id, and "No, cancelar" does
                // nothing.
                if(isCarrito){
                   String mensaje = "\u00bfEsta seguro de eliminar "+producto.getNombre()+"?";
                    long idImagen = Util.toLong("-"+producto.getCodigoSku());
                   Util.showDialog(getContext(), "Eliminar producto.",mensaje , "Si, eliminar", "No, cancelar", idImagen, Const.MENSAJE_ERROR, true, true, new Callable<Void>() {
                       @Override
                       public Void call() {
                           usuario = DataController.getInstance().getUsuario();
                           if (usuario!= null) {
                               // Quantity 0 makes the inventory reply handler call
                               // ejecutarFuncionEliminar instead of adding.
                               consultarInventario(producto,0);
                           }else{
                               ejecutarFuncionEliminar();
                           }
                           return null;
                       }
                   }, new Callable<Void>() {
                       @Override
                       public Void call() {
                           return null;
                       }
                   });
                }else{
                    // Outside cart mode the removal runs without confirmation, through the same
                    // inventory check for logged-in users.
                    usuario = DataController.getInstance().getUsuario();
                    if (usuario!= null) {
                        consultarInventario(producto,0);
                    }else{
                        ejecutarFuncionEliminar();
                    }
                }
                break;
        }

    }

    private void restarProducto() {
        int cantidad = Util.toInt(edtCantidad.getText().toString().trim());
        // A count of 0 stays 0; for example "3" becomes "2" and the cursor is moved to the end of
        // the text.
        if(cantidad > 0){
            cantidad--;
            valor = cantidad;
          edtCantidad.setText(String.valueOf(cantidad));
          edtCantidad.setSelection(String.valueOf(valor).length());
        }
        // valor changes only when a decrement happened, so this check uses its last stored value.
        if(valor == 0){
            edtCantidad.setText("0");
        }
    }

    private void sumarProducto() {
        int cantidad = Util.toInt(edtCantidad.getText().toString().trim());
        // Increments only while the count is below Const.LIMITE_CANTIDAD; at the limit, or with a
        // negative parse result, a warning dialog appears and the text is left unchanged.
        if(cantidad >= 0 && cantidad< Const.LIMITE_CANTIDAD){
            cantidad ++;
            valor = cantidad;
            edtCantidad.setText(String.valueOf(cantidad));
            edtCantidad.setSelection(String.valueOf(valor).length());
        }else{
            String mensaje = getResources().getString(R.string.mensaje_cantidad_maxima)+" 50";
            Util.showDialog(getContext(), "Alerta", mensaje, "Aceptar", "Cancelar", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, false, new Callable<Void>() {
                @Override
                public Void call() {
                    return null;
                }
            }, null);
        }
    }

    public void agregarProducto() {
        // A single product is validated directly and takes priority over any combo list.
        if(producto != null)
           validarProducto(this.producto);
        else{
            if(listaProductosCombo != null) {
                boolean encontrado = false;
                ProductoPostobon producto = null;
                // Stops at the first entry in the Const.CERVEZAS or Const.ENERGIZANTES category; a
                // combo with no such entry is added without any age check, and a null combo does
                // nothing.
                for (ProductoPostobon productoCombo : this.listaProductosCombo) {
                    if (productoCombo != null) {
                        int categoriaId = productoCombo.getCategoriaId();
                        if (categoriaId == Const.CERVEZAS || categoriaId == Const.ENERGIZANTES) {
                            producto = productoCombo;
                            encontrado  = true;
                            break;
                        }
                    }

                }
                if (encontrado)
                    validarProducto(producto);
                else
                   ejecutarFuncionAgregar();
            }
        }
    }

    public void validarProducto(ProductoPostobon producto) {
        // A null product does nothing, so the add listener is not called either.
        if (producto != null) {
            int categoriaId = producto.getCategoriaId();
            boolean isValido = true;
            usuario = DataController.getInstance().getUsuario();
            // Logged-in users are checked by the age dates on the in-memory Usuario; guests by the
            // flags in the temporary session, where a missing session counts as not confirmed.
            if (usuario != null) {
                if (categoriaId == Const.CERVEZAS) {
                    if (usuario.getFechaMayorEdad() == null) {
                        mostrarDialogoProductosParaMayoresEdad(true, false);
                        isValido = false;
                    }
                } else if (categoriaId == Const.ENERGIZANTES) {
                    if (usuario.getFechaMayor14() == null) {
                        mostrarDialogoProductosParaMayoresEdad(false, true);
                        isValido = false;
                    }
                }
            } else {
                SesionTemporal sesionTemporal = Session.getSesionTemporal(getContext());
                int existeMayorEdad = 0;
                int existeMayor14 = 0;
                if (sesionTemporal != null) {
                    existeMayorEdad = sesionTemporal.getMayor18();
                    existeMayor14 = sesionTemporal.getMayor14();
                }
                if (categoriaId == Const.CERVEZAS) {
                    if (existeMayorEdad == 0) {
                        mostrarDialogoProductosParaMayoresEdad(true, false);
                        isValido = false;
                    }

                } else if (categoriaId == Const.ENERGIZANTES) {
                    if (existeMayor14 == 0) {
                        mostrarDialogoProductosParaMayoresEdad(false, true);
                        isValido = false;
                    }
                }
            }
            // When a check failed, the add resumes only if the user answers "Si", through
            // actualizarMayorEdad or actualizarMayor14.
            if (isValido)
                ejecutarFuncionAgregar();
        }
    }

    /**
     * Exactly one flag is expected to be true; with both false the title stays "No definido", the
     * message is empty and "Si" does nothing.
     */
    private void mostrarDialogoProductosParaMayoresEdad(final boolean mayorEdad, final boolean mayor14) {
        String mensaje = "";
        String titulo = "No definido";
        if (mayorEdad) {
            mensaje = getResources().getString(R.string.mensaje_recuerde_mayor_edad);
            titulo = getResources().getString(R.string.mensaje_usted_es_mayor_edad);
        } else if (mayor14) {
            mensaje = getResources().getString(R.string.mensaje_recuerde_mayor_14);
            titulo = getResources().getString(R.string.mensaje_usted_es_mayor_14);
        }

        Util.showDialog(getContext(), titulo, mensaje, "Si", "No", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, true, new Callable<Void>() {
            @Override
            public Void call() {
                if (mayorEdad) {
                    actualizarMayorEdad();
                } else if (mayor14) {
                    actualizarMayor14();
                }
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
    }

    private void actualizarMayor14() {
         usuario = DataController.getInstance().getUsuario();
         // Logged-in users record the confirmation with a PUT to URL_MAYOR_14 plus the user id and
         // the user's token; the add continues only on success.
         if(usuario != null){
             if (!Util.checkInternet(getContext())) {
                 ProgressView.getInstance().Dismiss();
                 Util.showDialog(getContext(), "Alerta", "No Hay conexi\u00f3n a internet", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                 return;
             }
             ProgressView.getInstance().Dismiss();
             if (!Util.checkInternet(getContext())) {
                 Util.showDialog(getContext(), "Alerta", "No Hay conexi\u00f3n a internet", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                 ProgressView.getInstance().Dismiss();
                 return;
             }
             ProgressView.getInstance().Dismiss();
             // The cast requires this view to be hosted in an Activity context.
             ProgressView.getInstance().Show((Activity) getContext(), new ProgressView.ICallback() {
                 @Override
                 public void run() {
                     try {
                         String url = APIs.URL_MAYOR_14 + DataController.getInstance().getUsuario().getId();
                         String body = crearCuerpoJson(false,true);
                         Networking.put(url, body,DataController.getInstance().getUsuario().getToken(), new Networking.ICallback() {
                             @Override
                             public void onSuccess(String response) {
                                 ProgressView.getInstance().Dismiss();
                                 // The temporary session flag is saved for logged-in users as
                                 // well, before the add listener runs.
                                 saveTemporalMayor14();
                                 ejecutarFuncionAgregar();
                             }

                             @Override
                             public void onFail(String response) {
                                 ProgressView.getInstance().Dismiss();
                                 DataController.getInstance().getUsuario().setFechaMayor14(null);
                                 Util.showDialog(getContext(), "Alerta", "No fue posible actualizar los datos!", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                             }
                         });
                     } catch (JSONException jsonE) {
                         ProgressView.getInstance().Dismiss();
                         Util.showDialog(getContext(), "Alerta", "No fue posible actualizar los datos!", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                         jsonE.printStackTrace();
                     }

                 }
             });
         }else{
            // Guests only store the flag locally and continue the add at once.
            saveTemporalMayor14();
            ejecutarFuncionAgregar();
        }
    }

    private void actualizarMayorEdad() {
        usuario = DataController.getInstance().getUsuario();
        // Same flow as actualizarMayor14, against URL_MAYOR_EDAD and the adult-age date.
        if(usuario != null){
            if (!Util.checkInternet(getContext())) {
                ProgressView.getInstance().Dismiss();
                Util.showDialog(getContext(), "Alerta", "No Hay conexi\u00f3n a internet", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                return;
            }
            ProgressView.getInstance().Dismiss();
            ProgressView.getInstance().Show((Activity) getContext(), new ProgressView.ICallback() {
                @Override
                public void run() {
                    try {
                        String url = APIs.URL_MAYOR_EDAD + DataController.getInstance().getUsuario().getId();
                        String body = crearCuerpoJson(true,false);
                        Log.d("POST_url"," actualizarMayorEdad -> "+url);
                        Networking.put(url, body,DataController.getInstance().getUsuario().getToken(), new Networking.ICallback() {
                            @Override
                            public void onSuccess(String response) {
                                ProgressView.getInstance().Dismiss();
                                saveTemporalMayor18();
                                ejecutarFuncionAgregar();
                            }

                            @Override
                            public void onFail(String response) {
                                ProgressView.getInstance().Dismiss();
                                DataController.getInstance().getUsuario().setFechaMayorEdad(null);
                                Util.showDialog(getContext(), "Alerta", "No fue posible actualizar los datos!", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            }
                        });
                    } catch (JSONException jsonE) {
                        ProgressView.getInstance().Dismiss();
                        Util.showDialog(getContext(), "Alerta", "No fue posible actualizar los datos!", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                        jsonE.printStackTrace();
                    }

                }
            });
        }else{
            saveTemporalMayor18();
            ejecutarFuncionAgregar();
        }
    }

    private void saveTemporalMayor14() {
        // Passes "1" only as the last argument, with empty strings in every other slot.
        Session.saveTemporal(getContext(),"","","","","","","1");
    }

    private void saveTemporalMayor18() {
        // Passes "1" only as the sixth argument, with empty strings in every other slot.
        Session.saveTemporal(getContext(),"","","","","","1","");
    }

    /**
     * The body always sends the key fechaMayorEdad, whichever flag is confirmed. The matching date
     * on the in-memory user is set before the request; a failed request clears it again.
     */
    private String crearCuerpoJson(boolean mayorEdad, boolean mayor14) throws JSONException {
        new Gson();
        // The same formatted date string goes into the body and onto the in-memory user.
        String fecha = Util.formatFechaUrl(Util.GenerarFechaMovil());
        JSONObject json = new JSONObject();
        json.put("fechaMayorEdad",fecha);
        String body = json.toString();
        Log.d("POST_BODY",body);
        if(mayorEdad)
          DataController.getInstance().getUsuario().setFechaMayorEdad(fecha);
        if(mayor14)
            DataController.getInstance().getUsuario().setFechaMayor14(fecha);
        return body;
    }

    private void ejecutarFuncionAgregar() {
       // Shows btnEliminar when the field now holds a positive count.
       switchBntEliminar();
        try {
            // Coverage is applied before the listener runs, so the listener sees the repriced cart
            // and the updated noticarCambioAdapter.
            if (listaProductosCobertura != null && listaProductosCobertura.size()> 0)
                ajustarCoberturaCarrito(listaProductosCobertura);
            if (funcionAgregar != null)
                funcionAgregar.setOnClickListenerAgregar(noticarCambioAdapter);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG," ejecutarFuncionAgregar -> "+e.getMessage()+" "+e.getCause()+" "+e.getLocalizedMessage());
        }

    }
    /**
     * Rebuilds the cart from the coverage list. Each cart product whose SKU matches an entry takes
     * that entry's price, IVA and ICO in place; cart products without a match are dropped, and the
     * new list follows the coverage order. Example: a 3-line cart with coverage for 2 of its SKUs
     * becomes 2 lines and sets noticarCambioAdapter to true. A SKU listed twice in coverage adds
     * the same product twice. With a null cart nothing changes and the flag keeps its value.
     */
    public void ajustarCoberturaCarrito(final ArrayList<ProductoCobertura> listaProductosCobertura) {
        detallePedido = CarritoDataController.getInstance().productos;
        if(listaProductosCobertura != null && listaProductosCobertura.size()>0){
            ArrayList<ProductoPostobon> detallePedidoTemp = new ArrayList<>();
            final ArrayList<ProductoPostobon> detallePedidoCopia = CarritoDataController.getInstance().productos;
            if (detallePedidoCopia != null){
                for (ProductoCobertura prodCobertura:listaProductosCobertura) {
                    ProductoPostobon prodPostobon = buscarProductoEnDetalle(prodCobertura.getCodigoSku(),detallePedidoCopia);
                    if (prodPostobon != null) {
                        prodPostobon.setPrecio(prodCobertura.getPrecio());
                        prodPostobon.setIva(prodCobertura.getIva());
                        prodPostobon.setIco(prodCobertura.getIco());
                        detallePedidoTemp.add(prodPostobon);
                    }
                }
                // Only the sizes are compared, so a same-size cart with new prices leaves the flag
                // false.
                if(detallePedido.size() != detallePedidoTemp.size()){
                   noticarCambioAdapter = true;
                }else{
                    noticarCambioAdapter= false;
                }
                CarritoDataController.getInstance().setProductos(detallePedidoTemp);
            }
            detallePedido = CarritoDataController.getInstance().productos;
        }
    }
    /**
     * Linear search for the first non-null product whose SKU equals codigoSku ignoring case;
     * returns null when there is no match or detalle is null.
     */
    public ProductoPostobon buscarProductoEnDetalle(String codigoSku, ArrayList<ProductoPostobon> detalle) {
        if (detalle != null) {
            for (ProductoPostobon prodPosto : detalle){
                if (prodPosto!=null)
                if (prodPosto.getCodigoSku().equalsIgnoreCase(codigoSku))
                    return  prodPosto;
            }
        }
        return null;
    }
    /**
     * Package-visible so InventarioResponseCallback can call it; resets the count to 0 and hides
     * btnEliminar before the remove callback runs.
     */
    final void ejecutarFuncionEliminar() {
            edtCantidad.setText("0");
            btnEliminar.setVisibility(GONE);
            try {
                if (funcionEliminar != null)
                    funcionEliminar.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * btnAgregar gets this as listener only here, so it must be called before adding works; when
     * both producto and combo are given, the single product wins.
     */
    public void setOnClickListenerAgregar(ProductoPostobon producto, ListenerComponenteBussiness funcionAgregarAdapter, ArrayList<ProductoPostobon> combo) {
        this.producto = producto;
        this.funcionAgregar = funcionAgregarAdapter;
        this.listaProductosCombo = combo;
        this.listaProductosCobertura = new ArrayList<>();
        btnAgregar.setOnClickListener(this);
    }

    /**
     * Also replaces producto. btnEliminar gets its listener only when a callback is given, and in
     * cart mode its visibility is synced to the current count at once.
     */
    public void setOnClickListenerEliminar(ProductoPostobon producto, Callable<Void> funcionEliminarAdapter, boolean isCarrito) {
        this.producto = producto;
        this.funcionEliminar = funcionEliminarAdapter;
        this.isCarrito = isCarrito;
        if(funcionEliminarAdapter != null) {
            if (isCarrito) {
                switchBntEliminar();
            }
            btnEliminar.setOnClickListener(this);
        }
    }

    /**
     * Keeps btnEliminar in step with the new text.
     */
    public void setCantidad(String cantidad) {
        edtCantidad.setText(cantidad);
        switchBntEliminar();
    }

    /**
     * Visible for a count above 0, hidden for 0 or a negative parse result.
     */
    public void switchBntEliminar() {
        int cantidad = Util.toInt(edtCantidad.getText().toString().trim());
        if(cantidad > 0)
            btnEliminar.setVisibility(VISIBLE);
        else
            btnEliminar.setVisibility(GONE);
    }

    /**
     * btnAgregar gets a background tint; the other three controls get an image tint of the same
     * color.
     */
    public void setColorComponentes(int color) {
        btnEliminar.setImageTintList(ColorStateList.valueOf(color));
        btnAgregar.setBackgroundTintList(ColorStateList.valueOf(color));
        btnSumar.setImageTintList(ColorStateList.valueOf(color));
        btnRestar.setImageTintList(ColorStateList.valueOf(color));
    }

    public String getCantidad() {
        return edtCantidad.getText().toString().trim();
    }

    public void setProducto(ProductoPostobon producto) {
        this.producto = producto;
    }

    public ProductoPostobon getProducto() {
        return this.producto;
    }

    /**
     * Posts an inventory check for the SKU and quantity, where a quantity of 0 marks a removal;
     * the reply is handled by InventarioResponseCallback.
     */
    private void consultarInventario(final ProductoPostobon producto,final int cantidad) {
        if (Util.checkInternet(getContext())) {
            try {
                String url = APIs.URL_VALDIAR_INVENTARIO;
                String bodyInventario = crearCuerpoJsonConsultarInventario(producto.getCodigoSku(), cantidad);
                Log.i(TAG, " consultarInventario -> "+url);
                ProgressView.getInstance().Dismiss();

                // The request runs inside the ProgressView callback; the cast requires an Activity
                // context.
                ProgressView.getInstance().Show((Activity) getContext(), new ConsultarInventarioTask(this, url, bodyInventario, producto, cantidad));
            } catch (JSONException e) {
                Log.e(TAG, " consultarInventario -> ERROR " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Without internet the dialog's accept action retries the same call with the same
            // product and quantity.
            ProgressView.getInstance().Dismiss();
            Util.showDialog(getContext(), "Alerta", getContext().getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable<Void>() {
                @Override
                public Void call() {
                    consultarInventario(producto, cantidad);
                    return null;
                }
            }, null);
        }

    }

    /**
     * Uses the selected location's address when there is one. Otherwise it falls back to the
     * user's first address with a positive id, and failing that (no address either) -1. A guest's
     * document is sent as "-1".
     */
    public String crearCuerpoJsonConsultarInventario(String codigoSku, int cantidad) throws JSONException {
        this.usuario = DataController.getInstance().getUsuario();
        int direccionId = -1;
        String doc = "-1";
        Ubicacion ubicacion = Session.getUbicacion(getContext());
        if(ubicacion != null){
            direccionId = ubicacion.getDireccionSeleccionada();
        }else if(this.usuario  != null && !this.usuario.getDirecciones().isEmpty() && this.usuario.getDirecciones().get(0).getId() > 0){
               direccionId = this.usuario.getDirecciones().get(0).getId();
        }

        if (this.usuario != null) {
            doc = this.usuario.getDoc()+"";
        }
        // Example for a guest with no saved location and a count of 2: direccionId -1, usuario
        // "-1", the SKU and cantidad 2.
        JSONObject json = new JSONObject();
        json.put("direccionId", direccionId);
        json.put("usuario", doc);// documento del usuario logueado actualmente
        json.put("codigoSku", codigoSku);
        json.put("cantidad", cantidad);
        String body = json.toString();
        Log.d(TAG, " crearCuerpoJsonConsultarInventario -> " + body);
        return body;
    }

}
