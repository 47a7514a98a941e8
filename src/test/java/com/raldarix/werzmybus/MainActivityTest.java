package com.raldarix.werzmybus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.raldarix.werzmybus.acitivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static GoogleMap map(MainActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
    }

    @Test
    public void startShowsEveryStopAndCentresOnStop1000() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);

        assertEquals(7, map.getMarkers().size());
        assertEquals(45.42150, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.listSearch).getVisibility());
    }
}
