/*
 * Runs the cart and checkout flow in Robolectric against the shared ShopServer, and the tests read
 * and change its catalog, users, orders and payments directly. Before each test the controller
 * singletons are reset, a customer logs in through an OkHttp post to the login endpoint, and that
 * customer and an address are stored in DataController and Session. Tests then fill the cart from
 * catalog JSON, open CarritoActivity, wait on asynchronous answers with esperar, choose a payment
 * method, finish, and follow the started intents to the thank-you and gateway screens. Addresses
 * that a test adds on the server are removed in finally blocks so later tests see the original
 * users.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Direccion;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.DataObject.UsuarioLogin;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import shop.ShopServer;

import static com.dortetra.postobonDos.Espera.alerta;
import static com.dortetra.postobonDos.Espera.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarritoCheckoutTest {

    /**
     * The field is static, so every test of the class shares one server and sees orders and stock
     * changed by earlier tests, which is why assertions compare against counts taken before
     * acting.
     */
    private static final ShopServer server = ShopServer.shared();
    /**
     * The test expects the logged-in customer's document to be this number, and it is also the key
     * of that customer in server.users.
     */
    private static final String DOC = "1020304050";

    /**
     * The test keeps this reference so it can add an address to the same Usuario object that
     * DataController holds.
     */
    private Usuario usuario;

    /** Logs in through the stand-in as the app's login does, and chooses the user's address. */
    @Before
    public void sesion() throws Exception {
        DataController.setInstance(null);
        // Clearing both singletons keeps one test's cart and cached data out of the next test.
        CarritoDataController.instance = null;
        JsonObject body = new JsonObject();
        body.addProperty("email", "laura@correo.com");
        body.addProperty("clave", "Clave2020");
        // The login call runs synchronously on the test thread through a plain OkHttpClient, and
        // try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(APIs.LOGIN)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute()) {
            UsuarioLogin login = new Gson().fromJson(r.body().string(), UsuarioLogin.class);
            usuario = login.getCliente();
            // The login answer carries the token apart from the customer, so it is copied onto the
            // customer before the customer is stored.
            usuario.setToken(login.getToken());
        }
        DataController.getInstance().setUsuario(usuario);
        // The default address is 501 in Medellin (municipio 1, departamento 5), and tests that
        // need another one call elegirDireccion again.
        elegirDireccion(501, 5, "Antioquia", 1, "Medellin");
    }

    private void elegirDireccion(int id, int departamentoId, String departamento, int municipioId, String municipio) {
        // The last argument is the selected address id, which Session.getUbicacion later returns
        // through getDireccionSeleccionada.
        Session.saveUbicacion(RuntimeEnvironment.getApplication(), departamentoId, departamento,
                municipioId, municipio, Util.GenerarFechaMovil(), id);
    }

    private static void agregar(String sku, int unidades) {
        // The product is built from the server catalog's own JSON for the SKU, so its price and
        // stock match what the server checks when the order arrives.
        ProductoPostobon p = new Gson().fromJson(server.catalog.productos.get(sku), ProductoPostobon.class);
        p.setUnidad(unidades);
        CarritoDataController.getInstance().addProducto(p);
    }

    /** Opens the cart, lets coverage and the minimum answer and continues to the delivery data. */
    private CarritoActivity abrirYContinuar() throws InterruptedException {
        CarritoActivity activity = Robolectric.buildActivity(CarritoActivity.class).setup().get();
        // Coverage answered: the cart holds the tax per unit at the address (the catalog gives a rate).
        esperar(() -> CarritoDataController.getInstance().productos.get(0).getIva() > 100);
        activity.findViewById(R.id.btn_continuar).performClick();
        // The payment-method views are filled only once the delivery data has loaded after
        // continuing.
        esperar(() -> ((ViewGroup) activity.findViewById(R.id.lytItemsMetodosPago)).getChildCount() > 0);
        // Past the guard against a second tap on finish within 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static Intent finalizar(CarritoActivity activity, String tipoPago) throws InterruptedException {
        // The first child of the container is the RadioGroup, and each option's tag is its payment
        // code, such as "CT" or "PL".
        RadioGroup grupo = (RadioGroup) ((ViewGroup) activity.findViewById(R.id.lytItemsMetodosPago)).getChildAt(0);
        for (int i = 0; i < grupo.getChildCount(); i++) {
            RadioButton opcion = (RadioButton) grupo.getChildAt(i);
            // A code with no matching option leaves every option as it was.
            if (tipoPago.equals(opcion.getTag())) opcion.setChecked(true);
        }
        activity.findViewById(R.id.btn_finalizar_pedido).performClick();
        // peekNextStartedActivity leaves the intent in place while polling, so the following
        // getNextStartedActivity can still return it.
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pedidoDeDosProductosLlegaAGraciasYAlServidor() throws Exception {
        agregar("GAS-001", 6);
        agregar("GAS-002", 2);
        int pedidosAntes = server.pedidos.size();
        // The stock is read before the order so the check below can expect exactly two units less.
        int stockAntes = server.catalog.productos.get("GAS-002").get("stock").getAsInt();

        CarritoActivity activity = abrirYContinuar();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyDatosPersonales).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.lblFechaEntrega)).getText().length() > 0);
        Intent gracias = finalizar(activity, "CT");

        assertEquals(ThankYouActivity.class.getName(), gracias.getComponent().getClassName());
        String orden = gracias.getStringExtra("ordencompra");
        // At 2500 a unit for GAS-001 (27500 for 11 units, as asserted in
        // unaFilaCambiaLaCantidadYSeElimina), 6 units give 15000, which leaves 9600 of the 24600
        // for the 2 units of GAS-002.
        assertEquals(24600.0, gracias.getDoubleExtra("totalpedido", 0), 0.001);
        assertEquals(pedidosAntes + 1, server.pedidos.size());
        // The order is looked up on the server by the order number that the thank-you intent
        // carries.
        JsonObject pedido = server.cart.pedido(orden);
        assertEquals(DOC, pedido.get("documento").getAsString());
        assertEquals("RECIBIDO", pedido.get("estado").getAsString());
        assertEquals(2, pedido.getAsJsonArray("detalle").size());
        assertEquals(stockAntes - 2, server.catalog.productos.get("GAS-002").get("stock").getAsInt());
        // After a successful order the cart is emptied and the cart screen finishes.
        assertTrue(CarritoDataController.getInstance().productos.isEmpty());
        assertTrue(activity.isFinishing());

        Activity pantalla = Robolectric.buildActivity(ThankYouActivity.class, gracias).setup().get();
        assertEquals(orden, ((TextView) pantalla.findViewById(R.id.txtOrdenCompra)).getText().toString());
        // The thank-you message has to include the date the server stored with the order.
        assertTrue(((TextView) pantalla.findViewById(R.id.txtMensaje)).getText().toString().contains(pedido.get("fecha").getAsString()));
        // Cash on delivery: no gateway.
        assertNull(shadowOf(pantalla).getNextStartedActivity());
    }

    @Test
    public void sinCoberturaYSobreElTopeSeRechazanConSuAlerta() throws Exception {
        // An address of the user in a municipality without coverage.
        JsonObject direccion = server.users.get(DOC).getAsJsonArray("direcciones").get(0).getAsJsonObject().deepCopy();
        direccion.addProperty("id", 599);
        direccion.addProperty("municipioId", 4);
        direccion.addProperty("municipio", "Urrao");
        server.users.get(DOC).getAsJsonArray("direcciones").add(direccion);
        try {
            elegirDireccion(599, 5, "Antioquia", 4, "Urrao");
            agregar("GAS-001", 10);
            // No continue is pressed: the coverage check already runs when the cart opens and
            // shows its alert.
            Robolectric.buildActivity(CarritoActivity.class).setup();
            esperar(() -> alerta().contains("cobertura"));
            assertEquals("Lo sentimos, aun no tenemos cobertura en Urrao", alerta());
        } finally {
            // Runs even when an assertion fails, so the uncovered address never stays among the
            // customer's addresses.
            server.users.get(DOC).getAsJsonArray("direcciones").remove(direccion);
        }

        elegirDireccion(501, 5, "Antioquia", 1, "Medellin");
        // At the unit prices implied above (2500 and 4800), these units alone come to 125000 +
        // 192000 = 317000, over the 300000 ceiling named in the alert.
        agregar("GAS-001", 50);
        agregar("GAS-002", 40);
        Robolectric.buildActivity(CarritoActivity.class).setup();
        esperar(() -> alerta().contains("tope"));
        assertEquals("El pedido supera el tope de $ 300.000 por pedido", alerta());
    }

    @Test
    public void unaDireccionAgregadaEnElCarritoRecibeElPedido() throws Exception {
        JsonObject nueva = server.users.get(DOC).getAsJsonArray("direcciones").get(0).getAsJsonObject().deepCopy();
        nueva.addProperty("id", 598);
        nueva.addProperty("identificador", "Oficina");
        nueva.addProperty("direccion", "Carrera 99 # 1 - 1");
        try {
            agregar("GAS-001", 10);
            CarritoActivity activity = abrirYContinuar();
            ViewGroup metodos = activity.findViewById(R.id.lytItemsMetodosPago);
            // A reference to the current method view is kept so that a rebuild can later be
            // detected by identity.
            View metodosAntes = metodos.getChildAt(0);
            activity.findViewById(R.id.btnDireccion).performClick();
            DialogoAgregarDireccion dialogo = (DialogoAgregarDireccion) ShadowDialog.getLatestDialog();
            // What the dialog does once the stand-in holds the address: it reloads the customer's
            // addresses, closes and calls back.
            server.users.get(DOC).getAsJsonArray("direcciones").add(nueva);
            // The same address is added to the app's Usuario object, because the cart reads the
            // addresses from there.
            usuario.getDirecciones().add(new Gson().fromJson(nueva, Direccion.class));
            dialogo.cancel();
            // The dialog is closed with cancel, and then the callback the cart handed it is run
            // directly, as after a successful save.
            dialogo.funcionCallback.call();
            // The new address is the one chosen: shown, kept in the session and checked for coverage.
            esperar(() -> ((TextView) activity.findViewById(R.id.lblDireccion)).getText().toString().startsWith("Carrera 99 # 1 - 1")
                    && Session.getUbicacion(activity).getDireccionSeleccionada() == 598);
            // Its delivery date and payment methods are asked again, which rebuilds the methods.
            esperar(() -> metodos.getChildAt(0) != null && metodos.getChildAt(0) != metodosAntes);
            // The double-tap guard is cleared again before finishing, because time has passed on
            // the main looper since abrirYContinuar.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            Intent gracias = finalizar(activity, "CT");
            JsonObject pedido = server.cart.pedido(gracias.getStringExtra("ordencompra"));
            // The order the server stores has to carry the new address's id, not the default 501.
            assertEquals(598, pedido.getAsJsonObject("direccion").get("id").getAsInt());
        } finally {
            server.users.get(DOC).getAsJsonArray("direcciones").remove(nueva);
        }
    }

    @Test
    public void sinMetodoDePagoElegidoMuestraSuAlerta() throws Exception {
        agregar("GAS-001", 10);
        int pedidosAntes = server.pedidos.size();
        CarritoActivity activity = abrirYContinuar();
        activity.findViewById(R.id.btn_finalizar_pedido).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Por favor seleccione un método de pago de su preferencia para facturar el pedido", alerta());
        // The missing method stops the flow before any order reaches the server.
        assertEquals(pedidosAntes, server.pedidos.size());
    }

    @Test
    public void pagoEnLineaVaALaPasarelaYQuedaSinPagar() throws Exception {
        agregar("GAS-001", 10);
        Intent gracias = finalizar(abrirYContinuar(), "PL");
        JsonObject pedido = server.cart.pedido(gracias.getStringExtra("ordencompra"));
        // An order paid online is stored as unpaid until the gateway confirms it.
        assertEquals("PENDIENTE DE PAGO", pedido.get("estado").getAsString());

        ActivityController<ThankYouActivity> controller = Robolectric.buildActivity(ThankYouActivity.class, gracias).setup();
        ThankYouActivity thankYou = controller.get();
        // The thank-you screen opens the gateway for a result, so the intent is taken from the
        // for-result record.
        Intent pasarela = shadowOf(thankYou).getNextStartedActivityForResult().intent;
        assertEquals(PasarelaPagoActivity.class.getName(), pasarela.getComponent().getClassName());

        PasarelaPagoActivity pago = Robolectric.buildActivity(PasarelaPagoActivity.class, pasarela).setup().get();
        WebView web = pago.findViewById(R.id.webvPasarelaPago);
        // The test waits until the server holds a payment for this order number and the WebView
        // has its client, because the redirect below needs both.
        esperar(() -> server.cart.pagos.values().stream().anyMatch(p -> p.get("orden").getAsString().equals(pedido.get("numero").getAsString()))
                && shadowOf(web).getWebViewClient() != null);
        // The gateway sends the customer back to the shop's web address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, APIs.baseUrlWeb + "pago");
        // Intercepting the return URL makes the gateway finish with RESULT_OK and a payment
        // reference.
        Intent resultado = shadowOf(pago).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pago).getResultCode());
        String referencia = resultado.getStringExtra("referencia");
        assertNotNull(referencia);

        // The gateway's result is handed back to the same thank-you instance, as the system would
        // do on return.
        shadowOf(thankYou).receiveResult(pasarela, Activity.RESULT_OK, resultado);
        assertTrue(((TextView) thankYou.findViewById(R.id.txtEstadoPago)).getText().toString().endsWith(referencia));
        // Returning from the gateway changes neither the payment, which stays pending, nor the
        // order, which stays unpaid.
        assertEquals("PENDIENTE", server.cart.pagos.get(referencia).get("estado").getAsString());
        assertEquals("PENDIENTE DE PAGO", server.cart.pedido(pedido.get("numero").getAsString()).get("estado").getAsString());
    }

    @Test
    public void unaFilaCambiaLaCantidadYSeElimina() throws Exception {
        agregar("GAS-001", 10);
        CarritoActivity activity = Robolectric.buildActivity(CarritoActivity.class).setup().get();
        esperar(() -> CarritoDataController.getInstance().productos.get(0).getIva() > 100);
        RecyclerView filas = activity.findViewById(R.id.recycler_pedido);
        esperar(() -> filas.getChildCount() == 1);
        View fila = filas.getChildAt(0);

        fila.findViewById(R.id.btnSumar).performClick();
        // Together the two clicks raise the cart from 10 to 11 units, and the wait checks the
        // controller's count, not the row.
        fila.findViewById(R.id.btnAgregar).performClick();
        esperar(() -> CarritoDataController.getInstance().getCantidadCarrito() == 11);
        // 11 units at 2500 each give 27500, formatted the way the screen formats currency.
        assertEquals(Util.getFormatCurrency(27500.0), ((TextView) activity.findViewById(R.id.lbl_valor_total)).getText().toString());

        fila.findViewById(R.id.btnEliminar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing a row asks for confirmation, and the row is removed only after the dialog's
        // accept button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAceptar).performClick();
        esperar(() -> CarritoDataController.getInstance().productos.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lytCarritoVacio).getVisibility());
    }

    @Test
    public void sinCategoriasGuardadasLaDescargaLlenaLaFranja() throws Exception {
        // The session starts with nothing cached in DataController.
        CarritoActivity activity = Robolectric.buildActivity(CarritoActivity.class).setup().get();
        RecyclerView categorias = activity.findViewById(R.id.rcvCategorias);
        esperar(() -> categorias.getAdapter() != null && categorias.getChildCount() > 0);
        // The strip has to show every category the server holds, not just part of them.
        assertEquals(server.catalog.categorias.size(), categorias.getAdapter().getItemCount());
    }

    @Test
    public void cancelarElPedidoVaciaElCarritoYCierra() throws Exception {
        agregar("GAS-001", 3);
        CarritoActivity activity = Robolectric.buildActivity(CarritoActivity.class).setup().get();
        esperar(() -> CarritoDataController.getInstance().productos.get(0).getIva() > 100);
        activity.findViewById(R.id.btn_cancelar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAceptar).performClick();
        // The method reference serves as the condition, so the wait ends as soon as the activity
        // starts finishing.
        esperar(activity::isFinishing);
        assertTrue(CarritoDataController.getInstance().productos.isEmpty());
    }
}
