/*
 * Drives MainActivity under Robolectric through its map stops, search bar and marker taps, while a
 * separate Java process serves arrivals on port 8765, the port in the app's seeded webService row.
 * The class starts that process once before all tests and stops it after them. Most tests click
 * and then call waitFor, which idles the main looper until the background fetch's result is
 * delivered. pointArrivalsAt rewrites the stored address between requests so that the next fetch
 * fails or hangs.
 */
package com.raldarix.werzmybus.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.raldarix.werzmybus.R;
import com.raldarix.werzmybus.helper.AppConstant;
import com.raldarix.werzmybus.modal.BusstopModal;
import com.raldarix.werzmybus.modal.NextRouteModal;
import com.raldarix.werzmybus.webservice.Webservices;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The map, its search and its stops' arrivals, through MainActivity as the app starts it, against
 * the arrivals stand-in on the port that the app's webService row names.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Matches the arrival line of a marker title, such as "Next Bus in now" or "Next Bus in 12
     * min".
     */
    private static final String NEXT_BUS = "Next Bus in (now|\\d+ min)";

    private static Process arrivalsServer;

    @BeforeClass
    public static void startArrivalsServer() throws Exception {
        // Runs the server on the same JVM installation that runs the tests, launching the single
        // source file directly with the port as its argument. Error output is merged, so the ready
        // line can be read from the one stream.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        arrivalsServer = new ProcessBuilder(java, "stubs/arrivals/ArrivalsServer.java", "8765")
                .redirectErrorStream(true).start();
        // The stand-in prints one line once it listens.
        new BufferedReader(new InputStreamReader(arrivalsServer.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopArrivalsServer() throws Exception {
        // destroy only asks the process to end; waitFor blocks until it has ended.
        arrivalsServer.destroy();
        arrivalsServer.waitFor();
    }

    /**
     * Polls the condition up to 500 times, 20 ms apart, about ten seconds in all. Each round idles
     * the main looper so that queued work such as onPostExecute runs. The closing assert fails the
     * test if the condition never came true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Finds the map through the fragment with id mapView in the activity's layout.
     */
    static GoogleMap map(MainActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
    }

    /**
     * Markers carry their stop id as the snippet; this returns null when no marker has that id.
     */
    static Marker marker(MainActivity activity, String stopId) {
        for (Marker marker : map(activity).getMarkers()) {
            if (marker.getSnippet().equals(stopId)) {
                return marker;
            }
        }
        return null;
    }

    /** Types the text into the search bar and clicks the first row of the list that it leaves. */
    static void pickFromSearch(MainActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editSerach)).setText(text);
        final ListView list = activity.findViewById(R.id.listSearch);
        // Filtering may finish after setText returns, so the helper waits until exactly one row is
        // left before clicking it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void startShowsEveryStopAndCentresOnStop1000() {
        // setupActivity runs the activity through create, start, resume and visible, so the
        // markers and camera are in place when it returns.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);

        // Expects seven markers, one per stop, and the camera on stop 1000's coordinates at zoom
        // 16 before any location fix.
        assertEquals(7, map.getMarkers().size());
        assertEquals(45.42150, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-75.69720, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.listSearch).getVisibility());
    }

    /**
     * Feeds one network-provider fix to the shadow location manager and idles the main looper, so
     * the listener's callback runs before the asserts.
     */
    static void simulateNetworkFix(LocationManager locationManager, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheFirstLocationFixMovesTheCamera() {
        // Both location permissions are granted before setup, since the later asserts expect a
        // registered location listener.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // The first fix moves the camera to itself at zoom 17. The second fix, at 46.0, leaves the
        // target at 45.5.
        simulateNetworkFix(locationManager, 45.5, -75.5);
        assertEquals(45.5, map(activity).getCameraPosition().target.latitude, 1e-9);
        assertEquals(17f, map(activity).getCameraPosition().zoom, 0f);

        simulateNetworkFix(locationManager, 46.0, -76.0);
        assertEquals(45.5, map(activity).getCameraPosition().target.latitude, 1e-9);

        // A pause stops the updates and the resume asks for them once again.
        controller.pause();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        controller.resume();
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
    }

    @Test
    public void searchFiltersTheStopsAndCancelClosesIt() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ListView list = activity.findViewById(R.id.listSearch);

        ((EditText) activity.findViewById(R.id.editSerach)).setText("12");
        // Typing "12" leaves two rows, the first shown as "1120 : University Gate", and "12x"
        // leaves none.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("1120 : University Gate",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textMain)).getText().toString());
        ((EditText) activity.findViewById(R.id.editSerach)).setText("12x");
        waitFor(() -> list.getAdapter().getCount() == 0);

        // Cancel empties the search text, hides the list and makes the cancel button itself
        // invisible.
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.editSerach)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void pickingAStopFetchesItsNextBuses() throws InterruptedException {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final Marker marker = marker(activity, "1000");

        // Picking a stop from search sets its marker title to "Loading..." at once, then to the
        // next arrival once the reply is parsed.
        pickFromSearch(activity, "Central");
        assertEquals("1000\nLoading...", marker.getTitle());
        waitFor(() -> !marker.getTitle().endsWith("Loading..."));

        assertTrue(marker.getTitle(), marker.getTitle().matches("1000\n" + NEXT_BUS));
        // Routes 7, 12 and 95 of the stand-in's timetable serve stop 1000.
        assertEquals(3, activity.arrayNextRoute.size());
        // The first route in arrayNextRoute is route 7, and the camera has moved to the picked
        // stop.
        assertEquals(7, activity.arrayNextRoute.get(0).getRouteID());
        assertEquals(45.42150, map(activity).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void fetchFailuresShowInTheTitle() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // No route serves stop 2050.
        final Marker quarry = marker(activity, "2050");
        pickFromSearch(activity, "Quarry");
        waitFor(() -> !quarry.getTitle().endsWith("Loading..."));
        // A reply that lists no routes gives "No bus found".
        assertEquals("2050\nNo bus found", quarry.getTitle());

        // No network.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // The title is checked without waiting, because the offline case is handled at once, with
        // a toast. The saved network is put back afterwards for the next case.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        pickFromSearch(activity, "Market");
        assertEquals("1001\nNo Connections Available...", marker(activity, "1001").getTitle());
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivityManager).setActiveNetworkInfo(network);

        // The server that the webService row names is down.
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening on it.
        // The fetch therefore can't connect, and the title shows the connection error along with a
        // "No Connections Available..." toast.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointArrivalsAt(activity, closedPort);
        final Marker park = marker(activity, "1002");
        pickFromSearch(activity, "Riverside");
        waitFor(() -> !park.getTitle().endsWith("Loading..."));
        assertEquals("1002\nPlease chek your internet", park.getTitle());
        assertEquals("No Connections Available...", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Rewrites callId 1, the row that the app's database helper seeds, in the app's own database
     * file; fetches that come later build their address from it.
     */
    static void pointArrivalsAt(MainActivity activity, int port) {
        activity.openOrCreateDatabase("werzmybus.db", Context.MODE_PRIVATE, null)
                .execSQL("UPDATE webService SET name = ? WHERE callId = 1",
                        new Object[] { "http://localhost:" + port + "/arrivals/" });
    }

    @Test
    public void aReplyAndItsRoutesReachOnlyTheStopThatAskedForThem() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);
        final Marker central = marker(activity, "1000");
        final Marker market = marker(activity, "1001");
        // Stop 1000 is fetched first against the working server, so its title is settled before
        // the address changes.
        map.clickMarker(central);
        waitFor(() -> !central.getTitle().endsWith("Loading..."));

        // A server that takes requests and never answers keeps the next stop waiting.
        try (ServerSocket silent = new ServerSocket(0)) {
            // This socket accepts the connection but never replies, so stop 1001 stays loading,
            // and tapping its info window starts no activity.
            pointArrivalsAt(activity, silent.getLocalPort());
            map.clickMarker(market);
            map.clickInfoWindow();
            // idleFor advances the main looper's clock by 150 ms, so any work the tap posted runs
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // After the try closes the socket, the pending request fails and stop 1001 shows the
        // connection error.
        waitFor(() -> market.getTitle().equals("1001\nPlease chek your internet"));

        // Stop 2050's reply, which comes while stop 1000 waits, isn't shown on stop 1000.
        pointArrivalsAt(activity, 8765);
        // Stop 2050's request goes to the working server; the address is then switched so that
        // stop 1000's request hangs.
        map.clickMarker(marker(activity, "2050"));
        try (ServerSocket silent = new ServerSocket(0)) {
            pointArrivalsAt(activity, silent.getLocalPort());
            map.clickMarker(central);
            // A real second lets 2050's reply arrive and idling delivers it, yet stop 1000 must
            // still read "Loading...".
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1000\nLoading...", central.getTitle());
        }
        waitFor(() -> central.getTitle().equals("1000\nPlease chek your internet"));
    }

    @Test
    public void tappingAMarkerShowsItsNextBusWithTheBadge() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);
        final Marker marker = marker(activity, "1000");

        // Tapping a marker shows its info window with "Loading..." and the badge hidden. Once the
        // reply lands, the window shows the next arrival and the badge.
        map.clickMarker(marker);
        assertEquals("1000\nLoading...", ((TextView) map.getInfoWindowView().findViewById(R.id.textTitle)).getText().toString());
        assertEquals(View.GONE, map.getInfoWindowView().findViewById(R.id.badge).getVisibility());
        waitFor(() -> !marker.getTitle().endsWith("Loading..."));

        String title = ((TextView) map.getInfoWindowView().findViewById(R.id.textTitle)).getText().toString();
        assertTrue(title, title.matches("1000\n" + NEXT_BUS));
        assertEquals(View.VISIBLE, map.getInfoWindowView().findViewById(R.id.badge).getVisibility());
    }

    @Test
    public void webservicesHandsAnHttpErrorToGetError() throws InterruptedException {
        final List<String> errors = new ArrayList<String>();
        new Webservices(new Webservices.webserviceAsync() {
            @Override
            public void getResponse(Boolean status, JSONArray response) {
                errors.add("response " + response);
            }

            @Override
            public void getError(String description) {
                errors.add(description);
            }
        }, "http://localhost:8765/arrivals/none?format=json").execute();
        // Both callbacks add to errors, so a stray getResponse would also count and then fail the
        // text check.
        waitFor(() -> errors.size() == 1);
        assertEquals("HTTP 404 Not Found", errors.get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingTheInfoWindowOpensTheRouteListWhenThereAreRoutes() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);

        // Stop 2050 has no routes, so tapping its info window starts nothing.
        final Marker quarry = marker(activity, "2050");
        map.clickMarker(quarry);
        waitFor(() -> !quarry.getTitle().endsWith("Loading..."));
        map.clickInfoWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNull(shadowOf(activity).getNextStartedActivity());

        final Marker central = marker(activity, "1000");
        map.clickMarker(central);
        waitFor(() -> !central.getTitle().endsWith("Loading..."));
        map.clickInfoWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        // The tap on stop 1000's info window starts RouteListActivity with the stop and its three
        // routes as Serializable extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1000, ((BusstopModal) intent.getSerializableExtra(AppConstant.key_busStop)).getStopId());
        assertEquals(3, ((ArrayList<NextRouteModal>) intent.getSerializableExtra(AppConstant.key_nextRoute)).size());
    }
}
