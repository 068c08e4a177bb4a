/*
 * Tests ComponenteBussiness, the quantity picker with an add button, inside a plain Activity. Its
 * stock checks go to the shared ShopServer. preparar resets the user and cart singletons, saves a
 * location and binds the picker to product JUG-002, whose add callback increments agregados. Only
 * tests that call iniciarSesion have a user, and only with a user does adding wait for a server
 * check. Other tests cover ButtonBussiness's age rules, Session saving and two Util helpers.
 */
package com.dortetra.postobonDos.Util;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import shop.ShopServer;

import static com.dortetra.postobonDos.Espera.alerta;
import static com.dortetra.postobonDos.Espera.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quantity picker in a plain host activity, against the stand-in's stock check; also the pack's
 * age-checked button, the saved session and Util's attachment and text helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponenteBussinessTest {

    private static final ShopServer server = ShopServer.shared();

    private Activity activity;
    private ComponenteBussiness componente;
    private ProductoPostobon producto;
    /**
     * Counts runs of the add callback; the tests expect 0 or 1.
     */
    private int agregados;

    @Before
    public void preparar() {
        // Clears the user and cart singletons so that a session or cart line from one test does
        // not reach the next; sinSesionSeAgregaSinConsultarInventario depends on there being no
        // user.
        DataController.setInstance(null);
        CarritoDataController.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the component is built on the next line.
        activity.setTheme(R.style.AppTheme);
        componente = new ComponenteBussiness(activity, null);
        activity.setContentView(componente);
        Session.saveUbicacion(activity, 5, "Antioquia", 1, "Medellin", Util.GenerarFechaMovil(), 501);
        // JUG-002: no age limit, 25 units in stock.
        producto = new Gson().fromJson(server.catalog.vista(server.catalog.producto("JUG-002")), ProductoPostobon.class);
        componente.setOnClickListenerAgregar(producto, nuevoPrecio -> agregados++, null);
    }

    /**
     * Gives DataController a user with id 7 and a document number, which makes adding go through
     * the server's stock check.
     */
    private void iniciarSesion() {
        Usuario usuario = new Usuario();
        usuario.setId(7);
        usuario.setDoc("1020304050");
        DataController.getInstance().setUsuario(usuario);
    }

    @Test
    public void sumarYRestarCambianLaCantidadSinBajarDeCero() {
        // Two additions give 2, and three subtractions stop at 0 rather than -1.
        componente.btnSumar.performClick();
        componente.btnSumar.performClick();
        assertEquals("2", componente.getCantidad());
        componente.btnRestar.performClick();
        componente.btnRestar.performClick();
        componente.btnRestar.performClick();
        assertEquals("0", componente.getCantidad());
        // The delete button shows only when the quantity is above zero: 3 shows it, 0 hides it.
        componente.setCantidad("3");
        assertEquals(View.VISIBLE, componente.btnEliminar.getVisibility());
        componente.setCantidad("0");
        assertEquals(View.GONE, componente.btnEliminar.getVisibility());
    }

    @Test
    public void unaCantidadDentroDelInventarioSeAgregaYAjustaElPrecioDelCarrito() throws Exception {
        iniciarSesion();
        // A line already in the cart gets the price and the tax per unit that the check answers.
        ProductoPostobon enCarrito = new Gson().fromJson(server.catalog.vista(server.catalog.producto("GAS-001")), ProductoPostobon.class);
        enCarrito.setUnidad(1);
        CarritoDataController.getInstance().addProducto(enCarrito);
        // 25 equals the stock, so it is accepted.
        componente.setCantidad("25");
        componente.btnAgregar.performClick();
        esperar(() -> agregados == 1);
        ProductoPostobon linea = CarritoDataController.getInstance().productos.get(0);
        // Price 2500 with 19% VAT included: 399 per unit.
        assertEquals(399, Math.round(linea.getIva()));
    }

    @Test
    public void unaCantidadMayorAlInventarioSeRechaza() throws Exception {
        iniciarSesion();
        // One unit more than the 25 in stock is refused with the stock alert, and the callback
        // never runs.
        componente.setCantidad("26");
        componente.btnAgregar.performClick();
        esperar(() -> alerta().equals(activity.getString(R.string.error_validar_inventario)));
        assertEquals(0, agregados);
        // The field goes back to the units the product holds.
        assertEquals("0", componente.getCantidad());
    }

    @Test
    public void masDeCincuentaNoConsultaYAvisa() {
        // Above the limit of 50 the picker refuses without asking the server, so idling the looper
        // is enough; no polling is needed.
        componente.setCantidad("51");
        componente.btnAgregar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alerta().contains("50"));
        assertEquals(0, agregados);
    }

    @Test
    public void unaCervezaPideLaMayoriaDeEdadYUnEnergizanteLosCatorce() {
        // Each case rebinds the picker to a restricted product and expects its own age alert.
        String[][] casos = {{"CER-001", activity.getString(R.string.mensaje_recuerde_mayor_edad)},
                {"ENE-001", activity.getString(R.string.mensaje_recuerde_mayor_14)}};
        for (String[] caso : casos) {
            ProductoPostobon restringido = new Gson().fromJson(server.catalog.vista(server.catalog.producto(caso[0])), ProductoPostobon.class);
            componente.setOnClickListenerAgregar(restringido, nuevoPrecio -> agregados++, null);
            componente.setCantidad("1");
            componente.btnAgregar.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(caso[1], alerta());
        }
        assertEquals(0, agregados);
    }

    @Test
    public void sinSesionSeAgregaSinConsultarInventario() {
        // With no user, 30 units, more than the 25 in stock, are accepted because no stock check
        // is made.
        componente.setCantidad("30");
        componente.btnAgregar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, agregados);
    }

    @Test
    public void unUsuarioSinDireccionesNiUbicacionAgregaYGuardaSuSesion() throws Exception {
        iniciarSesion();
        Usuario usuario = DataController.getInstance().getUsuario();
        usuario.setDirecciones(new ArrayList<>());
        Session.deleteUbicacion(activity);
        componente.setCantidad("1");
        componente.btnAgregar.performClick();
        esperar(() -> agregados == 1);
        assertTrue(Session.saveConfig(activity, "laura@correo.com", "Clave2020", "token", Util.GenerarFechaMovil(), usuario));
    }

    @Test
    public void unPackConCervezaSeguidaDeJugoPideLaMayoriaDeEdad() {
        // The beer comes before the juice in the pack, and the age alert still appears. The
        // callable never runs.
        ProductoPostobon cerveza = new Gson().fromJson(server.catalog.vista(server.catalog.producto("CER-001")), ProductoPostobon.class);
        ButtonBussiness boton = new ButtonBussiness(activity);
        boton.setOnClickListenerCallable(null, () -> {
            agregados++;
            return null;
        }, new ArrayList<>(List.of(cerveza, producto)));
        boton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.mensaje_recuerde_mayor_edad), alerta());
        assertEquals(0, agregados);
    }

    @Test
    public void unAdjuntoQueYaEstaEnSuCarpetaSeConserva() throws Exception {
        // The file already sits in the app's attachments folder, and processing must leave its
        // content as it is.
        File adjunto = new File(Util.dirAppAdjuntos(activity), "certificado.pdf");
        Files.write(adjunto.toPath(), "certificado".getBytes());
        Util.procesarArchivosAdjuntos(activity, new ArrayList<>(List.of(adjunto)));
        assertEquals("certificado", new String(Files.readAllBytes(adjunto.toPath())));
    }

    @Test
    public void textoConDosEspaciosEIdDeUnEquipoSinRadio() {
        // capitalizeAll keeps both spaces between the words.
        assertEquals("Hola  Mundo", Util.capitalizeAll("hola  mundo"));
        // With no radio version, getUniqueId still returns 32 characters.
        ShadowBuild.setRadioVersion(null);
        assertEquals(32, Util.getUniqueId().length());
    }
}
