package com.raldarix.werzmybus.helper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.widget.Toast;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Global class for functionality common to the whole application.
 *
 */

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Global {

    /** Shared pref file name. */
    public static final String PREFS_NAME = "MyPrefsFile";

    /** Shared pref key. */
    public static final String NDM_PREF = "NDM_Pref";

    /** Progress dialog for showing loading and saving actions. */
    public static ProgressDialog progressDialog;

    /** Set the date format for displaying the given strings. */
    public static final SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /** Set the different fonts available. */
    public static final String OpenSansLight = "OpenSans-Light.ttf";

    /** Set the different fonts available. */
    public static final String OpenSansLightItalic = "OpenSans-LightItalic.ttf";

    /** Set the different fonts available. */
    public static final String OpenSansRegular = "OpenSans-Regular.ttf";

    /** Set the different fonts available. */
    public static final String OpenSansItalic = "OpenSans-Italic.ttf";

    /** Set the different fonts available. */
    public static final String OpenSansSemibold = "OpenSans-Semibold.ttf";

    /** Set the different fonts available. */
    public static final String OpenSansSemiboldItalic = "OpenSans-SemiboldItalic.ttf";

    /** Set the different fonts available. */
    public static final String OpenSansBold = "OpenSans-Bold.ttf";

    /** Set the different fonts available. */
    public static final String OpenSansBoldItalic = "OpenSans-BoldItalic.ttf";


    /**
     * It will display a Toast Notification.
     *
     * @param context
     *            - Context from where you are calling.
     * @param message
     *            - Message to display in the Toast
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks whether the device has a large or extra large screen.
     *
     * @param context
     *            - Context from where you are calling.
     * @return int - 1 for a large or extra large screen, otherwise 0
     */
    public static int displaymetrix(Context context) {
        boolean tablet = false;
        boolean tabletlarge = false;
        // Masking screenLayout isolates the size class. Only large and xlarge give 1, and small or
        // normal screens give 0.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            tablet = true;
        }
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            tabletlarge = true;
        }

        if (tablet || tabletlarge) {
            return 1;
        }
        return 0;
    }

    /**
     * Method to set the custom font type.
     *
     * @param contex
     *            : context of the calling class
     * @param fontType
     *            : type of the font.
     * @return Typeface : font type.
     */
    public static Typeface setCustomFont(Context contex, String fontType) {
        // Each call loads a new Typeface from assets. fontType must match an asset file name such
        // as "OpenSans-Bold.ttf".
        Typeface OpenSansFonts = Typeface.createFromAsset(contex.getAssets(), fontType);
        return OpenSansFonts;
    }

    /**
     * store shared preference.
     *
     * @param c
     *            : context of the window
     * @param value
     *            : value corresponding to the key to be stored in the shared
     *            preference
     * @param key
     *            : key.
     * @return boolean : a boolean "true" or "false" depending whether preference
     *         saved or not.
     */
    public static boolean setPreference(Context c, int value, String key) {

        c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        ed.putInt(key, value);
        // commit writes synchronously and returns false when the write fails.
        return ed.commit();
    }

    /**
     * Method to obtain the integer value stored from the shared preference.
     *
     * @param c
     *            : context of the window
     * @param key
     *            : key
     * @return int : corresponding value from shared preference, 5 if not stored
     */
    public static int getPreference(Context c, String key) {

        c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 5 when the key was never stored.
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 5);

    }

    /**
     * Method to validate boolean value returned from server.
     *
     * @param prefString
     *            : string containing the boolean value.
     * @return Boolean: contains boolean value
     */
    public static Boolean validateBoolean(String prefString) {
        if (prefString == null) {
            return false;

        }
        // The server can send the literal text "null", matched here in any case. Both it and ""
        // map to false.
        if (prefString.equalsIgnoreCase("null") || prefString.equalsIgnoreCase("")) {

            return false;
        }
        // parseBoolean gives true only for "true" in any case, so "yes" or "1" give false.
        return Boolean.parseBoolean(prefString);
    }

    /**
     * Method to validate string value returned from server.
     *
     * @param prefString
     *            : string containing the string value.
     * @return String: contains string value
     */
    public static String validateString(String prefString) {

        // null, "null" in any case, and "" all become "". Any other text, including whitespace, is
        // returned unchanged.
        if (prefString == null) {
            prefString = "";

        } else if (prefString.equalsIgnoreCase("null")) {
            prefString = "";

        } else if (prefString.equalsIgnoreCase("")) {
            prefString = "";
        }
        return prefString;
    }

    /**
     * Method to validate double value returned from server.
     *
     * @param prefString
     *            : string containing the double value.
     * @return double: contains double value
     */
    public static double validateDouble(String prefString) {

        if (prefString == null) {
            return 0.0;
        }
        // A missing value, "null" or "" reads as 0.0, so a real zero and no value cannot be told
        // apart.
        if (prefString.equalsIgnoreCase("null") || prefString.equalsIgnoreCase("")) {
            return 0.0;
        }
        // parseDouble trims surrounding whitespace, so " 3.5 " gives 3.5. Other non-numeric text
        // throws NumberFormatException to the caller.
        return Double.parseDouble(prefString);
    }

    /**
     * Method to validate Integer value returned from server.
     *
     * @param prefString
     *            : string containing the Integer value.
     * @return Integer: contains Integer value
     */
    public static Integer validateInteger(String prefString) {
        if (prefString == null) {
            return 0;
        }
        if (prefString.equalsIgnoreCase("null")) {
            return 0;
        } else if (prefString.equalsIgnoreCase("")) {
            return 0;
        }
        // parseInt does not trim and accepts no decimals, so " 5" and "5.0" both throw
        // NumberFormatException.
        return Integer.parseInt(prefString);
    }

    /**
     * Method to validate float value returned from server.
     *
     * @param prefString
     *            : string containing the float value.
     * @return float: contains float value
     */
    public static float validateFloat(String prefString) {
        if (prefString == null) {
            return 0;
        }
        if (prefString.equalsIgnoreCase("null") || prefString.equalsIgnoreCase("")) {
            return 0;
        }
        // Like validateDouble, this trims whitespace but throws on other non-numeric text.
        return Float.parseFloat(prefString);
    }

    /**
     * Method to validate JSON object for the respective key is present or not
     * in the json object. key: key jsObj: JSONObject return String: if key
     * present return respectived getString(key) else return an empty string
     */
    public static String checkKey(String key, JSONObject jsObj) {
        // A missing key gives "".
        String value = "";
        if (jsObj.has(key)) {
            try {
                // getString turns numbers into text, so 12 becomes "12". A JSON null comes back as
                // "null", which the validate methods above treat as empty.
                value = jsObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
