// Part of the stand-in for the shop's backend, which can't be had here (see ShopServer).
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The shop backend stand-in's Account addresses: departments and municipalities (with coverage),
 * login with user and password or a social account, registration, activation with an SMS code,
 * password recovery and the age confirmations. Users live in server.users (by document, with their
 * "clave", "activo" and social accounts "redes") and their tokens in server.tokens.
 */
public class AccountRoutes {

    /** Departments as in account.json, each with its "municipios" (id, codigo, name, cobertura). */
    public JsonArray departamentos;
    /** Pending SMS codes: activation codes -> document, and recovery codes -> document. */
    public final Map<String, String> codigosActivacion = new LinkedHashMap<>();
    public final Map<String, String> codigosRecuperacion = new LinkedHashMap<>();
    /** The last SMS sent to each phone number (what the user would read on the phone). */
    public final Map<String, String> sms = new HashMap<>();
    /** Short-lived tokens handed out after a right recovery code -> document. */
    public final Map<String, String> tokensRecuperacion = new HashMap<>();

    private JsonObject mensajes;
    private ShopServer server;
    private final SecureRandom random = new SecureRandom();
    private int siguienteId = 2000;

    void register(ShopServer server) {
        this.server = server;
        JsonObject data = ShopServer.data("account");
        departamentos = data.getAsJsonArray("departamentos");
        mensajes = data.getAsJsonObject("mensajes");
        for (JsonElement e : data.getAsJsonArray("usuarios")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            server.users.put(u.get("doc").getAsString(), u);
        }

        server.on("GET", "/departamentos", r -> ShopServer.Response.json(departamentos(cobertura(r))));
        server.on("GET", "/municipios/", r -> {
            JsonObject depto = departamento(Integer.parseInt(r.rest));
            return depto == null ? ShopServer.Response.error(404, "No existe el departamento " + r.rest)
                    : ShopServer.Response.json(municipios(depto, cobertura(r)));
        });
        server.on("POST", "/cuenta/login", this::login);
        server.on("POST", "/cuenta/login-redes", this::loginRedes);
        server.on("POST", "/cuenta/registro", this::registro);
        server.on("POST", "/cuenta/reenviar", this::reenviar);
        server.on("POST", "/cuenta/activar", this::activar);
        server.on("POST", "/cuenta/recuperar", this::recuperar);
        server.on("POST", "/cuenta/recuperar/enviar", this::recuperarCodigo);
        server.on("POST", "/cuenta/recuperar/datos", this::recuperarDatos);
        server.on("PUT", "/cuenta/mayor-edad/", r -> confirmarEdad(r, "fechaMayorEdad"));
        server.on("PUT", "/cuenta/mayor-14/", r -> confirmarEdad(r, "fechaMayor14"));
    }

    private static boolean cobertura(ShopServer.Request r) {
        return "1".equals(r.param("co", "0"));
    }

