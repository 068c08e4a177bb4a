/*
 * Robolectric tests of the order history screen against the shared shop server. Before each test,
 * a customer with one address is registered with a token and set as the signed-in user, and
 * earlier orders of that document are removed. A delivered order is then added straight to the
 * server's list, and a pending one is placed through the app's own order request. After each test,
 * the user is cleared. The tests read both tabs, open an order's detail, and cancel from the list
 * and from the detail. They also check that an empty category answer is not asked for again, and
 * that the tabs do nothing when the order download failed.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Encabezado;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Util;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import shop.AccountRoutes;
import shop.ShopServer;

import static com.dortetra.postobonDos.Espera.alerta;
import static com.dortetra.postobonDos.Espera.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistorialPedidosActivityTest {

    /**
     * The customer's document keys the user, the token and this customer's orders on the server.
     */
    private static final String DOC = "55500008";
    private static ShopServer server;
    /**
     * Both hold the server's own order objects, so a change of estadoId made by the server shows
     * on them.
     */
    private JsonObject pendiente, entregado;
    private String numero;

    @BeforeClass
    public static void servidor() {
        server = ShopServer.shared();
    }

    /**
     * A customer of their own with a session, an order placed through the order endpoint as the
     * app sends it, and an older one already delivered.
     */
    @Before
    public void pedidos() throws Exception {
        JsonObject cliente = JsonParser.parseString("{\"id\": 8008, \"nombre\": \"Eva\", \"apellido\": \"Ruiz\","
                + " \"email\": \"eva@correo.com\", \"tipoDoc\": \"CC\", \"doc\": \"" + DOC + "\", \"telefono\": \"3000000008\","
                + " \"direcciones\": [{\"id\": 808, \"departamentoId\": 5, \"departamento\": \"Antioquia\", \"municipioId\": 1,"
                + " \"municipio\": \"Medellin\", \"direccion\": \"Calle 8 # 8 - 8\", \"referencia\": \"Casa\","
                + " \"latitud\": 6.25, \"longitud\": -75.57, \"identificador\": \"Casa\"}]}").getAsJsonObject();
        // Registering the customer and mapping the token to the document lets the app's requests
        // with that token be answered for this customer.
        server.users.put(DOC, cliente);
        server.tokens.put("token-h8", DOC);
        // Signed in as the login's answer leaves it.
        Usuario usuario = new Gson().fromJson(AccountRoutes.cliente(cliente), Usuario.class);
        usuario.setToken("token-h8");
        DataController.getInstance().setUsuario(usuario);
        // Removing and adding under the list's lock keeps both steps together for any other code
        // that locks server.pedidos.
        synchronized (server.pedidos) {
            // Orders of this document left by earlier tests are dropped, so the lists start with
            // exactly one pending and one delivered order.
            server.pedidos.removeIf(p -> p.has("documento") && DOC.equals(p.get("documento").getAsString()));
            entregado = JsonParser.parseString("{\"observacion\": \"\", \"tipoPago\": \"CT\", \"clienteId\": 8008,"
                    + " \"fecha\": \"2026-12-02\", \"direccionId\": 808, \"detalle\": [{\"codigoSku\": \"AGU-001\", \"cantidad\": 12}],"
                    + " \"id\": 8802, \"numero\": \"H8-0002\", \"documento\": \"" + DOC + "\", \"total\": 21600,"
                    + " \"fechaOrden\": \"2026-12-01T09:00:00\", \"estadoId\": 5, \"estado\": \"Entregado\"}").getAsJsonObject();
            server.pedidos.add(entregado);
        }
        // The callback fills this reference; null means no answer yet, and a failure stores a
        // "fallo: " text so the wait still ends.
        AtomicReference<String> orden = new AtomicReference<>();
        // The order is sent without a number; the server assigns one and returns it under "orden".
        Networking.post(APIs.URL_ENVIARPEDIDO_TRANSACCION, "{\"observacion\": \"\", \"tipoPago\": \"CT\", \"clienteId\": 8008,"
                + " \"plataforma\": \"ANDROID\", \"fecha\": \"2026-12-20\", \"direccionId\": 808,"
                + " \"detalle\": [{\"codigoSku\": \"GAS-001\", \"cantidad\": 8}]}", "token-h8", new Networking.ICallback() {
            public void onSuccess(String response) {
                orden.set(JsonParser.parseString(response).getAsJsonObject().get("orden").getAsString());
            }

            public void onFail(String error) {
                orden.set("fallo: " + error);
            }
        });
        esperar(() -> orden.get() != null);
        numero = orden.get();
        // The server's record of the new order, kept to check its estadoId after cancelling.
        pendiente = server.cart.pedido(numero);
    }

    @After
    public void salir() {
        // Clearing the user keeps the next test from starting with this session.
        DataController.getInstance().setUsuario(null);
    }

    /** Runs the main looper (and its clock) until the condition holds, up to about 5 s. */

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String tituloDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog this is "", so comparisons inside esperar stay false instead of failing.
        return d == null ? "" : ((TextView) d.findViewById(R.id.txtTitulo)).getText().toString();
    }

    private RecyclerView abrirLista(HistorialPedidosActivity activity, int filas) throws InterruptedException {
        RecyclerView lista = activity.findViewById(R.id.recycler_encabezado);
        // The adapter count alone does not mean the rows exist, so the child count must match too.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == filas && lista.getChildCount() == filas);
        // Past the list's 1.5 s guard against double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return lista;
    }

    @Test
    public void listaLosPedidosDelClientePorEstadoYMuestraElDetalle() throws Exception {
        // Opened from the catalog's drawer.
        PostobonCatalogoActivity catalogo = Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
        NavigationView nv = catalogo.findViewById(R.id.nvMenuPrincipal);
        // The drawer item is selected by calling the handler directly, and the Intent it starts
        // opens the history screen.
        catalogo.onNavigationItemSelected(nv.getMenu().findItem(R.id.historial_menu));
        Intent intent = shadowOf(catalogo).getNextStartedActivity();
        HistorialPedidosActivity activity = Robolectric.buildActivity(HistorialPedidosActivity.class, intent).setup().get();
        // The in-progress tab is the first shown, so only the pending order is listed.
        RecyclerView lista = abrirLista(activity, 1);
        View fila = lista.getChildAt(0);
        assertEquals(numero, texto(fila, R.id.txtOrdenPedido));
        assertEquals("RECIBIDO", texto(fila, R.id.txtEstadoPedido));
        // The address line joins direccion, referencia, then municipio/departamento.
        assertEquals("Calle 8 # 8 - 8, Casa, Medellin/Antioquia", texto(fila, R.id.txtDireccion));
        // 8 units at 2500 each give the total of 20000.
        assertEquals(Util.SepararMiles("20000"), texto(fila, R.id.txtTotalPedido));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.btnCancelarPedido).getVisibility());

        // The previous-orders tab refills the same RecyclerView, so its first row is now the
        // delivered order.
        activity.findViewById(R.id.btnPedidosAnteriores).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fila = lista.getChildAt(0);
        assertEquals("H8-0002", texto(fila, R.id.txtOrdenPedido));
        assertEquals("Entregado", texto(fila, R.id.txtEstadoPedido));
        // The stand-in's dates reach the app in the form it reads.
        assertEquals(Util.capitalize(Util.formatFecha("2026-12-01T09:00:00.000", "MMMM dd, yyyy")), texto(fila, R.id.txtFechaOrden));
        assertEquals(View.GONE, fila.findViewById(R.id.btnCancelarPedido).getVisibility());

        fila.findViewById(R.id.btnVerDetalle).performClick();
        // The detail dialog shows after a request, so it is awaited rather than read at once.
        esperar(() -> activity.dialogoDetallePedido != null && activity.dialogoDetallePedido.isShowing());
        Dialog detalle = activity.dialogoDetallePedido;
        assertEquals("Numero de orden: H8-0002", texto(detalle.findViewById(R.id.lytDialogo), R.id.txtNumeroOrden));
        RecyclerView lineas = detalle.findViewById(R.id.rcvDetallesPedido);
        // The delivered order has one line, 12 units of AGU-001.
        assertEquals(1, lineas.getAdapter().getItemCount());
        // Running the looper lays out the detail's rows before the first one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Agua Natural 600 ml", texto(lineas.getChildAt(0), R.id.txtDetalle));
        assertEquals("Cantidad: 12", texto(lineas.getChildAt(0), R.id.txtCantidad));
        // A delivered order offers no cancelling.
        assertEquals(View.GONE, detalle.findViewById(R.id.btnCancelarPedido).getVisibility());
    }

    @Test
    public void cancelarDesdeLaListaCambiaElEstadoYUnPedidoEntregadoNoSeCancela() throws Exception {
        HistorialPedidosActivity activity = Robolectric.buildActivity(HistorialPedidosActivity.class).setup().get();
        RecyclerView lista = abrirLista(activity, 1);
        // Stock is read before cancelling, because cancelling gives the 8 units back.
        int stock = server.catalog.producto("GAS-001").get("stock").getAsInt();

        lista.getChildAt(0).findViewById(R.id.btnCancelarPedido).performClick();
        // The accept button of the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAceptar).performClick();
        esperar(() -> "Pedido cancelado".equals(tituloDialogo()));
        // estadoId 4 is what the server sets on a cancelled order; pendiente is its record.
        assertEquals(4, pendiente.get("estadoId").getAsInt());
        assertEquals(stock + 8, server.catalog.producto("GAS-001").get("stock").getAsInt());
        // The list is read again: nothing is left in progress.
        esperar(() -> lista.getAdapter().getItemCount() == 0);

        // An Encabezado carrying only the delivered order's number is enough to ask the server for
        // the cancel, which must refuse.
        Encabezado terminado = new Encabezado();
        terminado.setNumeroDoc("H8-0002");
        activity.traerCancelarPedido(terminado, null);
        esperar(() -> "Alerta".equals(tituloDialogo()));
        assertEquals("No se pudo cancelar el pedido",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTexto)).getText().toString());
        // The refusal leaves the delivered order's estadoId at 5.
        assertEquals(5, entregado.get("estadoId").getAsInt());
    }

    /** How many category answers the screen logged that were an empty array. */
    private static long categoriasVacias() {
        // Counts log lines tagged "JSON" whose message is exactly "[]".
        return ShadowLog.getLogsForTag("JSON").stream().filter(l -> "[]".equals(l.msg)).count();
    }

    @Test
    public void unaListaVaciaDeCategoriasNoSePideOtraVezYLaDescargaLlenaLaFranja() throws Exception {
        // Clearing the cached categories makes the screen request them.
        DataController.getInstance().setListaCategoria(null);
        List<JsonObject> categorias = new ArrayList<>(server.catalog.categorias);
        // The server's categories are emptied here and restored in finally, so other tests see
        // them even if this part fails.
        server.catalog.categorias.clear();
        try {
            abrirLista(Robolectric.buildActivity(HistorialPedidosActivity.class).setup().get(), 1);
            esperar(() -> categoriasVacias() > 0);
            // About one more second of looper time and real time gives any repeat request a
            // chance; the count must still be 1.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals(1, categoriasVacias());
        } finally {
            server.catalog.categorias.addAll(categorias);
        }

        // Nothing was cached, so the next screen starts without a category adapter.
        HistorialPedidosActivity activity = Robolectric.buildActivity(HistorialPedidosActivity.class).setup().get();
        // Once the categories are back, a new screen must download them and fill the strip with
        // all of them.
        RecyclerView franja = activity.findViewById(R.id.rcvCategorias);
        esperar(() -> franja.getAdapter() != null && franja.getChildCount() > 0);
        assertEquals(categorias.size(), franja.getAdapter().getItemCount());
    }

    @Test
    public void lasPestanasNoHacenNadaSiLosPedidosNoLlegaron() throws Exception {
        // A token the server does not know makes the orders download fail, which shows the awaited
        // alert.
        DataController.getInstance().getUsuario().setToken("vencido");
        HistorialPedidosActivity activity = Robolectric.buildActivity(HistorialPedidosActivity.class).setup().get();
        esperar(() -> "No se pudo descargar la información".equals(alerta()));
        activity.findViewById(R.id.btnPedidosAnteriores).performClick();
        activity.findViewById(R.id.btnPedidosEnCurso).performClick();
        // With no orders downloaded, both tabs leave the list without an adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_encabezado)).getAdapter());
    }

    @Test
    public void cancelarDesdeElDetalleMuestraElPedidoCancelado() throws Exception {
        HistorialPedidosActivity activity = Robolectric.buildActivity(HistorialPedidosActivity.class).setup().get();
        RecyclerView lista = abrirLista(activity, 1);
        lista.getChildAt(0).findViewById(R.id.btnVerDetalle).performClick();
        esperar(() -> activity.dialogoDetallePedido != null && activity.dialogoDetallePedido.isShowing());
        Dialog detalle = activity.dialogoDetallePedido;
        // Eight units at 2500, each with 399 of iva in its price.
        assertEquals(Util.SepararMiles("3192"), ((TextView) detalle.findViewById(R.id.txtIva)).getText().toString());
        // The same 20000 total as in the list row.
        assertEquals(Util.SepararMiles("20000"), ((TextView) detalle.findViewById(R.id.txtTotalPedido)).getText().toString());
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.btnCancelarPedido).getVisibility());

        // Cancelling from the detail keeps the dialog open, shows the cancelled message and hides
        // its cancel button.
        detalle.findViewById(R.id.btnCancelarPedido).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAceptar).performClick();
        esperar(() -> detalle.findViewById(R.id.txtMensajePedidoCancelado).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detalle.findViewById(R.id.btnCancelarPedido).getVisibility());
        assertEquals(4, pendiente.get("estadoId").getAsInt());
        // The latest dialog is the cancel result, titled "Pedido cancelado".
        assertEquals("Pedido cancelado", tituloDialogo());
    }
}
