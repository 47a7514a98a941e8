/*
 * Shows the reminder message from the launching intent in a dialog that back presses and outside
 * taps can't dismiss, and finishes the activity when OK is pressed.
 */
package com.raldarix.werzmybus.pushnotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.raldarix.werzmybus.R;

/**
 * Shows the reminder message that LocalPushReceiver hands on in the "item_name" extra.
 */
public class Display extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String message = getIntent().getStringExtra("item_name");

		new AlertDialog.Builder(this)
				.setMessage(message)
				.setTitle("Werzmybus")
				.setIcon(getResources().getDrawable(R.drawable.ic_launcher))
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					// Both steps are needed: cancel only closes the dialog, and finish ends the
					// activity behind it.
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				})
				.show();
	}

}
