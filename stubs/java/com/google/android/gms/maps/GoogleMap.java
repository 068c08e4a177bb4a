// Stand-in for the maps SDK (Google Play services can't be had here): a plain map that keeps its
// camera, style and markers. Markers are drawn as their icons in a row inside the map's view and a
// click on one goes to the marker-click listener; when that listener leaves the click to the map,
// the camera moves to the marker. Every camera move tells the move listener at once and the idle
// listener afterwards on the main thread, as a map does when it settles. A click on the map's
// empty area is a map click at the camera's target; a long click a long map click.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final LinearLayout view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private MapStyleOptions style;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled, buildingsEnabled, indoorEnabled, trafficEnabled;

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    GoogleMap(LinearLayout view) {
        this.view = view;
        view.setOnClickListener(v -> {
            if (mapClickListener != null) {
                mapClickListener.onMapClick(camera.target);
            }
        });
        view.setOnLongClickListener(v -> {
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(camera.target);
            }
            return true;
        });
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        final Marker marker = new Marker(options, icon);
        icon.setContentDescription("marker " + markers.size());
        icon.setOnClickListener(v -> {
            boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
            if (!handled) {
                moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing)));
            }
        });
        markers.add(marker);
        view.addView(icon);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        view.removeAllViews();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        main.post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        // True for any non-null JSON; the maps SDK returns false when the style fails to parse.
        return style != null && style.getJson() != null;
    }

    public MapStyleOptions getMapStyle() {
        return style;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Just stored; the maps SDK throws SecurityException here without location permission.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        // Stored only; no marker here is ever dragged, so this listener is never called.
        markerDragListener = listener;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}
