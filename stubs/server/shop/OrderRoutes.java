// Part of the stand-in for the shop's backend, which can't be had here (see ShopServer).
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop backend stand-in's orders history: the orders of the token's user (the app's
 * Encabezado), one order's lines (the app's DetallePedido) and cancellation, which only a pending
 * order allows. The orders are those CartRoutes keeps in server.pedidos: the body the app sent to
 * /pedidos (detalle [{codigoSku, cantidad}], direccionId, fecha, tipoPago, observacion) plus "id",
 * "numero", "documento" (the customer's), "estadoId"/"estado", "total", "fechaOrden" and "direccion".
 */
public class OrderRoutes {

    /** The state a new cash order gets (CartRoutes' "recibido"): the only one the app lets cancel. */
    public static final int RECIBIDO = 1;
    /** The state ids the app knows for cancelled orders, and this stand-in's for delivered ones. */
    public static final int CANCELADO = 4, ENTREGADO = 5;
    private static final DateTimeFormatter FECHA_APP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private ShopServer server;

    void register(ShopServer server) {
        this.server = server;
        server.on("GET", "/pedidos/cliente/", this::pedidosCliente);
        server.on("GET", "/pedidos/detalle/", this::detalle);
        server.on("POST", "/pedidos/cancelar", this::cancelar);
    }

    private ShopServer.Response pedidosCliente(ShopServer.Request request) {
        JsonObject user = server.user(request);
        if (user == null) {
            return ShopServer.Response.error(401, "Sesion no valida.");
        }
        String doc = user.get("doc").getAsString();
        if (!doc.equals(request.rest)) {
            return ShopServer.Response.error(403, "No puede consultar los pedidos de otro cliente.");
        }
        List<JsonObject> propios = new ArrayList<>();
        synchronized (server.pedidos) {
            for (JsonObject p : server.pedidos) {
                if (doc.equals(texto(p, "documento"))) {
                    propios.add(p);
                }
            }
        }
        // Newest order first.
        propios.sort((a, b) -> texto(b, "fechaOrden").compareTo(texto(a, "fechaOrden")));
        JsonArray lista = new JsonArray();
        for (JsonObject p : propios) {
            lista.add(encabezado(p, user));
        }
        return ShopServer.Response.json(lista);
    }

    private ShopServer.Response detalle(ShopServer.Request request) {
        JsonObject user = server.user(request);
        if (user == null) {
            return ShopServer.Response.error(401, "Sesion no valida.");
        }
        JsonObject pedido = buscar(user, "id", request.rest);
        if (pedido == null) {
            return ShopServer.Response.error(404, "El pedido no existe.");
        }
        JsonArray lineas = new JsonArray();
        int id = 1;
        for (JsonElement e : pedido.getAsJsonArray("detalle")) {
            JsonObject linea = e.getAsJsonObject();
            JsonObject producto = server.catalog.producto(linea.get("codigoSku").getAsString());
            long precio = precio(linea);
            JsonObject d = new JsonObject();
            d.addProperty("id", id++);
            d.addProperty("codigoSku", linea.get("codigoSku").getAsString());
            d.addProperty("nombre", producto.get("nombre").getAsString());
            d.addProperty("cantidad", linea.get("cantidad").getAsInt());
            d.addProperty("precio", precio);
            d.addProperty("precioGeneral", producto.get("precioGeneral").getAsLong());
            // The unit price includes the taxes; these are their parts of it.
            d.addProperty("iva", impuesto(precio, producto.get("iva").getAsDouble()));
            d.addProperty("ico", impuesto(precio, producto.get("ico").getAsDouble()));
            lineas.add(d);
        }
        return ShopServer.Response.json(lineas);
    }

    /** Cancels the user's order {"pedido": its number} while it is pending; answers the two texts the app shows. */
    private ShopServer.Response cancelar(ShopServer.Request request) {
        JsonObject user = server.user(request);
        if (user == null) {
            return ShopServer.Response.error(401, "Sesion no valida.");
        }
        String numero = texto(request.json(), "pedido");
        JsonObject pedido = buscar(user, "numero", numero);
        if (pedido == null) {
            return ShopServer.Response.error(404, "El pedido no existe.");
        }
        synchronized (pedido) {
            int estadoId = pedido.get("estadoId").getAsInt();
            if (estadoId != RECIBIDO) {
                return ShopServer.Response.error(409, "El pedido " + numero + " esta " + texto(pedido, "estado").toLowerCase()
                        + " y ya no se puede cancelar.");
            }
            pedido.addProperty("estadoId", CANCELADO);
            pedido.addProperty("estado", "Cancelado");
            // Its units go back to stock.
            for (JsonElement e : pedido.getAsJsonArray("detalle")) {
                JsonObject linea = e.getAsJsonObject();
                JsonObject producto = server.catalog.producto(linea.get("codigoSku").getAsString());
                producto.addProperty("stock", producto.get("stock").getAsInt() + linea.get("cantidad").getAsInt());
            }
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("message", "Pedido cancelado");
        respuesta.addProperty("message2", "El pedido " + numero + " fue cancelado.");
        return ShopServer.Response.json(respuesta);
    }

    /** The user's order whose field has the value, or null. */
    private JsonObject buscar(JsonObject user, String campo, String valor) {
        String doc = user.get("doc").getAsString();
        synchronized (server.pedidos) {
            for (JsonObject p : server.pedidos) {
                if (doc.equals(texto(p, "documento")) && valor.equals(texto(p, campo))) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The order as the app's Encabezado: dates in the app's format, the address it was sent to. */
    private JsonObject encabezado(JsonObject p, JsonObject user) {
        JsonObject e = new JsonObject();
        e.addProperty("id", p.get("id").getAsInt());
        e.addProperty("numeroDoc", texto(p, "numero"));
        e.addProperty("estadoId", p.get("estadoId").getAsInt());
        e.addProperty("estadoNombre", texto(p, "estado"));
        e.addProperty("fecha", fechaApp(texto(p, "fecha")));
        e.addProperty("fechaOrden", fechaApp(texto(p, "fechaOrden")));
        e.addProperty("tipoPago", texto(p, "tipoPago"));
        e.addProperty("observacion", texto(p, "observacion"));
        JsonObject direccion = p.has("direccion") ? p.getAsJsonObject("direccion") : direccion(user, texto(p, "direccionId"));
        e.addProperty("direccion", direccion == null ? "" : texto(direccion, "direccion"));
        e.addProperty("referencia", direccion == null ? "" : texto(direccion, "referencia"));
        e.addProperty("barrio", direccion == null ? "" : texto(direccion, "barrio"));
        e.addProperty("municipio", direccion == null ? "" : texto(direccion, "municipio"));
        e.addProperty("departamento", direccion == null ? "" : texto(direccion, "departamento"));
        long total = 0;
        for (JsonElement l : p.getAsJsonArray("detalle")) {
            JsonObject linea = l.getAsJsonObject();
            total += precio(linea) * linea.get("cantidad").getAsInt();
        }
        e.addProperty("total", p.has("total") ? p.get("total").getAsLong() : total);
        return e;
    }

    /** The unit price the line was sold at, or the catalog's when the order kept none. */
    private long precio(JsonObject linea) {
        return linea.has("precio") ? linea.get("precio").getAsLong()
                : server.catalog.producto(linea.get("codigoSku").getAsString()).get("precio").getAsLong();
    }

    private static JsonObject direccion(JsonObject user, String id) {
        if (user.has("direcciones")) {
            for (JsonElement d : user.getAsJsonArray("direcciones")) {
                if (texto(d.getAsJsonObject(), "id").equals(id)) {
                    return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A date or date-time ("2026-12-15", "2026-12-12T08:30:00") in the form the app parses. */
    private static String fechaApp(String fecha) {
        try {
            return (fecha.length() <= 10 ? LocalDate.parse(fecha).atStartOfDay() : LocalDateTime.parse(fecha)).format(FECHA_APP);
        } catch (DateTimeParseException e) {
            return fecha;
        }
    }

    /** The tax part of a price that includes it at the given rate (percent). */
    private static long impuesto(long precio, double tasa) {
        return Math.round(precio * tasa / (100 + tasa));
    }

    /** A field as text ("" when missing or null). */
    private static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
