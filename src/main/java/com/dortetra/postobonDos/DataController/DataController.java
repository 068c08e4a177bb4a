/*
 * Process-wide singleton that holds the session state shared across the app: the logged-in user,
 * catalog lists such as products, categories, sections and moments, provider and company data,
 * order headers and details, and the current selections. It does no loading or validation itself.
 * Other code fills it through setters and reads it through getters, which hand back the stored
 * lists themselves, so edits through a returned list change the shared state.
 * CarritoDataController reads getUsuario from here when building an order. Lists with no
 * initializer stay null until their setter is called.
 */
package com.dortetra.postobonDos.DataController;

import com.dortetra.postobonDos.DataObject.Banco;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.DetallePedido;
import com.dortetra.postobonDos.DataObject.Empresa;
import com.dortetra.postobonDos.DataObject.Encabezado;
import com.dortetra.postobonDos.DataObject.Momento;
import com.dortetra.postobonDos.DataObject.Pedido;
import com.dortetra.postobonDos.DataObject.PedidoDetalle;
import com.dortetra.postobonDos.DataObject.Producto;
import com.dortetra.postobonDos.DataObject.Proveedor;
import com.dortetra.postobonDos.DataObject.Seccion;
import com.dortetra.postobonDos.DataObject.Sucursal;
import com.dortetra.postobonDos.DataObject.TipoDocumento;
import com.dortetra.postobonDos.DataObject.Usuario;

import java.util.ArrayList;

public class DataController {

    /**
     * Public and volatile. The volatile keyword is what lets the double-checked locking in
     * getInstance publish a fully built object to other threads.
     */
    public static volatile DataController instance;

    private Usuario usuario;
    private ArrayList<Momento> listaMomentos;
    private ArrayList<Seccion> listaSecciones;
    /**
     * Initialized so the getter returns an empty list rather than null before any setter call. The
     * same holds for listaEmpresas, sucursalesSeleccionadas, listaEncabezado and listaDetalle.
     */
    private ArrayList<Pedido> pedidosDia = new ArrayList<>();
    private ArrayList<TipoDocumento> listaTiposDocumento;
    private Proveedor proveedor;

    private ArrayList<Producto> listaProductos;
    private ArrayList<PedidoDetalle> listaPedido;
    private String codigo;

    //Lista de todos los proveedores
    private ArrayList<Proveedor> listaProveedores;
    private ArrayList<Empresa> listaEmpresas = new ArrayList<>();


    private ArrayList<Banco> listaBancos;
    private ArrayList<Sucursal> sucursalesSeleccionadas = new ArrayList<>();
    /**
     * Starts as an Empresa built by its no-argument constructor, so getEmpresaSeleccionada returns
     * non-null until a setter passes null.
     */
    private Empresa empresaSeleccionada = new Empresa();


    private ArrayList<Encabezado> listaEncabezado = new ArrayList<>();
    private ArrayList<DetallePedido> listaDetalle = new ArrayList<>();

    private ArrayList<Categoria> listaCategoria;
    /**
     * Starts at 0 until setPositionDireccion changes it.
     */
    private int positionDireccion = 0;

    /**
     * Kept as a string and starts as "-1" until a setter replaces it.
     */
    private String idCategoriaSeleccionadaBanner = "-1";

