/*
 * End-to-end Robolectric tests of account flows started from the catalog activity, all against the
 * shared shop server. Before each test, the signed-in user, the static login and registration
 * dialog instances and the Firebase session are cleared, so no state carries over from the
 * previous test. The helpers drive the UI in a set order. A test builds the catalog, opens a
 * dialog through the navigation handler, and finds views in the newest showing dialog. It clicks
 * after advancing the main looper, then polls with esperar for work the server answers on its own
 * schedule. Codes the server sends by SMS are read back from its sms map by phone number to
 * complete activation and recovery.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Session;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shop.ShopServer;

import static com.dortetra.postobonDos.Espera.alerta;
import static com.dortetra.postobonDos.Espera.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location, login, registration with activation, recovery, social sign-in and logout from the catalog. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

    /**
     * Set once for the class and read by tests for users, tokens and sent codes.
     */
    private static ShopServer server;

    @BeforeClass
    public static void servidor() {
        server = ShopServer.shared();
    }

    @Before
    public void sinSesion() {
        // Clearing the user first lets each test start signed out.
        DataController.getInstance().setUsuario(null);
        // These static fields would otherwise keep a dialog from a previous test, and tests wait
        // on DialogoLogin.instance becoming non-null.
        DialogoLogin.instance = null;
        DialogoRegistro.instance = null;
        FirebaseAuth.getInstance().signOut();
    }

    /** Lets the dialogs' double-tap guard pass, then clicks. */
    private static void clic(View v) {
        // Three seconds of virtual time pass instantly on the paused looper; the idle afterwards
        // runs whatever the click posted, such as opening a new dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog on screen that holds the view id. */
    private static Dialog dialogoCon(int id) {
        // Walks from the newest dialog back; the list can still hold dialogs already dismissed, so
        // only showing ones count, and null comes back when none holds the id.
        java.util.List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i).isShowing() && dialogos.get(i).findViewById(id) != null) {
                return dialogos.get(i);
            }
        }
        return null;
    }

    /**
     * Assumes the view exists and is an EditText; otherwise the call fails with an exception
     * instead of typing.
     */
    private static void escribir(Dialog d, int id, String texto) {
        ((EditText) d.findViewById(id)).setText(texto);
    }

    private static PostobonCatalogoActivity catalogo() {
        // setup() drives the activity through creation to a resumed, visible state, so its startup
        // work, like asking for a location or restoring a session, has begun.
        return Robolectric.buildActivity(PostobonCatalogoActivity.class).setup().get();
    }

    private static void menu(PostobonCatalogoActivity activity, int item) {
        NavigationView nv = activity.findViewById(R.id.nvMenuPrincipal);
        // Calls the selection handler directly with the menu item instead of tapping the drawer,
        // then idles so any dialog it opens is shown.
        activity.onNavigationItemSelected(nv.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Titles are collected in menu order so whole lists can be compared exactly, order included.
     */
    private static List<String> itemsDelMenu(PostobonCatalogoActivity activity) {
        Menu items = ((NavigationView) activity.findViewById(R.id.nvMenuPrincipal)).getMenu();
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            titulos.add(items.getItem(i).getTitle().toString());
        }
        return titulos;
    }

    private static void elegir(Spinner spinner, String texto) throws InterruptedException {
        // Position 0 counts as not present, as the tests use 0 for places not offered, so the wait
        // lasts until the adapter is loaded and the item sits above the first position.
        esperar(() -> spinner.getAdapter() != null && PostobonCatalogoActivity.obtenerPosicionItem(spinner, texto) > 0);
        spinner.setSelection(PostobonCatalogoActivity.obtenerPosicionItem(spinner, texto));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogoLogin login(PostobonCatalogoActivity activity) {
        menu(activity, R.id.ingresar);
        // The dialog is read from the activity's field, which the menu action fills.
        return activity.dialogoLogin;
    }

    @Test
    public void laUbicacionElegidaAlEmpezarSeGuardaYSeConserva() throws Exception {
        PostobonCatalogoActivity activity = catalogo();
        // Without a saved location the catalog asks for one; only covered places are offered.
        Dialog dialogo = dialogoCon(R.id.spDepartamento);
        // Both spinners come from the location dialog the catalog opened on start with no saved
        // location.
        Spinner deptos = dialogo.findViewById(R.id.spDepartamento);
        Spinner municipios = dialogo.findViewById(R.id.spMunicipio);
        // Departments load after the dialog shows, so the test waits for more than the first
        // entry.
        esperar(() -> deptos.getAdapter() != null && deptos.getCount() > 1);
        // A department without coverage is not in the list at all.
        assertEquals(0, PostobonCatalogoActivity.obtenerPosicionItem(deptos, "Amazonas"));

        // Accepting without a department keeps the dialog open.
        clic(dialogo.findViewById(R.id.btnAceptar));
        assertTrue(dialogo.isShowing());

        elegir(deptos, "Antioquia");
        // Municipalities are filtered by department; Urrao is not offered even within the chosen
        // department.
        elegir(municipios, "Envigado");
        assertEquals(0, PostobonCatalogoActivity.obtenerPosicionItem(municipios, "Urrao"));
        clic(dialogo.findViewById(R.id.btnAceptar));
        assertFalse(dialogo.isShowing());
        assertEquals("Envigado", Session.getUbicacion(activity).getCiudad());
        // The session stores the city name along with the codes the server's data gives for it:
        // city 2, department 5.
        assertEquals(2, Session.getUbicacion(activity).getCodigoCiudad());
        assertEquals(5, Session.getUbicacion(activity).getCodigoDepartamento());

        // A new start shows it and the dialog opens on it.
        PostobonCatalogoActivity otra = catalogo();
        assertEquals("Envigado", ((TextView) otra.findViewById(R.id.txtUbicacion)).getText().toString());
        otra.findViewById(R.id.ltyUbicacion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner municipios2 = dialogoCon(R.id.spMunicipio).findViewById(R.id.spMunicipio);
        // The reopened dialog selects the saved city only after its lists load, so the test waits
        // for the selection instead of asserting at once.
        esperar(() -> "Envigado".equals(String.valueOf(municipios2.getSelectedItem())));
        assertEquals("Antioquia", ((Spinner) dialogoCon(R.id.spDepartamento).findViewById(R.id.spDepartamento)).getSelectedItem());
    }

    @Test
    public void loginConClaveBuenaYConClaveErrada() throws Exception {
        PostobonCatalogoActivity activity = catalogo();
        // Signed out, the drawer offers exactly these four items in this order.
        assertEquals(List.of("Ingresar", "Registrarse", "Preguntas frecuentes", "Manual de usuario"), itemsDelMenu(activity));
        DialogoLogin dialogo = login(activity);
        escribir(dialogo, R.id.edtUsuario, "laura@correo.com");
        escribir(dialogo, R.id.edtContrasena, "Equivocada1");
        clic(dialogo.findViewById(R.id.btnLogin));
        // A wrong password only raises this alert; no user is set and no session config is saved.
        esperar(() -> alerta().equals("Usuario y/o contrasena incorrectos."));
        assertNull(DataController.getInstance().getUsuario());
        assertNull(Session.getConfig(activity));

        // The same dialog stays open and is reused with the correct password.
        escribir(dialogo, R.id.edtContrasena, "Clave2020");
        clic(dialogo.findViewById(R.id.btnLogin));
        esperar(() -> DataController.getInstance().getUsuario() != null);
        assertEquals("1020304050", DataController.getInstance().getUsuario().getDoc());
        assertFalse(dialogo.isShowing());
        // The session keeps the user, the token and the password (stored encrypted, read back).
        assertEquals("laura@correo.com", Session.getConfig(activity).getUsuario());
        assertEquals("Clave2020", Session.getConfig(activity).getClave());
        // The token kept in the session maps on the server to this user's document, so login
        // registered it there.
        assertEquals("1020304050", server.tokens.get(Session.getConfig(activity).getToken()));
        // Once signed in, the drawer swaps to the account items, ending with logout.
        assertEquals(List.of("Mis datos", "Historial de pedidos", "Preguntas frecuentes", "Manual de usuario", "Cerrar sesión"),
                itemsDelMenu(activity));
    }

    @Test
    public void unErrorDelServidorAlEntrarSeAvisaYQuitaLaEspera() throws Exception {
        PostobonCatalogoActivity activity = catalogo();
        // a user record without its state, that the server fails reading
        JsonObject ilegible = new JsonObject();
        ilegible.addProperty("doc", "60500500");
        ilegible.addProperty("email", "ilegible@correo.com");
        ilegible.addProperty("clave", "Clave2020");
        // The broken record is added for this test only and removed in the finally block, even
        // when the wait fails.
        server.users.put("60500500", ilegible);
        try {
            DialogoLogin dialogo = login(activity);
            escribir(dialogo, R.id.edtUsuario, "60500500");
            escribir(dialogo, R.id.edtContrasena, "Clave2020");
            clic(dialogo.findViewById(R.id.btnLogin));
            // The wait needs both the alert and the progress overlay gone, so an error must also
            // clear the spinner.
            esperar(() -> alerta().equals("Error al descargar datos") && ProgressViewOnDialog.view == null);
        } finally {
            server.users.remove("60500500");
        }
        assertNull(DataController.getInstance().getUsuario());
    }

    @Test
    public void unaCuentaSinActivarRecibeOtroCodigoAlEntrar() throws Exception {
        PostobonCatalogoActivity activity = catalogo();
        DialogoLogin dialogo = login(activity);
        escribir(dialogo, R.id.edtUsuario, "43555666");
        escribir(dialogo, R.id.edtContrasena, "Sofia2022");
        clic(dialogo.findViewById(R.id.btnLogin));
        // Signing in to an account not yet activated opens the code dialog instead of signing in.
        esperar(() -> dialogo.dialogoIngresarCodigoOTP != null && dialogo.dialogoIngresarCodigoOTP.isShowing());
        // The server keeps the last code sent to each phone number; this is the unactivated
        // account's phone.
        escribir(dialogo.dialogoIngresarCodigoOTP, R.id.edtCodigoOTP, server.account.sms.get("3012223344"));
        clic(dialogo.dialogoIngresarCodigoOTP.findViewById(R.id.btnEnviarCodigo));
        esperar(() -> DataController.getInstance().getUsuario() != null);
        assertEquals("43555666", DataController.getInstance().getUsuario().getDoc());
        assertEquals("Sofia2022", Session.getConfig(activity).getClave());
    }

    @Test
    public void registroYActivacionConCodigoErradoYCorrecto() throws Exception {
        PostobonCatalogoActivity activity = catalogo();
        // Registration lists document types, so the test waits for them to load before opening it.
        esperar(() -> DataController.getInstance().getListaTiposDocumento() != null);
        menu(activity, R.id.registrarse);
        Dialog registro = activity.dialogoRegistro;
        escribir(registro, R.id.edtNombres, "Camila");
        escribir(registro, R.id.edtApellidos, "Torres");
        escribir(registro, R.id.edtDocumento, "52111222");
        escribir(registro, R.id.edtTelefono, "3155550000");
        escribir(registro, R.id.edtCorreo, "camila@correo.com");
        escribir(registro, R.id.edtClave, "Camila2024");
        escribir(registro, R.id.edtClave2, "Camila2024");
        ((CheckBox) registro.findViewById(R.id.chkMayorEdad)).setChecked(true);
        ((CheckBox) registro.findViewById(R.id.chkTerminos)).setChecked(true);
        // Without the data-treatment consent nothing is sent.
        clic(registro.findViewById(R.id.btnRegistrar));
        assertEquals(View.VISIBLE, registro.findViewById(R.id.txtErrorTerminos).getVisibility());
        assertFalse(server.users.containsKey("52111222"));

        ((CheckBox) registro.findViewById(R.id.chkTratamientoDatos)).setChecked(true);
        Spinner tipos = registro.findViewById(R.id.spTipoDocumento);
        // The type is set by index without elegir, since the list was already loaded before the
        // dialog opened.
        tipos.setSelection(PostobonCatalogoActivity.obtenerPosicionItem(tipos, "Cedula de ciudadania"));
        clic(registro.findViewById(R.id.btnRegistrar));
        // A successful registration goes through the login dialog's code step, so the test waits
        // for that dialog.
        esperar(() -> DialogoLogin.instance != null && DialogoLogin.instance.dialogoIngresarCodigoOTP != null);
        JsonObject nuevo = server.users.get("52111222");
        assertFalse(nuevo.get("activo").getAsBoolean());
        // The adult-age box makes the server store a non-null date for it.
        assertFalse(nuevo.get("fechaMayorEdad").isJsonNull());
        String codigo = server.account.sms.get("3155550000");

        Dialog otp = DialogoLogin.instance.dialogoIngresarCodigoOTP;
        // Picks a six-digit code sure to differ from the real one: 222222 when the real code is
        // 111111, otherwise 111111.
        escribir(otp, R.id.edtCodigoOTP, codigo.equals("111111") ? "222222" : "111111");
        clic(otp.findViewById(R.id.btnEnviarCodigo));
        esperar(() -> alerta().startsWith("No es posible activar la cuenta"));
        // The rejected code leaves the account inactive, and the same code dialog stays in use.
        assertFalse(nuevo.get("activo").getAsBoolean());

        escribir(otp, R.id.edtCodigoOTP, codigo);
        clic(otp.findViewById(R.id.btnEnviarCodigo));
        esperar(() -> DataController.getInstance().getUsuario() != null);
        assertTrue(nuevo.get("activo").getAsBoolean());
        // The right code activates the account, signs the user in and closes the code dialog.
        assertFalse(otp.isShowing());
        assertEquals("52111222", DataController.getInstance().getUsuario().getDoc());
        assertEquals("Camila2024", Session.getConfig(activity).getClave());
    }

    @Test
    public void recuperarLaContrasenaConElCodigo() throws Exception {
        PostobonCatalogoActivity activity = catalogo();
        DialogoLogin dialogo = login(activity);
        clic(dialogo.findViewById(R.id.txtOlvidoContrasena));
        // The email dialog reuses the code field's id for the address.
        escribir(dialogo.dialogoIngresarCorreo, R.id.edtCodigoOTP, "andres@correo.com");
        clic(dialogo.dialogoIngresarCorreo.findViewById(R.id.btnEnviarCodigo));
        esperar(() -> dialogo.dialogoIngresarCodigoOTP != null && dialogo.dialogoIngresarCodigoOTP.isShowing());

        // The code goes to the phone of the account that owns that address.
        escribir(dialogo.dialogoIngresarCodigoOTP, R.id.edtCodigoOTP, server.account.sms.get("3109876543"));
        clic(dialogo.dialogoIngresarCodigoOTP.findViewById(R.id.btnEnviarCodigo));
        esperar(() -> dialogo.dialogoIngresarNuevaContrasena != null && dialogo.dialogoIngresarNuevaContrasena.isShowing());

        escribir(dialogo.dialogoIngresarNuevaContrasena, R.id.edtClaveNueva1, "NuevaClave9");
        escribir(dialogo.dialogoIngresarNuevaContrasena, R.id.edtClaveNueva2, "NuevaClave9");
        clic(dialogo.dialogoIngresarNuevaContrasena.findViewById(R.id.btnRestablecer));
        esperar(() -> alerta().equals("La contrasena fue actualizada."));
        // The server now holds the new password on that account's record.
        assertEquals("NuevaClave9", server.users.get("79888777").get("clave").getAsString());
    }

    @Test
    public void googleLlegaAlLoginDeRedesYFacebookSinCuentaOfreceRegistro() throws Exception {
        PostobonCatalogoActivity activity = catalogo();
        DialogoLogin dialogo = login(activity);
        clic(dialogo.findViewById(R.id.btnLoginGoogle));
        // The Google button starts an activity for result; the test answers it with an email and
        // an id in place of a real sign-in.
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, pedido.intent.getAction());
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInClient.EXTRA_EMAIL, "andres@correo.com").putExtra(GoogleSignInClient.EXTRA_ID, "google-uid-andres"));
        esperar(() -> alerta().equals("Su cuenta de Google ha sido autorizada."));
        // The authorization alert must be accepted before the user is set.
        clic(dialogoCon(R.id.btnAceptar).findViewById(R.id.btnAceptar));
        esperar(() -> DataController.getInstance().getUsuario() != null);
        assertEquals("79888777", DataController.getInstance().getUsuario().getDoc());
        // A social sign-in is marked in the temporary session with its platform.
        assertEquals("GOOGLE", Session.getSesionTemporal(activity).getPlataforma());

        // Facebook goes on the same way: an account that no user has linked is offered registration.
        // (the drawer now holds the signed-in items: the login dialog opens as its "Ingresar" opens it)
        DataController.getInstance().setUsuario(null);
        // Clearing the user and calling mostrarDialogoLogin opens a fresh login dialog, since the
        // drawer no longer has the Ingresar item.
        activity.mostrarDialogoLogin();
        DialogoLogin otro = activity.dialogoLogin;
        clic(otro.findViewById(R.id.btnLoginFacebook));
        ShadowActivity.IntentForResult fb = shadowOf(activity).getNextStartedActivityForResult();
        // The Facebook result carries the extras user_id and email; this id belongs to no user on
        // the server.
        shadowOf(activity).receiveResult(fb.intent, Activity.RESULT_OK, new Intent()
                .putExtra("user_id", "fb-nuevo-1").putExtra("email", "nuevo@correo.com"));
        esperar(() -> alerta().equals(activity.getString(R.string.desea_registrarse)));
        // Until registration is accepted, no user is signed in.
        assertNull(DataController.getInstance().getUsuario());
        clic(dialogoCon(R.id.btnAceptar).findViewById(R.id.btnAceptar));
        // Accepting opens registration from the login dialog with the social account's email
        // filled in.
        assertEquals("nuevo@correo.com", ((EditText) otro.dialogoRegistro.findViewById(R.id.edtCorreo)).getText().toString());
    }

    @Test
    public void elInicioEntraConLaSesionGuardadaYSalirLaBorra() throws Exception {
        // A saved config with a stale token; starting the catalog must sign in again from the
        // stored user and password.
        Session.saveConfig(RuntimeEnvironment.getApplication(), "laura@correo.com", "Clave2020", "viejo", "2024-01-01 00:00:00", new com.dortetra.postobonDos.DataObject.Usuario());
        PostobonCatalogoActivity activity = catalogo();
        esperar(() -> DataController.getInstance().getUsuario() != null);
        assertEquals("1020304050", DataController.getInstance().getUsuario().getDoc());

        menu(activity, R.id.salir_menu);
        // Logout asks for confirmation, so the confirm button of the newest dialog is clicked.
        clic(dialogoCon(R.id.btnAceptar).findViewById(R.id.btnAceptar));
        assertNull(DataController.getInstance().getUsuario());
        assertNull(Session.getConfig(activity));
        assertNull(Session.getUbicacion(activity));
        // Logout clears the user, the saved config and the saved location, then finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }
}
