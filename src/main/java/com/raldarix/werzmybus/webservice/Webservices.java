/*
 * Sends a request to the given URL off the main thread, reads the whole body as UTF-8 text and
 * parses it as a JSON array. doInBackground returns either that array or a String describing the
 * failure. onPostExecute then runs on the main thread and tells the two apart by type, calling
 * getResponse or getError. One instance serves one request, since an AsyncTask runs only once.
 */
package com.raldarix.werzmybus.webservice;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches a JSON array from the given URL in the background and hands it to the caller's
 * getResponse on the main thread; any failure goes to getError with its description.
 */
public class Webservices extends AsyncTask<Void, Void, Object> {

	/**
	 * Receives the result of a Webservices request.
	 */
	public interface webserviceAsync {
		void getResponse(Boolean status, JSONArray response);

		void getError(String description);
	}

	/** Caller that receives the result. */
	private webserviceAsync caller;

	/** Full URL of the request. */
	private String url;

	public Webservices(webserviceAsync caller, String url) {
		this.caller = caller;
		this.url = url;
	}

	/**
	 * Returns the parsed JSONArray, or the description of what failed.
	 */
	@Override
	protected Object doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any status other than 200 returns a description such as "HTTP 404 Not Found"
				// without reading the body.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops the line breaks, which JSON doesn't need between tokens.
					body.append(line);
				}
				reader.close();
				return new JSONArray(body.toString());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return e.toString();
		} catch (JSONException e) {
			return e.toString();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The status passed to getResponse is always true here. The cast in the else branch holds
		// because doInBackground returns only a JSONArray or a String.
		if (result instanceof JSONArray) {
			caller.getResponse(true, (JSONArray) result);
		} else {
			caller.getError((String) result);
		}
	}

}
