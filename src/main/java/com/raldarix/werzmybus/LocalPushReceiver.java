/*
 * Relays a broadcast to the Display screen by copying its "item_name" string extra into a new
 * intent and starting Display with it.
 */
package com.raldarix.werzmybus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldarix.werzmybus.pushnotification.Display;

public class LocalPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	
		String message=intent.getExtras().getString("item_name");
		
		Intent displayIntent = new Intent(context, Display.class);
		// Needed because the receiver's context is not an activity, so the new screen must start
		// in its own task.
		displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		displayIntent.putExtra("item_name", message);
		context.startActivity(displayIntent);
		
	}
	
}
