package com.dortetra.postobonDos;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for answers that arrive from other threads, and the latest alert. */
public final class Espera {

    private Espera() {
    }

    /** Lets the main looper and its clock run until the condition holds (at most about 15 s). */
    public static void esperar(BooleanSupplier condicion) {
        // At most 100 rounds of 100 ms of looper clock plus 50 ms of real sleep: 100 × 150 ms = 15
        // s.
        for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep lets answers from other threads arrive. Advancing the looper
                // clock alone doesn't.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs anything the final answer posted before the condition is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condicion.getAsBoolean());
    }

    /** The text of the latest alert of Util.showDialog, or "". */
    public static String alerta() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or a dialog without txtTexto, gives "".
        TextView texto = d == null ? null : d.findViewById(R.id.txtTexto);
        return texto == null ? "" : texto.getText().toString();
    }
}
