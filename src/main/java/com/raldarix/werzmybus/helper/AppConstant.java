package com.raldarix.werzmybus.helper;

/**
 * Class for storing all the constants and keys used in the webservice and other methods.
 *
 */

public class AppConstant {

    /** Table name for web service. */
    public static String TABLE_WEBSERVICE = "webService";

    /** Response format. */
    public static String RESPONSE_FORMAT = "?format=json";

    /** Key variable for nextRoute. */
    public static String key_nextRoute = "nextRoutes";

    /** Key for bus stop. */
    public static String key_busStop = "busStop";

    /** Key for Reminder. */
    public static String key_Reminder = "Reminder";
}
