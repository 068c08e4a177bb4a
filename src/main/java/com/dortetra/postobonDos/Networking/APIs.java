/*
 * Each address is built when the class loads, by appending a path to one base string. These are
 * not compile-time constants, so every value is fixed at class initialization, and a later change
 * to the system property has no effect on them. An address that ends in a slash is a prefix for a
 * key; for example, the registration dialog appends a policy key to URL_POLITICA. The manual and
 * support pages are built from baseUrlWeb instead of baseUrl.
 */
package com.dortetra.postobonDos.Networking;

/**
 * Addresses of the shop's backend, all under one base address. The base comes from the system
 * property "postobon.api" and points at this machine by default.
 */
public class APIs {

    /**
     * The base must end with a slash, because every path below is appended to it directly. A base
     * ending in .../api/ makes LOGIN .../api/cuenta/login, while the same base without the final
     * slash would make it .../apicuenta/login.
     */
    public static final String baseUrl = System.getProperty("postobon.api", "http://127.0.0.1:8080/");

    // The shop's web site: links under it stay in the app.
    public static final String baseUrlWeb = baseUrl + "web/";

    // Images
    public static final String baseUrlImgsProductos = baseUrl + "imagenes/productos/";
    /**
     * This image address has no trailing slash, so any value appended to it joins the word lista
     * directly.
     */
    public static final String baseUrlImgslistaProductos = baseUrl + "imagenes/lista";
    /**
     * These image prefixes end with a slash, so a file name can be appended to them as it stands.
     */
    public static final String baseUrlImgsBanners = baseUrl + "imagenes/banners/";
    public static final String baseUrlImgsPopup = baseUrl + "imagenes/popups/";
    public static final String baseUrlImgsLogos = baseUrl + "imagenes/logos/";
    public static final String baseUrlImgsLogoMomento = baseUrl + "imagenes/momentos/logos/";
    public static final String baseUrlImgsBannerMomento = baseUrl + "imagenes/momentos/banners/";
    public static final String baseUrlImgsPreguntas = baseUrl + "imagenes/preguntas/";

    // Account
    public static final String LOGIN = baseUrl + "cuenta/login";
    public static final String URL_LOGIN_REDES = baseUrl + "cuenta/login-redes";
    public static final String URL_VALIDAR_CLIENTE = baseUrl + "cuenta/validar-cliente";
    public static final String URL_REGISTRO = baseUrl + "cuenta/registro";
    public static final String URL_ACTIVAR = baseUrl + "cuenta/activar";
    public static final String URL_REENVIAR = baseUrl + "cuenta/reenviar";
    public static final String URL_RECUPERAR = baseUrl + "cuenta/recuperar";
    public static final String URL_RECUPERENVIAR = baseUrl + "cuenta/recuperar/enviar";
    public static final String URL_RECUPERENVIARDATOS = baseUrl + "cuenta/recuperar/datos";
    /**
     * URL_MAYOR_EDAD and URL_MAYOR_14 both end in a slash, so a value has to follow them.
     */
    public static final String URL_MAYOR_EDAD = baseUrl + "cuenta/mayor-edad/";
    public static final String URL_MAYOR_14 = baseUrl + "cuenta/mayor-14/";
    /**
     * URL_CONSULTARDATOS and URL_ACTUALIZARDATOS share the path cuenta/datos and differ only in
     * the trailing slash on the second.
     */
    public static final String URL_CONSULTARDATOS = baseUrl + "cuenta/datos";
    public static final String URL_ACTUALIZARDATOS = baseUrl + "cuenta/datos/";
    /**
     * The version check sits under the app path, not under cuenta, even though it is listed with
     * the account addresses.
     */
    public static final String URL_VALIDAR_VERSION = baseUrl + "app/version";

