// Part of the stand-in for the shop's backend, which can't be had here (see ShopServer).
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The shop backend stand-in's cart and checkout addresses, from stubs/data/cart.json: the order's
 * coverage and prices by municipality, the minimum order and the cap per order, the delivery date,
 * the payment methods of an address and the orders themselves (kept in server.pedidos with their
 * "numero", "estado"/"estadoId" and the customer's "documento"). Stock is the catalog's live
 * "stock" of each product. The payment gateway only opens payments: they stay unpaid, and only
 * a test's own call to pagar() marks one paid.
 */
public class CartRoutes {

    public long pedidoMinimo, topePedido;
    /** Payments opened at the gateway by reference: "referencia", "orden", "valor", "estado". */
    public final Map<String, JsonObject> pagos = new LinkedHashMap<>();

    private JsonObject data, mensajes, estados;
    private ShopServer server;
    private int siguienteOrden = 1000;

    void register(ShopServer server) {
        this.server = server;
        data = ShopServer.data("cart");
        mensajes = data.getAsJsonObject("mensajes");
        estados = data.getAsJsonObject("estados");
        pedidoMinimo = data.get("pedidoMinimo").getAsLong();
        topePedido = data.get("topePedido").getAsLong();

        server.on("GET", "/pedidos/tope", r -> {
            JsonObject tope = new JsonObject();
            tope.addProperty("valor", String.valueOf(pedidoMinimo));
            tope.addProperty("maximo", String.valueOf(topePedido));
            return ShopServer.Response.json(tope);
        });
        server.on("POST", "/pedidos/cobertura", this::cobertura);
        server.on("POST", "/pedidos/fechas-entrega", this::fechaEntrega);
        server.on("GET", "/pedidos/metodos-pago", this::metodosPago);
        server.on("POST", "/pedidos", this::enviarPedido);
        server.on("POST", "/pasarela", this::abrirPago);
        server.on("GET", "/pasarela/checkout/", this::checkout);
    }

    /** Covered products of the order with the prices and taxes (per unit) at that municipality. */
    private ShopServer.Response cobertura(ShopServer.Request r) {
        JsonObject user = server.user(r);
        int municipioId = toInt(r.param("MunicipioId", "-1"));
        if (user != null && r.query.containsKey("DireccionId")) {
            JsonObject direccion = direccion(user, toInt(r.param("DireccionId", "-1")));
            if (direccion == null) return error(texto("direccionInvalida"));
            municipioId = direccion.get("municipioId").getAsInt();
        }
        String sinCobertura = sinCobertura(municipioId);
        if (sinCobertura != null) return error(sinCobertura);

        JsonArray cubiertos = new JsonArray();
        long total = 0;
        for (JsonElement e : lineas(r.json())) {
            JsonObject linea = e.getAsJsonObject();
            JsonObject producto = server.catalog.productos.get(str(linea, "codigoSku"));
            if (producto == null || producto.get("estado").getAsInt() != 1) continue;
            long precio = producto.get("precio").getAsLong();
            total += precio * linea.get("cantidad").getAsLong();
            JsonObject item = new JsonObject();
            item.addProperty("id", producto.get("id").getAsString());
            item.addProperty("codigoSku", producto.get("codigoSku").getAsString());
            item.addProperty("precio", precio);
            item.addProperty("iva", impuesto(precio, producto.get("iva").getAsDouble()));
            item.addProperty("ico", impuesto(precio, producto.get("ico").getAsDouble()));
            cubiertos.add(item);
        }
        if (total > topePedido) return error(String.format(texto("tope"), moneda(topePedido)));
        return ShopServer.Response.json(cubiertos);
    }

    /** The next delivery day of a covered address of the user: "fecha", "texto", "franja". */
    private ShopServer.Response fechaEntrega(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) return ShopServer.Response.error(401, texto("sinSesion"));
        JsonObject direccion = direccion(user, toInt(r.param("DireccionId", "-1")));
        if (direccion == null) return error(texto("direccionInvalida"));
        String sinCobertura = sinCobertura(direccion.get("municipioId").getAsInt());
        if (sinCobertura != null) return error(sinCobertura);

        LocalDate fecha = fechaEntrega(LocalDateTime.now());
        JsonObject entrega = new JsonObject();
        entrega.addProperty("fecha", fecha.toString());
        entrega.addProperty("texto", fecha.format(DateTimeFormatter.ofPattern("EEEE d 'de' MMMM", new Locale("es", "CO"))));
        entrega.addProperty("franja", data.getAsJsonObject("entrega").get("franja").getAsString());
        return ShopServer.Response.json(entrega);
    }

    /** Next day before the cut-off hour, the day after from it on; days without delivery are skipped. */
    LocalDate fechaEntrega(LocalDateTime ahora) {
        JsonObject entrega = data.getAsJsonObject("entrega");
        LocalDate fecha = ahora.toLocalDate().plusDays(ahora.getHour() < entrega.get("horaCorte").getAsInt() ? 1 : 2);
        while (sinEntrega(fecha.getDayOfWeek())) {
            fecha = fecha.plusDays(1);
        }
        return fecha;
    }

    private boolean sinEntrega(DayOfWeek dia) {
        for (JsonElement e : data.getAsJsonObject("entrega").getAsJsonArray("diasSinEntrega")) {
            if (e.getAsString().equals(dia.name())) return true;
        }
        return false;
    }

    /** Payment methods (codigo, detalle) offered at the municipality of the user's address. */
    private ShopServer.Response metodosPago(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) return ShopServer.Response.error(401, texto("sinSesion"));
        JsonObject direccion = direccion(user, toInt(r.param("DireccionId", "-1")));
        if (direccion == null) return error(texto("direccionInvalida"));
        JsonArray lista = new JsonArray();
        for (JsonElement e : metodos(direccion.get("municipioId").getAsInt())) {
            JsonObject metodo = new JsonObject();
            metodo.add("codigo", e.getAsJsonObject().get("codigo"));
            metodo.add("detalle", e.getAsJsonObject().get("detalle"));
            lista.add(metodo);
        }
        return ShopServer.Response.json(lista);
    }

    private JsonArray metodos(int municipioId) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("metodosPago")) {
            JsonArray municipios = e.getAsJsonObject().getAsJsonArray("municipios");
            boolean ofrecido = municipios.size() == 0;
            for (JsonElement m : municipios) {
                ofrecido |= m.getAsInt() == municipioId;
            }
            if (ofrecido) lista.add(e);
        }
        return lista;
    }

    /**
     * Checks the order (session, address, coverage, products, stock, minimum, cap, payment method),
     * takes its units from stock and keeps it; answers its number ("orden") and a "message".
     */
    private synchronized ShopServer.Response enviarPedido(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) return ShopServer.Response.error(401, texto("sinSesion"));
        JsonObject body = r.json();
        JsonObject direccion = direccion(user, body.has("direccionId") ? body.get("direccionId").getAsInt() : -1);
        if (direccion == null) return error(texto("direccionInvalida"));
        int municipioId = direccion.get("municipioId").getAsInt();
        String sinCobertura = sinCobertura(municipioId);
        if (sinCobertura != null) return error(sinCobertura);
        JsonArray lineas = lineas(body);
        if (lineas.size() == 0) return error(texto("sinProductos"));

        long total = 0;
        for (JsonElement e : lineas) {
            JsonObject linea = e.getAsJsonObject();
            JsonObject producto = server.catalog.productos.get(str(linea, "codigoSku"));
            if (producto == null || producto.get("estado").getAsInt() != 1) {
                return error(String.format(texto("productoNoExiste"), str(linea, "codigoSku")));
            }
            if (producto.get("stock").getAsInt() < linea.get("cantidad").getAsInt()) {
                return error(String.format(texto("sinInventario"), producto.get("nombre").getAsString()));
            }
            total += producto.get("precio").getAsLong() * linea.get("cantidad").getAsLong();
        }
        if (total < pedidoMinimo) return error(String.format(texto("minimo"), moneda(pedidoMinimo)));
        if (total > topePedido) return error(String.format(texto("tope"), moneda(topePedido)));
        String tipoPago = str(body, "tipoPago");
        boolean ofrecido = false;
        for (JsonElement e : metodos(municipioId)) {
            ofrecido |= str(e.getAsJsonObject(), "codigo").equals(tipoPago);
        }
        if (!ofrecido) return error(String.format(texto("metodoPago"), tipoPago));

        for (JsonElement e : lineas) {
            JsonObject producto = server.catalog.productos.get(str(e.getAsJsonObject(), "codigoSku"));
            producto.addProperty("stock", producto.get("stock").getAsInt() - e.getAsJsonObject().get("cantidad").getAsInt());
        }
        JsonObject pedido = body.deepCopy();
        int id = ++siguienteOrden;
        pedido.addProperty("id", id);
        pedido.addProperty("numero", "PED-" + id);
        pedido.addProperty("documento", user.get("doc").getAsString());
        pedido.addProperty("total", total);
        pedido.addProperty("fechaOrden", LocalDateTime.now().withNano(0).toString());
        pedido.add("direccion", direccion.deepCopy());
        estado(pedido, "CT".equals(tipoPago) ? "recibido" : "pendientePago");
        server.pedidos.add(pedido);

        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("message", String.format(texto("recibido"), str(body, "fecha")));
        respuesta.addProperty("orden", "PED-" + id);
        return ShopServer.Response.json(respuesta);
    }

    /** The kept order with this number, or null. */
    public JsonObject pedido(String numero) {
        for (JsonObject p : server.pedidos) {
            if (str(p, "numero").equals(numero)) return p;
        }
        return null;
    }

    private void estado(JsonObject pedido, String estado) {
        pedido.addProperty("estadoId", estados.getAsJsonObject(estado).get("id").getAsInt());
        pedido.addProperty("estado", estados.getAsJsonObject(estado).get("nombre").getAsString());
    }

    /** Opens an unpaid payment for an order of the client; answers the gateway's checkout address. */
    private ShopServer.Response abrirPago(ShopServer.Request r) {
        JsonObject body = r.json();
        JsonObject payment = body.has("payment") ? body.getAsJsonObject("payment") : new JsonObject();
        JsonObject pedido = pedido(str(payment, "num_order"));
        if (pedido == null || !str(pedido, "clienteId").equals(r.param("id_cliente", ""))) {
            return error(String.format(texto("ordenNoExiste"), str(payment, "num_order")));
        }
        String referencia = str(payment, "reference");
        JsonObject pago = new JsonObject();
        pago.addProperty("referencia", referencia);
        pago.addProperty("orden", str(pedido, "numero"));
        pago.addProperty("valor", payment.has("amount") ? payment.get("amount").getAsDouble() : 0);
        pago.addProperty("estado", "PENDIENTE");
        pagos.put(referencia, pago);

        JsonObject checkout = new JsonObject();
        checkout.addProperty("checkout", server.baseUrl().replaceFirst("^http://", "") + "pasarela/checkout/" + referencia);
        JsonObject respuesta = new JsonObject();
        respuesta.add("DATA", checkout);
        return ShopServer.Response.json(respuesta);
    }

    /** The gateway's page of a payment: its state and the way back to the shop. */
    private ShopServer.Response checkout(ShopServer.Request r) {
        JsonObject pago = pagos.get(r.rest);
        if (pago == null) return ShopServer.Response.error(404, "No existe el pago " + r.rest);
        String html = "<html><body><p>Pago " + str(pago, "referencia") + " de la orden " + str(pago, "orden")
                + ": " + str(pago, "estado") + "</p><a href=\"" + server.baseUrl() + "web/pago?referencia="
                + str(pago, "referencia") + "\">Volver a la tienda</a></body></html>";
        return new ShopServer.Response(200, html, "text/html; charset=utf-8");
    }

    /** For tests only: marks the payment paid, and its order. */
    public synchronized void pagar(String referencia) {
        JsonObject pago = pagos.get(referencia);
        pago.addProperty("estado", "PAGADO");
        estado(pedido(str(pago, "orden")), "pagado");
    }

    private String sinCobertura(int municipioId) {
        JsonObject municipio = server.account.municipio(municipioId);
        if (municipio == null) return texto("direccionInvalida");
        return municipio.get("cobertura").getAsBoolean() ? null
                : String.format(texto("sinCobertura"), municipio.get("name").getAsString());
    }

    private static JsonObject direccion(JsonObject user, int id) {
        if (!user.has("direcciones") || !user.get("direcciones").isJsonArray()) return null;
        for (JsonElement e : user.getAsJsonArray("direcciones")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray lineas(JsonObject body) {
        return body.has("detalle") && body.get("detalle").isJsonArray() ? body.getAsJsonArray("detalle") : new JsonArray();
    }

    /** The tax included in a price at a rate in percent, e.g. 2500 at 19% has 399. */
    static long impuesto(long precio, double porcentaje) {
        return Math.round(precio * porcentaje / (100 + porcentaje));
    }

    private static String moneda(long valor) {
        return "$ " + String.format(Locale.US, "%,d", valor).replace(',', '.');
    }

    private ShopServer.Response error(String mensaje) {
        return ShopServer.Response.error(400, mensaje);
    }

    private String texto(String nombre) {
        return mensajes.get(nombre).getAsString();
    }

    private static String str(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : "";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
