/*
 * Runs a dialog where the user picks a department, municipality, address and barrio, places the
 * address on a map and posts a registration record. Departments load in onStart; choosing one
 * loads its municipalities, which in turn load their barrios, and each spinner list starts with a
 * prompt at position 0. Validar geocodes the typed address onto a draggable marker; when the
 * camera settles or the marker drops, the point is reverse-geocoded and matched against the chosen
 * places. Continuar validates and posts JSON; on a 200 answer the server message's button closes
 * this dialog and runs the caller's Callable.
 */
package com.dortetra.postobonDos.Postobon;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortetra.postobonDos.DataObject.AddresComponent;
import com.dortetra.postobonDos.DataObject.Barrio;
import com.dortetra.postobonDos.DataObject.DatosRegistro;
import com.dortetra.postobonDos.DataObject.Departamento;
import com.dortetra.postobonDos.DataObject.Municipio;
import com.dortetra.postobonDos.DataObject.TratamientoDatos;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Util;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogoNoCobertura extends Dialog implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener {

    /**
     * One shared instance per host Activity. getInstance builds a new one, with the new callback,
     * when another Activity (such as a recreated one) asks for it.
     */
    public static volatile DialogoNoCobertura instance;
    /**
     * Scrolling of this container is turned off while the map is tapped, panned or dragged, and
     * turned back on by ACTION_UP in onTouchEvent or by a successful reverse geocode.
     */
    private CustomScrollView srcCustomScrollNoCobertura;
    public ViewGroup lytDialogoNoCobertura;
    public String TAG = DialogoNoCobertura.class.getName();
    /**
     * Host Activity: views are inflated with it and UI work goes through its runOnUiThread. It
     * must be an AppCompatActivity, because onCreate casts it to reach the support fragment
     * manager.
     */
    public Activity context;

    private Toolbar toolbar;
    public EditText edtDireccionC1;
    public EditText edtDireccionC2;
    public EditText edtDireccionC3;
    public EditText edtAdicionales;

    public Spinner spDepartamento;
    public Spinner spMunicipio;
    public Spinner spDirecciones;

    public Button btnValidarCobertura;
    public Button btnContinuar;

    /**
     * Each adapter is replaced by a new ArrayAdapter whenever its list is reloaded, rather than
     * being notified of changes.
     */
    public ArrayAdapter<String> comboAdapterDepartamento;
    public ArrayAdapter<String> comboAdapterCiudad;
    public ArrayAdapter<String> comboAdapterDirecciones;

    public AutoCompleteTextView edtBarrio;
    public ArrayAdapter<String> comboAdapterBarrios;

    public LinearLayout lytMapa;
    public LinearLayout lytInfoCliente;
    public LinearLayout lyAdicionales;

    /**
     * True until the first geocoded marker is placed; ubicarMarcador uses it to register the
     * camera-idle listener only once.
     */
    public boolean primeraCarga;
    /**
     * Parsed server lists. The matching listaDepartamentos and listaCiudades hold a prompt at
     * index 0, so spinner position p maps to index p - 1 in these lists.
     */
    public List<Departamento> departamentos = new ArrayList<>();
    public List<Municipio> municipios = new ArrayList<>();
    public List<Barrio> barrios = new ArrayList<>();
    /**
     * Address type entries from Util.listarDirecciones, shown with no prompt, so a spinner
     * position maps to the same index here.
     */
    public List<String> listaDirecciones = new ArrayList<>();
    public List<String> listaDepartamentos = new ArrayList<>();
    public List<String> listaCiudades = new ArrayList<>();
    public List<String> listaBarrios = new ArrayList<>();
    /**
     * Starts false and changes only in validarDepartamentoMunicipio, which runs after each reverse
     * geocode.
     */
    public boolean errorDepartamentoMunicipio = false;
    /**
     * The alert opened last by mostrarDialogTratamientoDatos or showValidarDialog. Their button
     * listeners read this field when clicked, so they close whichever of those alerts was created
     * most recently.
     */
    private AlertDialog alertDialog;

    public TextView txtErrorDireccion;

    public final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1000;
    private Geocoder mGeocoder;
    private List<Address> addresses;

    public Location mLastKnownLocation;

    /**
     * Set in onMapReady on both branches; ubicarMarcador dereferences it, so the map has to be
     * ready before a forward geocode answers.
     */
    private GoogleMap mMap;
    /**
     * The draggable marker placed by ubicarMarcador; onCameraMove keeps it at the camera center
     * and onCameraIdle reverse-geocodes its position.
     */
    public Marker currentMarker;

    public boolean mLocationPermissionGranted;

    /**
     * Run by callbackNoCobertura after this dialog is cancelled, once the user accepts the server
     * message.
     */
    public Callable<Void> funcionCallback;

    /**
     * Location of the first result of the most recent geocode answer, forward or reverse;
     * onClickContinuar sends these values, not the marker's exact position.
     */
    private double latitud;
    private double longitud;

    public TextView txtErrorBarrio;
    public TextView lblDepartamento;
    public TextView lblCiudad;
    public TextView lblDireccion;
    public TextView lblBarrio;
    public EditText usuarioEditText;
    public EditText txtCelular;
    public EditText txtEmail;
    public TextView lblCelular;
    public TextView lblEmail;

    public TextView txtErrorTerminos;
    public CheckBox chTerminos;

    public Button btnCancelar;
    public Button btnCerrar;
    public TextView lblAceptar;
    public TextView lblTerminos;

    private SupportMapFragment mapFragment;


    /**
     * Cancels the dialog first, then runs the caller's Callable; an exception from it is reported
     * through a type 3 alert with the exception message appended.
     */
    private void callbackNoCobertura() {
        cancel();
        try {
            funcionCallback.call();
        } catch (Exception e) {
            e.printStackTrace();
            mostrarAlerta("Error cargando la informaci\u00f3n. Por favor reinicie la aplicaci\u00f3n " + e.getMessage(), 3);
        }
    }


    /**
     * Builds the window only; views are bound later in onCreate through init, and the lists are
     * loaded in onStart.
     */
    public DialogoNoCobertura(Activity context, Callable<Void> funcionCallback) {
        super(context);
        this.context = context;
        this.funcionCallback = funcionCallback;
        // The no-title feature has to be requested before setContentView, as Android requires for
        // window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_registro_no_cobertura);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full screen width and content height over a transparent window background, so only the
        // layout's own shapes are drawn.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Log.e(TAG, "DialogoLogin -> ");
    }

    /**
     * Double-checked locking on the class with the volatile field: the first check skips the lock
     * when the cached dialog already belongs to this Activity, and the second stops two threads
     * from both building one. When the Activity matches, the cached dialog is returned and the
     * callback passed here is ignored.
     */
    public static DialogoNoCobertura getInstance(Activity context, Callable<Void> funcionCallback) {
        if (instance == null || instance.context != context) {
            synchronized (DialogoNoCobertura.class) {
                if (instance == null || instance.context != context) {
                    instance = new DialogoNoCobertura(context, funcionCallback);
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map fragment is looked up by id in the host Activity's fragment manager, not among
        // the dialog's views; getMapAsync later calls onMapReady, which sets mMap.
        mapFragment = (SupportMapFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.mapNoCobertura);
        mapFragment.getMapAsync(this);
        primeraCarga = true;

        // Views must be bound here, before onStart, whose loaders fill spDepartamento and
        // spDirecciones.
        init();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs every time the dialog is shown, so the department list is fetched again and both
        // the department and address type spinners are refilled.
        cargarDepartamentos();
        cargarDireccionesSpinner();

        Log.e(TAG, "onStart");
    }

    /**
     * Clears every marker from the map, adds one draggable marker at the point and jumps the
     * camera there without animation. mMap must already be set by onMapReady.
     */
    public void ubicarMarcador(double latitud, double longitud) {
        LatLng local = new LatLng(latitud, longitud);

        // Limpiar el mapa antes de agregar el marcador
        mMap.clear();

        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.position(local);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));
        markerOptions.draggable(true);

        currentMarker = mMap.addMarker(markerOptions);

        // Mover la camera al marker
        CameraPosition cameraPosition = new CameraPosition(local, 17, 0, 0);
        // Zoom level 17 with bearing 0 and tilt 0 gives a close, flat, north-up view.
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The idle listener is added only after currentMarker exists, because onCameraIdle reads
        // its position.
        if (primeraCarga) {
            mMap.setOnCameraIdleListener(this);
            primeraCarga = false;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // If neither fine nor coarse location is granted, the map is stored without the user's
        // location or listeners, so a geocoded address can still be placed on it.
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Util.showDialog(context, "Alerta", "No se pudo validar la ubicacion, la aplicacion no tiene permisos para su gps", "Aceptar",
                    "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true,false,null,null);
            this.mMap = googleMap;
            return;
        }
        // Showing the user's location needs one of the location permissions, which the check above
        // has confirmed.
        googleMap.setMyLocationEnabled(true);
        googleMap.setTrafficEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        // The map style is loaded from the raw resource style_maps.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_maps));
        this.mMap = googleMap;
        // These listeners drive the marker and the page: camera moves carry the marker along and
        // lock scrolling, map taps lock scrolling, and a drag end starts a reverse geocode.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnCameraMoveListener(this);
    }

    /**
     * Hands the message to an AlertThread, which posts it to the UI thread; tipo 3 shows an error
     * dialog and 4 a success dialog.
     */
    private void mostrarAlerta(String mensaje, int tipo) {
        Thread alertThread = new AlertThread(this,tipo,mensaje);
        alertThread.start();
    }


    /**
     * Shows a policy document's name and text, both rendered as HTML, in a new AlertDialog kept in
     * alertDialog; either button only cancels it. Called from the success callback in
     * traerInfoPolitica.
     */
    private void mostrarDialogTratamientoDatos(TratamientoDatos tratamiento) {

        // The parent only supplies layout parameters, since inflate is called with attachToRoot
        // false.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialogo_tratamiento, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);


        Button btnAceptar = dialogView.findViewById(R.id.btnCerrar);
        Button btnCerrarB = dialogView.findViewById(R.id.btnCerrarB);
        TextView lblTitulo = dialogView.findViewById(R.id.lblTitulo);
        TextView txtTexto = dialogView.findViewById(R.id.txtTexto);

        lblTitulo.setText(Html.fromHtml(tratamiento.getNombre()));
        txtTexto.setText(Html.fromHtml(tratamiento.getTexto()));

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

            }
        });
        btnCerrarB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts the alert's construction to the UI thread, so it can be called from any thread. The
     * server message gets a fixed second line appended before it is shown.
     */
    private void showValidarDialog(String message) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialogo_alert_text, viewGroup, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);

                Button btnAceptar = dialogView.findViewById(R.id.btnEnviarCodigo);
                TextView textMensaje = dialogView.findViewById(R.id.textMensaje);
                textMensaje.setText(message + "\nEstamos trabajando para llegar mas lejos!");

                btnAceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        callbackNoCobertura();
                    }
                });
                alertDialog = builder.create();
                // Not cancelable by back or outside touch, so for the user the button is the only
                // way out, and it always leads to callbackNoCobertura, which closes this dialog
                // too.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Refills listaBarrios with the names in order and sets a new adapter on the autocomplete
     * field; an empty list leaves the field with no suggestions.
     */
    public void cargarBarriosAdapter(List<Barrio> barrios) {
        listaBarrios.clear();
        for (Barrio barrio : barrios) {
            listaBarrios.add(barrio.getName());
        }
        comboAdapterBarrios = new ArrayAdapter<>(context, R.layout.spinner_personalizado_dos, listaBarrios);
        edtBarrio.setAdapter(comboAdapterBarrios);
    }

    /**
     * Fires when a camera movement ends, including the jump made by ubicarMarcador, and
     * reverse-geocodes the marker that onCameraMove kept at the center.
     */
    @Override
    public void onCameraIdle() {
        cargarDatosPorCoordenada(currentMarker.getPosition());
    }

    /**
     * Any tap on the map locks page scrolling until onTouchEvent sees ACTION_UP or a reverse
     * geocode succeeds.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        srcCustomScrollNoCobertura.setEnableScrolling(false);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

        srcCustomScrollNoCobertura.setEnableScrolling(false);
    }

    /**
     * Pins the marker to the camera center while the user pans, so the idle geocode reads the
     * point in the middle of the map.
     */
    @Override
    public void onCameraMove() {
        srcCustomScrollNoCobertura.setEnableScrolling(false);
        if (currentMarker != null) {
            currentMarker.setPosition(mMap.getCameraPosition().target);
        }

    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * Reverse-geocodes the point where the marker was dropped; onMarkerDrag does nothing during
     * the drag itself.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        cargarDatosPorCoordenada(marker.getPosition());
    }

    /**
     * Reverse-geocodes a point with a GET to APIs.baseUrl plus the geocode/json path, reads the
     * department and city names from the first result, stores its location in latitud and longitud
     * and hands the names to validarDepartamentoMunicipio. A failed request is only logged, and an
     * empty result list changes nothing.
     */
    public void cargarDatosPorCoordenada(LatLng coordenada) {
        try {
            String url = APIs.baseUrl + "maps/api/geocode/json?latlng=" + coordenada.latitude + "," + coordenada.longitude + "&key=YOUR_GEOCODING_API_KEY";
            // Only the text before &key= is logged: for a point at 4.6, -74.1 the logged URL ends
            // at latlng=4.6,-74.1.
            Log.e("com.example.app", " url -> " + url.substring(0, url.indexOf("&key=")));
            Networking.get(url, new Networking.ICallback() {
                @Override
                public void onFail(String result) {
                    Log.d("Error", result);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        Log.d("JSON", result);
                        // Only the first result is used; any further results are ignored.
                        JSONArray results = new JSONObject(result).getJSONArray("results");
                        if (results.length() > 0) {
                            JSONObject resultados = results.getJSONObject(0);
                            JSONArray addressComponent = resultados.getJSONArray("address_components");
                            JSONObject loc = resultados.getJSONObject("geometry").getJSONObject("location");
                            latitud = Util.toDouble(loc.getString("lat"));
                            longitud = Util.toDouble(loc.getString("lng"));
                            Type collectionType = new TypeToken<ArrayList<AddresComponent>>() {}.getType();
                            List<AddresComponent> addresComponents = new ArrayList<>();
                            // An empty component array leaves the list empty, so both names stay
                            // empty strings.
                            if (addressComponent.length() > 0) {
                                addresComponents = new Gson().fromJson(addressComponent.toString(), collectionType);
                            }
                            String departamento = "";
                            String ciudad = "";
                            // A locality always wins for the city: administrative_area_level_2 is
                            // taken only while no city is set, and a later locality overwrites it.
                            // For components locality X, administrative_area_level_2 Y and
                            // administrative_area_level_1 Z the result is city X and department Z;
                            // without the locality the city would be Y. The last
                            // administrative_area_level_1 seen becomes the department.
                            for (AddresComponent datoAddres : addresComponents) {
                                Log.e("+++++", " direccion " + datoAddres.getlong_name());
                                Log.e("+++++", " direccion " + datoAddres.gettypes());
                                for (String type : datoAddres.gettypes()){
                                    if(type.equals("locality")){
                                        ciudad = datoAddres.getlong_name();
                                    }else if (type.equals("administrative_area_level_2") && ciudad.equals("")){
                                        ciudad = datoAddres.getlong_name();
                                    }
                                    if(type.equals("administrative_area_level_1")){
                                        departamento = datoAddres.getlong_name();
                                    }
                                }
                            }
                            // Both names pass through Util.formatTildes before the check; a
                            // department equal to BOGOTA in any case is then replaced by
                            // CUNDINAMARCA.
                            departamento = Util.formatTildes(departamento);
                            ciudad = Util.formatTildes(ciudad);
                            if(departamento.equalsIgnoreCase("BOGOTA"))
                            {
                                departamento = "CUNDINAMARCA";
                            }
                            Log.e("+++", " departamento " + departamento);
                            Log.e("+++", " ciudad " + ciudad);

                            // validarDepartamentoMunicipio reads the current spinner selections,
                            // so both spinners must be on a real entry when this answer arrives.
                            validarDepartamentoMunicipio(departamento, ciudad);

                            // Scrolling comes back only on a non-empty result; after an empty one
                            // it stays as the last map gesture left it.
                            srcCustomScrollNoCobertura.setEnableScrolling(true);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing results, address_components, geometry or
                        // location key lands here.
                        Util.showDialog(context, "Alerta", "No se pudo descargar los datos", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            // Covers failures while building and starting the request, not those inside the
            // callback.
            Util.showDialog(context, "Alerta", "No se pudo codificar la direccion", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);
        }
    }

    /**
     * Forward-geocodes a free-text address behind a progress view, stores the first result's
     * location in latitud and longitud and moves the marker there. An empty result list or a
     * failed request only hides the progress view. The department and municipality check happens
     * afterwards, in the reverse geocode started by onCameraIdle.
     */
    public void cargarDatosPorDireccion(String direccion) {
        try {
            String url = APIs.baseUrl + "maps/api/geocode/json?address=" + direccion + "&key=YOUR_GEOCODING_API_KEY";
            Log.e("com.example.app", " url -> " + url.substring(0, url.indexOf("&key=")));

            // The request starts inside the progress view's callback; every exit path of the
            // response has to call Dismiss, or the progress view stays up.
            ProgressViewOnDialog.getInstance().Show(context, lytDialogoNoCobertura, new ProgressViewOnDialog.ICallback() {
                @Override
                public void run() {                    Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String result) {

                        ProgressViewOnDialog.getInstance().Dismiss();
                        Log.d("Error", result);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.d("JSON", result);
                            JSONArray results = new JSONObject(result).getJSONArray("results");
                            if (results.length() > 0) {
                                JSONObject resultados = results.getJSONObject(0);
                                JSONArray addressComponent = resultados.getJSONArray("address_components");
                                JSONObject loc = resultados.getJSONObject("geometry").getJSONObject("location");
                                latitud = Util.toDouble(loc.getString("lat"));
                                longitud = Util.toDouble(loc.getString("lng"));
                                // Placing the marker moves the camera, which leads to onCameraIdle
                                // and the reverse geocode that validates the chosen department and
                                // municipality.
                                ubicarMarcador(latitud,longitud);
                            }
                            ProgressViewOnDialog.getInstance().Dismiss();
                        } catch (JSONException e) {
                            Util.showDialog(context, "Alerta", "No se pudo descargar los datos", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);
                            e.printStackTrace();
                            ProgressViewOnDialog.getInstance().Dismiss();

                        }
                    }
                });
                }
            });
        } catch (Exception e) {
            Util.showDialog(context, "Alerta", "No se pudo codificar la direccion", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);
        }
    }

    /**
     * Fetches the department list behind a progress view and fills spDepartamento. An empty list
     * still rebuilds the spinner with only its prompt and shows an alert; a parse error shows the
     * same alert and leaves the spinner as it was; a failed request is only logged.
     */
    public void cargarDepartamentos() {
        String url = APIs.URL_DEPARTAMENTOS;
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoNoCobertura, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {                Networking.get(url, new Networking.ICallback() {
                @Override
                public void onFail(String result) {
                    ProgressViewOnDialog.getInstance().Dismiss();
                    Log.d("Error", result);
                }

                @Override
                public void onSuccess(String result) {
                    // Dismissed before parsing, so the parse error path needs no Dismiss of its
                    // own.
                    ProgressViewOnDialog.getInstance().Dismiss();
                    try {
                        Log.d("JSON", result);
                        JSONArray response = new JSONArray(result);
                        Type collectionType = new TypeToken<ArrayList<Departamento>>() {}.getType();

                        if (response.length() > 0) {
                            // Gson maps each array element to a Departamento, and the field is
                            // replaced rather than appended to.
                            departamentos = new Gson().fromJson(response.toString(), collectionType);
                            cargarDepartamentosSpinner(departamentos);
                        } else {
                            departamentos = new ArrayList<>();
                            cargarDepartamentosSpinner(departamentos);
                            Util.showDialog(context, "Alerta", "No se pudo descargar los departamentos", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);


                        }
                    } catch (JSONException e) {
                        Util.showDialog(context, "Alerta", "No se pudo descargar los departamentos", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);
                        e.printStackTrace();
                    }

                }
            });
            }
        });
    }

    /**
     * Case-insensitive search of the loaded barrios by name; null or no match gives false. With a
     * loaded barrio named Centro, centro gives true.
     */
    public boolean existeBarrio(String name) {
        if (name != null) {
            for (Barrio barrio : barrios) {
                if (name.equalsIgnoreCase(barrio.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds listaDepartamentos as the prompt followed by each name, so its positions are one
     * ahead of departamentos, and attaches a listener that loads the chosen department's
     * municipalities.
     */
    public void cargarDepartamentosSpinner(List<Departamento> departamentos) {
        listaDepartamentos.clear();
        listaDepartamentos.add("Selecciona un departamento");
        for (Departamento departamento : departamentos) {
            listaDepartamentos.add(departamento.getName());
        }
        comboAdapterDepartamento = new ArrayAdapter<>(context, R.layout.spinner_personalizado_dos, listaDepartamentos);
        comboAdapterDepartamento.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spDepartamento.setAdapter(comboAdapterDepartamento);
        spDepartamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the prompt: position 3, for example, loads the municipalities of
                // departamentos.get(2), whose id is appended to URL_MUNICIPIOS. The index uses the
                // list passed to this method, captured by the listener.
                if (i > 0) {
                    // A new department clears the address, barrio and extra fields when they are
                    // showing.
                    if(lyAdicionales.isShown()){
                        resetCampos();
                    }
                    final String url = APIs.URL_MUNICIPIOS + departamentos.get(i - 1).getId();
                    ProgressViewOnDialog.getInstance().Show(context, lytDialogoNoCobertura, new ProgressViewOnDialog.ICallback() {
                        @Override
                        public void run() {
                            Networking.get(url, new Networking.ICallback() {
                                @Override
                                public void onFail(String result) {

                                    ProgressViewOnDialog.getInstance().Dismiss();
                                    Log.d("Error", result);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    ProgressViewOnDialog.getInstance().Dismiss();
                                    try {
                                        Log.d("JSON", result);
                                        JSONArray response = new JSONArray(result);
                                        Type collectionType = new TypeToken<ArrayList<Municipio>>() {}.getType();

                                        if (response.length() > 0) {
                                            municipios = new Gson().fromJson(response.toString(), collectionType);
                                            cargarMunicipioSpinner(municipios);
                                        } else {
                                            municipios = new ArrayList<>();
                                            cargarMunicipioSpinner(municipios);
                                            // An empty municipality list still rebuilds
                                            // spMunicipio with only its prompt, and an alert is
                                            // shown.
                                            Util.showDialog(context, "Alerta", "No se pudo descargar los municipios", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);

                                        }
                                    } catch (JSONException e) {
                                        Util.showDialog(context, "Alerta", "No se pudo descargar los municipios", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);
                                        e.printStackTrace();
                                        ProgressViewOnDialog.getInstance().Dismiss();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Back on the prompt, the municipality spinner is rebuilt holding only its own
                    // prompt.
                    municipios = new ArrayList<>();
                    cargarMunicipioSpinner(municipios);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Fills spDirecciones from Util.listarDirecciones with no prompt entry; an empty string chosen
     * from that list counts as missing in onClickValidarCobertura.
     */
    public void cargarDireccionesSpinner() {
        listaDirecciones = Util.listarDirecciones();
        comboAdapterDirecciones = new ArrayAdapter<>(context, R.layout.spinner_personalizado_dos, listaDirecciones);
        comboAdapterDirecciones.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spDirecciones.setAdapter(comboAdapterDirecciones);

    }

    /**
     * Same pattern as cargarDepartamentosSpinner, with the prompt at 0 and the names after it.
     * Choosing a real municipality reveals the extra and customer sections and loads its barrios;
     * going back to the prompt resets the form fields when they are showing.
     */
    public void cargarMunicipioSpinner(List<Municipio> municipios) {
        listaCiudades.clear();
        listaCiudades.add("Selecciona un municipio");
        for (Municipio municipio : municipios) {
            listaCiudades.add(municipio.getName());
        }
        comboAdapterCiudad = new ArrayAdapter<>(context, R.layout.spinner_personalizado_dos, listaCiudades);
        comboAdapterCiudad.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spMunicipio.setAdapter(comboAdapterCiudad);
        spMunicipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {


                    // Both sections appear as soon as a municipality is picked, before its barrios
                    // arrive.
                    lyAdicionales.setVisibility(View.VISIBLE);
                    lytInfoCliente.setVisibility(View.VISIBLE);

                    // Position i maps to municipios.get(i - 1), whose id is appended to
                    // URL_BARRIO.
                    final String url = APIs.URL_BARRIO + municipios.get(i - 1).getId();
                    ProgressViewOnDialog.getInstance().Show(context, lytDialogoNoCobertura, new ProgressViewOnDialog.ICallback() {
                        @Override
                        public void run() {
                            Networking.get(url, new Networking.ICallback() {
                                @Override
                                public void onFail(String result) {
                                    ProgressViewOnDialog.getInstance().Dismiss();
                                    Log.d("Error", result);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    ProgressViewOnDialog.getInstance().Dismiss();
                                    try {
                                        Log.d("JSON", result);
                                        JSONArray response = new JSONArray(result);
                                        Type collectionType = new TypeToken<ArrayList<Barrio>>() {}.getType();
                                        if (response.length() > 0) {
                                            barrios = new Gson().fromJson(response.toString(), collectionType);
                                            cargarBarriosAdapter(barrios);
                                        } else {
                                            // No barrios means an empty suggestion list and no
                                            // alert; the barrio can still be typed freely.
                                            barrios = new ArrayList<>();
                                            cargarBarriosAdapter(barrios);
                                        }
                                    } catch (JSONException e) {
                                        // A parse error is only logged, and the previous barrio
                                        // suggestions stay in place.
                                        Log.d(TAG, "ERROR -> " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    if(lyAdicionales.isShown()){
                        resetCampos();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }



    /**
     * One listener serves all buttons and both policy labels, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinuar:
                onClickContinuar();
                break;
            case R.id.btnValidarCobertura:
                onClickValidarCobertura();
                break;
            case R.id.btnCancelarCodigo:
                this.cancel();
            case R.id.btnCerrar:
                cancel();
                break;
            // Each label fetches a different policy document through its type constant.
            case R.id.lblTerminos:
                traerInfoPolitica(Const.TERMINOS);
                break;
            case R.id.lblAceptar:
                traerInfoPolitica(Const.TRATAMEINTO_DATOS);
                break;
            default:
                break;
        }
    }

    /**
     * Checks that the address type and the three address parts are filled and marks them in red if
     * not; otherwise it clears the marks, reveals the customer section, the map and Continuar, and
     * geocodes a search string built from the form.
     */
    public void onClickValidarCobertura() {
        // Both spinners need a real selection here, because position 0 is the prompt and would map
        // to index -1.
        final int departamentoId = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getId();
        final String departamentoNombre = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getName();
        final int municipioId = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getId();
        final String municipioNombre = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getName();
        final String direccionSpinner = listaDirecciones.get(spDirecciones.getSelectedItemPosition()).toString();
        final String direccion1 = edtDireccionC1.getText().toString();
        final String direccion2 = edtDireccionC2.getText().toString();
        final String direccion3 = edtDireccionC3.getText().toString();
        boolean error = false;
        // Any single empty part fails the whole address.
        if (direccionSpinner.equals("") || direccion1.equals("") || direccion2.equals("") || direccion3.equals("")) {
            error = true;
        }
        if (error) {
            spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.caja_spinner_error));
            edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));

            edtDireccionC1.requestFocus();
            txtErrorDireccion.setText(context.getResources().getString(R.string.error_ingrese_campos));
            txtErrorDireccion.setVisibility(View.VISIBLE);

        } else {
            spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_spinner));
            edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            txtErrorDireccion.setVisibility(View.GONE);
            lytInfoCliente.setVisibility(View.VISIBLE);
            lytMapa.setVisibility(View.VISIBLE);
            btnContinuar.setVisibility(View.VISIBLE);
            // Address parts, municipality, department and COLOMBIA joined by spaces: Calle, 10,
            // 20, 30 with municipality M and department D give Calle 10 20 30 M D COLOMBIA.
            String direccionBusqueda = direccionSpinner +
                    " " + direccion1 +
                    " " + direccion2 +
                    " " + direccion3 +
                    " " + municipioNombre +
                    " " + departamentoNombre +
                    " " + "COLOMBIA";
            // The marker, latitud and longitud change only when this asynchronous geocode answers.
            cargarDatosPorDireccion(direccionBusqueda);
        }
    }

    /**
     * Compares the geocoded department and municipality with the selection, ignoring case. It sets
     * errorDepartamentoMunicipio on a mismatch and clears it on a match.
     */
    public void validarDepartamentoMunicipio(String direccionDepartamentoGeo, String direccionMunicipioGeo) {

        // Spinner positions are shifted by one as elsewhere, so both spinners need a real
        // selection whenever a reverse geocode answers.
        final int departamentoId = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getId();
        final String departamentoNombre = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getName();
        final int municipioId = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getId();
        final String municipioNombre = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getName();
        final String direccionSpinner = listaDirecciones.get(spDirecciones.getSelectedItemPosition()).toString();
        final String direccion1 = edtDireccionC1.getText().toString();
        final String direccion2 = edtDireccionC2.getText().toString();
        final String direccion3 = edtDireccionC3.getText().toString();
        // Only the names are compared, ignoring case: a selected Norte matches a geocoded NORTE,
        // but any difference in spelling or accents counts as a mismatch.
        if (departamentoNombre.equalsIgnoreCase(direccionDepartamentoGeo) && municipioNombre.equalsIgnoreCase(direccionMunicipioGeo)) {
            errorDepartamentoMunicipio = false;
            spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_spinner));
            edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            txtErrorDireccion.setVisibility(View.GONE);
        } else {
            errorDepartamentoMunicipio = true;
            spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.caja_spinner_error));
            edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtDireccionC1.requestFocus();
            txtErrorDireccion.setText(context.getResources().getString(R.string.error_direccion_no_existe));
            txtErrorDireccion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order and stop at the first failure: department, municipality, barrio, email,
     * terms, the geocoded place. Only the first error is shown.
     */
    public void onClickContinuar(){

        // Position 0 of either spinner is the prompt, meaning nothing has been chosen.
        if(spDepartamento.getSelectedItemPosition()==0){
            Util.setErrorOn(spDepartamento,"El departamento es obligatorio.",context);
            return;
        }
        Util.setErrorOff(spDepartamento,context);
        if(spMunicipio.getSelectedItemPosition()==0){
            Util.setErrorOn(spMunicipio,"El municipio es obligatorio.",context);
            return;
        }
        Util.setErrorOff(spMunicipio,context);

        // Past the two checks above both positions are at least 1, so position - 1 indexes the
        // loaded lists.
        final int departamentoId = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getId();
        final String departamentoNombre = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getName();

        final int municipioId = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getId();
        final String municipioNombre = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getName();

        final String direccionSpinner = listaDirecciones.get(spDirecciones.getSelectedItemPosition()).toString();
        final String direccion1 = edtDireccionC1.getText().toString();
        final String direccion2 = edtDireccionC2.getText().toString();
        final String direccion3 = edtDireccionC3.getText().toString();

        final String barrio = edtBarrio.getText().toString();
        final String adicionales = edtAdicionales.getText().toString();
        final String cliente = txtCelular.getText().toString();
        final String mail = txtEmail.getText().toString();
        // Both consent flags are read from chTerminos, as 1 when ticked and 0 otherwise.
        final int aceptaDatos =  chTerminos.isChecked() ? 1 : 0;
        final int aceptaTerminos =  chTerminos.isChecked() ? 1 : 0;
        // A new request code with the ANDROID_ prefix is generated on every press, including
        // presses that then fail validation.
        final String codigoNoCobertura = "ANDROID_"+ Util.GenerarCodigo();

        // An empty barrio stops here; text that is not among the suggestions is still accepted.
        if(barrio.equals("")){
            edtBarrio.setBackground( context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtBarrio.requestFocus();
            txtErrorBarrio.setText("El barrio es requerido.");
            txtErrorBarrio.setVisibility(View.VISIBLE);
            return;
        }
        edtBarrio.setBackground( context.getResources().getDrawable(R.drawable.drw_caja_texto));
        txtErrorBarrio.setVisibility(View.GONE);

        final Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        final Matcher matcher = pattern.matcher(txtEmail.getText().toString());
        //Check whether the entered in EditText view field is email id or not
        if(txtEmail.getText().toString().equals("")){
            Util.setErrorOn(txtEmail,"El correo electr\u00f3nico es requerido.",context);
            txtEmail.requestFocus();
            return;
        }
        // The pattern is anchored with ^ and $, so find checks the whole text.
        if (!matcher.find()) {
            Util.setErrorOn(txtEmail,"Email no es v\u00e1lido",context);
            txtEmail.requestFocus();
            return;
        }
        Util.setErrorOff(txtEmail,context);

        // The terms error only becomes visible; its text comes from the layout.
        if(!chTerminos.isChecked()){
            txtErrorTerminos.setVisibility(View.VISIBLE);
            return;
        }
        txtErrorTerminos.setVisibility(View.GONE);

        // A point that the geocoder places outside the chosen department and municipality is not
        // sent; validarDepartamentoMunicipio sets and clears this flag.
        if(errorDepartamentoMunicipio){
            txtErrorDireccion.setText(context.getResources().getString(R.string.error_direccion_no_existe));
            txtErrorDireccion.setVisibility(View.VISIBLE);
            return;
        }

        // Address form that is sent: Calle, 10, 20, 30 give Calle 10 # 20 - 30.
        String direccionFinal = direccionSpinner +
                " " + direccion1 +
                " # " + direccion2 +
                " - " + direccion3 ;

        // The barrio, plus the extra details after a dash when any were typed: Centro and Apto 2
        // give Centro - Apto 2, Centro alone gives Centro.
        String direccionAdicional = barrio +
                (adicionales.equals("") ? "" : " - "+adicionales);
        String idEmpresaDB = "0";

        // latitud and longitud come from the latest geocode answer, forward or reverse, and stay
        // 0.0 if none has arrived yet.
        DatosRegistro datosRegistro = new DatosRegistro(cliente,mail,departamentoId,municipioId,direccionFinal,direccionAdicional,idEmpresaDB,codigoNoCobertura,aceptaDatos,aceptaTerminos,latitud,longitud);
        // Gson turns the record into the JSON request body.
        final String json = new Gson().toJson(datosRegistro);

        // The POST runs inside the progress view's callback, and each response path dismisses the
        // progress view on the UI thread.
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoNoCobertura, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {                        Networking.postJSON(APIs.URL_NOCOBERTURA, json, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The status code is compared as text, so 200 becomes the string 200.
                        String code = String.valueOf(response.code());
                        // The body is read here on the network thread, because reading it may do
                        // network I/O, which Android does not allow on the main thread.
                        final String body = response.body() != null ? response.body().string() : "";
                        // The answer arrives on OkHttp's thread; the views are touched on the UI thread.
                        context.runOnUiThread(() -> {
                        try {
                        // Only 200 shows a message and goes on. 400 just hides the progress view;
                        // any other code hides it and shows an alert.
                        if (code.equals("200")) {
                            // A 200 body must be JSON with a message field; otherwise the catch
                            // below only hides the progress view and logs.
                            JSONObject jsonResponse = new JSONObject(body);
                            String messageInfo = jsonResponse.getString("message");
                            showValidarDialog(messageInfo);
                            ProgressViewOnDialog.getInstance().Dismiss();
                        }else if(code.equals("400")){
                            ProgressViewOnDialog.getInstance().Dismiss();
                        }else{
                            ProgressViewOnDialog.getInstance().Dismiss();
                            Util.showDialog(context, "Alerta", "No se pudo registrar la solicitud", "Aceptar", "",R.drawable.dialog_error_o,Const.MENSAJE_ERROR,true,false,null,null);
                        }
                        } catch (Exception e) {
                            ProgressViewOnDialog.getInstance().Dismiss();
                            Log.e("errorRegistrar", String.valueOf(e.getMessage()));
                        }
                        });
                    } catch (Exception e) {
                        // Reached when reading the body fails; only the progress view is cleared.
                        context.runOnUiThread(() -> ProgressViewOnDialog.getInstance().Dismiss());
                        Log.e("errorRegistrar", e.getMessage());
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {

                    // A transport failure shows the user no message; only the progress view goes
                    // away.
                    context.runOnUiThread(() -> ProgressViewOnDialog.getInstance().Dismiss());
                }
            });}
        });
    }


    /**
     * Hides the extra, customer and map sections and Continuar, empties the address, barrio and
     * extra fields and clears every error mark. Spinner selections, phone, email and the terms
     * checkbox keep their values.
     */
    public void resetCampos(){
        lyAdicionales.setVisibility(View.GONE);

        spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_spinner));
        edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        edtDireccionC1.setText("");
        edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        edtDireccionC2.setText("");
        edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        edtDireccionC3.setText("");
        txtErrorDireccion.setVisibility(View.GONE);
        edtBarrio.setBackground( context.getResources().getDrawable(R.drawable.drw_caja_texto));
        edtBarrio.setText("");
        txtErrorBarrio.setVisibility(View.GONE);

        edtAdicionales.setText("");

        Util.setErrorOff(spDepartamento,context);
        Util.setErrorOff(spMunicipio,context);
        Util.setErrorOff(txtEmail,context);
        txtErrorTerminos.setVisibility(View.GONE);

        lytInfoCliente.setVisibility(View.GONE);

        lytMapa.setVisibility(View.GONE);

        btnContinuar.setVisibility(View.GONE);

    }

    /**
     * Binds every view from the dialog layout, wires the click listeners and colors the
     * required-field asterisks; it needs the content view set by the constructor.
     */
    public void init(){
        lytDialogoNoCobertura = findViewById(R.id.lytDialogoNoCobertura);
        srcCustomScrollNoCobertura = findViewById(R.id.srcCustomScrollNoCobertura);
        spDepartamento = findViewById(R.id.spDepartamento);
        spMunicipio = findViewById(R.id.spMunicipio);
        spDirecciones = findViewById(R.id.spDirecciones);
        edtDireccionC1 = findViewById(R.id.edtDireccionC1);
        edtDireccionC2 = findViewById(R.id.edtDireccionC2);
        edtDireccionC3 = findViewById(R.id.edtDireccionC3);

        // An empty adapter is set first so the barrio field works before any barrios are loaded.
        comboAdapterBarrios = new ArrayAdapter<>(context, R.layout.spinner_personalizado_dos, new String[]{});
        edtBarrio = findViewById(R.id.edtBarrio);
        edtBarrio.setAdapter(comboAdapterBarrios);
        edtBarrio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String parent = edtBarrio.getText().toString();

            }
        });

        edtAdicionales = findViewById(R.id.edtAdicionales);
        edtAdicionales.setFilters(new InputFilter[]{Util.filterNoGuiones});
        txtErrorDireccion = findViewById(R.id.txtErrorDireccion);
        txtErrorBarrio = findViewById(R.id.txtErrorBarrio);

        btnValidarCobertura = findViewById(R.id.btnValidarCobertura);
        btnContinuar = findViewById(R.id.btnContinuar);

        lyAdicionales = findViewById(R.id.lyAdicionales);
        lytMapa = findViewById(R.id.lytMapa);
        lytInfoCliente = findViewById(R.id.lytInfoCliente);
        lblDepartamento = findViewById(R.id.lblDepartamento);
        lblCiudad = findViewById(R.id.lblMunicipio);
        lblDireccion = findViewById(R.id.lblDireccion);
        lblBarrio = findViewById(R.id.lblBarrio);
        txtCelular = findViewById(R.id.txtCelular);
        txtEmail = findViewById(R.id.txtEmail);
        lblCelular = findViewById(R.id.lblCelular);
        lblEmail = findViewById(R.id.lblEmail);
        txtErrorTerminos = findViewById(R.id.txtErrorTerminos);
        chTerminos = findViewById(R.id.chTerminos);

        btnValidarCobertura = findViewById(R.id.btnValidarCobertura);
        btnContinuar = findViewById(R.id.btnContinuar);

        btnCancelar = findViewById(R.id.btnCancelarCodigo);
        btnCerrar = findViewById(R.id.btnCerrar);
        lblTerminos = findViewById(R.id.lblTerminos);
        lblAceptar = findViewById(R.id.lblAceptar);
        // Only the font-tagged part of each label is colored; tapping either label opens its
        // policy document through onClick.
        lblAceptar.setText(Html.fromHtml("Acepto <font color=#2098DE>solicitud de autorizaci\u00f3n de datos personales</font>"));
        lblTerminos.setText(Html.fromHtml("y <font color=#2098DE> t\u00e9rminos y condiciones </font>"));
        lblTerminos.setOnClickListener(this);
        lblAceptar.setOnClickListener(this);
        btnValidarCobertura.setOnClickListener(this);
        btnContinuar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);

        // Marcar en rojo el asterisco de los campos obligatorios
        SpannableString textoDepartamento = new SpannableString(context.getResources().getString(R.string.departamento_));
        // Colors the single character at index 13 of the string resource red; these offsets must
        // change if the resource text changes.
        textoDepartamento.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lblDepartamento.setText(textoDepartamento);
        SpannableString textoCiudad = new SpannableString(context.getResources().getString(R.string.municipio_));
        textoCiudad.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lblCiudad.setText(textoCiudad);
        SpannableString textoDireccion = new SpannableString(context.getResources().getString(R.string.direccion_));
        textoDireccion.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lblDireccion.setText(textoDireccion);
        SpannableString textoBarrio = new SpannableString(context.getResources().getString(R.string.barrio_));
        textoBarrio.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lblBarrio.setText(textoBarrio);
        // In Correo *: the asterisk is at index 7, so the span from 7 to 8 colors only it.
        SpannableString textoEmail = new SpannableString("Correo *:");
        textoEmail.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lblEmail.setText(textoEmail);

        // Both sections start hidden and appear once a municipality is chosen.
        lyAdicionales.setVisibility(View.GONE);
        lytInfoCliente.setVisibility(View.GONE);
    }

/**
 * Fetches the policy document of the given type and shows it through
 * mostrarDialogTratamientoDatos. Without a connection it shows a type 3 alert instead and sends no
 * request.
 */
public void traerInfoPolitica(int tipo)
{
    if( !Util.checkInternet(context))
    {
        mostrarAlerta(context.getString(R.string.no_hay_conexion_internet), 3);
    }
    else {
        // The type number is appended to URL_POLITICA.
        final String url = APIs.URL_POLITICA + tipo;


        {
            ProgressViewOnDialog.getInstance().Show(context, lytDialogoNoCobertura, new ProgressViewOnDialog.ICallback() {
                @Override
                public void run() {                    Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String result) {

                        // A failed request only hides the progress view.
                        ProgressViewOnDialog.getInstance().Dismiss();

                    }

                    @Override
                    public void onSuccess(String result) {
                        // The response body is mapped straight onto TratamientoDatos by Gson.
                        TratamientoDatos tratamiento = new Gson().fromJson(result, TratamientoDatos.class);

                        mostrarDialogTratamientoDatos(tratamiento);

                        ProgressViewOnDialog.getInstance().Dismiss();

                    }
                });
                }
            });
        }
    }
    }


    /**
     * Down, move, cancel and outside touches are consumed without calling Dialog.onTouchEvent, so
     * its outside-touch cancel handling does not run for them. An up event turns page scrolling
     * back on after a map gesture; every other action goes to the default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                srcCustomScrollNoCobertura.setEnableScrolling(true);
                break;
            default:
                return super.onTouchEvent(motionEvent);
        }
        return true;
    }

    /**
     * Returning false lets the map run its default marker-click behavior.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
