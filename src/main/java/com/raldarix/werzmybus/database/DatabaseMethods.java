package com.raldarix.werzmybus.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarix.werzmybus.helper.AppConstant;

/**
 * Methods for storing or retrieving data to database
 */

public class DatabaseMethods {

    /** Variable to hold database reference. */
    private SQLiteDatabase mDb;

    /** Constructor for creating new instance. */
    public DatabaseMethods(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Method to get the webservice name for the given call id
     *
     * @param id
     *            : id for webservice.
     **/
    public String getWebService(int id) {
        // Stays empty when no row matches or the query throws.
        String service = "";
        try {
            // id is an int, so only digits and a minus sign can reach the SQL text.
            String query = "SELECT * FROM " + AppConstant.TABLE_WEBSERVICE + " where callId=" + id + ";";

            Cursor cur = mDb.rawQuery(query, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    // If several rows share the callId, the last one read wins.
                    service = cur.getString(cur.getColumnIndex("name"));
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }
}
