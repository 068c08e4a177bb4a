/*
 * Robolectric tests for the bank-account dialog on the personal-data screen, run against the
 * shared in-process shop server. The main test signs in, opens the dialog from the fragment, and
 * fills its spinners and fields. It then feeds a picked file back through the activity's result
 * path and saves. Finally it checks the server's user record and the masked account on screen,
 * then waits for the attachment upload to arrive. The other tests build the dialog directly on a
 * host activity with a counting save callback, to show which inputs keep it open without saving
 * and that a duplicated file is attached once.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetra.postobonDos.Fragment.MisDatosFragment;
import com.dortetra.postobonDos.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import shop.ProfileRoutes;
import shop.ShopServer;

import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.aceptarAlerta;
import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.elegir;
import static com.dortetra.postobonDos.Postobon.MisDatosPruebas.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank account saved and its certificate uploaded after it. */
@RunWith(RobolectricTestRunner.class)
public class CuentaBancariaTest {

    /**
     * Runs once before the class so the shared server exists before any test signs in; the
     * instance is not kept, and each test reaches it again through shared().
     */
    @BeforeClass
    public static void servidor() {
        ShopServer.shared();
    }

    @Test
    public void guardaLaCuentaYSubeElAdjunto() throws Exception {
        // The returned object is the server's record for the signed-in user; the assertions after
        // saving read cuentaBancaria straight from it, so the test expects the save to update this
        // same record.
        JsonObject usuario = MisDatosPruebas.iniciarSesion();
        MisDatosActivity activity = MisDatosPruebas.abrirMisDatos();
        MisDatosFragment f = MisDatosPruebas.fragmento(activity);
        // The edit button must be clicked before reading the fragment's dialog field, which the
        // next line expects to hold a showing dialog.
        f.getView().findViewById(R.id.btnEditarCuentaBancaria).performClick();
        DialogoCuentaBancaria dialogo = f.dialogoCuentaBancaria;
        assertTrue(dialogo.isShowing());
        // Choices are made by visible text; the numeric ids asserted after saving (bank 2,
        // document type 1, account type 1) are what these three choices map to in the server's
        // lists.
        elegir(dialogo.spnBanco, "Banco Cordillera");
        elegir(dialogo.spnTipoDocumento, "Cedula de ciudadania");
        elegir(dialogo.spnTipoCuenta, "Ahorros");
        // The document number is copied from the signed-in user so the account matches the record
        // being updated.
        dialogo.edtDocumento.setText(usuario.get("doc").getAsString());
        dialogo.edtNumeroCuenta.setText("00123456789");
        dialogo.edtTitular.setText("Marta Lopez");

        // The picker asks for a file; the screen hands the picked file's Uri to the dialog
        dialogo.btnAdjuntarCertificado.performClick();
        // Pops the intent the attach button launched for a result; the same intent is needed below
        // as the key for delivering the result back.
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pedido.getAction());
        File certificado = new File(activity.getCacheDir(), "certificado.pdf");
        // Real bytes are written so the file has a length, which is later compared with the byte
        // count the server received.
        Files.write(certificado.toPath(), "%PDF-1.4 certificado bancario".getBytes(StandardCharsets.UTF_8));
        // The result goes through the activity rather than the dialog, so the attachment only
        // appears if the screen forwards picked files to the dialog.
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(certificado)));
        LinearLayout adjuntos = dialogo.lytArchivosAdjuntos;
        assertEquals(1, adjuntos.getChildCount());
        // The new row shows the picked file's name, taken from its file Uri.
        assertEquals("certificado.pdf", ((TextView) adjuntos.getChildAt(0).findViewById(R.id.txtNombreArchivo)).getText().toString());

        dialogo.btnGuardar.performClick();
        // Waits for and accepts the alert with exactly this message before the dialog is checked
        // as closed.
        aceptarAlerta("Cuenta bancaria actualizada.");
        assertTrue(!dialogo.isShowing());
        JsonObject cuenta = usuario.getAsJsonObject("cuentaBancaria");
        assertNotNull(cuenta);
        assertEquals(2, cuenta.get("bancoId").getAsInt());
        assertEquals(1, cuenta.get("tipoDocumentoId").getAsInt());
        assertEquals(1, cuenta.get("tipoCuenta").getAsInt());
        assertEquals("00123456789", cuenta.get("cuenta").getAsString());
        assertEquals("Marta Lopez", cuenta.get("titular").getAsString());
        assertEquals("Banco Cordillera", MisDatosPruebas.texto(activity, R.id.txtBanco));
        // The number has 11 characters; the screen shows seven asterisks and then the last four,
        // 6789, so the masked text keeps the full length.
        assertEquals("*******6789", MisDatosPruebas.texto(activity, R.id.txtNumeroCuenta));

        int id = usuario.get("id").getAsInt();
        // The upload runs after the save and on its own, so the test polls until the server's
        // adjuntos map holds an entry for this user's id.
        esperar("el adjunto en el servidor", () -> ShopServer.shared().profile.adjuntos.containsKey(id));
        List<JsonObject> recibidos = ShopServer.shared().profile.adjuntos.get(id);
        assertEquals("certificado.pdf", recibidos.get(0).get("nombre").getAsString());
        // The byte count the server recorded must equal the file length, so the whole file was
        // sent.
        assertEquals(certificado.length(), recibidos.get(0).get("bytes").getAsLong());
        // The dialog's sent counter is waited for separately, since it may be updated after the
        // server already holds the file.
        esperar("el envio contado", () -> dialogo.cantidadArchivosAdjuntosEnviados == 1);
    }

    @Test
    public void sinCamposRequeridosNoGuarda() {
        JsonObject usuario = MisDatosPruebas.iniciarSesion();
        AtomicInteger guardadas = new AtomicInteger();
        // The callback counts saves and returns null; a count of zero at the end proves validation
        // stopped the save before the callback.
        DialogoCuentaBancaria dialogo = new DialogoCuentaBancaria(MisDatosPruebas.anfitrion(), -1, () -> {
            guardadas.incrementAndGet();
            return null;
        });
        dialogo.show();
        // Only the bank is chosen, so the document, account and holder fields stay empty.
        elegir(dialogo.spnBanco, "Banco Andino");
        dialogo.btnGuardar.performClick();
        assertTrue(dialogo.isShowing());
        assertEquals(0, guardadas.get());
        // The error is looked up as the view right after the holder field in its LinearLayout
        // parent, so the test expects each field's message to sit directly below it.
        View error = ((LinearLayout) dialogo.edtTitular.getParent()).getChildAt(
                ((LinearLayout) dialogo.edtTitular.getParent()).indexOfChild(dialogo.edtTitular) + 1);
        assertEquals("El titular es requerido.", ((TextView) error).getText().toString());
        // The record gains no cuentaBancaria, so nothing reached the server either.
        assertTrue(!usuario.has("cuentaBancaria"));
    }

    @Test
    public void sinLaListaDeBancosNoGuarda() {
        MisDatosPruebas.iniciarSesion();
        ProfileRoutes perfil = ShopServer.shared().profile;
        // The original bank list is kept so the finally block can restore it; the server is
        // shared, and later tests need the real list.
        JsonArray bancos = perfil.bancos;
        perfil.bancos = new JsonArray();
        try {
            AtomicInteger guardadas = new AtomicInteger();
            DialogoCuentaBancaria dialogo = new DialogoCuentaBancaria(MisDatosPruebas.anfitrion(), -1, () -> {
                guardadas.incrementAndGet();
                return null;
            });
            dialogo.show();
            // With an empty list no bank can be chosen, so every field is valid except the bank,
            // and the save must still be refused.
            elegir(dialogo.spnTipoDocumento, "Cedula de ciudadania");
            elegir(dialogo.spnTipoCuenta, "Ahorros");
            dialogo.edtDocumento.setText("1020304050");
            dialogo.edtNumeroCuenta.setText("00123456789");
            dialogo.edtTitular.setText("Marta Lopez");
            dialogo.btnGuardar.performClick();
            assertTrue(dialogo.isShowing());
            assertEquals(0, guardadas.get());
        } finally {
            perfil.bancos = bancos;
        }
    }

    @Test
    public void elArchivoElegidoQueLlegaTambienEnElClipSeAdjuntaUnaVez() throws Exception {
        MisDatosPruebas.iniciarSesion();
        AppCompatActivity host = MisDatosPruebas.anfitrion();
        // A callback that only returns null, since this test checks the attachment list and not
        // saving.
        DialogoCuentaBancaria dialogo = new DialogoCuentaBancaria(host, -1, () -> null);
        dialogo.show();
        File certificado = new File(host.getCacheDir(), "certificado.pdf");
        Files.write(certificado.toPath(), "%PDF-1.4 certificado bancario".getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.fromFile(certificado);
        Intent elegido = new Intent().setData(uri);
        // The same Uri arrives both as the intent's data and as its single clip item, the two
        // places a picked file can come from.
        elegido.setClipData(ClipData.newRawUri("", uri));
        // The result handler is called directly on the dialog, without going through an activity.
        dialogo.onResultAdjuntarArchivo(2012, Activity.RESULT_OK, elegido);
        assertEquals(1, dialogo.listaArchivosAdjuntos.size());
        // Both the data list and the visible rows hold one entry, so the duplicate is dropped in
        // the model and in the layout alike.
        assertEquals(1, dialogo.lytArchivosAdjuntos.getChildCount());
    }
}
