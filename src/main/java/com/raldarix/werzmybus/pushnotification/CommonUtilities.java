package com.raldarix.werzmybus.pushnotification;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public class CommonUtilities {

	/**
	 * Server URLs used to register and unregister the device for push notifications.
	 */
	public static final String SERVER_URL_UPDATE = "http://www.busserver.example/webservices/push_notification/register.php";

	/**
	 * Counterpart of SERVER_URL_UPDATE, used to remove the device registration.
	 */
	public static final String SERVER_URL_DELETE = "http://www.busserver.example/webservices/push_notification/unregister.php";

	static final int UserId = 4;

	/**
	 * Google API project id registered to use GCM.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "NDM GCM";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.ndm.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from EXTRA_MESSAGE;
		// renaming either constant silently stops delivery.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// Only this app's own receivers get the message.
		intent.setPackage(context.getPackageName());
		// Returns at once; receivers run later, so the caller cannot rely on the message being
		// shown yet.
		context.sendBroadcast(intent);
	}
}
