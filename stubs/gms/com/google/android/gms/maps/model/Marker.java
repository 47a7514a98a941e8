/*
 * Stand-in for Google Play services' Marker, which no registry here serves: a marker of the
 * GoogleMap stand-in, whose info window that map builds through its InfoWindowAdapter.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final String snippet;
    private String title;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        // Position and icon of the options are dropped; the real marker keeps them.
        this.snippet = options.snippet;
        this.title = options.title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }
}
