// Part of the stand-in for the shop's backend, which can't be had here (see ShopServer).
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.Locale;

/**
 * The shop backend stand-in's help: the FAQ groups with their answers (the app's
 * PreguntasFrecuenteAgrupador / PreguntasFrecuente), a search over the answers, the legal texts by
 * type (the app's TratamientoDatos) and the manual and support pages, from stubs/data/help.json.
 */
public class HelpRoutes {

    public final JsonArray preguntasFrecuentes;
    /** Legal texts by the app's type number (Const.TERMINOS, GARANTIA, POLITICA_DATOS). */
    public final JsonObject textos;
    public final JsonObject paginas;

    public HelpRoutes() {
        JsonObject data = ShopServer.data("help");
        preguntasFrecuentes = data.getAsJsonArray("preguntasFrecuentes");
        textos = data.getAsJsonObject("textos");
        paginas = data.getAsJsonObject("paginas");
    }

    void register(ShopServer server) {
        server.on("GET", "/preguntas-frecuentes", this::preguntas);
        server.on("GET", "/textos/", request -> textos.has(request.rest)
                ? ShopServer.Response.json(textos.get(request.rest))
                : ShopServer.Response.error(404, "No existe el texto " + request.rest));
        server.on("GET", "/web/", request -> paginas.has(request.rest)
                ? new ShopServer.Response(200, paginas.get(request.rest).getAsString(), "text/html; charset=utf-8")
                : ShopServer.Response.error(404, "No existe " + request.path));
    }

    /** All groups; with "busqueda", the questions of any group whose question or answer holds each word. */
    private ShopServer.Response preguntas(ShopServer.Request request) {
        String busqueda = request.param("busqueda", "");
        if (busqueda.isBlank()) {
            return ShopServer.Response.json(preguntasFrecuentes);
        }
        String[] palabras = simple(busqueda).trim().split("\\s+");
        JsonArray encontradas = new JsonArray();
        for (JsonElement grupo : preguntasFrecuentes) {
            for (JsonElement p : grupo.getAsJsonObject().getAsJsonArray("preguntas")) {
                JsonObject pregunta = p.getAsJsonObject();
                String texto = simple(pregunta.get("pregunta").getAsString() + " " + pregunta.get("respuesta").getAsString());
                boolean todas = true;
                for (String palabra : palabras) {
                    todas &= texto.contains(palabra);
                }
                if (todas) {
                    encontradas.add(pregunta);
                }
            }
        }
        return ShopServer.Response.json(encontradas);
    }

    /** Lower case without accents, so "cancelacion" finds "cancelación". */
    private static String simple(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
