/*
 * Runs a full-screen dialog where the user builds a new address and saves it to their account.
 * onCreate requests the map and calls init, which binds the views and starts loading departments;
 * picking a department loads its municipalities, and picking a municipality loads its barrios. The
 * coverage button geocodes the typed address and places a draggable marker. Each later camera stop
 * or marker drag reverse-geocodes that marker, refreshing latitud and longitud and the
 * errorDepartamentoMunicipio flag that onClickContinuar checks before it posts the address. After
 * a successful save the client's addresses are reloaded, the dialog closes and funcionCallback
 * runs.
 */
package com.dortetra.postobonDos.Postobon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dortetra.postobonDos.DataController.CarritoDataController;
import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Barrio;
import com.dortetra.postobonDos.DataObject.Departamento;
import com.dortetra.postobonDos.DataObject.Municipio;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.Session;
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

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Clase: DialogoAgregarDireccion
    Es el dialogo que aparece cuando deseamos agregar una nueva dirección a nuestra cuenta de cliente.
 */

public class DialogoAgregarDireccion extends Dialog
        implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMapLongClickListener {

    public String TAG = DialogoAgregarDireccion.class.getName();
    /**
     * Used for resources, adapters, alerts and the progress overlay; onCreate also casts it to
     * AppCompatActivity to find the map fragment.
     */
    public Activity context;

    public TextView lblDepartamento, lblCiudad, lblBarrio, lblDireccion;
    public ImageView btnSalir;
    public Spinner spDepartamento, spMunicipio;
    public ViewGroup lytDialogoAgregarDireccion;
    public LinearLayout lyAdicionales, lytMapa;
    public EditText edtDireccionC1,edtDireccionC2,edtDireccionC3;
    public AutoCompleteTextView edtBarrio;

    public EditText edtAdicionales, edtIdentificador,edtDireccionPersonal;
    private CustomScrollView myScrollView;
    /**
     * True when the last reverse-geocoded point fell outside the selected department or
     * municipality. Only the constructor and validarDepartamentoMunicipio write it, so it keeps
     * its value until another geocode result arrives.
     */
    public boolean errorDepartamentoMunicipio;

    /**
     * Department i of this list sits at spinner position i + 1, because position 0 of
     * spDepartamento holds the placeholder. The same offset applies to municipios and spMunicipio.
     */
    public List<Departamento> departamentos;
    public List<Municipio> municipios;
    /**
     * Holds the barrios of the selected municipality and has no placeholder; existeBarrio checks
     * the typed barrio name against it.
     */
    public List<Barrio> barrios;
    public List<String> listaDepartamentos;
    public List<String> listaCiudades;
    public List<String> listaBarrios;
    /**
     * Runs once the address has been saved, the client data has been reloaded and this dialog has
     * been cancelled.
     */
    public Callable<Void> funcionCallback;

    public TextView txtErrorDireccion, txtErrorBarrio;

    public Spinner spDirecciones;
    /**
     * Filled from Util.listarDirecciones. Unlike the department and municipality lists, it is
     * indexed by the spDirecciones position directly, with no offset.
     */
    public List<String> listaDirecciones;
    public ArrayAdapter<String>  comboAdapterDepartamento,comboAdapterCiudad,comboAdapterDirecciones, comboAdapterBarrios;

    public Button btnValidarCobertura, btnContinuar, btnCancelar;

    public SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs. ubicarMarcador reads it, so an address can only be placed once
     * the map is ready.
     */
    private GoogleMap mMap;
    /**
     * The single marker created by ubicarMarcador. onCameraMove keeps it on the camera target, and
     * onCameraIdle reverse-geocodes its position.
     */
    public Marker currentMarker;

    public Location mLastKnownLocation;

    public final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1000;
    public boolean mLocationPermissionGranted;

    /**
     * Created on the first call to mostrarDialogoDirecciones and reused afterwards; each call
     * replaces its address list.
     */
    private DialogoDirecciones dialogoDirecciones;
    /**
     * Coordinates sent in the save request. A value of 0,0 means no address has been located yet,
     * and onClickContinuar refuses to save in that case. They are set from geocoder results in
     * goToLocation and cargarGeocoderPorCoordenada.
     */
    private double latitud, longitud;
    /**
     * Makes sure ubicarMarcador registers the camera-idle listener only once, right after the
     * first marker exists.
     */
    public boolean primeraCarga;
    private Toolbar toolbar;


    /**
     * The lists are created here, before any view callback can read them; limpiarCampos in onStart
     * reads their sizes. requestWindowFeature must come before setContentView, and the window is
     * then made transparent and stretched to fill the screen.
     */
    public DialogoAgregarDireccion(Activity context, Callable<Void> funcionCallback) {
        super(context);

        departamentos = new ArrayList<>();
        municipios = new ArrayList<>();
        barrios = new ArrayList<>();
        listaDirecciones = new ArrayList<>();
        listaDepartamentos = new ArrayList<>();
        listaCiudades = new ArrayList<>();
        listaBarrios = new ArrayList<>();

        this.context = context;
        this.funcionCallback = funcionCallback;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_agregar_direccion);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        errorDepartamentoMunicipio = false;

        Log.e(TAG, "DialogoAgregarDireccion -> ");
    }

    /**
     * Scans every item and compares its toString() with itemBuscado, ignoring case. There is no
     * break, so the last match wins, and 0 is returned when nothing matches. Example: for items
     * ["Selecciona", "Cali", "CALI"], searching "cali" returns 2.
     */
    public static int obtenerPosicionItem(Spinner spinner, String itemBuscado) {
        //Creamos la variable posicion y lo inicializamos en 0
        int posicion = 0;
        //Recorre el spinner en busca del ítem que coincida con el parametro
        //itemBuscado que lo pasaremos posteriormente
        for (int i = 0; i < spinner.getCount(); i++) {
//Almacena la posición del ítem que coincida con la búsqueda
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(itemBuscado)) {
                posicion = i;
            }
        }