    // Places and addresses
    public static final String URL_DEPARTAMENTOS = baseUrl + "departamentos";
    /**
     * URL_MUNICIPIOS, URL_BARRIO and URL_VALIDAR_DIRECCION end in a slash so that a key can be
     * appended; URL_AGREGAR_DIRECCION is the bare direcciones collection.
     */
    public static final String URL_MUNICIPIOS = baseUrl + "municipios/";
    public static final String URL_BARRIO = baseUrl + "barrios/";
    public static final String URL_VALIDAR_DIRECCION = baseUrl + "direcciones/validar/";
    public static final String URL_AGREGAR_DIRECCION = baseUrl + "direcciones";
    public static final String URL_ELIMINAR_DIRECCION = baseUrl + "direcciones/eliminar";
    public static final String URL_NOCOBERTURA = baseUrl + "direcciones/no-cobertura";

    // Catalog
    public static final String URL_BANNERS = baseUrl + "banners";
    public static final String URL_POPUPS = baseUrl + "popups";
    /**
     * URL_FOOTER points straight at an image file rather than at an endpoint.
     */
    public static final String URL_FOOTER = baseUrl + "imagenes/footer.png";
    public static final String URL_CATEGORIAS = baseUrl + "categorias";
    public static final String URL_SECCION = baseUrl + "secciones";
    public static final String URL_MOMENTOS = baseUrl + "momentos";
    public static final String URL_PRODUCTOS = baseUrl + "productos";
    public static final String URL_PRODUCTOS_HOME = baseUrl + "productos/home";
    public static final String URL_PRODUCTOS_SECCION = baseUrl + "productos/seccion";
    public static final String URL_PRODUCTOS_MOMENTO = baseUrl + "productos/momento";
    public static final String URL_PRODUCTOS_COMBO = baseUrl + "productos/combo";
    public static final String URL_PRODUCTOS_RECOMENDADOS = baseUrl + "productos/recomendados";
    public static final String URL_PRODUCTO_DETALLE = baseUrl + "productos/detalle";

    // Cart and checkout
    public static final String URL_VALDIAR_INVENTARIO = baseUrl + "inventario";
    public static final String URL_VALDIAR_INVENTARIO_COMBO = baseUrl + "inventario/combo";
    public static final String URL_VALIDAR_COBERTURA_PEDIDO = baseUrl + "pedidos/cobertura";
    public static final String URL_VALIDAR_TOPE_PEDIDO = baseUrl + "pedidos/tope";
    public static final String URL_VALIDAR_FECHA_ENTREGA_DIRECCION = baseUrl + "pedidos/fechas-entrega";
    public static final String URL_METODOS_PAGO_DIRECCION = baseUrl + "pedidos/metodos-pago";
    /**
     * Sending an order uses the bare pedidos path, while every other order address here is a
     * subpath of it.
     */
    public static final String URL_ENVIARPEDIDO_TRANSACCION = baseUrl + "pedidos";
    public static final String URL_PASARELA_PAGO = baseUrl + "pasarela";

    // Orders
    public static final String URL_PEDIDOS_REALIZADOS = baseUrl + "pedidos/cliente/";
    public static final String URL_PEDIDOS_REALIZADOS_DETALLE = baseUrl + "pedidos/detalle/";
    public static final String URL_CANCELAR_PEDIDOS = baseUrl + "pedidos/cancelar";

    // Bank account
    public static final String URL_BANCO = baseUrl + "bancos";
    public static final String URL_TIPO_DOCUMENTO_BANCO = baseUrl + "tipos-documento";
    public static final String URL_ACTUALIZAR_CUENTABANCARIA = baseUrl + "cuenta-bancaria";
    public static final String URL_ADJUNTO_CUENTABANCARIA = baseUrl + "cuenta-bancaria/adjunto";

    // Help
    public static final String URL_PREGUNTAS_FRECUENTES = baseUrl + "preguntas-frecuentes";
    /**
     * The registration dialog builds the data-treatment policy address by appending
     * Const.POLITICA_DATOS to this prefix.
     */
    public static final String URL_POLITICA = baseUrl + "textos/";
    /**
     * The manual and support pages sit under the web prefix, so these two resolve to base +
     * web/manual and base + web/soporte.
     */
    public static final String URL_MANUAL = baseUrlWeb + "manual";
    public static final String URL_SOPORTE = baseUrlWeb + "soporte";
}
