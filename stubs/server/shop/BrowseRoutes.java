// Part of the stand-in for the shop's backend, which can't be had here (see ShopServer).
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shop backend stand-in's browsing: products by category (grouped by brand, with the filter
 * options that apply), by section and by momento (grouped by category), search, product detail,
 * recommended products, combos (packs) and the stock checks before adding to the cart. Products
 * and their live stock are the catalog's (CatalogRoutes.productos); brands, filter options and
 * packs come from stubs/data/browse.json.
 */
public class BrowseRoutes {

    /** Brand id, name and skus. */
    public final List<JsonObject> marcas = new ArrayList<>();
    /** Filter name -> options (id, descripcion, skus); "marca" is built from the brands. */
    public final Map<String, List<JsonObject>> filtros = new LinkedHashMap<>();
    /** Packs: id, nombre, productos [{codigoSku, cantidad}]. */
    public final List<JsonObject> combos = new ArrayList<>();

    private ShopServer server;

    public BrowseRoutes() {
        JsonObject data = ShopServer.data("browse");
        data.getAsJsonArray("marcas").forEach(e -> marcas.add(e.getAsJsonObject()));
        List<JsonObject> porMarca = new ArrayList<>();
        for (JsonObject m : marcas) {
            JsonObject opcion = new JsonObject();
            opcion.add("id", m.get("id"));
            opcion.add("descripcion", m.get("nombre"));
            opcion.add("productos", m.get("productos"));
            porMarca.add(opcion);
        }
        filtros.put("marca", porMarca);
        data.getAsJsonObject("filtros").entrySet().forEach(e -> {
            List<JsonObject> opciones = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(o -> opciones.add(o.getAsJsonObject()));
            filtros.put(e.getKey(), opciones);
        });
        data.getAsJsonArray("combos").forEach(e -> combos.add(e.getAsJsonObject()));
    }

    void register(ShopServer server) {
        this.server = server;
        server.on("POST", "/productos", this::productosCategoria);
        server.on("POST", "/productos/seccion", r -> productosGrupo(r, server.catalog.secciones, "seccionId"));
        server.on("POST", "/productos/momento", r -> productosGrupo(r, server.catalog.momentos, "momentoId"));
        server.on("GET", "/productos/detalle", this::detalle);
        server.on("GET", "/productos/recomendados", this::recomendados);
        server.on("GET", "/productos/combo", this::combo);
        server.on("POST", "/inventario", this::inventario);
        server.on("POST", "/inventario/combo", this::inventarioCombo);
    }

    /**
     * The category's products (or, with "buscar", every product whose name holds the text), within
     * the age limits, narrowed by the filters of the body ({"detalle":[{"tipo","id"}]}: a product
     * passes when, for each filter named, it is in one of the chosen options). Answers the filter
     * options present among the unfiltered products and the products grouped by brand.
     */
    private ShopServer.Response productosCategoria(ShopServer.Request request) {
        String categoriaId = request.param("categoriaId", "");
        String buscar = normal(request.param("buscar", "").trim());
        List<JsonObject> base = new ArrayList<>();
        for (JsonObject p : visibles(request)) {
            boolean coincide = buscar.isEmpty() ? p.get("categoriaId").getAsString().equals(categoriaId)
                    : normal(p.get("nombre").getAsString()).contains(buscar);
            if (coincide) {
                base.add(p);
            }
        }
        JsonObject respuesta = new JsonObject();
        respuesta.add("filtros", opciones(base));
        JsonArray grupos = new JsonArray();
        List<JsonObject> elegidos = filtrar(base, request);
        for (JsonObject marca : marcas) {
            JsonArray lista = new JsonArray();
            for (JsonObject p : elegidos) {
                if (contiene(marca.getAsJsonArray("productos"), p)) {
                    lista.add(server.catalog.vista(p));
                }
            }
            if (lista.size() > 0) {
                grupos.add(grupo(marca.get("id").getAsInt(), marca.get("nombre").getAsString(), lista));
            }
        }
        respuesta.add("productos", grupos);
        return ShopServer.Response.json(respuesta);
    }

