/*
 * Robolectric tests of the personal-data section: editing through the fragment's dialog, the
 * server's response, and re-reading on a fresh screen. The editar helper opens the dialog, fills
 * name, phone and email, and submits, so each test only varies the email.
 */
package com.dortetra.postobonDos.Postobon;

import android.os.Looper;
import android.widget.EditText;

import com.dortetra.postobonDos.Fragment.MisDatosFragment;
import com.dortetra.postobonDos.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shop.ShopServer;

import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.aceptarAlerta;
import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.esperar;
import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's personal data: consulted, edited in its dialog, updated on the server and read back. */
@RunWith(RobolectricTestRunner.class)
public class DatosPersonalesTest {

    @BeforeClass
    public static void servidor() {
        ShopServer.shared();
    }

    /**
     * Returns the fragment so tests can still inspect its dialog after the submit.
     */
    private static MisDatosFragment editar(MisDatosActivity activity, String email) {
        MisDatosFragment f = MisDatosPruebas.fragmento(activity);
        f.getView().findViewById(R.id.btnEditarCliente).performClick();
        esperar("el dialogo de datos", () -> f.dialogoEditarDatosPersonales != null && f.dialogoEditarDatosPersonales.isShowing());
        ((EditText) f.dialogoEditarDatosPersonales.findViewById(R.id.txtNombre)).setText("Martina");
        ((EditText) f.dialogoEditarDatosPersonales.findViewById(R.id.txtCelular)).setText("3201112233");
        ((EditText) f.dialogoEditarDatosPersonales.findViewById(R.id.txtEmail)).setText(email);
        f.dialogoEditarDatosPersonales.findViewById(R.id.btnActualizarDatosPersonales).performClick();
        // Idling runs the work the submit posted before the caller checks the alert.
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    @Test
    public void actualizaYSeLeenDeNuevo() {
        JsonObject usuario = MisDatosPruebas.iniciarSesion();
        MisDatosActivity activity = MisDatosPruebas.abrirMisDatos();
        assertEquals("Marta Lopez", texto(activity, R.id.lblNombre));
        assertEquals(usuario.get("email").getAsString(), texto(activity, R.id.lblCorreo));

        // The email includes the user's id, so it does not clash with other users' addresses on
        // the shared server.
        String email = "martina" + usuario.get("id").getAsString() + "@correo.com";
        MisDatosFragment f = editar(activity, email);
        aceptarAlerta("Datos enviados correctamente");
        assertTrue(!f.dialogoEditarDatosPersonales.isShowing());
        assertEquals("Martina", usuario.get("nombre").getAsString());
        // Editing personal data leaves the stored password unchanged.
        assertEquals("Marta2024", usuario.get("clave").getAsString());

        MisDatosActivity otraVez = MisDatosPruebas.abrirMisDatos();
        // A new screen loads its data on its own schedule; the name label joins the new first name
        // with the existing last name.
        esperar("los datos nuevos", () -> "Martina Lopez".equals(texto(otraVez, R.id.lblNombre)));
        assertEquals("3201112233", texto(otraVez, R.id.lblTelefono));
        assertEquals(email, texto(otraVez, R.id.lblCorreo));
    }

    @Test
    public void unCorreoInvalidoNoCambiaNada() {
        JsonObject usuario = MisDatosPruebas.iniciarSesion();
        MisDatosActivity activity = MisDatosPruebas.abrirMisDatos();
        MisDatosFragment f = editar(activity, "no-es-un-correo");
        esperar("la alerta de error", () -> MisDatosPruebas.textoAlerta().equals("No fue posible actualizar los datos!"));
        // A rejected email keeps the dialog open and leaves the name on the server unchanged.
        assertTrue(f.dialogoEditarDatosPersonales.isShowing());
        assertEquals("Marta", usuario.get("nombre").getAsString());
    }
}
