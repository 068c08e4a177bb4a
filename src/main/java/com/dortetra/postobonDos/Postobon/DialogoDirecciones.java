/*
 * Shows a list of addresses as markers on a full-screen Google map and lets the user pick one by
 * tapping it. onCreate finds the map fragment in the host activity and requests the map
 * asynchronously, and onMapReady configures it. A tapped marker is highlighted, its list index is
 * stored in the DataController singleton, the dialog is cancelled, and then the callback runs so
 * it can read that index. cargaInicial chooses where markers are loaded: in onMapReady on the
 * first show, and in onStart on each later show, where onCreate is not called again.
 */
package com.dortetra.postobonDos.Postobon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Util;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.Callable;

public class DialogoDirecciones extends Dialog implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMapLongClickListener {


    public Activity context;
    public String TAG = DialogoDirecciones.class.getName();
    public ViewGroup lytDialogoDirecciones;
    public Button btnCerrar;
    public Callable<Void> funcionCallback;
    public SupportMapFragment mapFragment;
    public GoogleMap mMap;
    public boolean cargaInicial = true;
    public Vector<Marker> listaMarcadores;
    public List<Address> addresses;

    /**
     * The host must be an AppCompatActivity, because onCreate casts it to reach its support
     * FragmentManager.
     */
    public DialogoDirecciones(final Activity context, List<Address> direcciones, Callable<Void> funcionCallback) {
        super(context);
        this.context = context;
        this.addresses = direcciones;
        this.funcionCallback = funcionCallback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_direcciones);

        // A transparent background and MATCH_PARENT size make the dialog fill the screen without a
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        Log.e(TAG, "DialogoDirecciones -> ");

    }

    /**
     * Clears the map and adds one marker per address, tagging each with its list index. Does
     * nothing until the map is ready. An empty list leaves position null and the camera where it is.
     */
    public void cargarMarcadores(List<Address> direcciones) {

        if (mMap != null) {
            listaMarcadores = new Vector<>();
            mMap.clear();
            int index = 0;
            // The camera is centered on the first address
            LatLng position = null;
            for (Address direccion : direcciones) {
                LatLng latLng = new LatLng(direccion.getLatitude(), direccion.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));
                markerOptions.draggable(true);
                Marker marker = mMap.addMarker(markerOptions);
                // Throws NullPointerException if the map returns no marker.
                Objects.requireNonNull(marker);
                // The marker's tag holds its index in the list of addresses
                marker.setTag(String.valueOf(index));

                listaMarcadores.add(marker);
                if (index == 0) {
                    position = latLng;
                }
                index += 1;

            }

            if (position != null) {
                // Zoom 12 with zero tilt and bearing.
                CameraPosition cameraPosition = new CameraPosition(position, 12f, 0f, 0f);
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }



        }


    }

    public void init() {

        lytDialogoDirecciones = findViewById(R.id.lytDialogoDirecciones);

        btnCerrar = findViewById(R.id.btnCerrar);
        btnCerrar.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnCerrar:
                cancel();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is looked up in the host activity's manager, so that manager must hold a
        // SupportMapFragment with id mapDirecciones when the dialog is created.
        mapFragment = (SupportMapFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.mapDirecciones);
        mapFragment.getMapAsync(this);
        cargaInicial = true;
        init();
        Log.e(TAG, "oncreate");


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // When both location permissions are denied, the method returns before mMap is set, so no
        // listeners are attached and cargarMarcadores does nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Util.showToast(context, "No tiene permisos para acceder a su ubicación");
            return;
        }
        // setMyLocationEnabled requires a location permission, which the check above ensures.
        googleMap.setMyLocationEnabled(true);
        googleMap.setTrafficEnabled(false);
        googleMap.setIndoorEnabled(false);

        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_maps));

        mMap = googleMap;


        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnCameraIdleListener(this);


        // On the first show the markers are placed here, once the map exists, and later shows
        // reload them from onStart.
        if (cargaInicial) {
            cargarMarcadores(addresses);
            cargaInicial = false;
        }


    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {

            // Every marker goes back to the plain icon before the tapped one gets the selected
            // icon, so at most one appears selected.
            for (Marker item : listaMarcadores) {

                if (item != null) {

                    item.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));

                }

            }
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.markersel));
            // The tag set in cargarMarcadores is turned back into an index, for example "2"
            // becomes 2, the third address.
            String posicion = (String) marker.getTag();

            int position = Util.toInt(posicion);

            DataController.getInstance().setPositionDireccion(position);

            // The dialog is cancelled before the callback runs, and any exception the callback
            // throws is only printed.
            cancel();

            try {
                funcionCallback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Returning false keeps the map's default marker-click behaviour.
        return false;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // cargaInicial is false only after onMapReady has placed markers, so this branch reloads
        // them on later shows, using any list given through setAddresses.
        if (!cargaInicial) {
            cargarMarcadores(addresses);
            cargaInicial = false;
        }

        Log.e(TAG, "onStart");

    }

    public List<Address> getAddresses() {
        return addresses;
    }

    /**
     * The new list shows on the map only when cargarMarcadores runs next, for example in onStart.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }
}
