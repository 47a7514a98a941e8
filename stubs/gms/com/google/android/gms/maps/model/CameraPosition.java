/*
 * Stand-in for Google Play services' CameraPosition, which no registry here serves: where the
 * GoogleMap stand-in's camera stands.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // Accepts a null target, which the real class rejects.
        this.target = target;
        this.zoom = zoom;
    }
}
