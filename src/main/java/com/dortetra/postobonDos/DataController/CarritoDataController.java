/*
 * Holds the shopping cart as one shared list of ProductoPostobon objects and builds an order from
 * it. Entries are keyed by SKU: addProducto either appends a product or overwrites the unit count
 * of the entry with the same SKU, and the count, remove and update methods all find entries by
 * that SKU. generarPedido turns the current list into a Pedido of ListaDetalle lines. It reads the
 * store document from the user held by DataController, so that user must be set first. Building an
 * order does not empty the cart.
 */
package com.dortetra.postobonDos.DataController;

import android.util.Log;

import com.dortetra.postobonDos.DataObject.ListaDetalle;
import com.dortetra.postobonDos.DataObject.Pedido;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.Util.Util;

import java.util.ArrayList;

public class CarritoDataController {

    /**
     * Public and mutable. A caller holding this reference sees later additions, but not a list
     * swapped in by borrarCarrito or setProductos.
     */
    public ArrayList<ProductoPostobon> productos = new ArrayList<>();

    public static volatile CarritoDataController instance;
    /**
     * Throws if an instance already exists, so only the first getInstance call can build one.
     */
    private CarritoDataController() {
        if (instance != null){
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static CarritoDataController getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            // Locks on DataController's class object, the same monitor DataController.getInstance
            // uses. The volatile field plus the second null check keep two threads from creating
            // two carts.
            synchronized (DataController.class) {
                if (instance == null) instance = new CarritoDataController();
            }
        }

        return instance;
    }

    public void addProducto(ProductoPostobon producto){
        Log.d("PRODUCTO ENTRANTE", producto.getNombre()+" cantidad: " + producto.getUnidad());
        // For a SKU already in the cart, the unit count is replaced, not added. Example: the cart
        // holds SKU A with 2 units; adding A with 5 units leaves one A entry with 5 units, not 7.
        if(verificarExistenciaProducto(producto)){
                    updateProducto(producto);
        }else{
            // The passed object itself is stored, so later changes to it also change the cart
            // entry.
            productos.add(producto);
        }


        for (ProductoPostobon productoPostobon:productos){
            Log.d("LISTA", productoPostobon.getNombre()+" cantidad: " + productoPostobon.getUnidad());
        }
    }

    public void borrarCarrito(){
        // Swaps in a new empty list rather than clearing the old one, so lists earlier returned by
        // getProductos keep their items.
        productos = new ArrayList<>();
    }

    public Pedido generarPedido(){
        ArrayList<ListaDetalle> detalles = new ArrayList<>();
        // One code per order, shared by every detail line.
        String codigo = Util.GenerarCodigo();


        for (int i = 0; i < productos.size(); i++) {

            // Needs DataController's usuario to be set; with it null, getDoc throws a
            // NullPointerException.
            String tienda ="" + DataController.getInstance().getUsuario().getDoc();
            // The date is taken again for each line, not once per order.
            String fecha = Util.GenerarFechaMovil();
            float bonificacionPorcentaje = productos.get(i).getIco();
            int cantidad = productos.get(i).getUnidad();
            String codigoSku = productos.get(i).getCodigoSku();
            long precioNormal = Util.toLong(String.valueOf(productos.get(i).getPrecio()));
            float impuesto = productos.get(i).getIva();
            // i is the line position, 0-based in cart order. With an empty cart the loop is
            // skipped and the Pedido has no lines.
            ListaDetalle listaDetalle = new ListaDetalle(codigo, tienda, fecha, i, cantidad, codigoSku, precioNormal, impuesto, bonificacionPorcentaje);
            detalles.add(listaDetalle);

        }

        return new Pedido(detalles);
    }

    public int getCantidadCarrito(){
        int cantidad = 0;

        if(productos.size()>0) {
            for (ProductoPostobon productoPostobon : productos) {
                // Sums units over all entries, e.g. 2 + 3 = 5. An empty cart gives 0.
                cantidad = cantidad + productoPostobon.getUnidad();
            }
        }


        return cantidad;
    }

    public int getCantidadProducto(ProductoPostobon producto){
        int cantidad = 0;

        if(productos.size()>0) {
            for (ProductoPostobon productoPostobon : productos) {
                // Matches case-insensitively, unlike the other lookups, which use equals. The ""+
                // turns a null SKU on the argument into the text "null". Returns 0 when nothing
                // matches.
                if(productoPostobon.getCodigoSku().equalsIgnoreCase(""+producto.getCodigoSku())){
                    cantidad = productoPostobon.getUnidad();
                    break;
                }
            }
        }


        return cantidad;
    }

    public void setProductos(ArrayList<ProductoPostobon> productos) {
        // Stores the caller's list itself, so the caller's later edits change the cart.
        this.productos = productos;
    }

    public ArrayList<ProductoPostobon> getProductos() {
        return productos;
    }

    public void removeProducto(ProductoPostobon producto){
        if(productos.size()>0){
            for (ProductoPostobon p:productos){
                if(p.getCodigoSku().equals(producto.getCodigoSku())){
                    // The break right after remove matters, because continuing the for-each over
                    // the modified ArrayList can throw ConcurrentModificationException. Only the
                    // first matching entry is removed.
                    productos.remove(p);
                    break;
                }
            }
        }
    }


    public void updateProducto(ProductoPostobon producto){

        for (ProductoPostobon p:productos){
            if(p.getCodigoSku().equals(producto.getCodigoSku())){
                // Copies only the unit count onto the first entry with that SKU and leaves the
                // stored object's other fields as they were. An absent SKU changes nothing.
                p.setUnidad(producto.getUnidad());
                break;
            }
        }



    }

    public Boolean verificarExistenciaProducto(ProductoPostobon producto){

        if(productos.size()>0){
            for (ProductoPostobon p:productos){
                if(p.getCodigoSku().equals(producto.getCodigoSku())){
                    return true;
                }
            }
        }
        return false;
    }


}
