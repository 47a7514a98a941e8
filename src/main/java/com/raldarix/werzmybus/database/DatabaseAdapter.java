/*
 * Creates on first open a SQLite database holding one webService table, seeded with the arrivals
 * address under callId 1, and reads addresses back from it. A caller builds the adapter with a
 * Context and calls open, which makes the helper and keeps the writable database. It then calls
 * getWebService, which hands that database to DatabaseMethods, and finally close. getWebService
 * needs open to have run first, because mDb is set only there.
 */
package com.raldarix.werzmybus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldarix.werzmybus.helper.AppConstant;

/**
 * Opens the app's database, which holds the webservice addresses, and reads them through
 * DatabaseMethods.
 */
public class DatabaseAdapter {

	/**
	 * The tests open this same file name directly to rewrite the stored address, so the two names
	 * must match.
	 */
	private static final String DATABASE_NAME = "werzmybus.db";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Base URL of the arrivals service, stored as callId 1: the stand-in server of
	 * stubs/arrivals on this machine. The stop id and the response format are appended to it.
	 */
	private static final String ARRIVALS_URL = "http://localhost:8765/arrivals/";

	private final Context mContext;

	private DatabaseHelper mDbHelper;

	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + AppConstant.TABLE_WEBSERVICE + " (callId INTEGER, name TEXT)");
			db.execSQL("INSERT INTO " + AppConstant.TABLE_WEBSERVICE + " (callId, name) VALUES (?, ?)",
					new Object[] { 1, ARRIVALS_URL });
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and seeds it again, so an address rewritten at
			// run time is replaced by ARRIVALS_URL.
			db.execSQL("DROP TABLE IF EXISTS " + AppConstant.TABLE_WEBSERVICE);
			onCreate(db);
		}
	}

	public DatabaseAdapter(Context context) {
		mContext = context;
	}

	public DatabaseAdapter open() {
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns the webservice address stored for the call id, or "" when there is none.
	 */
	public String getWebService(int id) {
		return new DatabaseMethods(mDb).getWebService(id);
	}

}