    /** A section's or momento's products, filtered and searched as above, grouped by category. */
    private ShopServer.Response productosGrupo(ShopServer.Request request, List<JsonObject> grupos, String parametro) {
        String id = request.param(parametro, "");
        JsonObject elegido = grupos.stream().filter(g -> g.get("id").getAsString().equals(id)).findFirst().orElse(null);
        if (elegido == null) {
            return ShopServer.Response.error(404, "No existe " + parametro + " " + id);
        }
        String buscar = normal(request.param("buscar", "").trim());
        List<JsonObject> base = new ArrayList<>();
        for (JsonObject p : visibles(request)) {
            if (contiene(elegido.getAsJsonArray("productos"), p)
                    && (buscar.isEmpty() || normal(p.get("nombre").getAsString()).contains(buscar))) {
                base.add(p);
            }
        }
        JsonObject respuesta = new JsonObject();
        respuesta.add("filtros", opciones(base));
        List<JsonObject> elegidos = filtrar(base, request);
        JsonArray lista = new JsonArray();
        for (JsonObject categoria : server.catalog.categorias) {
            JsonArray productos = new JsonArray();
            for (JsonObject p : elegidos) {
                if (p.get("categoriaId").getAsString().equals(categoria.get("id").getAsString())) {
                    productos.add(server.catalog.vista(p));
                }
            }
            if (productos.size() > 0) {
                lista.add(grupo(categoria.get("id").getAsInt(), categoria.get("nombre").getAsString(), productos));
            }
        }
        respuesta.add("productos", lista);
        return ShopServer.Response.json(respuesta);
    }

    /** The product of ProductoId as a one-element array (with its images), or 404. */
    private ShopServer.Response detalle(ShopServer.Request request) {
        JsonObject p = porId(request.param("ProductoId", ""));
        if (p == null) {
            return ShopServer.Response.error(404, "El producto no existe");
        }
        JsonArray lista = new JsonArray();
        lista.add(server.catalog.vista(p));
        return ShopServer.Response.json(lista);
    }

    /** Up to four other products with stock: first of the same category, then any without an age limit. */
    private ShopServer.Response recomendados(ShopServer.Request request) {
        JsonObject p = porId(request.param("ProductoId", ""));
        JsonArray lista = new JsonArray();
        if (p == null) {
            return ShopServer.Response.json(lista);
        }
        List<JsonObject> orden = new ArrayList<>();
        for (JsonObject o : server.catalog.productos.values()) {
            if (o != p && o.get("categoriaId").equals(p.get("categoriaId"))) {
                orden.add(o);
            }
        }
        for (JsonObject o : server.catalog.productos.values()) {
            if (o != p && !orden.contains(o)) {
                orden.add(o);
            }
        }
        for (JsonObject o : orden) {
            boolean mismaCategoria = o.get("categoriaId").equals(p.get("categoriaId"));
            if (lista.size() < 4 && o.get("stock").getAsInt() > 0 && (mismaCategoria || server.catalog.permitido(o, false, false))) {
                lista.add(server.catalog.vista(o));
            }
        }
        return ShopServer.Response.json(lista);
    }

    /** A pack's products, each with "cantidad" the units the pack holds. */
    private ShopServer.Response combo(ShopServer.Request request) {
        JsonObject combo = combo(request.param("packId", ""));
        if (combo == null) {
            return ShopServer.Response.error(404, "El pack no existe");
        }
        JsonArray lista = new JsonArray();
        for (JsonElement e : combo.getAsJsonArray("productos")) {
            JsonObject linea = e.getAsJsonObject();
            JsonObject v = server.catalog.vista(server.catalog.producto(linea.get("codigoSku").getAsString()));
            v.add("cantidad", linea.get("cantidad"));
            lista.add(v);
        }
        return ShopServer.Response.json(lista);
    }

    /**
     * Stock check of one product ({direccionId, usuario, codigoSku, cantidad}). Zero (a removal)
     * is always OK; more than the stock left is refused. On OK, "carrito" lists the price and the
     * taxes per unit of the products that can be delivered (on sale, with stock), which the app
     * keeps its cart to.
     */
    private ShopServer.Response inventario(ShopServer.Request request) {
        JsonObject body = request.json();
        String sku = body.has("codigoSku") ? body.get("codigoSku").getAsString() : "";
        if (sku.equals("-1")) {
            // No product: the cart is being cancelled, nothing to check.
            return aceptado();
        }
        JsonObject p = server.catalog.producto(sku);
        if (p == null) {
            return ShopServer.Response.error(404, "El producto no existe");
        }
        int cantidad = body.has("cantidad") ? body.get("cantidad").getAsInt() : 0;
        int stock = p.get("stock").getAsInt();
        if (cantidad > stock) {
            return rechazo("Solo quedan " + stock + " unidades de " + p.get("nombre").getAsString());
        }
        return aceptado();
    }