    /** Departments (id, name); with soloCobertura only those with a covered municipality. */
    public JsonArray departamentos(boolean soloCobertura) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : departamentos) {
            JsonObject d = e.getAsJsonObject();
            if (!soloCobertura || municipios(d, true).size() > 0) {
                JsonObject item = new JsonObject();
                item.add("id", d.get("id"));
                item.add("name", d.get("name"));
                lista.add(item);
            }
        }
        return lista;
    }

    public JsonObject departamento(int id) {
        for (JsonElement e : departamentos) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A department's municipalities in the app's Municipio shape. */
    public JsonArray municipios(JsonObject departamento, boolean soloCobertura) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : departamento.getAsJsonArray("municipios")) {
            JsonObject m = e.getAsJsonObject();
            if (!soloCobertura || m.get("cobertura").getAsBoolean()) {
                JsonObject item = new JsonObject();
                item.add("id", m.get("id"));
                item.add("codigo", m.get("codigo"));
                item.add("name", m.get("name"));
                item.add("departamentoId", departamento.get("id"));
                item.add("despartamento", departamento.get("name"));
                lista.add(item);
            }
        }
        return lista;
    }

    /** The municipality with this id, or null. */
    public JsonObject municipio(int id) {
        for (JsonElement d : departamentos) {
            for (JsonElement m : d.getAsJsonObject().getAsJsonArray("municipios")) {
                if (m.getAsJsonObject().get("id").getAsInt() == id) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user as the app reads it (Usuario): without the password, state and social accounts. */
    public static JsonObject cliente(JsonObject user) {
        JsonObject c = user.deepCopy();
        c.remove("clave");
        c.remove("activo");
        c.remove("redes");
        return c;
    }

    /** User by e-mail (any case) or document. */
    public JsonObject buscar(String usuario) {
        if (usuario == null) {
            return null;
        }
        JsonObject porDoc = server.users.get(usuario.trim());
        if (porDoc != null) {
            return porDoc;
        }
        for (JsonObject u : server.users.values()) {
            if (u.has("email") && u.get("email").getAsString().equalsIgnoreCase(usuario.trim())) {
                return u;
            }
        }
        return null;
    }

    private ShopServer.Response sesion(JsonObject user) {
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, user.get("doc").getAsString());
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("token", token);
        respuesta.add("cliente", cliente(user));
        return ShopServer.Response.json(respuesta);
    }

    private ShopServer.Response error400(String code, String mensaje) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("error", mensaje);
        return ShopServer.Response.status(400, error);
    }

    private String texto(String nombre) {
        return mensajes.get(nombre).getAsString();
    }

    private ShopServer.Response mensaje(String texto) {
        JsonObject m = new JsonObject();
        m.addProperty("message", texto);
        return ShopServer.Response.json(m);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private ShopServer.Response login(ShopServer.Request r) {
        JsonObject body = r.json();
        JsonObject user = buscar(str(body, "email"));
        if (user == null || !str(user, "clave").equals(str(body, "clave"))) {
            return error400("USUARIOY/OCONTRASENA_INCORRECTO", texto("credencialesIncorrectas"));
        }
        if (!user.get("activo").getAsBoolean()) {
            return error400("NO_VERIFICADO", texto("noVerificado"));
        }
        return sesion(user);
    }

    private ShopServer.Response loginRedes(ShopServer.Request r) {
        JsonObject body = r.json();
        String plataforma = str(body, "plataformaAuth");
        String idAuth = str(body, "idAuth");
        for (JsonObject u : server.users.values()) {
            JsonObject redes = u.getAsJsonObject("redes");
            if (redes != null && !idAuth.isEmpty() && idAuth.equals(str(redes, plataforma))) {
                return u.get("activo").getAsBoolean() ? sesion(u) : error400("NO_VERIFICADO", texto("noVerificado"));
            }
        }
        return error400("USUARIONOEXISTE", texto("usuarioNoExiste"));
    }

    /** Sends a new six-digit code to the user's phone, replacing any pending one in codigos. */
    private String enviarCodigo(JsonObject user, Map<String, String> codigos) {
        String doc = user.get("doc").getAsString();
        codigos.values().removeIf(doc::equals);
        String codigo;
        do {
            codigo = String.format("%06d", random.nextInt(1000000));
        } while (codigosActivacion.containsKey(codigo) || codigosRecuperacion.containsKey(codigo));
        codigos.put(codigo, doc);
        sms.put(str(user, "telefono"), codigo);
        return codigo;
    }

    private ShopServer.Response registro(ShopServer.Request r) {
        JsonObject b = r.json();
        String doc = str(b, "doc");
        String email = str(b, "email");
        if (doc.isEmpty() || email.isEmpty() || str(b, "telefono").isEmpty()) {
            return ShopServer.Response.error(400, "Faltan datos del registro.");
        }
        if (server.users.containsKey(doc)) {
            return error400("DOCUMENTO_EXISTE", texto("documentoExiste"));
        }
        if (buscar(email) != null) {
            return error400("CORREO_EXISTE", texto("correoExiste"));
        }
        if (b.has("tyC") && b.get("tyC").getAsInt() != 1 || b.has("habeasData") && b.get("habeasData").getAsInt() != 1) {
            return ShopServer.Response.error(400, "Debe aceptar los terminos y el tratamiento de datos.");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", siguienteId++);
        u.addProperty("nombre", str(b, "nombres"));
        u.addProperty("apellido", str(b, "apellidos"));
        u.addProperty("email", email);
        u.addProperty("tipoDoc", str(b, "tipoDoc"));
        u.addProperty("doc", doc);
        u.addProperty("telefono", str(b, "telefono"));
        String ahora = java.time.LocalDateTime.now().toString();
        u.addProperty("fechaMayorEdad", b.has("mayorEdad") && b.get("mayorEdad").getAsInt() == 1 ? ahora : null);
        u.addProperty("fechaMayor14", b.has("mayor14") && b.get("mayor14").getAsInt() == 1 ? ahora : null);
        u.addProperty("clave", str(b, "clave"));
        u.addProperty("activo", false);
        JsonObject redes = new JsonObject();
        String plataforma = str(b, "plataforma");
        if (!str(b, "idExterno").isEmpty() && !plataforma.isEmpty()) {
            redes.addProperty(plataforma, str(b, "idExterno"));
        }
        u.add("redes", redes);
        JsonArray direcciones = new JsonArray();
        JsonObject municipio = municipio(b.has("municipioId") ? b.get("municipioId").getAsInt() : 0);
        JsonObject departamento = departamento(b.has("departamentoId") ? b.get("departamentoId").getAsInt() : 0);
        if (municipio != null && departamento != null && !str(b, "direccion").isEmpty()) {
            direcciones.add(server.profile.direccion(departamento, municipio, b, "Principal"));
        }
        u.add("direcciones", direcciones);
        server.users.put(doc, u);
        enviarCodigo(u, codigosActivacion);
        return mensaje(texto("registroExitoso"));
    }

    private ShopServer.Response reenviar(ShopServer.Request r) {
        JsonObject user = buscar(str(r.json(), "email"));
        if (user == null) {
            return error400("USUARIONOEXISTE", texto("usuarioNoExiste"));
        }
        enviarCodigo(user, codigosActivacion);
        return mensaje(texto("codigoEnviado"));
    }

    private ShopServer.Response activar(ShopServer.Request r) {
        JsonObject b = r.json();
        String codigo = str(b, "codigoVerificacion");
        String doc = codigosActivacion.remove(codigo);
        if (doc == null) {
            return ShopServer.Response.error(400, texto("codigoIncorrecto"));
        }
        JsonObject user = server.users.get(doc);
        user.addProperty("activo", true);
        return sesion(user);
    }

    private ShopServer.Response recuperar(ShopServer.Request r) {
        JsonObject user = buscar(str(r.json(), "email"));
        if (user == null) {
            return ShopServer.Response.error(400, texto("correoNoRegistrado"));
        }
        enviarCodigo(user, codigosRecuperacion);
        return mensaje(texto("codigoEnviado"));
    }

    private ShopServer.Response recuperarCodigo(ShopServer.Request r) {
        String doc = codigosRecuperacion.remove(str(r.json(), "codigo"));
        if (doc == null) {
            return ShopServer.Response.error(400, texto("codigoIncorrecto"));
        }
        String token = UUID.randomUUID().toString();
        tokensRecuperacion.put(token, doc);
        JsonObject respuesta = new JsonObject();
        respuesta.add("email", server.users.get(doc).get("email"));
        respuesta.addProperty("token", token);
        return ShopServer.Response.json(respuesta);
    }

    private ShopServer.Response recuperarDatos(ShopServer.Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        String doc = auth.startsWith("Bearer ") ? tokensRecuperacion.remove(auth.substring(7)) : null;
        JsonObject b = r.json();
        JsonObject user = doc == null ? null : server.users.get(doc);
        if (user == null || !str(user, "email").equalsIgnoreCase(str(b, "email")) || str(b, "clave").isEmpty()) {
            return ShopServer.Response.error(401, texto("noAutorizado"));
        }
        user.addProperty("clave", str(b, "clave"));
        return mensaje(texto("claveActualizada"));
    }

    private ShopServer.Response confirmarEdad(ShopServer.Request r, String campo) {
        JsonObject user = server.user(r);
        if (user == null || !r.rest.equals(user.get("id").getAsString())) {
            return ShopServer.Response.error(401, texto("noAutorizado"));
        }
        user.add(campo, r.json().get("fechaMayorEdad"));
        return mensaje("OK");
    }
}
