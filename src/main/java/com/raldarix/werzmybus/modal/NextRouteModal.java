/*
 * Holds one route's ID, direction and next two bus times in minutes, built from a JSON object by
 * reading four keys through Global's checkKey and validate helpers.
 */
package com.raldarix.werzmybus.modal;

import com.raldarix.werzmybus.helper.Global;

import java.io.Serializable;

import org.json.JSONObject;

public class NextRouteModal implements Serializable {

	private int routeID;
	private float nextBusMins2;
	private float nextBusMins1;
	private String routeDirection;

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -2881666286305154811L;

	/**
	 * Ignores this instance's fields and returns a fresh object, so any instance can act as the
	 * parser.
	 */
	public NextRouteModal getObjectFromJson(JSONObject jsonObj) {
		NextRouteModal nextRouteModal = new NextRouteModal();

		// Each key is fetched with checkKey, then converted to the field's type by the matching
		// validate helper.
		nextRouteModal.setRouteID(Global.validateInteger(Global.checkKey("routeID", jsonObj)));
		nextRouteModal.setNextBusMins1(Global.validateFloat(Global.checkKey("nextBusMins1", jsonObj)));
		nextRouteModal.setNextBusMins2(Global.validateFloat(Global.checkKey("nextBusMins2", jsonObj)));
		nextRouteModal.setRouteDirection(Global.validateString(Global.checkKey("routeDirection", jsonObj)));
		return nextRouteModal;

	}

	public int getRouteID() {
		return routeID;
	}

	public void setRouteID(int routeID) {
		this.routeID = routeID;
	}

	public float getNextBusMins2() {
		return nextBusMins2;
	}

	public void setNextBusMins2(float nextBusMins2) {
		this.nextBusMins2 = nextBusMins2;
	}

	public float getNextBusMins1() {
		return nextBusMins1;
	}

	public void setNextBusMins1(float nextBusMins1) {
		this.nextBusMins1 = nextBusMins1;
	}

	public String getRouteDirection() {
		return routeDirection;
	}

	public void setRouteDirection(String routeDirection) {
		this.routeDirection = routeDirection;
	}

}
