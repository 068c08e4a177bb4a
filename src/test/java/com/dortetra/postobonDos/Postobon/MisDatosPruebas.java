package com.dortetra.postobonDos.Postobon;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Fragment.MisDatosFragment;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shop.AccountRoutes;
import shop.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the user's data share: a signed-in user of their own, waiting, dialogs. */
final class MisDatosPruebas {

    /**
     * Each call takes the next id, so users, documents, emails and tokens never collide on the
     * shared server: id 7001 gives doc "887001", token "token-misdatos-7001" and address id 97001.
     */
    private static final AtomicInteger siguiente = new AtomicInteger(7001);

    private MisDatosPruebas() {
    }

    /**
     * A new active user on the stand-in with one address in Medellin, signed in: its token in
     * server.tokens and the user as the app holds it in DataController.
     */
    static JsonObject iniciarSesion() {
        // A wait that an earlier test left showing would keep quieto() false.
        ProgressViewOnDialog.getInstance().Dismiss();
        ShopServer server = ShopServer.shared();
        int id = siguiente.getAndIncrement();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("nombre", "Marta");
        u.addProperty("apellido", "Lopez");
        u.addProperty("email", "marta" + id + "@correo.com");
        u.addProperty("tipoDoc", "CC");
        u.addProperty("doc", "88" + id);
        u.addProperty("telefono", "3004445566");
        u.addProperty("clave", "Marta2024");
        u.addProperty("activo", true);
        JsonArray direcciones = new JsonArray();
        JsonObject d = new JsonObject();
        d.addProperty("id", 90000 + id);
        d.addProperty("departamentoId", 5);
        d.addProperty("departamento", "Antioquia");
        d.addProperty("municipioId", 1);
        d.addProperty("municipio", "Medellin");
        d.addProperty("direccion", "Calle 10 # 20 - 30");
        d.addProperty("referencia", "El Poblado");
        d.addProperty("latitud", 6.2442);
        d.addProperty("longitud", -75.5812);
        d.addProperty("identificador", "Casa");
        direcciones.add(d);
        u.add("direcciones", direcciones);
        // Keyed by document, the value tokens map to.
        server.users.put(u.get("doc").getAsString(), u);
        String token = "token-misdatos-" + id;
        server.tokens.put(token, u.get("doc").getAsString());
        // Made into the shape the login answer has, then read as the app's Usuario.
        Usuario usuario = new Gson().fromJson(AccountRoutes.cliente(u), Usuario.class);
        usuario.setToken(token);
        DataController.getInstance().setUsuario(usuario);
        return u;
    }

    /** An activity to host the dialogs, with the location permissions that the maps ask for. */
    static AppCompatActivity anfitrion() {
        permisos();
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void permisos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the user's data screen and waits until it shows the user's name. */
    static MisDatosActivity abrirMisDatos() {
        // Granted before the activity is built; a test that denies them must do so afterwards.
        permisos();
        MisDatosActivity activity = Robolectric.buildActivity(MisDatosActivity.class).setup().get();
        esperar("los datos del cliente", () -> {
            MisDatosFragment f = fragmento(activity);
            // quieto keeps the name from being read while a request is still pending.
            return f != null && f.getView() != null && quieto()
                    && ((TextView) f.getView().findViewById(R.id.lblNombre)).getText().length() > 0;
        });
        return activity;
    }

    static MisDatosFragment fragmento(MisDatosActivity activity) {
        return (MisDatosFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentMisDatos);
    }

    /** The text of the view with this id in the user's data screen. */
    static String texto(MisDatosActivity activity, int id) {
        return ((TextView) fragmento(activity).getView().findViewById(id)).getText().toString();
    }

    /** Lets the main looper and its clock run until the condition holds (at most about 8 s). */
    static void esperar(String que, BooleanSupplier condicion) {
        // Up to 80 rounds of 100 ms looper time (about 8 s); the real sleep lets answers from
        // other threads arrive.
        for (int i = 0; i < 80 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("esperando: " + que, condicion.getAsBoolean());
    }

    /**
     * Waits until the spinner lists the item and no request of the dialog is pending, selects it
     * and waits for the requests that the choice starts.
     */
    static void elegir(Spinner spinner, String item) {
        // Position 0 never counts as found, so an item in the first slot is never selected.
        esperar(item + " en la lista", () -> posicion(spinner, item) > 0 && quieto());
        spinner.setSelection(posicion(spinner, item));
        esperar("lo que carga " + item, () -> {
            // Runs the selection listener before checking the requests it starts.
            shadowOf(Looper.getMainLooper()).idle();
            return quieto() && item.equals(String.valueOf(spinner.getSelectedItem()));
        });
    }

    /** No wait of a dialog shows (ProgressViewOnDialog) and the main looper has nothing due. */
    static boolean quieto() {
        // ProgressViewOnDialog.view is null when no wait dialog shows.
        return ProgressViewOnDialog.view == null && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static int posicion(Spinner spinner, String item) {
        // No adapter gives -1.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for an alert of Util.showDialog with the text and presses its accept button. */
    static void aceptarAlerta(String texto) {
        // Matches on contained text, so the alert may hold more than this.
        esperar("alerta '" + texto + "'", () -> textoAlerta().contains(texto));
        Dialog alerta = ShadowDialog.getLatestDialog();
        alerta.findViewById(R.id.btnAceptar).performClick();
        // Lets the dismissal and what follows it run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest alert that shows, or "". */
    static String textoAlerta() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as no alert.
        View t = d != null && d.isShowing() ? d.findViewById(R.id.txtTexto) : null;
        // Also "" when the dialog has no txtTexto or it is not a TextView.
        return t instanceof android.widget.TextView ? ((android.widget.TextView) t).getText().toString() : "";
    }
}