    /** Stock check of a whole pack: "cantidad" packs need each product's units times that. */
    private ShopServer.Response inventarioCombo(ShopServer.Request request) {
        JsonObject body = request.json();
        JsonObject combo = combo(body.has("codigoSku") ? body.get("codigoSku").getAsString() : "");
        if (combo == null) {
            return ShopServer.Response.error(404, "El pack no existe");
        }
        int cantidad = body.has("cantidad") ? body.get("cantidad").getAsInt() : 0;
        for (JsonElement e : combo.getAsJsonArray("productos")) {
            JsonObject linea = e.getAsJsonObject();
            JsonObject p = server.catalog.producto(linea.get("codigoSku").getAsString());
            if (p.get("stock").getAsInt() < linea.get("cantidad").getAsInt() * cantidad) {
                return rechazo("No hay unidades suficientes de " + p.get("nombre").getAsString());
            }
        }
        return aceptado();
    }

    private ShopServer.Response aceptado() {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("status", "OK");
        JsonArray carrito = new JsonArray();
        for (JsonObject p : server.catalog.productos.values()) {
            if (p.get("stock").getAsInt() > 0 && p.get("estado").getAsInt() == 1) {
                long precio = p.get("precio").getAsLong();
                JsonObject linea = new JsonObject();
                linea.addProperty("id", p.get("id").getAsString());
                linea.add("codigoSku", p.get("codigoSku"));
                linea.addProperty("precio", precio);
                linea.addProperty("iva", CartRoutes.impuesto(precio, p.get("iva").getAsDouble()));
                linea.addProperty("ico", CartRoutes.impuesto(precio, p.get("ico").getAsDouble()));
                carrito.add(linea);
            }
        }
        respuesta.add("carrito", carrito);
        return ShopServer.Response.json(respuesta);
    }

    private static ShopServer.Response rechazo(String mensaje) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("status", "ERROR");
        respuesta.addProperty("message", mensaje);
        return ShopServer.Response.json(respuesta);
    }

    /** The catalog's products that the customer's age answers allow. */
    private List<JsonObject> visibles(ShopServer.Request request) {
        boolean mayor = Boolean.parseBoolean(request.param("mayor", "false"));
        boolean catorce = Boolean.parseBoolean(request.param("catorce", "false"));
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject p : server.catalog.productos.values()) {
            if (server.catalog.permitido(p, mayor, catorce)) {
                lista.add(p);
            }
        }
        return lista;
    }

    /** Each filter with the options that hold at least one of the products. */
    private JsonObject opciones(List<JsonObject> productos) {
        JsonObject resultado = new JsonObject();
        filtros.forEach((nombre, opciones) -> {
            JsonArray lista = new JsonArray();
            for (JsonObject opcion : opciones) {
                if (productos.stream().anyMatch(p -> contiene(opcion.getAsJsonArray("productos"), p))) {
                    JsonObject o = new JsonObject();
                    o.add("id", opcion.get("id"));
                    o.add("descripcion", opcion.get("descripcion"));
                    lista.add(o);
                }
            }
            if (lista.size() > 0) {
                resultado.add(nombre, lista);
            }
        });
        return resultado;
    }

    /** The products that pass the body's filters. */
    private List<JsonObject> filtrar(List<JsonObject> productos, ShopServer.Request request) {
        Map<String, Set<String>> elegidos = new LinkedHashMap<>();
        JsonObject body = request.json();
        if (body.has("detalle")) {
            for (JsonElement e : body.getAsJsonArray("detalle")) {
                JsonObject d = e.getAsJsonObject();
                elegidos.computeIfAbsent(d.get("tipo").getAsString(), k -> new LinkedHashSet<>()).add(d.get("id").getAsString());
            }
        }
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject p : productos) {
            boolean pasa = true;
            for (Map.Entry<String, Set<String>> filtro : elegidos.entrySet()) {
                boolean alguna = false;
                for (JsonObject opcion : filtros.getOrDefault(filtro.getKey(), List.of())) {
                    if (filtro.getValue().contains(opcion.get("id").getAsString()) && contiene(opcion.getAsJsonArray("productos"), p)) {
                        alguna = true;
                    }
                }
                pasa &= alguna;
            }
            if (pasa) {
                lista.add(p);
            }
        }
        return lista;
    }

    private JsonObject porId(String id) {
        for (JsonObject p : server.catalog.productos.values()) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject combo(String id) {
        return combos.stream().filter(c -> c.get("id").getAsString().equalsIgnoreCase(id)).findFirst().orElse(null);
    }

    private static boolean contiene(JsonArray skus, JsonObject producto) {
        for (JsonElement sku : skus) {
            if (sku.getAsString().equals(producto.get("codigoSku").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject grupo(int id, String nombre, JsonArray productos) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("nombre", nombre);
        g.add("producto", productos);
        return g;
    }

    /** Lower case without accents, for searching. */
    private static String normal(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }
}
