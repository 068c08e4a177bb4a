// Stand-in for the maps SDK (Google Play services can't be had here): where the camera looks.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /** Like the maps SDK, refuses a camera without a target. */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("camera target must not be null.");
        }
        this.target = target;
        this.zoom = zoom;
        // Tilt is unchecked; the maps SDK rejects tilt outside 0 to 90.
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
