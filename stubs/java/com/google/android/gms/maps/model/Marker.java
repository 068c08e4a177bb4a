// Stand-in for the maps SDK (Google Play services can't be had here): a marker on the map, drawn
// as an image view of its icon that answers clicks like a marker does.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class Marker {
    private LatLng position;
    private BitmapDescriptor icon;
    private Object tag;
    private final boolean draggable;
    private final ImageView view;

    /** Made by the map's addMarker. */
    public Marker(MarkerOptions options, ImageView view) {
        this.position = options.position;
        this.draggable = options.draggable;
        this.view = view;
        setIcon(options.icon);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (icon != null) {
            view.setImageResource(icon.resourceId);
        }
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** The view that draws this marker on the map. */
    public ImageView getView() {
        return view;
    }
}
