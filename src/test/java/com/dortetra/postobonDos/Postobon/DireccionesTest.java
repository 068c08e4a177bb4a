/*
 * Robolectric tests of adding an address on the user's data screen and deleting it, run against
 * the shared shop server. A helper opens the add-address dialog and fills department, municipality
 * and street parts. Validating coverage then either places the address at once or opens a map
 * dialog of candidate places, and a second helper picks one. Continuing saves the address, which
 * shows up both in the user's server-side JSON and in the screen's list. Every test except the
 * last signs in a new user first, so address counts start at one.
 */
package com.dortetra.postobonDos.Postobon;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Direccion;
import com.dortetra.postobonDos.Fragment.MisDatosFragment;
import com.dortetra.postobonDos.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import shop.ShopServer;

import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.aceptarAlerta;
import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.elegir;
import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an address (choosing among the geocoder's places on the map) and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class DireccionesTest {

    @BeforeClass
    public static void servidor() {
        // Getting the shared server once for the whole class, before any test, so it is in place
        // when the screens send their requests.
        ShopServer.shared();
    }

    /** Opens the add-address dialog of the user's data screen and fills an address in Medellin that the geocoder can't place exactly. */
    private static DialogoAgregarDireccion abrirDialogo(MisDatosActivity activity) {
        MisDatosFragment f = MisDatosPruebas.fragmento(activity);
        f.getView().findViewById(R.id.btnDireccion).performClick();
        DialogoAgregarDireccion dialogo = f.dialogoAgregarDireccion;
        assertTrue(dialogo.isShowing());
        // elegir waits for the item and for the dialog to be quiet, and again for the loads the
        // choice starts, so the municipality list only exists after the department is chosen and
        // the order matters.
        elegir(dialogo.spDepartamento, "Antioquia");
        elegir(dialogo.spMunicipio, "Medellin");
        // The neighborhood suggestions load after the municipality is chosen, so typing a
        // neighborhood before this wait would have nothing to match.
        esperar("barrios de Medellin", () -> dialogo.edtBarrio.getAdapter().getCount() > 0);
        dialogo.edtIdentificador.setText("Oficina");
        // Street type 1 with parts 99, 1 and 1 makes "Carrera 99 # 1 - 1", as asserted later; this
        // search gives the map of candidate places rather than a direct placement.
        dialogo.spDirecciones.setSelection(1);
        dialogo.edtDireccionC1.setText("99");
        dialogo.edtDireccionC2.setText("1");
        dialogo.edtDireccionC3.setText("1");
        return dialogo;
    }

    /** The rows of the screen's address list, laid out. */
    private static RecyclerView direcciones(MisDatosActivity activity) {
        RecyclerView lista = MisDatosPruebas.fragmento(activity).rcvDirecciones;
        // Measuring and laying out at a fixed 600 by 1200 makes the RecyclerView create its rows;
        // without it findViewByPosition and getItemCount checks on rows would see nothing laid
        // out.
        lista.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 600, 1200);
        return lista;
    }

    /** Validates the address and picks the second place that the geocoder offers on the map. */
    private static void ubicarEnElMapa(DialogoAgregarDireccion dialogo) {
        // The map dialog appears asynchronously, so the wait needs both the latest dialog to be a
        // DialogoDirecciones and its marker list to be built.
        dialogo.btnValidarCobertura.performClick();
        esperar("el mapa para elegir", () -> ShadowDialog.getLatestDialog() instanceof DialogoDirecciones
                && ((DialogoDirecciones) ShadowDialog.getLatestDialog()).listaMarcadores != null);
        DialogoDirecciones elegir = (DialogoDirecciones) ShadowDialog.getLatestDialog();
        // This search gives three candidates; clicking the second one's view should close the
        // chooser and set the add dialog's currentMarker, which in turn shows Continue.
        assertEquals(3, elegir.listaMarcadores.size());
        elegir.listaMarcadores.get(1).getView().performClick();
        // Running the looper lets the dismissal happen before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!elegir.isShowing());
        esperar("el marcador en el mapa del dialogo", () -> dialogo.currentMarker != null);
        assertEquals(View.VISIBLE, dialogo.btnContinuar.getVisibility());
    }

    @Test
    public void agregaEligiendoEnElMapaYBorra() {
        JsonObject usuario = MisDatosPruebas.iniciarSesion();
        MisDatosActivity activity = MisDatosPruebas.abrirMisDatos();
        // The new user starts with one address, "Casa".
        assertEquals(1, direcciones(activity).getAdapter().getItemCount());
        DialogoAgregarDireccion dialogo = abrirDialogo(activity);
        ubicarEnElMapa(dialogo);
        dialogo.edtBarrio.setText("Laureles");
        dialogo.btnContinuar.performClick();
        // The dialog only closes and the list reloads after the success alert is accepted.
        aceptarAlerta("Dirección creada correctamente.");
        esperar("la lista recargada", () -> !dialogo.isShowing()
                && direcciones(activity).getAdapter().getItemCount() == 2);

        // usuario is the same JsonObject that iniciarSesion put in server.users, so these checks
        // read what the server stored without another request.
        JsonArray enServidor = usuario.getAsJsonArray("direcciones");
        assertEquals(2, enServidor.size());
        // Index 1 because the new address follows the user's seeded one.
        JsonObject nueva = enServidor.get(1).getAsJsonObject();
        assertEquals("Oficina", nueva.get("identificador").getAsString());
        assertEquals("Carrera 99 # 1 - 1", nueva.get("direccion").getAsString());
        assertEquals("Laureles", nueva.get("referencia").getAsString());
        // the second place of Medellin in profile.json, the one picked on the map
        assertEquals(6.2086, nueva.get("latitud").getAsDouble(), 1e-9);

        // Delete it from the screen's list
        View fila = direcciones(activity).getLayoutManager().findViewByPosition(1);
        // Checking the identifier first makes sure the delete button pressed belongs to the new
        // address, not "Casa".
        assertEquals("Oficina", ((TextView) fila.findViewById(R.id.lblIdentificador)).getText().toString());
        fila.findViewById(R.id.btnEliminarDireccion).performClick();
        // Deleting shows a confirmation and then a result alert; each must be accepted in this
        // order.
        aceptarAlerta("¿Seguro que deseas borrar esta dirección?");
        aceptarAlerta("Dirección eliminada correctamente.");
        esperar("la lista recargada", () -> direcciones(activity).getAdapter().getItemCount() == 1);
        // enServidor was taken before the delete, so its size of 1 shows the server removed the
        // address from that same array.
        assertEquals(1, enServidor.size());
        // The app's own copy of the user is checked too, and only the seeded address remains
        // there.
        Direccion queda = DataController.getInstance().getUsuario().getDirecciones().get(0);
        assertEquals("Casa", queda.getIdentificador());
    }

    @Test
    public void sinBarrioElDialogoSigueAbiertoConSuError() {
        JsonObject usuario = MisDatosPruebas.iniciarSesion();
        DialogoAgregarDireccion dialogo = abrirDialogo(MisDatosPruebas.abrirMisDatos());
        ubicarEnElMapa(dialogo);
        // No neighborhood was typed, so Continue must fail validation; the one-second idle gives
        // any save request or alert time to appear.
        dialogo.btnContinuar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(dialogo.isShowing());
        assertEquals(View.VISIBLE, dialogo.txtErrorBarrio.getVisibility());
        assertEquals("El barrio es requerido.", dialogo.txtErrorBarrio.getText().toString());
        // The server still holds only the seeded address.
        assertEquals(1, usuario.getAsJsonArray("direcciones").size());
    }

    @Test
    public void sinPermisoDeUbicacionLaDireccionSeMuestraEnElMapa() {
        MisDatosPruebas.iniciarSesion();
        MisDatosActivity activity = MisDatosPruebas.abrirMisDatos();
        // abrirMisDatos grants the location permissions, so denying them has to come after it and
        // before the dialog opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        DialogoAgregarDireccion dialogo = abrirDialogo(activity);
        // an address that the geocoder places exactly goes straight to the map
        dialogo.spDirecciones.setSelection(0);
        // Type 0 with 10, 20, 30 matches the seeded "Calle 10 # 20 - 30", whose latitude 6.2442 is
        // what the marker must show.
        dialogo.edtDireccionC1.setText("10");
        dialogo.edtDireccionC2.setText("20");
        dialogo.edtDireccionC3.setText("30");
        dialogo.btnValidarCobertura.performClick();
        esperar("el marcador en el mapa", () -> dialogo.currentMarker != null);
        assertEquals(6.2442, dialogo.currentMarker.getPosition().latitude, 1e-9);
    }

    @Test
    public void laSegundaBusquedaEligeEntreSusPropiosLugares() {
        MisDatosPruebas.iniciarSesion();
        DialogoAgregarDireccion dialogo = abrirDialogo(MisDatosPruebas.abrirMisDatos());
        ubicarEnElMapa(dialogo);
        // the same search plus a place that the geocoder finds exactly: four places, the last one it
        dialogo.edtDireccionPersonal.setText("Circular 1 # 70 - 10");
        // A second validation with a typed address opens a new chooser; requiring it to be showing
        // with four markers tells it apart from the dismissed first one with three.
        dialogo.btnValidarCobertura.performClick();
        esperar("el mapa para elegir otra vez", () -> ShadowDialog.getLatestDialog() instanceof DialogoDirecciones
                && ShadowDialog.getLatestDialog().isShowing()
                && ((DialogoDirecciones) ShadowDialog.getLatestDialog()).listaMarcadores.size() == 4);
        DialogoDirecciones elegir = (DialogoDirecciones) ShadowDialog.getLatestDialog();
        // Index 3 is the fourth place, the one found exactly, whose latitude the wait compares.
        elegir.listaMarcadores.get(3).getView().performClick();
        esperar("el lugar elegido en el mapa del dialogo", () -> dialogo.currentMarker.getPosition().latitude == 6.2475);
    }

    @Test
    public void unPuntoFueraDelMunicipioNoSeGuarda() {
        JsonObject usuario = MisDatosPruebas.iniciarSesion();
        DialogoAgregarDireccion dialogo = abrirDialogo(MisDatosPruebas.abrirMisDatos());
        ubicarEnElMapa(dialogo);
        dialogo.edtBarrio.setText("Laureles");
        // the marker dragged into Envigado while Medellin is chosen
        dialogo.currentMarker.setPosition(new LatLng(6.1719, -75.587));
        dialogo.onMarkerDragEnd(dialogo.currentMarker);
        dialogo.btnContinuar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(dialogo.isShowing());
        // The point lies outside the chosen municipality, so the address error shows and nothing
        // reaches the server.
        assertEquals(View.VISIBLE, dialogo.txtErrorDireccion.getVisibility());
        assertEquals(1, usuario.getAsJsonArray("direcciones").size());

        // dragged back into Medellin it is saved
        dialogo.currentMarker.setPosition(new LatLng(6.2086, -75.5674));
        dialogo.onMarkerDragEnd(dialogo.currentMarker);
        dialogo.btnContinuar.performClick();
        aceptarAlerta("Dirección creada correctamente.");
        // quieto waits for no progress dialog and an idle looper, since this test checks the
        // server rather than the list count.
        esperar("la lista recargada", () -> !dialogo.isShowing() && MisDatosPruebas.quieto());
        assertEquals(2, usuario.getAsJsonArray("direcciones").size());
    }

    @Test
    public void elMapaParaElegirAbreSinLugares() {
        // Built directly with an empty place list and a callback returning null, on a host that
        // grants location permissions, the chooser must still open, with no markers.
        DialogoDirecciones elegir = new DialogoDirecciones(MisDatosPruebas.anfitrion(), new ArrayList<>(), () -> null);
        elegir.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(elegir.isShowing());
        assertEquals(0, elegir.listaMarcadores.size());
    }
}
