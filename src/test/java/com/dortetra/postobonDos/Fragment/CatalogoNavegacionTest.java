/*
 * Drives PostobonCatalogoActivity under Robolectric against the shared ShopServer and compares
 * what the screens show with that server's catalog JSON. It covers category lists and filters,
 * cart changes made from the list, product detail, packs, moments, sections, search, and screens
 * whose requests must end. Each test starts from a fresh activity, with the DataController and
 * cart singletons cleared and a location saved. Answers arrive on other threads, so checks go
 * through esperar. View trees are walked with buscar, and expected product names are computed from
 * the server's data as sorted sets.
 */
package com.dortetra.postobonDos.Fragment;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.Adapter.SeccionAdapter;
import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Categoria;
import com.dortetra.postobonDos.DataObject.Momento;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Seccion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Postobon.PostobonCatalogoActivity;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ComponenteBussiness;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synnapps.carouselview.CarouselView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import shop.ShopServer;

import static com.dortetra.postobonDos.Espera.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category lists, filters, product detail and packs in the running catalog, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoNavegacionTest {

    /**
     * One server serves the whole class. Tests that change its catalog put it back in a finally
     * block, so later tests see the usual data.
     */
    private static final ShopServer server = ShopServer.shared();

    private PostobonCatalogoActivity activity;

    @Before
    public void abrirCatalogo() {
        // Clears both singletons, so a user, categories or cart from an earlier test cannot leak
        // into this one.
        DataController.setInstance(null);
        CarritoDataController.instance = null;
        // A location dated now is saved before the activity is built.
        Session.saveUbicacion(RuntimeEnvironment.getApplication(), 5, "Antioquia", 1, "Medellin", Util.GenerarFechaMovil(), 501);
        activity = Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
        // Runs the work that the start posted to the main looper, such as the wait view's
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects, depth first, the views of the given type that pass the condition, the root
     * included. A ComponenteBussiness is itself tested, but its children are searched only when
     * that widget type is the one sought.
     */
    private static <T extends View> List<T> buscar(View raiz, Class<T> tipo, Predicate<T> condicion) {
        List<T> vistas = new ArrayList<>();
        if (tipo.isInstance(raiz) && condicion.test(tipo.cast(raiz))) {
            vistas.add(tipo.cast(raiz));
        }
        if (raiz instanceof ViewGroup && !(raiz instanceof ComponenteBussiness && tipo != ComponenteBussiness.class)) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                vistas.addAll(buscar(((ViewGroup) raiz).getChildAt(i), tipo, condicion));
            }
        }
        return vistas;
    }

    /** The product names that the screen shows. */
    private TreeSet<String> nombresMostrados() {
        TreeSet<String> nombres = new TreeSet<>();
        // Only shown views count, and the TreeSet drops order and duplicates, so the result
        // compares directly with the expected names.
        for (TextView t : buscar(activity.findViewById(R.id.frameLayout), TextView.class, v -> v.getId() == R.id.txtNombreProducto)) {
            if (t.isShown()) {
                nombres.add(t.getText().toString());
            }
        }
        return nombres;
    }

    /**
     * Returns the names of the server's products in the category, limited to the given SKUs when
     * any are passed. For example, ("1", "GAS-002") gives just GAS-002's name, provided it is in
     * category 1.
     */
    private static TreeSet<String> nombresDeCategoria(String categoriaId, String... skus) {
        TreeSet<String> nombres = new TreeSet<>();
        for (JsonObject p : server.catalog.productos.values()) {
            if (p.get("categoriaId").getAsString().equals(categoriaId)
                    && (skus.length == 0 || List.of(skus).contains(p.get("codigoSku").getAsString()))) {
                nombres.add(p.get("nombre").getAsString());
            }
        }
        return nombres;
    }

    private Categoria categoria(String id) {
        // get throws NoSuchElementException when no category has the id.
        JsonObject c = server.catalog.categorias.stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst().get();
        return new Gson().fromJson(c, Categoria.class);
    }

    private String badge() {
        TextView contador = activity.findViewById(R.id.tvCounter);
        // A hidden counter reads as "", which is how an empty cart shows.
        return contador.getVisibility() == View.VISIBLE ? contador.getText().toString() : "";
    }

    @Test
    public void unaCategoriaListaSusProductosYUnFiltroLosReduce() throws Exception {
        activity.initFragmentCatalogo(categoria("1"), false);
        TreeSet<String> todos = nombresDeCategoria("1");
        // The list must first show every product of category 1 before filtering.
        esperar(() -> nombresMostrados().equals(todos));

        // The stand-in's options reach the filter drawer; choosing one narrows the list.
        esperar(() -> !buscar(activity.getWindow().getDecorView(), CheckBox.class, c -> c.getText().toString().equals("Familiar")).isEmpty());
        buscar(activity.getWindow().getDecorView(), CheckBox.class, c -> c.getText().toString().equals("Familiar")).get(0).setChecked(true);
        activity.findViewById(R.id.btnFiltrar).performClick();
        // The filtered list must equal category 1 reduced to GAS-002.
        TreeSet<String> familiares = nombresDeCategoria("1", "GAS-002");
        esperar(() -> nombresMostrados().equals(familiares));
    }

    @Test
    public void sumarYRestarEnLaListaCambianElCarritoYSuContador() throws Exception {
        activity.initFragmentCatalogo(categoria("1"), false);
        esperar(() -> !buscar(activity.findViewById(R.id.frameLayout), ComponenteBussiness.class, c -> c.isShown()).isEmpty());
        ComponenteBussiness componente = buscar(activity.findViewById(R.id.frameLayout), ComponenteBussiness.class, c -> c.isShown()).get(0);
        String sku = componente.getProducto().getCodigoSku();

        // Two taps set the widget to 2, and agregar puts that into the cart, giving a count of 2
        // and a badge of "2".
        componente.btnSumar.performClick();
        componente.btnSumar.performClick();
        componente.btnAgregar.performClick();
        esperar(() -> CarritoDataController.getInstance().getCantidadCarrito() == 2);
        assertEquals(sku, CarritoDataController.getInstance().productos.get(0).getCodigoSku());
        assertEquals("2", badge());

        // Restar and then agregar leave the cart at 1, not 3, so agregar sets the cart's quantity
        // to the widget's count rather than adding to it.
        componente.btnRestar.performClick();
        componente.btnAgregar.performClick();
        esperar(() -> CarritoDataController.getInstance().getCantidadCarrito() == 1);
        assertEquals("1", badge());

        // Zero is not added: the delete button takes the product out.
        assertEquals(View.VISIBLE, componente.btnEliminar.getVisibility());
        componente.btnEliminar.performClick();
        esperar(() -> CarritoDataController.getInstance().productos.isEmpty());
        assertEquals("", badge());
    }

    @Test
    public void elDetalleMuestraElProductoYSusImagenes() throws Exception {
        JsonObject dato = server.catalog.producto("GAS-001");
        activity.initFragmentDetalleProducto(new Gson().fromJson(server.catalog.vista(dato), ProductoPostobon.class));
        DetalleProductoFragment detalle = (DetalleProductoFragment) activity.getSupportFragmentManager().findFragmentByTag("DETALLE");
        // The image list is set later; null means the detail has not loaded yet.
        esperar(() -> detalle.listaImagenes != null);
        assertEquals(dato.get("nombre").getAsString(), detalle.txtNombreProducto.getText().toString());
        assertEquals(dato.get("categoria").getAsString(), detalle.txtCategoriaProducto.getText().toString());
        // The SKU's own picture, then each of its gallery images, one page each.
        int imagenes = dato.getAsJsonArray("imagenes").size();
        // For example, two gallery images give three pages.
        assertEquals(1 + imagenes, detalle.listaImagenes.size());
        assertTrue(detalle.listaImagenes.get(1).getUrl().endsWith("/GAS-001/" + dato.getAsJsonArray("imagenes").get(0).getAsJsonObject().get("nombre").getAsString()));
        CarouselView carrusel = detalle.carouselProducto;
        assertEquals(View.VISIBLE, carrusel.getVisibility());
        assertEquals(View.VISIBLE, detalle.btnSiguiente.getVisibility());
        // Siguiente moves the carousel from page 0 to page 1.
        detalle.btnSiguiente.performClick();
        assertEquals(1, carrusel.getCurrentItem());
        // Recommended products come from the stand-in too.
        esperar(() -> detalle.adapter.getItemCount() > 0);
        // Its video plays in the detail.
        assertEquals(View.VISIBLE, detalle.videoProducto.getVisibility());
    }

    @Test
    public void unBannerAbreSuPackQueSeAgregaCompleto() throws Exception {
        // The home's first banner links to the pack under the app's own web address.
        ViewGroup paginas = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildAt(0);
        esperar(() -> paginas.getChildCount() > 0);
        paginas.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ComboFragment combo = (ComboFragment) activity.getSupportFragmentManager().findFragmentByTag("COMBO");
        // The pack screen shows two product lines.
        esperar(() -> combo.adapter != null && combo.adapter.getItemCount() == 2);
        // One unit of GAS-001 was already in the cart: the pack's units add to it.
        ProductoPostobon previo = new Gson().fromJson(server.catalog.vista(server.catalog.producto("GAS-001")), ProductoPostobon.class);
        previo.setUnidad(1);
        // This unit goes in after the pack screen opens and before the pack is added.
        CarritoDataController.getInstance().addProducto(previo);

        combo.btnAgregarCombo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 1 unit already there plus the pack's GAS-001 units gives 3, JUG-001 has 1, and the
        // badge counts 3 + 1 = 4. The JUG-001 lookup uses a product with only its SKU set.
        assertEquals(3, CarritoDataController.getInstance().getCantidadProducto(previo));
        ProductoPostobon jugo = new ProductoPostobon();
        jugo.setCodigoSku("JUG-001");
        assertEquals(1, CarritoDataController.getInstance().getCantidadProducto(jugo));
        assertEquals("4", badge());
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("Se agrego el pack postobon correctamente.", ((TextView) dialogo.findViewById(R.id.txtTexto)).getText().toString());
    }

    /**
     * Returns the names of the products whose SKUs the group with that id lists. get throws if no
     * group has the id.
     */
    private static TreeSet<String> nombresDeGrupo(java.util.List<JsonObject> grupos, String id) {
        TreeSet<String> nombres = new TreeSet<>();
        JsonObject grupo = grupos.stream().filter(g -> g.get("id").getAsString().equals(id)).findFirst().get();
        grupo.getAsJsonArray("productos").forEach(sku -> nombres.add(server.catalog.producto(sku.getAsString()).get("nombre").getAsString()));
        return nombres;
    }

    @Test
    public void seccionYMomentoMuestranSusProductosYVerTodoAbreLaCategoriaUnaVez() throws Exception {
        activity.initFragmentMomento(new Gson().fromJson(server.catalog.momentos.get(0), Momento.class));
        // The first moment's expected names come from its own productos SKU list.
        TreeSet<String> delMomento = nombresDeGrupo(server.catalog.momentos, server.catalog.momentos.get(0).get("id").getAsString());
        esperar(() -> nombresMostrados().equals(delMomento));

        activity.initFragmentSeccion(new Gson().fromJson(server.catalog.secciones.get(0), Seccion.class));
        TreeSet<String> deLaSeccion = nombresDeGrupo(server.catalog.secciones, server.catalog.secciones.get(0).get("id").getAsString());
        esperar(() -> nombresMostrados().equals(deLaSeccion));

        // The section groups its products by category; "ver todo" of the first group opens that category.
        TextView verTodo = buscar(activity.findViewById(R.id.frameLayout), TextView.class, t -> t.getId() == R.id.txtVerTodos && t.isShown()).get(0);
        int pila = activity.getSupportFragmentManager().getBackStackEntryCount();
        verTodo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pila + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        esperar(() -> nombresMostrados().equals(nombresDeCategoria("1")));
    }

    @Test
    public void unaSeccionSinLogoMuestraSuNombre() {
        // An empty logo string must hide the image and show the section's name instead.
        Seccion sinLogo = new Gson().fromJson("{\"nombre\":\"Ofertas\",\"color\":\"#0B6E4F\",\"logo\":\"\"}", Seccion.class);
        // The adapter is driven by hand, with a plain FrameLayout as parent and no RecyclerView.
        SeccionAdapter adapter = new SeccionAdapter(new ArrayList<>(List.of(sinLogo)), activity, null);
        SeccionAdapter.ViewHolder fila = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(fila, 0);
        assertEquals(View.GONE, fila.imvSeccion.getVisibility());
        assertEquals(View.VISIBLE, fila.txtSeccion.getVisibility());
        assertEquals("Ofertas", fila.txtSeccion.getText().toString());
    }

    @Test
    public void laBusquedaMuestraLosProductosCuyoNombreLaContiene() throws Exception {
        // A search screen without a category starts on category 1's products.
        activity.initFragmentCatalogo(null, true);
        esperar(() -> nombresMostrados().equals(nombresDeCategoria("1")));
        ((android.widget.EditText) activity.findViewById(R.id.txtBuscarProducto)).setText("jugo");
        // "jugo" must match exactly the names of category 3.
        TreeSet<String> jugos = nombresDeCategoria("3");
        esperar(() -> nombresMostrados().equals(jugos));
    }

    /** Waits until the screen's requests have ended, and checks that none starts again by itself. */
    private void esperarQueTermine() throws InterruptedException {
        // The progress view being gone means the last request has ended. After 300 ms and another
        // idle it must still be absent, so no request restarted on its own.
        esperar(() -> activity.findViewById(R.id.progressView) == null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.progressView));
    }

    @Test
    public void unClienteSinDireccionesNiUbicacionRecorreInicioCatalogoDetalleMomentoSeccionYPack() throws Exception {
        // With no saved location and a user with an empty address list, each screen below must
        // still reach its content.
        Session.deleteUbicacion(RuntimeEnvironment.getApplication());
        Usuario cliente = new Usuario();
        cliente.setId(7);
        cliente.setDoc("1020304050");
        cliente.setDirecciones(new ArrayList<>());
        // The user is set before the activity is built, so the activity's start sees this client.
        DataController.getInstance().setUsuario(cliente);
        activity = Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
        esperar(() -> activity.findViewById(R.id.progressView) == null);

        activity.initFragmentCatalogo(categoria("1"), false);
        esperar(() -> nombresMostrados().equals(nombresDeCategoria("1")));
        activity.initFragmentDetalleProducto(new Gson().fromJson(server.catalog.vista(server.catalog.producto("GAS-001")), ProductoPostobon.class));
        DetalleProductoFragment detalle = (DetalleProductoFragment) activity.getSupportFragmentManager().findFragmentByTag("DETALLE");
        esperar(() -> detalle.listaImagenes != null);
        activity.initFragmentMomento(new Gson().fromJson(server.catalog.momentos.get(0), Momento.class));
        esperar(() -> nombresMostrados().equals(nombresDeGrupo(server.catalog.momentos, "1")));
        activity.initFragmentSeccion(new Gson().fromJson(server.catalog.secciones.get(0), Seccion.class));
        esperar(() -> nombresMostrados().equals(nombresDeGrupo(server.catalog.secciones, "1")));
        // PACK-1 is opened by its code, without going through the banner.
        activity.initFragmentCombos("PACK-1");
        ComboFragment combo = (ComboFragment) activity.getSupportFragmentManager().findFragmentByTag("COMBO");
        esperar(() -> combo.adapter != null && combo.adapter.getItemCount() == 2);
    }

    @Test
    public void sinCategoriasEnElServidorLasPantallasNoRepitenLaConsulta() throws Exception {
        esperarQueTermine();
        Categoria gaseosas = categoria("1");
        // A copy is kept so the finally block can refill the shared list even if a check fails.
        List<JsonObject> categorias = new ArrayList<>(server.catalog.categorias);
        server.catalog.categorias.clear();
        try {
            // A new activity starts while the server has no categories. After each screen opens,
            // esperarQueTermine checks that its requests end and none starts again.
            activity = Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
            esperarQueTermine();
            activity.initFragmentCatalogo(gaseosas, false);
            esperarQueTermine();
            activity.initFragmentDetalleProducto(new Gson().fromJson(server.catalog.vista(server.catalog.producto("GAS-001")), ProductoPostobon.class));
            esperarQueTermine();
            activity.initFragmentMomento(new Gson().fromJson(server.catalog.momentos.get(0), Momento.class));
            esperarQueTermine();
            activity.initFragmentSeccion(new Gson().fromJson(server.catalog.secciones.get(0), Seccion.class));
            esperarQueTermine();
        } finally {
            server.catalog.categorias.addAll(categorias);
        }
    }

    @Test
    public void elDetalleAbiertoSinCategoriasGuardadasLasMuestraCuandoLlegan() throws Exception {
        esperarQueTermine();
        // With no stored categories, the detail must show them once they arrive, with as many rows
        // as the server lists.
        DataController.getInstance().setListaCategoria(null);
        activity.initFragmentDetalleProducto(new Gson().fromJson(server.catalog.vista(server.catalog.producto("GAS-001")), ProductoPostobon.class));
        Fragment detalle = activity.getSupportFragmentManager().findFragmentByTag("DETALLE");
        RecyclerView categorias = detalle.getView().findViewById(R.id.rcvCategorias);
        esperar(() -> categorias.getAdapter() != null && categorias.getAdapter().getItemCount() == server.catalog.categorias.size());
    }

    /** Types the text into the search box of the screen under the tag. */
    private void buscarEn(String tag, String texto) {
        // When no screen has the tag, the null fragment or view ends in NullPointerException.
        Fragment pantalla = activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((EditText) pantalla.getView().findViewById(R.id.txtBuscarProducto)).setText(texto);
    }

    @Test
    public void unaBusquedaConUnSignoMasLlegaTalCualEnCatalogoMomentoYSeccion() throws Exception {
        JsonObject cola = server.catalog.producto("GAS-001");
        String nombre = cola.get("nombre").getAsString();
        // The name is changed in the shared catalog for this test only, and finally restores it.
        cola.addProperty("nombre", "Gaseosa Cola + Limon 400 ml");
        TreeSet<String> encontrado = new TreeSet<>(List.of("Gaseosa Cola + Limon 400 ml"));
        try {
            activity.initFragmentCatalogo(null, true);
            esperar(() -> nombresMostrados().equals(nombresDeCategoria("1")));
            buscarEn("CATALOGO", "cola + limon");
            // Only the renamed product contains "cola + limon", so the list narrows to it only
            // when the plus sign reaches the search unchanged.
            esperar(() -> nombresMostrados().equals(encontrado));

            activity.initFragmentMomento(new Gson().fromJson(server.catalog.momentos.get(0), Momento.class));
            esperar(() -> nombresMostrados().equals(nombresDeGrupo(server.catalog.momentos, "1")));
            // The same check runs on the moment screen, found by its tag.
            buscarEn("MOMENTO", "cola + limon");
            esperar(() -> nombresMostrados().equals(encontrado));

            activity.initFragmentSeccion(new Gson().fromJson(server.catalog.secciones.get(0), Seccion.class));
            esperar(() -> nombresMostrados().equals(nombresDeGrupo(server.catalog.secciones, "1")));
            // The same check runs once more on the section screen.
            buscarEn("SECCION", "cola + limon");
            esperar(() -> nombresMostrados().equals(encontrado));
        } finally {
            cola.addProperty("nombre", nombre);
        }
    }
}
