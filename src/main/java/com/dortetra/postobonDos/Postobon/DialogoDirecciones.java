package com.dortetra.postobonDos.Postobon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Util;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import d.g.a.c.h.b;
import d.g.a.c.h.d_2;
import d.g.a.c.h.h.c;
import d.g.a.c.h.h.e_2;

import f.b.c.i_2;
import f.i.c.a;

import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * Full-screen dialog showing the given addresses as map markers. Tapping a marker stores its index
 * in DataController, closes the dialog and runs the callback.
 */
public class DialogoDirecciones extends Dialog implements View.OnClickListener, d_2, b.c, b.e_2, b.f_2, b.b_2, b.a, b.d_2 {


    public Activity context;
    public String TAG = DialogoDirecciones.class.getName();
    public ViewGroup lytDialogoDirecciones;
    public Button btnCerrar;
    public Callable<Void> funcionCallback;
    public SupportMapFragment mapFragment;
    public b mMap;
    public boolean cargaInicial = true;
    public Vector<c> listaMarcadores;
    public List<Address> addresses;

    public DialogoDirecciones(final Activity a, List<Address> direcciones, Callable<Void> function) {
        super(a);
        this.context = a;
        this.addresses = direcciones;
        this.funcionCallback = function;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogo_direcciones);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        Log.e(TAG, "DialogoDirecciones -> ");

    }

    /**
     * Clears the map and adds one marker per address, tagging each with its list index. Does
     * nothing until the map is ready. An empty list leaves position null for the camera below.
     */
    public void cargarMarcadores(List<Address> direcciones) {

        if (mMap != null) {
            listaMarcadores = new Vector<>();
            mMap.b();
            int index = 0;
            // The camera is centered on the first address
            LatLng position = null;
            for (Address direccion : direcciones) {
                LatLng latLng = new LatLng(direccion.getLatitude(), direccion.getLongitude());
                d.g.a.c.h.h.d_2 markerOptions = new d.g.a.c.h.h.d_2();
                markerOptions.a0(latLng);
                markerOptions.f = d.g.a.c.c.q.d_2.d(R.mipmap.marker);
                markerOptions.i = true;
                c marker = mMap.a(markerOptions);
                Objects.requireNonNull(marker);
                // The marker's tag holds its index in the list of addresses
                try {
                    marker.a.o0(new d.g.a.c.d.d_2<>(String.valueOf(index)));
                } catch (RemoteException e) {
                    throw new e_2(e);
                }

                listaMarcadores.add(marker);
                // The camera is centred on the first address at zoom 12, e.g. three addresses are
                // framed around address 0.
                if (index == 0) {
                    position = latLng;
                }
                index += 1;

            }

            CameraPosition cameraPosition = new CameraPosition(position, 12f, 0f, 0f);
            mMap.e(d.g.a.c.c.q.d_2.j(cameraPosition));



        }


    }

    public void init() {

        lytDialogoDirecciones = (ViewGroup) findViewById(R.id.lytDialogoDirecciones);

        btnCerrar = (Button) findViewById(R.id.btnCerrar);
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
        // The map fragment is looked up in the host activity's fragment manager, so that activity
        // must contain R.id.mapDirecciones.
        mapFragment = (SupportMapFragment) ((i_2) context).getSupportFragmentManager().I(R.id.mapDirecciones);
        mapFragment.d(this);
        cargaInicial = true;
        init();
        Log.e(TAG, "oncreate");


    }

    @Override
    public void onMapReady(b googleMap) {
        googleMap.i(1);

        // Without any location permission the method returns before mMap is set, so no markers are
        // ever loaded and clicks are never wired.
        if (a.a(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && a.a(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Util.showToast(context, "No tiene permisos para acceder a su ubicación");
            return;
        }
        googleMap.j(true);
        googleMap.q(false);
        googleMap.g(false);

        googleMap.f(true);
        googleMap.d().a(true);
        googleMap.h(d.g.a.c.h.h.b.a0(context, R.raw.style_maps));

        mMap = googleMap;


        mMap.o(this);
        mMap.p(this);
        mMap.m(this);
        mMap.l(this);
        mMap.n(this);
        mMap.k(this);


        // The first load happens here once the map is available; onStart handles later reloads.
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
    public boolean onMarkerClick(c marker) {
        if (marker != null) {

            for (c item : listaMarcadores) {

                if (item != null) {

                    item.b(d.g.a.c.c.q.d_2.d(R.mipmap.marker));

                }

            }
            marker.b(d.g.a.c.c.q.d_2.d(R.mipmap.markersel));
            String posicion = null;
            try {
                // The tag set in cargarMarcadores is read back as the string index of the address.
                posicion = (String) d.g.a.c.d.d_2.n(marker.a.j());
            } catch (RemoteException e) {
                throw new e_2(e);
            }

            int position = Util.toInt(posicion);

            DataController.getInstance().setPositionDireccion(position);

            cancel();

            try {
                funcionCallback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Returning false also lets the map perform its default marker-click behaviour.
        return false;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDragStart(c marker) {

    }

    @Override
    public void onMarkerDrag(c marker) {

    }

    @Override
    public void onMarkerDragEnd(c marker) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads the markers on restarts that follow the first load.
        if (!cargaInicial) {
            cargarMarcadores(addresses);
            cargaInicial = false;
        }

        Log.e(TAG, "onStart");

    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }
}
