/*
 * Reports whether the device has a connected active network, and treats having no active network
 * at all as offline.
 */
package com.raldarix.werzmybus.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks shared by the screens.
 */
public class CustomUIConstants {

	/**
	 * Returns true when the active network is connected.
	 */
	public static boolean checkInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check has to
		// come first.
		return networkInfo != null && networkInfo.isConnected();
	}

}
