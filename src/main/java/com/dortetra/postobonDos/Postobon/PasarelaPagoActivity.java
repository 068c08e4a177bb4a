/*
 * Runs an online payment for an order inside a WebView and reports back to the calling activity.
 * onCreate reads the order number, payment type and total from the intent extras, then
 * consultarPasarelaPago posts the user's and order's details to the payment API and loads the
 * returned checkout address through cargarPagina. PasarelaPagoWebViewClient calls salir once a URL
 * contains APIs.baseUrlWeb, returning the order number and the generated referencia as the result.
 * The back key, toolbar up, the home item and the back button all pass through a confirmation
 * dialog before salir, and files the page offers are saved to the public Downloads folder.
 */
package com.dortetra.postobonDos.Postobon;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Session;
import com.dortetra.postobonDos.Util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class PasarelaPagoActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    public String TAG = PasarelaPagoActivity.class.getName();

    private WebView webvPasarelaPago;

    public Usuario usuario;

    private Button btnRegresar;

    /**
     * ordencompra, totalPedido and tipopago come from the intent extras through cargarBundle and
     * stay null or 0.0 when an extra is absent.
     */
    private String ordencompra;
    private double totalPedido;
    private String tipopago;
    /**
     * Set only when crearCuerpoJsonPasarelaPago builds the request body, so salir returns null for
     * it if the user leaves before that.
     */
    private String referencia;

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name =getString(R.string.postobon);
            String description = getString(R.string.notificaciones_postobon);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("12345679", name, importance);
            channel.setDescription(description);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            channel.setLightColor(ContextCompat.getColor(this,R.color.colorPrimary));
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Only the dialog's accept callable calls salir; the cancel side is given no callable.
     */
    private void mostrarAlertaSalir(){

        Util.showDialog(this,"Alerta","\u00bfDesea salir del proceso de pago?","Aceptar","Cancelar",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,true, new Callable() {
            @Override
            public Object call() throws Exception {
                salir();
                return null;
            }
        }
                ,null);

    }

    /**
     * The same RESULT_OK and extras are returned whether salir runs from the web client's redirect
     * check or from the confirmed exit dialog.
     */
    private void salir(){
        Intent intent = new Intent();
        intent.putExtra("ordencompra",ordencompra);
        intent.putExtra("referencia",referencia);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Toolbar navigation goes to onBackPressed, which this class overrides to show the exit
     * dialog.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar!=null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }

        getSupportActionBar().setTitle("Pasarela de Pago");
    }

    /**
     * getString with a default gives "" when the key maps to null; the containsKey checks leave a
     * field untouched when its key is absent.
     */
    public void cargarBundle(){

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("tipopago")){
                tipopago = bundle.getString("tipopago","");
            }

            if(bundle.containsKey("ordencompra")){
                ordencompra = bundle.getString("ordencompra","");
            }

            if(bundle.containsKey("totalpedido")){
                totalPedido = bundle.getDouble("totalpedido",0);
            }
        }
    }

    /**
     * Shows the WebView, dismisses any progress view still open, then configures the WebView and
     * starts loading inside the callback handed to ProgressView.Show. The web client's
     * onPageFinished dismisses the progress view once loading ends.
     */
    public void cargarPagina(final String url){
        webvPasarelaPago.setVisibility(View.VISIBLE);

        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(PasarelaPagoActivity.this, new ProgressView.ICallback() {
            @Override
            public void run() {

                usuario = DataController.getInstance().getUsuario();


                WebSettings webSettings = webvPasarelaPago.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setLoadsImagesAutomatically(true);

                webvPasarelaPago.setWebViewClient(new PasarelaPagoWebViewClient());

                // Data URLs are decoded to a local file; any other URL goes to DownloadManager. An
                // exception in either branch dismisses the progress view and shows an error toast.
                webvPasarelaPago.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(final String url, final String userAgent,
                                                final String contentDisposition, final String mimeType,
                                                final long contentLength) {

                        ProgressView.getInstance().Dismiss();
                        ProgressView.getInstance().Show(PasarelaPagoActivity.this, new ProgressView.ICallback() {
                            @Override
                            public void run() {
                                try {

                                    // Inline data URLs are decoded and written directly to Downloads
                                    if( url.startsWith("data:")) {

                                        String guardado = createAndSaveFileFromBase64Url(url);

                                        ProgressView.getInstance().Dismiss();

                                        // A failed write has already been reported by its toast.
                                        if (guardado == null) return;

                                        Util.showDialog(PasarelaPagoActivity.this, "Alerta", "Archivo descargado correctamente", "Aceptar", "Cancelar", R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false, new Callable() {
                                            @Override
                                            public Object call() throws Exception {
                                                return null;
                                            }
                                        }
                                        ,null);

                                        return;

                                    }

                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                    request.setMimeType(mimeType);

                                    // Passing the WebView's cookies and user agent lets
                                    // DownloadManager fetch the file within the same web session
                                    // the page used.
                                    String cookies = CookieManager.getInstance().getCookie(url);
                                    request.addRequestHeader("cookie", cookies);

                                    request.addRequestHeader("User-Agent", userAgent);

                                    request.setDescription("Descargando archivo...");
                                    // guessFileName derives the name from the URL,
                                    // Content-Disposition and MIME type, and the same name serves
                                    // as the title and as the file name in Downloads.
                                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                                    request.allowScanningByMediaScanner();
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                                    DownloadManager dm = (DownloadManager)  getSystemService(Context.DOWNLOAD_SERVICE);
                                    // enqueue only queues the download, so the toast and success
                                    // dialog below appear before the file has actually arrived.
                                    dm.enqueue(request);
                                    Util.showToast(getApplicationContext(), "Archivo descargado");

                                    ProgressView.getInstance().Dismiss();

                                    Util.showDialog(PasarelaPagoActivity.this, "Alerta", "Archivo descargado correctamente", "Aceptar", "Cancelar", R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false, new Callable() {
                                        @Override
                                        public Object call() throws Exception {
                                            return null;
                                        }
                                    }
                                            ,null);
                                }catch (Exception e) {
                                    ProgressView.getInstance().Dismiss();

                                    Log.e(TAG, "error " + e.getMessage()+"\n"+e.getCause()+"\n"+e.getLocalizedMessage());
                                    Util.showToast(getApplicationContext(), "Error al descargar el archivo");
                                }

                            }
                        });

                    }
                });

                webvPasarelaPago.loadUrl(url);

            }
        });

    }

    /**
     * Without internet, the alert's callable re-runs this method. The body is built inside the
     * progress callback, and a JSONException from building it shows the same alert as a bad
     * response. A failed post offers a retry, which re-runs this method, or a cancel callable that
     * hides the WebView.
     */
    public void consultarPasarelaPago(){

        if(!Util.checkInternet(this)){

            ProgressView.getInstance().Dismiss();

            Util.showDialog(this, "Alerta", getString(R.string.no_hay_conexion_internet), "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, new Callable() {
                @Override
                public Object call() throws Exception {
                    consultarPasarelaPago();
                    return null;
                }
            },null);

            return;
        }

        usuario = DataController.getInstance().getUsuario();

        // For example, a user id of 42 gives URL_PASARELA_PAGO followed by
        // "?environment=0&id_cliente=42"; the environment value is fixed.
        String url = APIs.URL_PASARELA_PAGO+"?environment="+"0"+"&id_cliente="+usuario.getId();

        Log.e(TAG,"consultarPasarelaPago + url -> "+url);

        ProgressView.getInstance().Dismiss();
        ProgressView.getInstance().Show(PasarelaPagoActivity.this, new ProgressView.ICallback() {
            @Override
            public void run() {

                try {

                    usuario = DataController.getInstance().getUsuario();

                    String cuerpoJson = crearCuerpoJsonPasarelaPago(usuario);

                    if(usuario!=null)
                        usuario.getToken();

                    Networking.post(url, cuerpoJson, new Networking.ICallback() {
                        @Override
                        public void onFail(String err) {

                            ProgressView.getInstance().Dismiss();

                            Util.showDialog(PasarelaPagoActivity.this, "Alerta", err, "Reintentar", "Cancelar", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, true, new Callable() {
                                        @Override
                                        public Object call() throws Exception {

                                            consultarPasarelaPago();
                                            return null;
                                        }
                                    }
                                    , new Callable() {
                                        @Override
                                        public Object call() throws Exception {

                                            webvPasarelaPago.setVisibility(View.GONE);

                                            return null;
                                        }
                                    });
                        }

                        @Override
                        public void onSuccess(String resp) {

                            try {

                                Log.d(TAG,"consultarPasarelaPago JSON "+resp);

                                JSONObject jsonObject = new JSONObject(resp);

                                // DATA is read as text and parsed again; Android's
                                // JSONObject.getString turns a nested object into its JSON text,
                                // so DATA works either as an encoded string or as an object.
                                JSONObject jData = new JSONObject(jsonObject.getString("DATA"));

                                String urlCheckout = "https://"+jData.getString("checkout");

                                cargarPagina(urlCheckout);

                                ProgressView.getInstance().Dismiss();

                            } catch (JSONException e) {

                                ProgressView.getInstance().Dismiss();

                                Util.showDialog(PasarelaPagoActivity.this, "Alerta","No se pudo cargar la pasarela de pagos", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null,null);
                                Log.e(TAG,"ERROR -> "+e.getMessage()+" "+e.getLocalizedMessage());
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (JSONException e) {

                    ProgressView.getInstance().Dismiss();

                    Util.showDialog(PasarelaPagoActivity.this, "Alerta","No se pudo cargar la pasarela de pagos", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null,null);
                    Log.e(TAG,"ERROR -> "+e.getMessage()+" "+e.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * Builds a titular object from the user's document, document type, names and email, with
     * type_person set to "N", and a payment object for the order. It also sets referencia, the
     * document number followed by the current minutes and seconds: document "123" at minute 05,
     * second 09 gives "1230509". put throws JSONException when totalPedido is NaN or infinite.
     */
    public String crearCuerpoJsonPasarelaPago(Usuario usuario)throws JSONException {

        Ubicacion ubicacion = Session.getUbicacion(this);

        if(ubicacion!=null)
            ubicacion.getDireccionSeleccionada();

        String fechaActual = Util.fechaActual("dd/MM/yyyy");

        String minutosSegundos = Util.fechaActual("mmss");

        referencia = usuario.getDoc()+minutosSegundos;

        JSONObject jsonObjectTitular = new JSONObject();
        jsonObjectTitular.put("document",usuario.getDoc());
        jsonObjectTitular.put("type_document",usuario.getTipoDoc());
        jsonObjectTitular.put("user_name",usuario.getNombre());
        jsonObjectTitular.put("last_name",usuario.getApellido());
        jsonObjectTitular.put("email",usuario.getEmail());
        jsonObjectTitular.put("type_person","N");

        JSONObject jsonObjectPayment = new JSONObject();

        // If ordencompra is null, JSONObject.put removes num_order instead of storing null, so the
        // key is absent from the body.
        jsonObjectPayment.put("num_order",ordencompra);
        jsonObjectPayment.put("reference",referencia);
        jsonObjectPayment.put("amount",totalPedido) ;
        jsonObjectPayment.put("description","Pedido Tiendaluz "+ordencompra);
        jsonObjectPayment.put("date",fechaActual);
        jsonObjectPayment.put("iva","0");
        jsonObjectPayment.put("method","");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("titular",jsonObjectTitular);
        jsonObject.put("payment",jsonObjectPayment);

        String cuerpoJson = jsonObject.toString();

        Log.d(TAG," crearCuerpoJsonPasarelaPago -> "+cuerpoJson);

        return cuerpoJson;
    }

    /**
     * Writes a "data:<mime>;base64,<payload>" URL to Downloads, using the current time in
     * milliseconds as the file name. The extension is the text between the first "/" and the first
     * ";". Example: "data:application/pdf;base64,..." gives "<millis>.pdf". A URL without ";"
     * throws StringIndexOutOfBoundsException, which the download listener's catch reports. Returns
     * null when the file could not be written.
     */
    public String createAndSaveFileFromBase64Url(String url) {

        File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        String filetype = url.substring(url.indexOf("/") + 1, url.indexOf(";"));
        String filename = System.currentTimeMillis() + "." + filetype;
        File file = new File(downloadsFolder, filename);

        try {
            if (!downloadsFolder.exists()) {
                    downloadsFolder.mkdirs();
                }
                // If the write fails, a toast reports the error and null is returned.
                if (!file.exists()) file.createNewFile();
                // The payload is everything after the first comma; Base64.decode throws
                // IllegalArgumentException on bad padding, which is not an IOException and so
                // reaches the download listener's catch.
                String base64EncodedString = url.substring(url.indexOf(",") + 1);
                byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
                try (OutputStream os = new FileOutputStream(file)) {
                    os.write(decodedBytes);
                }

                // Scanning registers the new file with the media store so other apps can list it;
                // the callback only logs the path and content URI.
                MediaScannerConnection.scanFile(this,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

        } catch (IOException e) {
            Log.w("ExternalStorage", "Error writing " + file, e);
            Util.showToast(getApplicationContext(), "Error al descargar el archivo");
            return null;
        }
        return file.toString();
    }

    /**
     * Must run after setContentView; btnRegresar uses this activity's onClick, which shows the
     * exit dialog.
     */
    public void init(){

        setupToolbar();

        toolbar = findViewById(R.id.toolbar);
        webvPasarelaPago = findViewById(R.id.webvPasarelaPago);

        btnRegresar = findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(this);
    }

    /**
     * Toolbar navigation also routes here, so it asks for confirmation instead of finishing.
     */
    @Override
    public void onBackPressed() {

        mostrarAlertaSalir();
    }

    /**
     * init must find the WebView that cargarPagina uses, and cargarBundle must set ordencompra and
     * totalPedido before consultarPasarelaPago builds the body.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pasarela_pago);

        init();

        createNotificationChannel();

        cargarBundle();

        consultarPasarelaPago();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks before leaving; every other key keeps its default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.e(TAG,"back");
            mostrarAlertaSalir();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Home shows the exit dialog, yet the item is still passed to super and its result returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home ) {
            mostrarAlertaSalir();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if(id == R.id.btnRegresar){
            mostrarAlertaSalir();
        }
    }

    // Leaves the payment screen once the gateway redirects back to the web base URL
    public class PasarelaPagoWebViewClient extends WebViewClient{

        /**
         * Only logs each resource the page loads.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            Log.e(TAG," onLoadResource url "+url);
        }

        /**
         * Runs at the end of each page load: dismisses the progress view shown by cargarPagina
         * and, like shouldOverrideUrlLoading, leaves through salir when the URL contains
         * APIs.baseUrlWeb.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            ProgressView.getInstance().Dismiss();
            Log.e(TAG," onPageFinished url "+url);

            if(url.contains(APIs.baseUrlWeb))
                salir();

        }

        /**
         * Returning false lets the WebView load every URL itself; a URL containing APIs.baseUrlWeb
         * also triggers salir.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if(url.contains(APIs.baseUrlWeb))
                salir();

            return false;
        }



        /**
         * Defers to WebViewClient's default, which passes the request's URL to the String overload
         * above, so the baseUrlWeb check still runs when the WebView calls this overload.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return super.shouldOverrideUrlLoading(view, request);
        }



    }

}
