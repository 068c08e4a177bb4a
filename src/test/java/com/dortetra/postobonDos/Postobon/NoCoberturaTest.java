/*
 * Robolectric tests for DialogoNoCobertura, the dialog that records a request from an address with
 * no coverage. Each test shows the dialog over a host from MisDatosPruebas and types into its
 * widgets directly. validarEnUrrao holds the steps every test needs: choose the department and
 * municipality, wait for the neighbourhoods, fill the address, validate it and wait for the map
 * marker. Results are read from the shared ShopServer, whose profile collects the requests and
 * whose account data one test changes and restores.
 */
package com.dortetra.postobonDos.Postobon;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dortetra.postobonDos.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import shop.ShopServer;

import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.elegir;
import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request from an address outside coverage, placed on the map by the geocoding service. */
@RunWith(RobolectricTestRunner.class)
public class NoCoberturaTest {

    /**
     * Gets ShopServer.shared() once before any test, so the instance the dialog talks to exists
     * before the first request.
     */
    @BeforeClass
    public static void servidor() {
        ShopServer.shared();
    }

    @Test
    public void laSolicitudLlegaYCorreElCallback() {
        AppCompatActivity host = MisDatosPruebas.anfitrion();
        AtomicInteger llamadas = new AtomicInteger();
        // The callback counts its runs; the test expects exactly one, after the server's message
        // is confirmed.
        DialogoNoCobertura dialogo = new DialogoNoCobertura(host, () -> {
            llamadas.incrementAndGet();
            return null;
        });
        dialogo.show();
        // the service places the address, the marker goes there and the point is checked back
        validarEnUrrao(dialogo);
        // Idling the main looper inside each poll lets posted UI updates run before the check. The
        // point counts as valid only when the address error is hidden and the
        // department/municipality error flag is false.
        esperar("el punto validado", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return dialogo.txtErrorDireccion.getVisibility() == View.GONE && !dialogo.errorDepartamentoMunicipio;
        });
        dialogo.edtBarrio.setText("Centro");
        dialogo.txtCelular.setText("3105556677");
        dialogo.txtEmail.setText("vecino@correo.com");
        dialogo.chTerminos.setChecked(true);
        dialogo.btnContinuar.performClick();

        // The server's reply appears as an AlertDialog, so the wait ends when the newest dialog is
        // one.
        esperar("el mensaje del servidor", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog mensaje = (AlertDialog) ShadowDialog.getLatestDialog();
        String texto = ((android.widget.TextView) mensaje.findViewById(R.id.textMensaje)).getText().toString();
        assertTrue(texto, texto.startsWith("Registramos tu solicitud para Urrao."));
        // Pressing this button is what runs the callback and closes the dialog, as the next three
        // asserts check.
        mensaje.findViewById(R.id.btnEnviarCodigo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, llamadas.get());
        assertTrue(!dialogo.isShowing());

        // The list lives in the shared server and may hold entries from other tests, so only the
        // newest one is checked.
        List<JsonObject> solicitudes = ShopServer.shared().profile.solicitudesNoCobertura;
        JsonObject s = solicitudes.get(solicitudes.size() - 1);
        assertEquals("vecino@correo.com", s.get("email").getAsString());
        assertEquals("3105556677", s.get("telefono").getAsString());
        // 4 is Urrao's municipality id, the same record that unErrorDelServidorAlRegistrarSeAvisa
        // looks up.
        assertEquals(4, s.get("municipioId").getAsInt());
        // Built from the street type at spinner position 0 and the three parts typed: 30, 29 and
        // 12 give "Calle 30 # 29 - 12".
        assertEquals("Calle 30 # 29 - 12", s.get("direccion").getAsString());
        assertEquals("Centro", s.get("referencia").getAsString());
        // Together with the latitude of 6.3167 checked in validarEnUrrao, this is the point where
        // the marker was placed.
        assertEquals(-76.1333, s.get("longitud").getAsDouble(), 1e-9);
    }

    /** Chooses Urrao and validates an address there that the service places exactly. */
    private static void validarEnUrrao(DialogoNoCobertura dialogo) {
        elegir(dialogo.spDepartamento, "Antioquia");
        elegir(dialogo.spMunicipio, "Urrao");
        // The address is typed only after Urrao's two neighbourhoods are loaded into the field's
        // adapter.
        esperar("barrios de Urrao", () -> dialogo.edtBarrio.getAdapter().getCount() == 2);
        dialogo.spDirecciones.setSelection(0);
        dialogo.edtDireccionC1.setText("30");
        dialogo.edtDireccionC2.setText("29");
        dialogo.edtDireccionC3.setText("12");
        dialogo.btnValidarCobertura.performClick();
        // Waits for the marker to exist and for MisDatosPruebas.quieto() to hold before reading
        // its position.
        esperar("la direccion en el mapa", () -> dialogo.currentMarker != null && MisDatosPruebas.quieto());
        assertEquals(6.3167, dialogo.currentMarker.getPosition().latitude, 1e-9);
    }

    /**
     * With both location permissions denied, the same validation must still place the marker at
     * the geocoded point.
     */
    @Test
    public void sinPermisoDeUbicacionLaDireccionSeMuestraEnElMapa() {
        AppCompatActivity host = MisDatosPruebas.anfitrion();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        DialogoNoCobertura dialogo = new DialogoNoCobertura(host, () -> null);
        dialogo.show();
        validarEnUrrao(dialogo);
    }

    @Test
    public void unErrorDelServidorAlRegistrarSeAvisa() {
        DialogoNoCobertura dialogo = new DialogoNoCobertura(MisDatosPruebas.anfitrion(), () -> null);
        dialogo.show();
        validarEnUrrao(dialogo);
        dialogo.edtBarrio.setText("Centro");
        dialogo.txtCelular.setText("3105556677");
        dialogo.txtEmail.setText("vecino@correo.com");
        dialogo.chTerminos.setChecked(true);
        // the server fails reading Urrao's coverage
        JsonObject urrao = ShopServer.shared().account.municipio(4);
        JsonElement cobertura = urrao.remove("cobertura");
        try {
            dialogo.btnContinuar.performClick();
            esperar("el aviso", () -> MisDatosPruebas.quieto()
                    && MisDatosPruebas.textoAlerta().equals("No se pudo registrar la solicitud"));
        } finally {
            urrao.add("cobertura", cobertura);
        }
        // After a failed registration the dialog stays open so the user can try again.
        assertTrue(dialogo.isShowing());
    }

    /**
     * After the first activity is destroyed, getInstance with a new activity must return a dialog
     * bound to that new activity. The dialog must also still show.
     */
    @Test
    public void unaActividadNuevaRecibeSuPropioDialogo() {
        ActivityController<AppCompatActivity> primera = Robolectric.buildActivity(AppCompatActivity.class).setup();
        DialogoNoCobertura.getInstance(primera.get(), () -> null);
        // the activity is recreated, as on a rotation
        primera.destroy();
        AppCompatActivity segunda = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogoNoCobertura dialogo = DialogoNoCobertura.getInstance(segunda, () -> null);
        assertSame(segunda, dialogo.context);
        dialogo.show();
        assertTrue(dialogo.isShowing());
    }
}
