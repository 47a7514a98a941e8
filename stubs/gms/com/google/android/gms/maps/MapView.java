/*
 * Stand-in for Google Play services' MapView, which no registry here serves: an empty frame.
 * The app shows its map through SupportMapFragment.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
    }
}
