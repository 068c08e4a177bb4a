package com.dortetra.postobonDos.Postobon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Util;

/**
 * Thanks the customer for the order just sent: title, message, order number and total from the
 * extras (titulo, mensaje, tipopago, ordencompra, totalpedido). An order paid online (any payment
 * type other than cash on delivery, "CT") goes on to the payment gateway with the same extras, and
 * the gateway's reference comes back here.
 */
public class ThankYouActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onActivityResult matches this code. Results under any other code change nothing here.
     */
    public static final int REQUEST_PASARELA_PAGO = 7;

    private String tipopago, ordencompra;
    private double totalPedido;
    private TextView txtEstadoPago;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);

        // Missing extras read as an empty bundle, so every field takes its default: empty strings
        // and a total of 0.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        tipopago = extras.getString("tipopago", "");
        ordencompra = extras.getString("ordencompra", "");
        totalPedido = extras.getDouble("totalpedido", 0);

        ((TextView) findViewById(R.id.txtTitulo)).setText(extras.getString("titulo", ""));
        ((TextView) findViewById(R.id.txtMensaje)).setText(extras.getString("mensaje", ""));
        ((TextView) findViewById(R.id.txtOrdenCompra)).setText(ordencompra);
        ((TextView) findViewById(R.id.txtTotalPedido)).setText(Util.getFormatCurrency(totalPedido));
        txtEstadoPago = findViewById(R.id.txtEstadoPago);
        findViewById(R.id.btnAceptar).setOnClickListener(this);

        // The payment status stays hidden until the gateway returns a result.
        txtEstadoPago.setVisibility(View.GONE);
        // The gateway opens only on the first creation. A recreated screen (e.g. after rotation)
        // doesn't launch it a second time.
        if (esPagoEnLinea(tipopago) && savedInstanceState == null) {
            abrirPasarelaPago();
        }
    }

    /** Cash on delivery ("CT", or no type) is paid on receipt; every other type is paid online. */
    public static boolean esPagoEnLinea(String tipopago) {
        // The type is trimmed and compared without case. null, "", "  ", "CT" and " ct " all count
        // as cash on delivery; any other value, e.g. "X", is paid online.
        return tipopago != null && !tipopago.trim().isEmpty() && !tipopago.trim().equalsIgnoreCase("CT");
    }

    private void abrirPasarelaPago() {
        Intent intent = new Intent(this, PasarelaPagoActivity.class);
        intent.putExtra("tipopago", tipopago);
        intent.putExtra("ordencompra", ordencompra);
        intent.putExtra("totalpedido", totalPedido);
        startActivityForResult(intent, REQUEST_PASARELA_PAGO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, leaves the status hidden. A result without a
        // reference shows the not-started text.
        if (requestCode == REQUEST_PASARELA_PAGO && resultCode == RESULT_OK && data != null) {
            String referencia = data.getStringExtra("referencia");
            txtEstadoPago.setText(referencia != null
                    ? getString(R.string.pago_en_verificacion) + " " + referencia
                    : getString(R.string.pago_sin_iniciar));
            txtEstadoPago.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAceptar) {
            finish();
        }
    }
}
