/*
 * Shows a legal text loaded from the server, picked by the integer extra "tipotextolegal" from the
 * launching intent. onCreate sets the layout, then init reads the extra, binds the views, sets up
 * the toolbar and calls traerInfoPolitica. That method checks connectivity, appends the type to
 * the policy URL and issues a GET under a progress view. On success the JSON is parsed with Gson
 * into TratamientoDatos, whose text fills the body as HTML and whose name becomes the toolbar
 * title. A lost connection or failed request shows an error dialog whose callback requests the
 * same type again.
 */
package com.dortetra.postobonDos.Postobon;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dortetra.postobonDos.DataObject.TratamientoDatos;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Util;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

public class PoliticaTerminosGarantiaActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView txtTexto;
    private Button btnSalir;
    /**
     * Selects which legal text to fetch; it stays at the Java default 0 when the intent carries no
     * such extra.
     */
    private int tipoTextoLegal;

    private void init() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("tipotextolegal")) {
            tipoTextoLegal = b.getInt("tipotextolegal", 0);
        }

        toolbar = findViewById(R.id.toolbar);
        txtTexto = findViewById(R.id.txtTexto);
        btnSalir = findViewById(R.id.btnSalir);
        btnSalir.setOnClickListener(this);
        setupToolbar();
        // Called last because the success handler writes into txtTexto and the action bar, which
        // must already be bound.
        traerInfoPolitica(tipoTextoLegal);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up arrow closes the screen just like the Salir button.
            toolbar.setNavigationOnClickListener(v -> finish());
        }
        // The title stays blank until the server's name arrives.
        getSupportActionBar().setTitle("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSalir) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_terminos_garantia);
        init();
    }

    public void traerInfoPolitica(int tipoTexto) {
        if (!Util.checkInternet(this)) {
            ProgressView.getInstance().Dismiss();
            // The dialog callback calls this method again with the same type, so each retry
            // repeats the connectivity check.
            Util.showDialog(this, "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar",  "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, () -> {
                traerInfoPolitica(tipoTexto);
                return null;
            }, null);
            return;
        }

        // The int is appended as text, so type 2 gives URL_POLITICA followed by "2".
        String url = APIs.URL_POLITICA + tipoTexto;


        // The request runs inside the progress view's callback; both success and failure dismiss
        // it, so the spinner never outlives the call, and a failure offers a retry.
        ProgressView.getInstance().Show(PoliticaTerminosGarantiaActivity.this, () -> Networking.get(url, new Networking.ICallback() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                TratamientoDatos tratamiento = gson.fromJson(result, TratamientoDatos.class);

                // Parsing runs on the callback's thread, while view changes go through
                // runOnUiThread, which runs them at once when already on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String nombre = tratamiento.getNombre();
                        String texto = tratamiento.getTexto();
                        // Html.fromHtml turns markup in the server text into styled spans.
                        txtTexto.setText(Html.fromHtml(texto));
                        getSupportActionBar().setTitle(nombre);
                    }
                });

                ProgressView.getInstance().Dismiss();
            }

            @Override
            public void onFail(String result) {
                ProgressView.getInstance().Dismiss();
                Util.showDialog(PoliticaTerminosGarantiaActivity.this, "Alerta", getString(R.string.por_favor_valida_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, () -> {
                    traerInfoPolitica(tipoTexto);
                    return null;
                }, null);
            }
        }));
    }
}
