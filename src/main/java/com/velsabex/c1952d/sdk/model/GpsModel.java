/*
 * Coordinates stay as strings. The timestamp can be set but has no getter here, so only lat and
 * lng can be read back.
 */
package com.velsabex.c1952d.sdk.model;

/**
 * One point of a trip's track (collecttime is kept as timestamp).
 */
public class GpsModel {
	private String lat;
	private String lng;
	private String timestamp;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