    /**
     * Throws when an instance is already stored, so only getInstance's first call can create the
     * controller.
     */
    private DataController() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static DataController getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            // The second null check inside the lock stops two threads that both saw null from each
            // building a controller.
            synchronized (DataController.class) {
                if (instance == null) instance = new DataController();
            }
        }

        return instance;
    }

    /**
     * Replaces the shared instance without locking. Passing null makes the next getInstance call
     * build a fresh, empty controller; passing another object makes every later caller see that
     * object's state.
     */
    public static void setInstance(DataController instance) {
        DataController.instance = instance;
    }

    public String getCodigo() {
        return codigo;
    }

    public Empresa getEmpresaSeleccionada() {
        return empresaSeleccionada;
    }

    public String getIdCategoriaSeleccionadaBanner() {
        return idCategoriaSeleccionadaBanner;
    }

    public ArrayList<Banco> getListaBancos() {
        return listaBancos;
    }

    public ArrayList<Categoria> getListaCategoria() {
        return listaCategoria;
    }

    public ArrayList<DetallePedido> getListaDetalle() {
        return listaDetalle;
    }

    public ArrayList<Empresa> getListaEmpresas() {
        return listaEmpresas;
    }

    public ArrayList<Encabezado> getListaEncabezado() {
        return listaEncabezado;
    }

    public ArrayList<Momento> getListaMomentos() {
        return listaMomentos;
    }

    public ArrayList<PedidoDetalle> getListaPedido() {
        return listaPedido;
    }

    public ArrayList<Producto> getListaProductos() {
        return listaProductos;
    }

    public ArrayList<Proveedor> getListaProveedores() {
        return listaProveedores;
    }

    public ArrayList<Seccion> getListaSecciones() {
        return listaSecciones;
    }

    public ArrayList<TipoDocumento> getListaTiposDocumento() {
        return listaTiposDocumento;
    }

    public ArrayList<Pedido> getPedidosDia() {
        return pedidosDia;
    }

    public int getPositionDireccion() {
        return positionDireccion;
    }

    public Proveedor getProveedor() {
        return proveedor;
    }

    public ArrayList<Sucursal> getSucursalesSeleccionadas() {
        return sucursalesSeleccionadas;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setEmpresaSeleccionada(Empresa empresaSeleccionada) {
        this.empresaSeleccionada = empresaSeleccionada;
    }

    public void setIdCategoriaSeleccionadaBanner(String idCategoriaSeleccionadaBanner) {
        this.idCategoriaSeleccionadaBanner = idCategoriaSeleccionadaBanner;
    }

    public void setListaBancos(ArrayList<Banco> listaBancos) {
        // The list the caller passes, null included, is what ends up stored, and the caller's
        // later edits show up here. The other list setters behave the same, except
        // setListaProveedores.
        this.listaBancos = new ArrayList<>();
        this.listaBancos = listaBancos;
    }

    public void setListaCategoria(ArrayList<Categoria> listaCategoria) {
        this.listaCategoria = new ArrayList<>();
        this.listaCategoria = listaCategoria;
    }

    public void setListaDetalle(ArrayList<DetallePedido> listaDetalle) {
        this.listaDetalle = listaDetalle;
    }

    public void setListaEmpresas(ArrayList<Empresa> listaEmpresas) {
        this.listaEmpresas = listaEmpresas;
    }

    public void setListaEncabezado(ArrayList<Encabezado> listaEncabezado) {
        this.listaEncabezado = listaEncabezado;
    }

    public void setListaMomentos(ArrayList<Momento> listaMomentos) {
        this.listaMomentos = new ArrayList<>();
        this.listaMomentos = listaMomentos;
    }

    public void setListaPedido(ArrayList<PedidoDetalle> listaPedido) {
        this.listaPedido = listaPedido;
    }

    public void setListaProductos(ArrayList<Producto> listaProductos) {
        this.listaProductos = new ArrayList<>();
        this.listaProductos = listaProductos;
    }

    public void setListaProveedores(ArrayList<Proveedor> listaProveedores) {
        // The only setter that turns null into an empty list. After it has been called once,
        // getListaProveedores never returns null.
        if (listaProveedores == null)
            this.listaProveedores = new ArrayList<>();
        else
            this.listaProveedores = listaProveedores;

    }

    public void setListaSecciones(ArrayList<Seccion> listaSecciones) {
        this.listaSecciones = new ArrayList<>();
        this.listaSecciones = listaSecciones;

    }

    public void setListaTiposDocumento(ArrayList<TipoDocumento> listaTiposDocumento) {
        this.listaTiposDocumento = new ArrayList<>();
        this.listaTiposDocumento = listaTiposDocumento;
    }

    public void setPedidosDia(ArrayList<Pedido> pedidosDia) {
        this.pedidosDia = pedidosDia;
    }

    public void setPositionDireccion(int positionDireccion) {
        this.positionDireccion = positionDireccion;
    }

    public void setProveedor(Proveedor proveedor) {
        this.proveedor = proveedor;
    }

    public void setSucursalesSeleccionadas(ArrayList<Sucursal> sucursalesSeleccionadas) {
        this.sucursalesSeleccionadas = sucursalesSeleccionadas;
    }

    public void setUsuario(Usuario usuario) {
        // CarritoDataController.generarPedido reads the store document from this user, so it must
        // be set before an order is built.
        this.usuario = usuario;
    }
}
