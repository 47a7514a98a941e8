/*
 * Checks the route list that RouteListActivity builds from the stop and routes that MainActivity
 * passes, and a route's detail. Both are checked on a phone and on a large landscape screen, where
 * the detail sits in a fragment beside the list. routeListIntent and route build the extras, and
 * text reads a TextView under a view or an activity; ReminderTest reuses all three.
 */
package com.raldarix.werzmybus.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldarix.werzmybus.R;
import com.raldarix.werzmybus.helper.AppConstant;
import com.raldarix.werzmybus.modal.BusstopModal;
import com.raldarix.werzmybus.modal.NextRouteModal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The route list that MainActivity opens, and a route's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensTest {

    /**
     * Builds a route with its id, its direction and the minutes until its next two buses.
     */
    static NextRouteModal route(int routeID, String direction, float mins1, float mins2) {
        NextRouteModal route = new NextRouteModal();
        route.setRouteID(routeID);
        route.setRouteDirection(direction);
        route.setNextBusMins1(mins1);
        route.setNextBusMins2(mins2);
        return route;
    }

    /** The extras that MainActivity hands on: stop 1000, a route under a minute away with no bus after it, and a later one. */
    static Intent routeListIntent() {
        BusstopModal stop = new BusstopModal();
        stop.setStopId(1000);
        ArrayList<NextRouteModal> routes = new ArrayList<NextRouteModal>();
        // A bus 0.5 minutes away shows as "now", and -1 for the second bus marks that no bus
        // follows.
        routes.add(route(7, "Riverside Park", 0.5f, -1f));
        routes.add(route(95, "City Hall", 12.7f, 22.7f));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteListActivity.class);
        intent.putExtra(AppConstant.key_busStop, stop);
        intent.putExtra(AppConstant.key_nextRoute, routes);
        return intent;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void routeListShowsARowPerRouteAndBackClosesIt() {
        RouteListActivity activity = Robolectric.buildActivity(RouteListActivity.class, routeListIntent()).setup().get();
        ListView list = activity.findViewById(R.id.listRoutes);
        assertEquals(2, list.getAdapter().getCount());

        // Route 7's row shows its direction as "Towards ...", its id padded to three digits, "now"
        // for its half-minute bus, and the no-bus text in the font_no_route colour.
        View now = list.getAdapter().getView(0, null, list);
        assertEquals("Towards Riverside Park", text(now, R.id.textRouteHeading));
        assertEquals("007", text(now, R.id.textNumber));
        assertEquals("Next Bus in  now", text(now, R.id.textNextBus));
        assertEquals(activity.getString(R.string.text_after_no_bus), text(now, R.id.textAfterBus));
        assertEquals(activity.getResources().getColor(R.color.font_no_route),
                ((TextView) now.findViewById(R.id.textAfterBus)).getCurrentTextColor());

        // The times 12.7 and 22.7 minutes show as 12 and 22, with the fraction dropped, and the
        // second line uses font_route_desc.
        View later = list.getAdapter().getView(1, null, list);
        assertEquals("095", text(later, R.id.textNumber));
        assertEquals("Next Bus in 12 minutes", text(later, R.id.textNextBus));
        assertEquals("After that in 22 minutes", text(later, R.id.textAfterBus));
        assertEquals(activity.getResources().getColor(R.color.font_route_desc),
                ((TextView) later.findViewById(R.id.textAfterBus)).getCurrentTextColor());

        // Back finishes the list.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneOpensTheTappedRoutesDetail() {
        // Default qualifiers give the phone layout, where tapping row 1 starts RouteDescription
        // for route 95 rather than filling a fragment.
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, routeListIntent()).setup().get();
        ListView listRoutes = list.findViewById(R.id.listRoutes);
        listRoutes.performItemClick(listRoutes.getAdapter().getView(1, null, listRoutes), 1, 0);

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RouteDescription.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(RouteDescription.class, intent).setup().get();
        assertEquals("Stop # 1000", text(detail, R.id.textBusStop));
        assertEquals("095", text(detail, R.id.textNumber));
        assertEquals("Towards City Hall", text(detail, R.id.textRouteName));
        // Times show as clock times in h:mm AM/PM, and with no reminder yet set the screen shows
        // five reminders left.
        assertTrue(text(detail, R.id.textRouteNext).matches("Next bus at : \\d{1,2}:\\d\\d (AM|PM)"));
        assertTrue(text(detail, R.id.textRouteAfter).matches("After that at : \\d{1,2}:\\d\\d (AM|PM)"));
        assertEquals("5 Reminders Available", text(detail, R.id.textRemainingReminder));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void largeLandscapeShowsTheDetailBesideTheList() {
        // On large-land the container fragment first shows the first route, 007, and tapping row 1
        // replaces it with route 95 once the looper idles.
        RouteListActivity activity = Robolectric.buildActivity(RouteListActivity.class, routeListIntent()).setup().get();
        assertEquals("007", text(activity.getFragmentManager().findFragmentById(R.id.container).getView(), R.id.textNumber));

        ListView listRoutes = activity.findViewById(R.id.listRoutes);
        listRoutes.performItemClick(listRoutes.getAdapter().getView(1, null, listRoutes), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        RouteDescriptionFragment fragment = (RouteDescriptionFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals("095", text(fragment.getView(), R.id.textNumber));
        assertEquals("Towards City Hall", text(fragment.getView(), R.id.textRouteName));
    }

    /** At 11:xx local time, a bus due at 12:05 shows as PM and one due at 0:05 as 12:05 AM, on both detail screens. */
    @Test
    @Config(qualifiers = "large-land")
    public void detailTimesTakeAmPmFromTheBussOwnHour() {
        // Moves the default time zone so that local time is 11:xx. For example, with UTC at 15:xx
        // the offset is 11 - 15 = -4, which gives GMT-4.
        TimeZone saved = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 11 - utc.get(Calendar.HOUR_OF_DAY))));
        try {
            // At 11:40 local time, toNoon is 65 - 40 = 25 minutes, so the next bus is at 12:05 PM
            // and the one 720 minutes later is at 0:05, shown as 12:05 AM. The patterns accept
            // 12:0 followed by any digit in case a minute ticks over.
            float toNoon = 65 - utc.get(Calendar.MINUTE);
            ArrayList<NextRouteModal> routes = new ArrayList<NextRouteModal>();
            routes.add(route(7, "Riverside Park", toNoon, toNoon + 720));
            Intent intent = routeListIntent().putExtra(AppConstant.key_nextRoute, routes);
            RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, intent).setup().get();
            View fragment = list.getFragmentManager().findFragmentById(R.id.container).getView();

            // The phone detail reuses the list's extras but takes the single route in place of the
            // list.
            intent = new Intent(list, RouteDescription.class).putExtras(intent).putExtra(AppConstant.key_nextRoute, routes.get(0));
            Activity detail = Robolectric.buildActivity(RouteDescription.class, intent).setup().get();
            for (View root : new View[] { fragment, detail.getWindow().getDecorView() }) {
                assertTrue(text(root, R.id.textRouteNext).matches("Next bus at : 12:0\\d PM"));
                assertTrue(text(root, R.id.textRouteAfter).matches("After that at : 12:0\\d AM"));
            }
        } finally {
            // The zone is restored in finally, even after a failed assert, so later tests run in
            // the usual zone.
            TimeZone.setDefault(saved);
        }
    }
}