//Devuelve un valor entero (la posición del ítem)
        return posicion;
    }

    /**
     * Fetches the client with the stored token and copies only the returned direcciones into the
     * user held by DataController. On success the dialog is cancelled first and funcionCallback
     * runs after that.
     */
    private void traerInfoCliente() {
        final String url = APIs.URL_CONSULTARDATOS;
        Log.e(TAG, "traerInfoCliente -> url " + url);
        ProgressViewOnDialog.getInstance().Dismiss();
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoAgregarDireccion, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                // The token is read when the overlay callback runs, not when traerInfoCliente is
                // called.
                String token = DataController.getInstance().getUsuario().getToken();

                Networking.get(url, token,new Networking.ICallback() {
                    @Override
                    public void onFail(String mensaje) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        try {
                            h.a.a.b.b(context, "No fue posible cargar las direcciones, por favor intente mas tarde" , Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "Error logonLocal ");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, " ERROR " + e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        try {
                            Log.d(TAG, " traerInfoCliente -> JSON " + msg);
                            // If Gson yields null, the dialog stays open and funcionCallback is
                            // not run.
                            Usuario usuario = new Gson().fromJson(msg, Usuario.class);
                            if (usuario!=null) {
                                DataController.getInstance().getUsuario().setDirecciones(usuario.getDirecciones());
                                cancel();

                                // An exception thrown by the callback is printed here and does not
                                // reach the outer catch or its alert.
                                try{
                                    funcionCallback.call();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }


                        } catch (Exception e) {
                            // Any other exception from parsing or storing the user shows an error
                            // alert.
                            ProgressViewOnDialog.getInstance().Dismiss();
                            Util.showDialog(context, "Alerta", "No se pudo descargar los departamentos", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

//    PETICIONES
//    -----------------------------------------------------------------------------------------------------------------------------------------

    public void cargarBarriosAdapter(List<Barrio> barrios) {
        // Rebuilds the barrio names and installs a new adapter on the autocomplete. An empty list
        // leaves no suggestions.
        listaBarrios.clear();
        for(Barrio b : barrios){
            listaBarrios.add(b.getName());
        }

        comboAdapterBarrios = new ArrayAdapter<String>(context,R.layout.spinner_personalizado_dos, listaBarrios);
        edtBarrio.setAdapter(comboAdapterBarrios);
    }

    public void cargarDepartamentos() {
        String url = APIs.URL_DEPARTAMENTOS + "?co=1";
        // The request starts only inside the overlay's callback, and both network outcomes dismiss
        // the overlay.
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoAgregarDireccion, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String msg) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        // On failure the overlay is dismissed and the message is logged. No alert
                        // is shown, and the spinner keeps whatever it held.
                        Log.d("Error", msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        try {
                            Log.d("JSON", msg);
                            JSONArray array = new JSONArray(msg);
                            Type type = new TypeToken<ArrayList<Departamento>>() {}.getType();
                            // An empty array still builds a spinner holding only the placeholder,
                            // then shows an alert.
                            if (array.length() > 0) {
                                departamentos = new Gson().fromJson(array.toString(), type);
                                cargarDepartamentosSpinner(departamentos);
                            } else {
                                departamentos = new ArrayList<>();
                                cargarDepartamentosSpinner(departamentos);
                                Util.showDialog(context, "Alerta", "No se pudo descargar los departamentos", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            }
                        } catch (JSONException e) {
                            Util.showDialog(context, "Alerta", "No se pudo descargar los departamentos", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Adds the placeholder first and then one name per department, so department i shows at
     * position i + 1. Items are appended to listaDepartamentos rather than replacing it.
     */
    public void cargarDepartamentosSpinner(final List<Departamento> departamentos) {
        listaDepartamentos.add("Selecciona un departamento");
        for(Departamento d : departamentos){
            listaDepartamentos.add(d.getName());
        }
        comboAdapterDepartamento = new ArrayAdapter<>(context,R.layout.spinner_personalizado_dos, listaDepartamentos);
        comboAdapterDepartamento.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spDepartamento.setAdapter(comboAdapterDepartamento);

        spDepartamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position, long id) {
                // Position 0 is the placeholder. Any other position maps to
                // departamentos.get(position - 1).
                if(position > 0){
                    // lyAdicionales only becomes visible after a municipality is picked, so
                    // earlier address input is cleared only when there is some.
                    if(lyAdicionales.isShown()){
                        resetCampos();
                    }
                    final int idDepartamento = departamentos.get(position - 1).getId();

                    final ArrayList<ProductoPostobon> listadoCarrito;
                    listadoCarrito = CarritoDataController.getInstance().productos;

                    // A warning is shown only when the cart has at least one product, a session
                    // location exists and its department code differs from the chosen one.
                    // Example: session department 5 and chosen id 8 shows the warning; chosen id 5
                    // loads the municipalities directly.
                    if(listadoCarrito!=null){
                        if(listadoCarrito.size() > 0){
                            Ubicacion ubicacion = Session.getUbicacion(context);
                            if(ubicacion!=null){
                                if(idDepartamento != ubicacion.getCodigoDepartamento()){
                                    // In this case the municipalities load only from the callback
                                    // handed to Util.showDialog. Until that callback runs, the
                                    // municipality spinner keeps its previous contents.
                                    Util.showDialog(context, "Alerta", context.getResources().getString(R.string.mensaje_cambio_ubicacion), "Aceptar", "",  R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, false,
                                            new Callable<Void>() {
                                                @Override
                                                public Void call() {
                                                    traerMunicipios(idDepartamento);
                                                    return null;
                                                }

                                            },
                                            null);

                                }
                                else{
                                    traerMunicipios(idDepartamento);
                                }
                            }
                            else{
                                traerMunicipios(idDepartamento);
                            }




                        }
                        else{
                            //traer los municipios según lo que se eligio de departamento
                            traerMunicipios(idDepartamento);
                        }
                    }
                    else{
                        //traer los municipios según lo que se eligio de departamento
                        traerMunicipios(idDepartamento);
                    }


                }
                else{
                    // Going back to the placeholder swaps in an empty list, which leaves the
                    // municipality spinner with only its placeholder.
                    municipios = new ArrayList<>();
                    cargarMunicipioSpinner(municipios);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });
    }

    public void cargarDireccionesSpinner() {
        // Replaces the list object itself, so later reads by position use the new list.
        listaDirecciones = Util.listarDirecciones();
        comboAdapterDirecciones = new ArrayAdapter<>(context,R.layout.spinner_personalizado_dos, listaDirecciones);
        comboAdapterDirecciones.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spDirecciones.setAdapter(comboAdapterDirecciones);
    }

    /**
     * Reverse-geocodes one point, asking for at most one result. Geocoder.getFromLocation blocks
     * the calling thread until it answers. On success it updates latitud and longitud and re-runs
     * the department and municipality check.
     */
    public void cargarGeocoderPorCoordenada(LatLng latlng) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                // The stored coordinates come from the returned Address, not from latlng, so they
                // can differ slightly from the marker position.
                this.latitud = address.getLatitude();
                this.longitud = address.getLongitude();

                // The admin area is used as the department. The municipality prefers the locality,
                // falls back to the sub-admin area, and is "" when both are missing.
                String adminArea = (address.getAdminArea() != null ? address.getAdminArea() : "");
                String subadminArea = "";

                if (address.getLocality() != null) {
                    subadminArea = address.getLocality();
                } else if (address.getSubAdminArea() != null) {
                    subadminArea = address.getSubAdminArea();
                }

                // Both names pass through Util.formatTildes before the two renames below, so those
                // comparisons see its output. Example: an admin area of "Valle del Cauca" becomes
                // "VALLE" before it is compared with the selected department.
                adminArea = Util.formatTildes(adminArea);
                subadminArea = Util.formatTildes(subadminArea);

                if(adminArea.equalsIgnoreCase("BOGOTA")){
                    adminArea = "CUNDINAMARCA";
                }

                if(adminArea.equalsIgnoreCase("Valle del Cauca")){
                    adminArea = "VALLE";
                }

                Log.e("+++", " departamento "+adminArea);
                Log.e("+++", " ciudad "+subadminArea);

                validarDepartamentoMunicipio( adminArea,  subadminArea);
                // Scrolling, turned off by the map gesture handlers, is turned back on only after
                // a successful lookup.
                myScrollView.setEnableScrolling(true);
            } else {
                Log.e(TAG, "cargarGeocoderPorCoordenada -> No hay addresses");
                Util.showDialog(context, "Alerta", "No se pudo validar la ubicacion", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "cargarGeocoderPorCoordenada -> " + e.getMessage());
            Util.showDialog(context, "Alerta", "No se pudo validar la ubicacion", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
        }
    }

    /**
     * Forward-geocodes the composed address and the optional personal address, up to five matches
     * each, and merges them into one list. One match is placed on the map, several open the
     * chooser, and none shows an alert.
     */
    public void cargarGeocoderPorDireccion(final String direccion, final String direccionPersonal) {
        Log.e(TAG,"cargarGeocoderPorDireccion -> direccion -> "+direccion+" direccionPersonal "+direccionPersonal);
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoAgregarDireccion, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                Geocoder geocoder1 = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = new ArrayList<>();
                    List<Address> addresses1 = new ArrayList<>();
                    List<Address> addresses2 = new ArrayList<>();

                    // An empty string skips that lookup. onClickValidarCobertura always appends a
                    // suffix to direccion, so only direccionPersonal can be empty here.
                    if(!direccion.equals("")){
                        addresses1 = geocoder.getFromLocationName(direccion, 5);
                    }
                    if(!direccionPersonal.equals("")){
                        addresses2 = geocoder1.getFromLocationName(direccionPersonal, 5);
                    }

                    // Geocoder.getFromLocationName may return null when nothing matches, so each
                    // list is added only when it is non-null.
                    if(addresses1 != null){
                        addresses.addAll(addresses1);
                    }
                    if(addresses2 != null){
                        addresses.addAll(addresses2);
                    }

                    // Example: 1 match for the composed address and 2 for the personal one gives 3
                    // entries, so the chooser opens instead of the map moving.
                    if(addresses.size() == 1){
                        Address address = addresses.get(0);
                        goToLocation(address);
                        ProgressViewOnDialog.getInstance().Dismiss();
                    }
                    else if(addresses.size() > 1){
                        mostrarDialogoDirecciones(addresses);
                        ProgressViewOnDialog.getInstance().Dismiss();
                    }
                    else{
                        Log.e(TAG, "cargarGeocoderPorDireccion -> No hay addresses");
                        Util.showDialog(context, "Alerta", "No se pudo validar la ubicacion", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                        ProgressViewOnDialog.getInstance().Dismiss();
                    }

                    if (addresses.size() > 0) {
                        Address address = addresses.get(0);

                        ProgressViewOnDialog.getInstance().Dismiss();
                    } else {
                        Log.e(TAG, "cargarGeocoderPorDireccion -> No hay addresses");
                        Util.showDialog(context, "Alerta", "No se pudo validar la ubicacion", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                        ProgressViewOnDialog.getInstance().Dismiss();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "cargarGeocoderPorDireccion -> " + e.getMessage());
                    Util.showDialog(context, "Alerta", "No se pudo validar la ubicacion", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                    ProgressViewOnDialog.getInstance().Dismiss();
                }

            }
        });
    }

    /**
     * Rebuilds the municipality list with its placeholder at position 0 and installs a new
     * listener. That listener reads the municipios list passed in, which every caller also assigns
     * to the field.
     */
    public void cargarMunicipioSpinner(final List<Municipio> municipios) {
        listaCiudades.clear();
        listaCiudades.add("Selecciona un municipio");
        for(Municipio m : municipios){
            listaCiudades.add(m.getName());
        }
        comboAdapterCiudad = new ArrayAdapter<>(context,R.layout.spinner_personalizado_dos, listaCiudades);
        comboAdapterCiudad.setDropDownViewResource(R.layout.spinner_personalizado_dos);
        spMunicipio.setAdapter(comboAdapterCiudad);

        spMunicipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Picking a real municipality shows the extra fields and clears any address typed
                // for the previous one. It then fetches the barrios of municipios.get(position -
                // 1).
                if(position > 0){

                    lyAdicionales.setVisibility(View.VISIBLE);
                    resetCamposCambioMunicipio();

                    final String url = APIs.URL_BARRIO + municipios.get(position - 1).getId();

                    ProgressViewOnDialog.getInstance().Show(context, lytDialogoAgregarDireccion, new ProgressViewOnDialog.ICallback() {
                        @Override
                        public void run() {
                            Networking.get(url, new Networking.ICallback() {
                                @Override
                                public void onFail(String msg) {
                                    ProgressViewOnDialog.getInstance().Dismiss();
                                    Log.d("Error", msg);
                                }

                                @Override
                                public void onSuccess(String msg) {
                                    ProgressViewOnDialog.getInstance().Dismiss();
                                    try {
                                        Log.d("JSON", msg);
                                        JSONArray array = new JSONArray(msg);
                                        Type type = new TypeToken<ArrayList<Barrio>>() {}.getType();
                                        // An empty array leaves barrios empty, so existeBarrio
                                        // rejects every name until another municipality loads
                                        // barrios.
                                        if (array.length() > 0) {
                                            barrios = new Gson().fromJson(array.toString(), type);
                                            cargarBarriosAdapter(barrios);
                                        } else {
                                            barrios = new ArrayList<>();
                                            cargarBarriosAdapter(barrios);
                                        }
                                    } catch (JSONException e) {
                                        Log.d(TAG, "ERROR -> " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
                else{
                    if(lyAdicionales.isShown()){
                        resetCampos();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });
    }

    /**
     * Builds the body of the save request. Both spinners must be past their placeholder, because
     * their lists are read at position minus one. barrioId is always 0; the barrio name travels
     * inside referencia, and the coordinates are those from the last geocode.
     */
    public String crearCuerpoJsonDireccion(String direccion, String referencia, String identificador) throws JSONException {
        JSONObject jsonBody = new JSONObject();

        jsonBody.put("clienteId", DataController.getInstance().getUsuario().getId());
        jsonBody.put("departamentoId", departamentos.get(spDepartamento.getSelectedItemPosition() - 1 ).getId());
        jsonBody.put("municipioId", municipios.get(spMunicipio.getSelectedItemPosition() - 1).getId());
        jsonBody.put("barrioId", 0);
        jsonBody.put("direccion", direccion);
        jsonBody.put("referencia", referencia);
        jsonBody.put("latitud", latitud);
        jsonBody.put("longitud", longitud);
        jsonBody.put("identificador", identificador);

        String requestBody = jsonBody.toString();
        Log.d("POST_BODY", requestBody);
        return requestBody;
    }

    /**
     * Case-insensitive exact match of the typed name against the loaded barrios. Returns false for
     * null and when barrios is empty. Example: "centro" matches a barrio named "Centro", but
     * "Centr" does not.
     */
    public boolean existeBarrio(String barrio){
        boolean existe = false;
        if(barrio!=null){
            for(Barrio b : barrios){
                if(barrio.equalsIgnoreCase(b.getName())){
                    existe = true;
                    break;
                }
            }
        }
        return existe;
    }

    /**
     * Shows the map and the Continuar button, stores the address coordinates and moves the marker
     * there. The department and municipality check happens later, in onCameraIdle or
     * onMarkerDragEnd.
     */
    public void goToLocation(Address location) {
        lytMapa.setVisibility(View.VISIBLE);
        btnContinuar.setVisibility(View.VISIBLE);

        this.latitud = location.getLatitude();
        this.longitud = location.getLongitude();

        ubicarMarcador(latitud, longitud);
    }

    /**
     * Must run after setContentView, which the constructor calls; onCreate calls it. The extra
     * fields and Continuar start hidden until a municipality is picked and an address has been
     * located.
     */
    public void init() {
        spDepartamento = findViewById(R.id.spDepartamento);
        spMunicipio = findViewById(R.id.spMunicipio);
        spDirecciones = findViewById(R.id.spDirecciones);
        edtDireccionC1 = findViewById(R.id.edtDireccionC1);
        edtDireccionC2 = findViewById(R.id.edtDireccionC2);
        edtDireccionC3 = findViewById(R.id.edtDireccionC3);

        // The autocomplete gets an empty adapter right away, so it has one before any barrios
        // arrive.
        comboAdapterBarrios = new ArrayAdapter<>(context,R.layout.spinner_personalizado_dos, new String[] {});
        edtBarrio = findViewById(R.id.edtBarrio);
        edtBarrio.setAdapter(comboAdapterBarrios);
        edtBarrio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selection = edtBarrio.getText().toString();
            }
        });

        edtIdentificador = findViewById(R.id.edtIdentificador);
        edtDireccionPersonal = findViewById(R.id.edtDireccionPersonal);
        edtAdicionales = findViewById(R.id.edtAdicionales);
        edtAdicionales.setFilters(new InputFilter[] { Util.filterNoGuiones });

        txtErrorDireccion = findViewById(R.id.txtErrorDireccion);
        txtErrorBarrio = findViewById(R.id.txtErrorBarrio);

        btnValidarCobertura = findViewById(R.id.btnValidarCobertura);
        btnValidarCobertura.setOnClickListener(this);

        btnContinuar = findViewById(R.id.btnContinuar);
        btnContinuar.setOnClickListener(this);
        btnContinuar.setVisibility(View.GONE);

        btnCancelar = findViewById(R.id.btnCancelarCodigo);
        btnCancelar.setOnClickListener(this);

        lytDialogoAgregarDireccion = findViewById(R.id.lytDialogoAgregarDireccion);

        lyAdicionales = findViewById(R.id.lyAdicionales);
        lyAdicionales.setVisibility(View.GONE);

        lytMapa = findViewById(R.id.lytMapa);

        lblDepartamento = findViewById(R.id.lblDepartamento);
        lblCiudad = findViewById(R.id.lblMunicipio);
        lblDireccion = findViewById(R.id.lblDireccion);
        lblBarrio = findViewById(R.id.lblBarrio);

        lblDepartamento.setText(Util.tituloFiltroColor(context.getResources().getString(R.string.departamento_), context.getResources().getColor(R.color.red), 13, 14));
        lblCiudad.setText(Util.tituloFiltroColor(context.getResources().getString(R.string.municipio_), context.getResources().getColor(R.color.red), 10, 11));
        lblDireccion.setText(Util.tituloFiltroColor(context.getResources().getString(R.string.direccion_), context.getResources().getColor(R.color.red), 10, 11));
        lblBarrio.setText(Util.tituloFiltroColor(context.getResources().getString(R.string.barrio_), context.getResources().getColor(R.color.red), 7, 8));

        btnSalir = findViewById(R.id.btnSalir);
        btnSalir.setOnClickListener(this);

        // Loading departments is asynchronous through the overlay, while the address-type spinner
        // is filled right away.
        cargarDepartamentos();
        cargarDireccionesSpinner();
    }

    /**
     * Runs on every onStart, so each showing begins with empty text fields. A spinner is reset to
     * position 0 only when its list has items; if that changes the department selection, its
     * listener's placeholder branch empties the municipality spinner.
     */
    public void limpiarCampos() {
        edtIdentificador.setText("");
        edtDireccionPersonal.setText("");
        edtDireccionC1.setText("");
        edtDireccionC2.setText("");
        edtDireccionC3.setText("");
        edtBarrio.setText("");
        edtAdicionales.setText("");

        if(departamentos.size() > 0){
            spDepartamento.setSelection(0);
        }

        if(municipios.size() > 0){
            spMunicipio.setSelection(0);
        }

        if(listaDirecciones.size() > 0){
            spDirecciones.setSelection(0);
        }

    }

    //DIALOGOS
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void mostrarDialogoDirecciones(final List<Address> addresses) {
        // The chooser and its callback are built only once. The lines after this block refresh its
        // addresses and markers on every call, so the reused dialog shows the current results.
        if (dialogoDirecciones == null) {
            dialogoDirecciones = new DialogoDirecciones(context, addresses,
                    new Callable<Void>() {
                        @Override
                        public Void call() {
                            // Muestra en el mapa la direccion elegida y cierra el dialogo
                            int posicion = DataController.getInstance().getPositionDireccion();
                            // The chosen position is read from DataController and indexes the
                            // list that the chooser shows now, the one given by setAddresses.
                            Address address = dialogoDirecciones.getAddresses().get(posicion);
                            // The chosen address is placed on the map first, and then the chooser
                            // closes.
                            goToLocation(address);
                            dialogoDirecciones.cancel();

                            return null;
                        }
                    });
        }

        dialogoDirecciones.setAddresses(addresses);
        dialogoDirecciones.cargarMarcadores(addresses);
        dialogoDirecciones.setCancelable(true);
        dialogoDirecciones.show();
    }

    //    EVENTOS COMPONENTES
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCameraIdle() {
        // This listener is registered only in ubicarMarcador after a marker has been added, so
        // currentMarker exists here. Its position is the camera target left by onCameraMove.
        cargarGeocoderPorCoordenada(currentMarker.getPosition());
    }

    @Override
    public void onCameraMove() {
        // Scrolling of the enclosing view is turned off while the map moves. It comes back on
        // after a successful reverse geocode or on ACTION_UP in onTouchEvent.
        myScrollView.setEnableScrolling(false);
        if (currentMarker != null)
            currentMarker.setPosition(mMap.getCameraPosition().target);
    }

    @Override
    public void onClick(View v) {
        // Sends each click to its handler by view id; both the exit icon and the cancel button
        // close the dialog.
        switch (v.getId()){
            case R.id.btnSalir : this.cancel(); break;
            case R.id.btnValidarCobertura : onClickValidarCobertura(v); break;
            case R.id.btnContinuar : onClickContinuar(); break;
            case R.id.btnCancelarCodigo : onClickCancelar(v); break;
        }
    }

    public void onClickCancelar(View v){
        this.cancel();
    }

    /**
     * Checks run in order and stop at the first failure: department, municipality, identifier, the
     * four address parts, barrio present and known, a located point, and the geocoded region
     * match. Only then is the address composed and posted.
     */
    public void onClickContinuar(){
        if (spDepartamento.getSelectedItemPosition() == 0) {
            Util.setErrorOn(spDepartamento, "El departamento es obligatorio.",context);
            return;
        }
        Util.setErrorOff(spDepartamento,context);

        if (spMunicipio.getSelectedItemPosition() == 0) {
            Util.setErrorOn(spMunicipio, "El municipio es obligatorio.",context);
            return;
        }
        Util.setErrorOff(spMunicipio,context);

        final int departamentoId = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getId();
        final String departamentoName = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getName();

        final int municipioId = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getId();
        final String municipioName= municipios.get(spMunicipio.getSelectedItemPosition() - 1).getName();

        // Read at the spDirecciones position directly, because listaDirecciones has no
        // placeholder.
        final String direccion1 = listaDirecciones.get(spDirecciones.getSelectedItemPosition()).toString();
        final String direccion2 = edtDireccionC1.getText().toString();
        final String direccion3 = edtDireccionC2.getText().toString();
        final String direccion4 = edtDireccionC3.getText().toString();
        final String barrio = edtBarrio.getText().toString();
        String adicionales = edtAdicionales.getText().toString();
        final String identificador = edtIdentificador.getText().toString();

        if (identificador.equals("")) {
            edtIdentificador.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtIdentificador.requestFocus();
            return;
        }  else {
            edtIdentificador.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        }


        // One empty part marks all four address inputs as errors together.
        if (direccion1.equals("") || direccion2.equals("") || direccion3.equals("") || direccion4.equals("")) {
            spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.caja_spinner_error));
            edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtDireccionC1.requestFocus();
            txtErrorDireccion.setText(context.getResources().getString(R.string.error_ingrese_campos));
            txtErrorDireccion.setVisibility(View.VISIBLE);
            return;
        } else {
            spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_spinner));
            edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            txtErrorDireccion.setVisibility(View.GONE);
        }

        if (barrio.equals("")) {
            edtBarrio.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
            edtBarrio.requestFocus();
            txtErrorBarrio.setText("El barrio es requerido.");
            txtErrorBarrio.setVisibility(View.VISIBLE);
            return;
        }else{

            if(!existeBarrio(barrio)){
                edtBarrio.setBackground(context.getResources().getDrawable(R.drawable.caja_texto_error));
                edtBarrio.requestFocus();
                txtErrorBarrio.setText("El barrio no existe.");
                txtErrorBarrio.setVisibility(View.VISIBLE);
                return;
            }

            edtBarrio.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            txtErrorBarrio.setVisibility(View.GONE);
        }



        // 0,0 is the value onCreate sets. Only goToLocation and cargarGeocoderPorCoordenada
        // replace it, so an address has to be located on the map before it can be saved.
        if(latitud == 0  && longitud == 0){
            h.a.a.b.b(context, "Valide la cobertura antes de continuar", Toast.LENGTH_SHORT).show();
            return;
        }

        // A point that the geocoder places outside the chosen department and municipality is not
        // saved; validarDepartamentoMunicipio sets and clears this flag.
        if(errorDepartamentoMunicipio){
            txtErrorDireccion.setText(context.getResources().getString(R.string.error_direccion_no_existe));
            txtErrorDireccion.setVisibility(View.VISIBLE);
            return;
        }


        // Example: type "Calle" with parts "10", "5" and "20" gives "Calle 10 # 5 - 20". This
        // saved form has no municipality, department or country suffix, unlike the string sent to
        // the geocoder.
        final String direccion = direccion1 + " " + direccion2 + " # " + direccion3 + " - " + direccion4;
        // Example: barrio "Centro" and extra details "Apto 2" give "Centro - Apto 2"; with empty
        // details it is just "Centro".
        final String referencia = barrio + (!adicionales.equals("") ? (" - " + adicionales) : "");

        // Without a connection only an alert is shown, and no request is sent.
        if (!Util.checkInternet(context)) {
            Util.showDialog(context, "Alerta", "No Hay conexión a internet", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
        }else{
            String url = APIs.URL_AGREGAR_DIRECCION;
            ProgressViewOnDialog.getInstance().Dismiss();
            ProgressViewOnDialog.getInstance().Show(context, lytDialogoAgregarDireccion, new ProgressViewOnDialog.ICallback() {
                @Override
                public void run() {
                    try {
                        // The body is built inside the overlay callback, so a JSONException here
                        // is caught below, which dismisses the overlay.
                        String cuerpo = crearCuerpoJsonDireccion(direccion, referencia, identificador);
                        Networking.post(url, cuerpo, DataController.getInstance().getUsuario().getToken(), new Networking.ICallback() {
                            @Override
                            public void onFail(String msg) {
                                Log.e(TAG, " agregarDatosDireccion -> " + msg);
                                ProgressViewOnDialog.getInstance().Dismiss();
                                // The failure text from Networking is shown to the user as it is.
                                Util.showDialog(context, "Alerta", msg, "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            }

                            @Override
                            public void onSuccess(String msg) {
                                Log.e(TAG, " agregarDatosDireccion -> " + msg);
                                ProgressViewOnDialog.getInstance().Dismiss();
                                // traerInfoCliente runs from the success alert's callback; it
                                // reloads the addresses, closes this dialog and runs
                                // funcionCallback.
                                Util.showDialog(context, "Información", "Dirección creada correctamente.", "Aceptar", "", R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false,
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() {
                                                traerInfoCliente();
                                                return null;
                                            }
                                        },
                                        null);
                            }
                        });
                    } catch (JSONException e) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        Util.showDialog(context, "Alerta", "No fue posible actualizar los datos!", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Both spinners must be past their placeholder, since their lists are read at position minus
     * one before any field is checked. When all four parts are filled, it builds the geocoder
     * query and starts the lookup.
     */
    public void onClickValidarCobertura(View v){
        int departamentoId = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getId();
        String departamentoName = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getName();

        int municipioId = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getId();
        String municipioName= municipios.get(spMunicipio.getSelectedItemPosition() - 1).getName();

        String direccion1 = listaDirecciones.get(spDirecciones.getSelectedItemPosition()).toString();
        String direccion2 = edtDireccionC1.getText().toString();
        String direccion3 = edtDireccionC2.getText().toString();
        String direccion4 = edtDireccionC3.getText().toString();
        String direccionPersonal = edtDireccionPersonal.getText().toString();

        if (direccion1.equals("") || direccion2.equals("") || direccion3.equals("") || direccion4.equals("")) {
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

            // Example: "Calle 10 #5 - 20 Cali, Valle, COLOMBIA" for type "Calle", parts "10", "5"
            // and "20", municipality "Cali" and department "Valle".
            String direccion = direccion1 + " " + direccion2 + " #" + direccion3 + " - " + direccion4 + " " + municipioName + ", " + departamentoName;
            direccion += ", COLOMBIA";

            // The suffix is added only to a non-empty personal address, so
            // cargarGeocoderPorDireccion still skips it when it is empty.
            if(!direccionPersonal.equals("")){
                direccionPersonal += " " + municipioName + ", " + departamentoName;
                direccionPersonal += ", COLOMBIA";
            }

            Log.e(TAG, " onClickValidarCobertura -> "+direccion);
            Log.e(TAG, " onClickValidarCobertura -> "+direccionPersonal);
            cargarGeocoderPorDireccion(direccion, direccionPersonal);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The owning activity must be castable to AppCompatActivity, and its layout must contain
        // R.id.mapDireccion.
        mapFragment = (SupportMapFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.mapDireccion);
        // onMapReady runs later through this callback, so mMap can still be null while init runs.
        mapFragment.getMapAsync(this);
        myScrollView = findViewById(R.id.scCompleto);

        // Resetting the coordinates and the first-load flag here means every new dialog has to
        // locate its address again.
        primeraCarga = true;
        latitud = 0;
        longitud = 0;

        // Runs after the scroll view lookup; the content view was already set in the constructor.
        init();

        Log.e(TAG, "oncreate");
    }

    @Override
    public void onMapClick(LatLng point) {
        myScrollView.setEnableScrolling(false);
    }

    @Override
    public void onMapLongClick(LatLng point) {
        myScrollView.setEnableScrolling(false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The map is only set up if at least one of fine or coarse location permission is granted.
        // Otherwise an alert is shown and no listeners are attached, but the map is kept so that a
        // validated address can still be placed on it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Util.showDialog(context, "Alerta", "No se pudo validar la ubicacion, la aplicacion no tiene permisos para su gps", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            mMap = googleMap;
            return;
        }

        // setMyLocationEnabled is reached only after the permission check above, since it needs
        // location permission.
        googleMap.setMyLocationEnabled(true);
        googleMap.setTrafficEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.setBuildingsEnabled(true);

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The map style is read from the raw resource style_maps.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_maps));

        mMap = googleMap;
        // The camera-idle listener is not set here; ubicarMarcador adds it once the first marker
        // exists.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnMapLongClickListener(this);
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Reverse-geocoding the spot where the drag ended updates latitud, longitud and the region
        // check.
        cargarGeocoderPorCoordenada(marker.getPosition());
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        myScrollView.setEnableScrolling(false);
    }

    @Override
    public void onStart() {
        // limpiarCampos runs on each start. latitud and longitud are not reset here, only in
        // onCreate.
        super.onStart();
        limpiarCampos();
        Log.e(TAG, "onStart");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN, MOVE, CANCEL and OUTSIDE are consumed, and UP also turns scrolling back on. Every
        // other action goes to the default handler.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                myScrollView.setEnableScrolling(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clears the typed address, its error styles and messages, hides the extra fields and the map,
     * and hides Continuar. It differs from resetCamposCambioMunicipio only in also hiding
     * lyAdicionales.
     */
    public void resetCampos() {
        lyAdicionales.setVisibility(View.GONE);

        this.spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_spinner));

        this.edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        this.edtDireccionC1.setText("");

        this.edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        this.edtDireccionC2.setText("");

        this.edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        this.edtDireccionC3.setText("");

        this.txtErrorDireccion.setVisibility(View.GONE);

        this.edtBarrio.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        this.edtBarrio.setText("");


        this.txtErrorBarrio.setVisibility(View.GONE);

        this.edtAdicionales.setText("");

        Util.setErrorOff(this.spDepartamento, context);
        Util.setErrorOff(this.spMunicipio, context);

        this.lytMapa.setVisibility(View.GONE);
        this.btnContinuar.setVisibility(View.GONE);
    }

    /**
     * Used when another municipality is picked: it clears the same inputs as resetCampos but keeps
     * lyAdicionales visible, so a new address can be entered.
     */
    public void resetCamposCambioMunicipio() {
        this.spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_spinner));

        this.edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        this.edtDireccionC1.setText("");

        this.edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        this.edtDireccionC2.setText("");

        this.edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        this.edtDireccionC3.setText("");

        this.txtErrorDireccion.setVisibility(View.GONE);

        this.edtBarrio.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
        this.edtBarrio.setText("");


        this.txtErrorBarrio.setVisibility(View.GONE);

        this.edtAdicionales.setText("");

        Util.setErrorOff(this.spDepartamento, context);
        Util.setErrorOff(this.spMunicipio, context);

        this.lytMapa.setVisibility(View.GONE);
        this.btnContinuar.setVisibility(View.GONE);
    }

    public void traerMunicipios(int idDepartamento) {
        // The department id is placed between the base URL and the query string.
        final String url = APIs.URL_MUNICIPIOS + idDepartamento + "?co=1";
        ProgressViewOnDialog.getInstance().Show(context, lytDialogoAgregarDireccion, new ProgressViewOnDialog.ICallback() {
            @Override
            public void run() {
                Networking.get(url, new Networking.ICallback() {
                    @Override
                    public void onFail(String msg) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        Log.d("Error", msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        ProgressViewOnDialog.getInstance().Dismiss();
                        try {
                            Log.d("JSON", msg);
                            JSONArray array = new JSONArray(msg);
                            Type type = new TypeToken<ArrayList<Municipio>>() {}.getType();
                            // municipios is replaced before cargarMunicipioSpinner, so the field
                            // and the list read by the new listener are the same. An empty array
                            // leaves only the placeholder and shows an alert.
                            if (array.length() > 0) {
                                municipios = new Gson().fromJson(array.toString(), type);
                                cargarMunicipioSpinner(municipios);
                            } else {
                                municipios = new ArrayList<>();
                                cargarMunicipioSpinner(municipios);

                                Util.showDialog(context, "Alerta", "No se pudo descargar los municipios", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            }
                        } catch (JSONException e) {
                            Util.showDialog(context, "Alerta", "No se pudo descargar los municipios", "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
                            e.printStackTrace();
                            ProgressViewOnDialog.getInstance().Dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Requires mMap, so onMapReady must already have run. Clearing the map first leaves a single
     * marker, which is draggable so onMarkerDragEnd can fire. The camera jumps without animation
     * to zoom 17, tilt 0 and bearing 0.
     */
    public void ubicarMarcador(double latitud, double longitud)
    {
        LatLng coordenada = new LatLng(latitud, longitud);
        mMap.clear();

        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(coordenada);
        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));

        markerOpt.draggable(true);
        currentMarker = mMap.addMarker(markerOpt);

        CameraPosition cameraPosition = new CameraPosition(coordenada, 17, 0, 0);
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Registering the idle listener only after the first marker keeps onCameraIdle from
        // running while currentMarker is still null.
        if (primeraCarga) {
            mMap.setOnCameraIdleListener(this);
            primeraCarga = false;
        }
    }

//    Clases auxiliares
//    -------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public void validarDepartamentoMunicipio(String departamentoGeocoder, String municipioGeocoder){
        int departamentoId = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getId();
        String departamentoName = departamentos.get(spDepartamento.getSelectedItemPosition() - 1).getName();

        int municipioId = municipios.get(spMunicipio.getSelectedItemPosition() - 1).getId();
        String municipioName= municipios.get(spMunicipio.getSelectedItemPosition() - 1).getName();

        String direccion1 = listaDirecciones.get(spDirecciones.getSelectedItemPosition()).toString();
        String direccion2 = edtDireccionC1.getText().toString();
        String direccion3 = edtDireccionC2.getText().toString();
        String direccion4 = edtDireccionC3.getText().toString();

        departamentoName =  Util.formatTildes(departamentoName);
        municipioName =  Util.formatTildes(municipioName);

        if (departamentoName.equalsIgnoreCase(departamentoGeocoder) && municipioName.equalsIgnoreCase(municipioGeocoder)) {
            errorDepartamentoMunicipio = false;
            spDirecciones.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_spinner));
            edtDireccionC1.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            edtDireccionC2.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            edtDireccionC3.setBackground(context.getResources().getDrawable(R.drawable.drw_caja_texto));
            txtErrorDireccion.setVisibility(View.GONE);
        }else{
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

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map's default marker-click handling run.
        return false;
    }

}
