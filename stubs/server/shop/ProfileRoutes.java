// Part of the stand-in for the shop's backend, which can't be had here (see ShopServer).
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop backend stand-in's Profile addresses: the token user's personal data (consult, update,
 * whether it may be edited), their addresses (add, validate, delete), neighbourhoods by
 * municipality, requests from places without coverage, banks and bank document types, the user's
 * bank account and its attachments, and a small geocoder over the places of profile.json (the
 * geocoding web service's JSON shape under maps/api/geocode/json). Addresses and the bank account
 * live in the user's object in server.users ("direcciones", "cuentaBancaria"); departments and
 * municipalities, with their coverage, are the account area's (server.account).
 */
public class ProfileRoutes {

    /** Requests received from places without coverage, as the app sent them plus "municipio". */
    public final List<JsonObject> solicitudesNoCobertura = new ArrayList<>();
    /** Files received for bank accounts: client id -> names and sizes ("nombre", "bytes"). */
    public final Map<Integer, List<JsonObject>> adjuntos = new LinkedHashMap<>();

    public JsonArray barrios, lugares, bancos, tiposDocumentoBanco;
    private JsonArray tiposCuenta;
    private JsonObject mensajes;
    private int maximoDirecciones;
    private ShopServer server;
    private int siguienteCuenta = 1;

    private static final Pattern EMAIL = Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    void register(ShopServer server) {
        this.server = server;
        JsonObject data = ShopServer.data("profile");
        barrios = data.getAsJsonArray("barrios");
        lugares = data.getAsJsonArray("lugares");
        bancos = data.getAsJsonArray("bancos");
        tiposDocumentoBanco = data.getAsJsonArray("tiposDocumentoBanco");
        tiposCuenta = data.getAsJsonArray("tiposCuenta");
        mensajes = data.getAsJsonObject("mensajes");
        maximoDirecciones = data.get("maximoDirecciones").getAsInt();

        server.on("GET", "/cuenta/datos", this::consultar);
        server.on("PUT", "/cuenta/datos/", this::actualizar);
        server.on("POST", "/cuenta/validar-cliente", this::validarCliente);
        server.on("GET", "/direcciones/validar/", this::validarDireccion);
        server.on("GET", "/barrios/", r -> ShopServer.Response.json(barrios(Integer.parseInt(r.rest))));
        server.on("POST", "/direcciones", this::agregarDireccion);
        server.on("DELETE", "/direcciones/eliminar", this::eliminarDireccion);
        server.on("POST", "/direcciones/no-cobertura", this::noCobertura);
        server.on("GET", "/bancos", r -> ShopServer.Response.json(bancos));
        server.on("GET", "/tipos-documento", r -> ShopServer.Response.json(tiposDocumentoBanco));
        server.on("POST", "/cuenta-bancaria", this::actualizarCuenta);
        server.on("POST", "/cuenta-bancaria/adjunto", this::adjunto);
        server.on("GET", "/maps/api/geocode/json", this::geocodificar);
    }

    // Personal data

    private ShopServer.Response consultar(ShopServer.Request r) {
        JsonObject user = server.user(r);
        return user == null ? sinSesion() : ShopServer.Response.json(AccountRoutes.cliente(user));
    }

    private ShopServer.Response actualizar(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return sinSesion();
        }
        if (!r.rest.equals(user.get("id").getAsString())) {
            return ShopServer.Response.error(403, "Solo puedes actualizar tus propios datos.");
        }
        JsonObject b = r.json();
        String nombres = str(b, "nombres"), apellidos = str(b, "apellidos");
        String email = str(b, "email"), telefono = str(b, "telefono");
        if (nombres.isEmpty() || apellidos.isEmpty()) {
            return ShopServer.Response.error(400, "Los nombres y apellidos son requeridos.");
        }
        if (!EMAIL.matcher(email).matches()) {
            return ShopServer.Response.error(400, "El correo electronico no es valido.");
        }
        if (!telefono.matches("\\d{7,10}")) {
            return ShopServer.Response.error(400, "El celular debe tener entre 7 y 10 digitos.");
        }
        for (JsonObject otro : server.users.values()) {
            if (otro != user && email.equalsIgnoreCase(str(otro, "email"))) {
                return ShopServer.Response.error(400, "El correo ya pertenece a otro cliente.");
            }
        }
        user.addProperty("nombre", nombres);
        user.addProperty("apellido", apellidos);
        user.addProperty("email", email);
        user.addProperty("telefono", telefono);
        if (!str(b, "clave").isEmpty()) {
            user.addProperty("clave", str(b, "clave"));
        }
        user.addProperty("tyC", b.has("tyC") ? b.get("tyC").getAsInt() : 0);
        user.addProperty("habeasData", b.has("habeasData") ? b.get("habeasData").getAsInt() : 0);
        return mensaje(texto("datosActualizados"));
    }

    /** Whether the token's user may edit the data of ClienteId: only their own, when active. */
    private ShopServer.Response validarCliente(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return sinSesion();
        }
        boolean propio = r.param("ClienteId", "").equals(user.get("id").getAsString());
        boolean activo = !user.has("activo") || user.get("activo").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("permite", String.valueOf(propio && activo));
        return ShopServer.Response.json(o);
    }

    // Addresses

    /** Whether the user with this document may add another address. */
    private ShopServer.Response validarDireccion(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return sinSesion();
        }
        JsonObject o = new JsonObject();
        o.addProperty("valido", String.valueOf(r.rest.equals(str(user, "doc")) && direcciones(user).size() < maximoDirecciones));
        return ShopServer.Response.json(o);
    }

    /** The neighbourhoods of a municipality in the app's Barrio shape. */
    public JsonArray barrios(int municipioId) {
        JsonArray lista = new JsonArray();
        JsonObject municipio = server.account.municipio(municipioId);
        for (JsonElement e : barrios) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("municipioId").getAsInt() == municipioId) {
                JsonObject item = b.deepCopy();
                item.add("municipio", municipio == null ? null : municipio.get("name"));
                lista.add(item);
            }
        }
        return lista;
    }

    private ShopServer.Response agregarDireccion(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return sinSesion();
        }
        JsonObject b = r.json();
        if (!b.has("clienteId") || b.get("clienteId").getAsInt() != user.get("id").getAsInt()) {
            return ShopServer.Response.error(403, "Solo puedes agregar direcciones a tu cuenta.");
        }
        int municipioId = b.has("municipioId") ? b.get("municipioId").getAsInt() : 0;
        JsonObject municipio = server.account.municipio(municipioId);
        JsonObject departamento = departamentoDe(municipioId);
        if (municipio == null || departamento == null
                || departamento.get("id").getAsInt() != (b.has("departamentoId") ? b.get("departamentoId").getAsInt() : -1)) {
            return ShopServer.Response.error(400, "El municipio no pertenece al departamento.");
        }
        if (!municipio.get("cobertura").getAsBoolean()) {
            return ShopServer.Response.error(400, String.format(texto("sinCobertura"), municipio.get("name").getAsString()));
        }
        if (str(b, "direccion").isEmpty() || str(b, "identificador").isEmpty()) {
            return ShopServer.Response.error(400, "La direccion y su nombre son requeridos.");
        }
        JsonArray direcciones = direcciones(user);
        if (direcciones.size() >= maximoDirecciones) {
            return ShopServer.Response.error(400, texto("maximoDirecciones"));
        }
        JsonObject d = direccion(departamento, municipio, b, str(b, "identificador"));
        direcciones.add(d);
        JsonObject o = new JsonObject();
        o.addProperty("message", texto("direccionCreada"));
        o.add("id", d.get("id"));
        return ShopServer.Response.json(o);
    }

    private ShopServer.Response eliminarDireccion(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return sinSesion();
        }
        int id = r.json().has("direccionId") ? r.json().get("direccionId").getAsInt() : 0;
        JsonArray direcciones = direcciones(user);
        for (int i = 0; i < direcciones.size(); i++) {
            if (direcciones.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                if (direcciones.size() == 1) {
                    return ShopServer.Response.error(400, texto("unicaDireccion"));
                }
                direcciones.remove(i);
                return mensaje(texto("direccionEliminada"));
            }
        }
        return ShopServer.Response.error(404, "No existe la direccion " + id);
    }

    /** A request from a place without coverage (the app's DatosRegistro): kept when valid. */
    private ShopServer.Response noCobertura(ShopServer.Request r) {
        JsonObject b = r.json();
        int municipioId = b.has("municipioId") ? b.get("municipioId").getAsInt() : 0;
        JsonObject municipio = server.account.municipio(municipioId);
        if (municipio == null) {
            return ShopServer.Response.error(400, "El municipio no existe.");
        }
        if (!EMAIL.matcher(str(b, "email")).matches() || str(b, "direccion").isEmpty()) {
            return ShopServer.Response.error(400, "El correo y la direccion son requeridos.");
        }
        String nombre = municipio.get("name").getAsString();
        if (municipio.get("cobertura").getAsBoolean()) {
            return ShopServer.Response.error(400, String.format(texto("conCobertura"), nombre));
        }
        JsonObject solicitud = b.deepCopy();
        solicitud.addProperty("municipio", nombre);
        solicitudesNoCobertura.add(solicitud);
        return mensaje(String.format(texto("solicitudRegistrada"), nombre));
    }

    // Bank account

    private ShopServer.Response actualizarCuenta(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return sinSesion();
        }
        JsonObject b = r.json();
        if (!b.has("clienteId") || b.get("clienteId").getAsInt() != user.get("id").getAsInt()) {
            return ShopServer.Response.error(403, "Solo puedes actualizar tu propia cuenta.");
        }
        if (!existe(bancos, b, "bancoId") || !existe(tiposDocumentoBanco, b, "tipoDocumentoId")
                || !tiposCuenta.contains(b.get("tipoCuenta"))) {
            return ShopServer.Response.error(400, "Banco, tipo de documento o tipo de cuenta no validos.");
        }
        if (!str(b, "cuenta").matches("\\d{6,20}") || str(b, "documento").isEmpty() || str(b, "titular").isEmpty()) {
            return ShopServer.Response.error(400, "Documento, numero de cuenta y titular son requeridos.");
        }
        JsonObject cuenta = b.deepCopy();
        JsonObject anterior = user.has("cuentaBancaria") && user.get("cuentaBancaria").isJsonObject()
                ? user.getAsJsonObject("cuentaBancaria") : null;
        cuenta.addProperty("id", anterior != null ? anterior.get("id").getAsInt() : siguienteCuenta++);
        user.add("cuentaBancaria", cuenta);
        return mensaje(texto("cuentaActualizada"));
    }

    /** One uploaded file (multipart part "file") for the account of the client in "id". */
    private ShopServer.Response adjunto(ShopServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return sinSesion();
        }
        if (!r.param("id", "").equals(user.get("id").getAsString()) || !user.has("cuentaBancaria")) {
            return ShopServer.Response.error(400, "Primero registra tu cuenta bancaria.");
        }
        Matcher nombre = Pattern.compile("filename=\"([^\"]*)\"").matcher(r.body);
        int inicio = r.body.indexOf("\r\n\r\n");
        String tipo = r.headers.getOrDefault("content-type", "");
        int b = tipo.indexOf("boundary=");
        if (!nombre.find() || inicio < 0 || b < 0) {
            return ShopServer.Response.error(400, "No llego ningun archivo.");
        }
        int fin = r.body.indexOf("\r\n--" + tipo.substring(b + 9), inicio);
        String contenido = r.body.substring(inicio + 4, fin < 0 ? r.body.length() : fin);
        JsonObject archivo = new JsonObject();
        archivo.addProperty("nombre", nombre.group(1));
        archivo.addProperty("bytes", contenido.getBytes(StandardCharsets.UTF_8).length);
        adjuntos.computeIfAbsent(user.get("id").getAsInt(), k -> new ArrayList<>()).add(archivo);
        return mensaje(String.format(texto("adjuntoRecibido"), nombre.group(1)));
    }

    // Geocoding

    /**
     * The places that answer a query: those of each municipality named in it (with its
     * department) whose street address the query holds, or else every place of that municipality,
     * at most max. Each as "lat", "lng", "direccion", "municipio", "departamento".
     */
    public List<JsonObject> buscarLugares(String consulta, int max) {
        String q = " " + normalizar(consulta) + " ";
        List<JsonObject> exactos = new ArrayList<>(), delMunicipio = new ArrayList<>();
        for (JsonElement e : lugares) {
            JsonObject lugar = lugar(e.getAsJsonObject());
            if (q.contains(" " + normalizar(lugar.get("municipio").getAsString()) + " ")
                    && q.contains(" " + normalizar(lugar.get("departamento").getAsString()) + " ")) {
                (q.contains(" " + normalizar(lugar.get("direccion").getAsString()) + " ") ? exactos : delMunicipio).add(lugar);
            }
        }
        List<JsonObject> lista = exactos.isEmpty() ? delMunicipio : exactos;
        return lista.subList(0, Math.min(max, lista.size()));
    }

    /** The place nearest to the point, or null when there are none. */
    public JsonObject lugarCercano(double lat, double lng) {
        JsonObject mejor = null;
        double distancia = Double.MAX_VALUE;
        for (JsonElement e : lugares) {
            JsonObject l = e.getAsJsonObject();
            double d = Math.pow(l.get("lat").getAsDouble() - lat, 2) + Math.pow(l.get("lng").getAsDouble() - lng, 2);
            if (d < distancia) {
                distancia = d;
                mejor = l;
            }
        }
        return mejor == null ? null : lugar(mejor);
    }

    /**
     * Answers without looking at any "key" parameter, unlike the geocoding web service, which
     * refuses a request that lacks a valid key with status REQUEST_DENIED; a missing address, or a
     * latlng that does not parse, is not answered with status INVALID_REQUEST here as the service
     * answers it.
     */
    private ShopServer.Response geocodificar(ShopServer.Request r) {
        List<JsonObject> encontrados = new ArrayList<>();
        // Reverse lookup gives at most the one nearest place, while the service's reverse
        // geocoding gives several results for a point, from the street address out to the country.
        if (r.query.containsKey("latlng")) {
            String[] punto = r.param("latlng", "").split(",");
            JsonObject l = lugarCercano(Double.parseDouble(punto[0].trim()), Double.parseDouble(punto[1].trim()));
            if (l != null) {
                encontrados.add(l);
            }
        } else {
            encontrados = buscarLugares(r.param("address", ""), 5);
        }
        JsonArray results = new JsonArray();
        for (JsonObject l : encontrados) {
            JsonArray componentes = new JsonArray();
            // The whole street address goes into one "route" component, whereas the service splits
            // a house number into its own "street_number" component.
            componentes.add(componente(l.get("direccion").getAsString(), "route"));
            componentes.add(componente(l.get("municipio").getAsString(), "locality", "political"));
            componentes.add(componente(l.get("departamento").getAsString(), "administrative_area_level_1", "political"));
            // The service gives the country's short_name as its two-letter ISO code, not the full
            // name that componente copies into both fields here.
            componentes.add(componente("Colombia", "country", "political"));
            JsonObject location = new JsonObject();
            location.add("lat", l.get("lat"));
            location.add("lng", l.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            // Each result holds only address_components, formatted_address and geometry.location;
            // the service's results also carry fields such as place_id, types and
            // geometry.location_type, which are absent here.
            JsonObject result = new JsonObject();
            result.add("address_components", componentes);
            result.addProperty("formatted_address", l.get("direccion").getAsString() + ", "
                    + l.get("municipio").getAsString() + ", " + l.get("departamento").getAsString() + ", Colombia");
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return ShopServer.Response.json(o);
    }

    // Helpers

    private JsonObject lugar(JsonObject l) {
        int municipioId = l.get("municipioId").getAsInt();
        JsonObject o = l.deepCopy();
        o.add("municipio", server.account.municipio(municipioId).get("name"));
        o.add("departamento", departamentoDe(municipioId).get("name"));
        return o;
    }

    private static JsonObject componente(String nombre, String... tipos) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", nombre);
        c.addProperty("short_name", nombre);
        JsonArray t = new JsonArray();
        for (String tipo : tipos) {
            t.add(tipo);
        }
        c.add("types", t);
        return c;
    }

    /** Lower case, without accents, every run of other characters one space. */
    static String normalizar(String s) {
        String sinTildes = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return sinTildes.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    private JsonObject departamentoDe(int municipioId) {
        for (JsonElement d : server.account.departamentos) {
            for (JsonElement m : d.getAsJsonObject().getAsJsonArray("municipios")) {
                if (m.getAsJsonObject().get("id").getAsInt() == municipioId) {
                    return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonArray direcciones(JsonObject user) {
        if (!user.has("direcciones") || !user.get("direcciones").isJsonArray()) {
            user.add("direcciones", new JsonArray());
        }
        return user.getAsJsonArray("direcciones");
    }

    /** A new address in the municipality, from the request's fields, under a fresh id. */
    JsonObject direccion(JsonObject departamento, JsonObject municipio, JsonObject b, String identificador) {
        JsonObject d = new JsonObject();
        d.addProperty("id", siguienteIdDireccion());
        d.add("departamentoId", departamento.get("id"));
        d.add("departamento", departamento.get("name"));
        d.add("municipioId", municipio.get("id"));
        d.add("municipio", municipio.get("name"));
        d.addProperty("direccion", str(b, "direccion"));
        d.addProperty("referencia", str(b, "referencia"));
        d.addProperty("latitud", b.has("latitud") ? b.get("latitud").getAsDouble() : 0);
        d.addProperty("longitud", b.has("longitud") ? b.get("longitud").getAsDouble() : 0);
        d.addProperty("identificador", identificador);
        return d;
    }

    private int siguienteIdDireccion() {
        int max = 0;
        for (JsonObject u : server.users.values()) {
            for (JsonElement d : direcciones(u)) {
                max = Math.max(max, d.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }

    private static boolean existe(JsonArray lista, JsonObject b, String campo) {
        if (!b.has(campo)) {
            return false;
        }
        for (JsonElement e : lista) {
            if (e.getAsJsonObject().get("id").getAsInt() == b.get(campo).getAsInt()) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : "";
    }

    private String texto(String clave) {
        return mensajes.get(clave).getAsString();
    }

    private static ShopServer.Response mensaje(String texto) {
        JsonObject o = new JsonObject();
        o.addProperty("message", texto);
        return ShopServer.Response.json(o);
    }

    private static ShopServer.Response sinSesion() {
        return ShopServer.Response.error(401, "Tu sesion expiro, ingresa de nuevo.");
    }
}
