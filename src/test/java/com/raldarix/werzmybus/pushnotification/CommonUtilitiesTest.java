/*
 * Registers a receiver for DISPLAY_MESSAGE_ACTION in the Robolectric application, calls
 * displayMessage, runs the main looper, and then checks both the text delivered under
 * EXTRA_MESSAGE and the package that the sent intent names.
 */
package com.raldarix.werzmybus.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A message broadcast to the UI.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {

    @Test
    public void displayMessageReachesReceiversOfItsAction() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<String>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
            }
        }, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

        CommonUtilities.displayMessage(context, "Bus 7 leaves at 9:45 AM");
        // Robolectric delivers the broadcast on the paused main looper, so without idling here
        // received would still be empty at the assert.
        shadowOf(Looper.getMainLooper()).idle();

        // Comparing with a list, not a single value, makes a duplicate delivery fail the check as
        // well.
        assertEquals(Arrays.asList("Bus 7 leaves at 9:45 AM"), received);
        // It goes to this app alone.
        assertEquals(context.getPackageName(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getPackage());
    }
}
