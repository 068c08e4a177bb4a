// Part of the stand-in for the shop's backend, which can't be had here (see ShopServer).
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop backend stand-in's catalog: the app version check, banners, popups, the home's products
 * grouped by category, and the lists of categories, sections and momentos, from stubs/data/catalog.json.
 * Other areas read the products through the public fields (stock is live state: cart and orders change it).
 */
public class CatalogRoutes {

    /** Current app version by platform ("ANDROID", "IOS"); a test may raise it. */
    public final Map<String, String> versiones = new LinkedHashMap<>();
    public final List<JsonObject> banners = new ArrayList<>();
    public final List<JsonObject> popups = new ArrayList<>();
    public final List<JsonObject> categorias = new ArrayList<>();
    /** Sections and momentos; each holds "productos", the skus it shows. */
    public final List<JsonObject> secciones = new ArrayList<>();
    public final List<JsonObject> momentos = new ArrayList<>();
    /**
     * Products by sku, in the file's order, with the fields of the app's ProductoPostobon plus
     * "stock" (units left), "home" (shown on the home), "mayorEdad"/"mayorCatorce" (age limits).
     */
    public final Map<String, JsonObject> productos = new LinkedHashMap<>();
    /** While set, the catalog is under maintenance: its addresses answer 503 with this message. */
    public volatile String mantenimiento;

    public CatalogRoutes() {
        JsonObject data = ShopServer.data("catalog");
        data.getAsJsonObject("versiones").entrySet().forEach(e -> versiones.put(e.getKey(), e.getValue().getAsString()));
        fill(banners, data.getAsJsonArray("banners"));
        fill(popups, data.getAsJsonArray("popups"));
        fill(categorias, data.getAsJsonArray("categorias"));
        fill(secciones, data.getAsJsonArray("secciones"));
        fill(momentos, data.getAsJsonArray("momentos"));
        for (JsonElement e : data.getAsJsonArray("productos")) {
            productos.put(e.getAsJsonObject().get("codigoSku").getAsString(), e.getAsJsonObject());
        }
    }

    void register(ShopServer server) {
        server.on("GET", "/app/version", this::version);
        // Every picture (products, banners, popups, logos, footer) is the one placeholder image.
        server.on("GET", "/imagenes/", request -> ShopServer.Response.png(imagen()));
        on(server, "/banners", request -> {
            JsonArray lista = new JsonArray();
            banners.stream().filter(b -> b.get("activo").getAsBoolean())
                    .sorted((a, b) -> a.get("orden").getAsInt() - b.get("orden").getAsInt())
                    .forEach(b -> lista.add(conEnlace(server, b, "id", "imagen")));
            return ShopServer.Response.json(lista);
        });
        // The first active popup, or an empty body when none is active.
        on(server, "/popups", request -> popups.stream().filter(p -> p.get("activo").getAsBoolean()).findFirst()
                .map(p -> ShopServer.Response.json(conEnlace(server, p, "imagen")))
                .orElse(ShopServer.Response.text("")));
        on(server, "/categorias", request -> ShopServer.Response.json(categorias));
        on(server, "/secciones", request -> ShopServer.Response.json(sinProductos(secciones)));
        on(server, "/momentos", request -> ShopServer.Response.json(sinProductos(momentos)));
        on(server, "/productos/home", this::productosHome);
    }

    private void on(ShopServer server, String path, ShopServer.Handler handler) {
        server.on("GET", path, request -> mantenimiento != null ? ShopServer.Response.error(503, mantenimiento) : handler.handle(request));
    }

    private ShopServer.Response version(ShopServer.Request request) {
        String plataforma = request.param("Plataforma", "").toUpperCase();
        JsonArray lista = new JsonArray();
        if (versiones.containsKey(plataforma)) {
            JsonObject v = new JsonObject();
            v.addProperty("plataforma", plataforma);
            v.addProperty("version", versiones.get(plataforma));
            lista.add(v);
        }
        return ShopServer.Response.json(lista);
    }

    /** The home's products grouped by category (the app's Marca: id, nombre, producto), within the age limits asked. */
    private ShopServer.Response productosHome(ShopServer.Request request) {
        boolean mayor = Boolean.parseBoolean(request.param("mayor", "false"));
        boolean catorce = Boolean.parseBoolean(request.param("catorce", "false"));
        JsonArray marcas = new JsonArray();
        for (JsonObject categoria : categorias) {
            JsonArray lista = new JsonArray();
            for (JsonObject p : productos.values()) {
                if (p.get("home").getAsBoolean() && p.get("categoriaId").getAsString().equals(categoria.get("id").getAsString())
                        && permitido(p, mayor, catorce)) {
                    lista.add(vista(p));
                }
            }
            if (lista.size() > 0) {
                JsonObject marca = new JsonObject();
                marca.addProperty("id", categoria.get("id").getAsInt());
                marca.addProperty("nombre", categoria.get("nombre").getAsString());
                marca.add("producto", lista);
                marcas.add(marca);
            }
        }
        return ShopServer.Response.json(marcas);
    }

    /** Whether a customer with these age answers may see the product. */
    public boolean permitido(JsonObject producto, boolean mayor, boolean catorce) {
        return (mayor || !producto.get("mayorEdad").getAsBoolean()) && (catorce || mayor || !producto.get("mayorCatorce").getAsBoolean());
    }

    /** The product as the app reads it: its ProductoPostobon fields, "cantidad" the stock and "agotado" 1 when none is left. */
    public JsonObject vista(JsonObject producto) {
        JsonObject v = producto.deepCopy();
        int stock = producto.get("stock").getAsInt();
        v.remove("stock");
        v.remove("home");
        v.remove("mayorEdad");
        v.remove("mayorCatorce");
        v.addProperty("cantidad", stock);
        v.addProperty("agotado", stock > 0 ? 0 : 1);
        v.addProperty("unidad", 0);
        return v;
    }

    public JsonObject producto(String sku) {
        return productos.get(sku);
    }

    private static void fill(List<JsonObject> list, JsonArray array) {
        array.forEach(e -> list.add(e.getAsJsonObject()));
    }

    private static JsonObject copia(JsonObject o, String... campos) {
        JsonObject c = new JsonObject();
        for (String campo : campos) {
            c.add(campo, o.get(campo));
        }
        return c;
    }

    /** The fields and the link: a path of the shop's site in the data file is answered under this server's address, a full address stays as it is. */
    private static JsonObject conEnlace(ShopServer server, JsonObject o, String... campos) {
        JsonObject c = copia(o, campos);
        String enlace = o.get("enlace").getAsString();
        c.addProperty("enlace", enlace.isEmpty() || enlace.startsWith("http") ? enlace : server.baseUrl() + enlace);
        return c;
    }

    private static JsonArray sinProductos(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            JsonObject c = o.deepCopy();
            c.remove("productos");
            a.add(c);
        }
        return a;
    }

    private static byte[] imagen() {
        try (InputStream in = CatalogRoutes.class.getResourceAsStream("/imagen.png")) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
