/*
 * Stand-in for Google Play services' UiSettings, which no registry here serves: it keeps the
 * settings that the app gives the map.
 */
package com.google.android.gms.maps;

public class UiSettings {

    /**
     * Starts false, where the real map enables the compass by default.
     */
    private boolean compassEnabled;
    private boolean rotateGesturesEnabled;
    private boolean zoomControlsEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
