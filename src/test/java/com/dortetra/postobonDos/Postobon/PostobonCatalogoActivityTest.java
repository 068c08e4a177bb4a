/*
 * Robolectric tests for PostobonCatalogoActivity against the shared ShopServer. await polls a
 * condition while running main-looper work. shows searches the visible view tree for a text, and
 * alerta searches the dialogs shown so far. Two tests change a catalog field on the server and
 * reset it in finally, because every test class shares that server.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetra.postobonDos.R;
import com.synnapps.carouselview.CarouselView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostobonCatalogoActivityTest {

    /**
     * Kept so that tests can change catalog fields on the shared server.
     */
    private static ShopServer server;

    @BeforeClass
    public static void server() {
        server = ShopServer.shared();
    }

    /**
     * Makes up to 100 polls, each idling the main looper and then checking, with 50 ms sleeps
     * between, so it gives up after about 5 s. Idling before the check lets results posted from
     * background requests reach the views. It returns false instead of throwing, so the caller's
     * assert reports the failure.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * A view that is not VISIBLE ends the search for its whole subtree, so text inside a hidden
     * parent never counts. The match is on a substring.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether an alert of Util.showDialog shows a text containing this. */
    private static boolean alerta(String text) {
        // Looks at every dialog shown during the test, not only the latest. A dismissed dialog is
        // skipped, and so is one without txtTexto.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView texto = dialog.findViewById(R.id.txtTexto);
            if (dialog.isShowing() && texto != null && texto.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeLoadsFromTheBackend() throws Exception {
        PostobonCatalogoActivity activity = Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
        View home = activity.findViewById(R.id.frameLayout);
        assertTrue("home products", await(() -> shows(home, "Gaseosa Cola 400 ml") && shows(home, "Jugo de Mora 300 ml")));
        View carrusel = activity.findViewById(R.id.carouselView);
        assertEquals(View.VISIBLE, carrusel.getVisibility());
        // the four active banners of the stand-in, one dot each
        assertEquals(4, ((ViewGroup) ((ViewGroup) carrusel).getChildAt(1)).getChildCount());
        // the last one links to a page outside the shop, which opens in a viewer as given
        ((CarouselView) carrusel).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup paginas = (ViewGroup) ((ViewGroup) carrusel).getChildAt(0);
        for (int i = 0; i < paginas.getChildCount(); i++) {
            // the fourth page stands three page widths from the first
            if (paginas.getChildAt(i).getLeft() == 3 * paginas.getWidth()) {
                paginas.getChildAt(i).performClick();
            }
        }
        // Clicking that banner must start an ACTION_VIEW intent carrying the link unchanged.
        Intent visor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("https://promo.example/verano", visor.getDataString());
    }

    @Test
    public void outdatedVersionGetsTheVersionAlert() throws Exception {
        // A required version of 9.0 makes the running app outdated. The finally block restores
        // "1.0" even when the assert fails, so other tests see a current app.
        server.catalog.versiones.put("ANDROID", "9.0");
        try {
            PostobonCatalogoActivity activity = Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
            assertTrue(await(() -> alerta(activity.getString(R.string.actualiza_version))));
        } finally {
            server.catalog.versiones.put("ANDROID", "1.0");
        }
    }

    @Test
    public void failedRequestShowsTheErrorAlert() throws Exception {
        // A non-null maintenance message makes the catalog request fail, and its text must appear
        // in an alert.
        server.catalog.mantenimiento = "Catálogo en mantenimiento";
        try {
            Robolectric.buildActivity(PostobonCatalogoActivity.class).setup();
            assertTrue(await(() -> alerta("Catálogo en mantenimiento")));
        } finally {
            server.catalog.mantenimiento = null;
        }
    }
}
