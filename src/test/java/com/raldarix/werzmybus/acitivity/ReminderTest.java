/*
 * Sets reminders through the date and time dialogs of a route's detail, both on the phone screen
 * and in the fragment beside the list. It checks the alarm, the message the alarm carries, the
 * Display screen it opens and every refusal toast. Helpers click a button, confirm the latest
 * dialog and idle the main looper, so the screen updates before the next step. routeDescription
 * builds the detail from RouteScreensTest's list extras.
 */
package com.raldarix.werzmybus.acitivity;

import static com.raldarix.werzmybus.acitivity.RouteScreensTest.routeListIntent;
import static com.raldarix.werzmybus.acitivity.RouteScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.raldarix.werzmybus.R;
import com.raldarix.werzmybus.helper.AppConstant;
import com.raldarix.werzmybus.helper.Global;
import com.raldarix.werzmybus.pushnotification.Display;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A reminder set on a route's detail, and the alarm that brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Opens the date dialog, sets it to the calendar's day and presses OK; it relies on that
     * dialog being the latest one shown.
     */
    static void pickDate(View root, Calendar day) {
        root.findViewById(R.id.btnDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog's own rules can still move the chosen time, as the today case in
     * reminderChecksRefuseWithAToast shows.
     */
    static void pickTime(View root, int hour, int minute) {
        root.findViewById(R.id.btnTime).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds the detail for route 7 at stop 1000, with buses due in 25 and then 40 minutes.
     */
    static View routeDescription() {
        Intent list = routeListIntent();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), RouteDescription.class);
        detail.putExtra(AppConstant.key_busStop, list.getSerializableExtra(AppConstant.key_busStop));
        detail.putExtra(AppConstant.key_nextRoute, RouteScreensTest.route(7, "Riverside Park", 25f, 40f));
        return Robolectric.buildActivity(RouteDescription.class, detail).setup().get().getWindow().getDecorView();
    }

    /** Sets a reminder for tomorrow at 10:30 through the screen's dialogs and returns its alarm. */
    static ShadowAlarmManager.ScheduledAlarm setReminderForTomorrow(View root) {
        // Seconds and milliseconds are zeroed because the alarm must fire at exactly the picked
        // minute.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        pickDate(root, when);
        pickTime(root, 10, 30);
        root.findViewById(R.id.btnSetReminder).performClick();

        // Expects one RTC_WAKEUP alarm at that instant, whose intent carries the message in
        // "item_name" with the route padded to three digits, and one of the five reminders used
        // up.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getStringExtra("item_name")
                .matches("Bus for Route : 007 at stop : 1000 leaves at \\d{1,2}:\\d\\d (AM|PM)"));
        assertEquals("4 Reminders Available", text(root, R.id.textRemainingReminder));
        assertEquals("Reminder has been set", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return alarm;
    }

    @Test
    public void setsAReminderOnThePhoneDetail() {
        setReminderForTomorrow(routeDescription());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void setsAReminderOnTheDetailBesideTheList() {
        RouteListActivity activity = Robolectric.buildActivity(RouteListActivity.class, routeListIntent()).setup().get();
        setReminderForTomorrow(activity.getFragmentManager().findFragmentById(R.id.container).getView());
    }

    @Test
    public void theReminderFiringShowsItsMessage() {
        ShadowAlarmManager.ScheduledAlarm alarm = setReminderForTomorrow(routeDescription());
        String message = shadowOf(alarm.operation).getSavedIntent().getStringExtra("item_name");

        // Firing delivers the alarm's pending intent, which starts Display with the same message;
        // pressing OK then finishes Display.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Display.class.getName(), started.getComponent().getClassName());

        Display display = Robolectric.buildActivity(Display.class, started).setup().get();
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(display.isFinishing());
    }

    @Test
    public void reminderChecksRefuseWithAToast() {
        View root = routeDescription();

        // The refusals come in this order: no date or time, a time before any date, then a date
        // without a time.
        root.findViewById(R.id.btnSetReminder).performClick();
        assertEquals("Select date and time for setting reminder.", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.btnTime).performClick();
        assertEquals("Select date first to set reminder.", ShadowToast.getTextOfLatestToast());

        pickDate(root, Calendar.getInstance());
        root.findViewById(R.id.btnSetReminder).performClick();
        assertEquals("Select time to set reminder.", ShadowToast.getTextOfLatestToast());

        // Today, a time before now + 2 minutes comes back to that minimum, which is still too early.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MINUTE, 2);
        pickTime(root, 0, 0);
        Calendar after = Calendar.getInstance();
        after.add(Calendar.MINUTE, 2);
        String picked = text(root, R.id.btnTime);
        assertTrue(picked, picked.equals(String.format("%02d:%02d", before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE)))
                || picked.equals(String.format("%02d:%02d", after.get(Calendar.HOUR_OF_DAY), after.get(Calendar.MINUTE))));
        root.findViewById(R.id.btnSetReminder).performClick();
        assertEquals("Reminder set too early, Please choose another time", ShadowToast.getTextOfLatestToast());

        // On a later day there is no minimum.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(root, tomorrow);
        pickTime(root, 0, 0);
        assertEquals("00:00", text(root, R.id.btnTime));

        // With the remaining count stored as 0, the set is refused even though the date and time
        // are valid.
        Global.setPreference(root.getContext(), 0, AppConstant.key_Reminder);
        root.findViewById(R.id.btnSetReminder).performClick();
        assertEquals("No reminder available to set", ShadowToast.getTextOfLatestToast());

        // None of the refusals scheduled an alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
