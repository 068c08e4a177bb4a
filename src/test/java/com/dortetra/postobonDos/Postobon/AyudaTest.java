/*
 * Drives the help screens in Robolectric against the shared ShopServer. Each test builds the
 * catalog activity, selects a drawer item or clicks a drawer link, takes the Intent that this
 * started and builds the target screen from it. The FAQ tests check the group list, opening a
 * group, expanding a question, accent-insensitive search, the empty-search toast, back navigation,
 * and questions that survive a pause and resume. The other tests check a legal text's body and
 * title, the manual's WebView address and the support link's external intent. esperar polls each
 * condition while asynchronous loading finishes.
 */
package com.dortetra.postobonDos.Postobon;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

import static com.dortetra.postobonDos.Espera.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help screens, opened from the catalog's drawer: FAQ, legal texts, manual and support. */
@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

    @BeforeClass
    public static void servidor() {
        ShopServer.shared();
    }

    /** No one signed in (other tests of this JVM may have left a customer). */
    @Before
    public void sinSesion() {
        DataController.getInstance().setUsuario(null);
    }

    /** The screen that the drawer's menu item starts. */
    private static Intent menu(int item) {
        // Each call builds a fresh catalog that has run through create, start and resume, so no
        // earlier test's drawer state is involved.
        PostobonCatalogoActivity catalogo = Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
        NavigationView nv = catalogo.findViewById(R.id.nvMenuPrincipal);
        // The listener is called directly with the menu item instead of tapping the drawer, and
        // idling then runs any work it posted before the started intent is read.
        catalogo.onNavigationItemSelected(nv.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so null here means the item
        // started nothing.
        return shadowOf(catalogo).getNextStartedActivity();
    }

    /** The screen that the drawer's text link starts. */
    private static Intent enlace(int id) {
        PostobonCatalogoActivity catalogo = Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
        catalogo.findViewById(id).performClick();
        // No idle runs between the click and the read, so the link has to start its activity
        // during the click itself.
        return shadowOf(catalogo).getNextStartedActivity();
    }

    private static String pregunta(ExpandableListView lista, int fila) {
        // The row is an index among the list's laid-out child views, not a group index: after a
        // group is expanded, its answer row sits between questions and is read through the same
        // txtPregunta id.
        return ((TextView) lista.getChildAt(fila).findViewById(R.id.txtPregunta)).getText().toString();
    }

    @Test
    public void unGrupoDePreguntasMuestraSusRespuestasYLaBusquedaLasEncuentra() throws Exception {
        Intent intent = menu(R.id.preguntasFrecuentes);
        PreguntasFrecuentesActivity activity = Robolectric.buildActivity(PreguntasFrecuentesActivity.class, intent).setup().get();
        RecyclerView grupos = activity.findViewById(R.id.rcvAgrupadores);
        // The test waits for both three adapter items and three laid-out children, because
        // getChildAt sees only views that have been laid out.
        esperar(() -> grupos.getAdapter().getItemCount() == 3 && grupos.getChildCount() == 3);
        assertEquals("Pagos", ((TextView) grupos.getChildAt(1).findViewById(R.id.txtAgrupador)).getText().toString());

        // Clicking the second group (index 1, "Pagos") replaces the group list with that group's
        // questions, and idling lets that switch run.
        grupos.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView preguntas = activity.findViewById(R.id.exlvwPreguntas);
        esperar(() -> preguntas.getChildCount() == 2);
        assertEquals("¿Qué medios de pago aceptan?", pregunta(preguntas, 0));
        preguntas.expandGroup(0);
        // Expanding question 0 adds one row, so the three children are question 0, its answer and
        // question 1, which is why the answer is read at index 1.
        esperar(() -> preguntas.getChildCount() == 3);
        assertEquals("Pago contra entrega, tarjeta de crédito y débito en línea.", pregunta(preguntas, 1));

        // A search over every group, accents aside.
        ((EditText) activity.findViewById(R.id.edtBuscarPregunta)).setText("como hago");
        // "como hago" matches "¿Cómo hago un pedido?" despite the accent and the opening question
        // mark, and only that row remains.
        esperar(() -> preguntas.getChildCount() == 1 && pregunta(preguntas, 0).equals("¿Cómo hago un pedido?"));
        // A search with no hits clears the list and says so.
        ((EditText) activity.findViewById(R.id.edtBuscarPregunta)).setText("zzz");
        // Both the empty list and the toast are required, so a search that only clears the list
        // does not pass.
        esperar(() -> preguntas.getChildCount() == 0 && "No hay preguntas para mostrar.".equals(ShadowToast.getTextOfLatestToast()));

        // Back returns to the groups.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity handles back itself: it stays open, the group list returns and the question
        // list leaves the view tree.
        assertTrue(activity.findViewById(R.id.rcvAgrupadores) != null && activity.findViewById(R.id.exlvwPreguntas) == null);
    }

    @Test
    public void alVolverALasPreguntasSiguenAbiertasYBuscan() throws Exception {
        Intent intent = menu(R.id.preguntasFrecuentes);
        // The controller is kept so the test can drive pause and resume on the same activity
        // instance.
        ActivityController<PreguntasFrecuentesActivity> controller = Robolectric.buildActivity(PreguntasFrecuentesActivity.class, intent).setup();
        PreguntasFrecuentesActivity activity = controller.get();
        RecyclerView grupos = activity.findViewById(R.id.rcvAgrupadores);
        esperar(() -> grupos.getChildCount() == 3);
        grupos.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The screen goes to the background and comes back: the questions stay, and a search finds.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up again after resume, so the check applies to the view that exists
        // now.
        ExpandableListView preguntas = activity.findViewById(R.id.exlvwPreguntas);
        assertTrue(preguntas != null);
        ((EditText) activity.findViewById(R.id.edtBuscarPregunta)).setText("como hago");
        esperar(() -> preguntas.getChildCount() == 1 && pregunta(preguntas, 0).equals("¿Cómo hago un pedido?"));
    }

    @Test
    public void unTextoLegalSeMuestraConSuNombre() throws Exception {
        Intent intent = enlace(R.id.txtGarantiaDD);
        // The link passes the legal text to show as an int extra, and 0 is what getIntExtra
        // returns when the extra is missing.
        assertEquals(Const.GARANTIA, intent.getIntExtra("tipotextolegal", 0));
        AppCompatActivity activity = Robolectric.buildActivity(PoliticaTerminosGarantiaActivity.class, intent).setup().get();
        TextView texto = activity.findViewById(R.id.txtTexto);
        // The text arrives asynchronously, so the test waits until the TextView is no longer
        // empty.
        esperar(() -> texto.getText().length() > 0);
        assertTrue(texto.getText().toString().contains("Los productos en mal estado se cambian"));
        assertEquals("Garantía", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void elManualSeAbreEnLaAppYElSoporteFuera() {
        Intent intent = menu(R.id.mUsuario);
        // WebFragment is built here as an activity, from the intent that the manual item started.
        WebFragment activity = Robolectric.buildActivity(WebFragment.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webManual);
        // Robolectric's WebView shadow records the last URL passed to the view, which shows that
        // the manual loads inside the app.
        assertEquals(APIs.URL_MANUAL, shadowOf(web).getLastLoadedUrl());

        Intent soporte = enlace(R.id.txtSoporte);
        // Support is opened outside the app, as an ACTION_VIEW intent whose data is the support
        // URL.
        assertEquals(Intent.ACTION_VIEW, soporte.getAction());
        assertEquals(Uri.parse(APIs.URL_SOPORTE), soporte.getData());
    }
}
