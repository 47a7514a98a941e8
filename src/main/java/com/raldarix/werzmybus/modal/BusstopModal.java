/*
 * Holds one bus stop's id, name and coordinates, built from a JSON object and passed between
 * screens as a Serializable intent extra.
 */
package com.raldarix.werzmybus.modal;

import com.raldarix.werzmybus.helper.Global;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A bus stop as read from assets/BusStops.json.
 */
public class BusstopModal implements Serializable {

	private int stopId;
	private String stopName;
	private double latitude;
	private double longitude;

	/**
	 * A fixed id keeps the serialized form readable wherever the class is written and read back,
	 * such as in intent extras.
	 */
	private static final long serialVersionUID = 4386419207314375230L;

	/**
	 * Builds and returns a new instance from the JSON and leaves this one unchanged.
	 */
	public BusstopModal getObjectFromJson(JSONObject jsonObj) {
		BusstopModal busstopModal = new BusstopModal();

		busstopModal.setStopId(Global.validateInteger(Global.checkKey("stopID", jsonObj)));
		busstopModal.setStopName(Global.validateString(Global.checkKey("stopName", jsonObj)));
		busstopModal.setLatitude(Global.validateDouble(Global.checkKey("latitude", jsonObj)));
		busstopModal.setLongitude(Global.validateDouble(Global.checkKey("longitude", jsonObj)));
		return busstopModal;

	}

	public int getStopId() {
		return stopId;
	}

	public void setStopId(int stopId) {
		this.stopId = stopId;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
