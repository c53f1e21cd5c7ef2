/*
 * Carries one reported position as Gson fills it: address, latitude, longitude, speed, status text
 * and the time of the fix. It has getters only.
 */
package com.veldanix.pojo;

/**
 * One GPS position of a device (GetGPSPositionWithoutServerName, and the items of GetGPSHistory).
 * JSON keys are the field names, as in GPSInfo.
 */
public class GPS {

	private String Address;
	private double Lat;
	private double Lng;
	private float Speed;
	private String Status;
	/**
	 * GPSDateTime stays the server's text; no date parsing happens here.
	 */
	private String GPSDateTime;

	public GPS() {
		super();
	}

	public String getAddress() {
		return Address;
	}

	public double getLat() {
		return Lat;
	}

	public double getLng() {
		return Lng;
	}

	public float getSpeed() {
		return Speed;
	}

	public String getStatus() {
		return Status;
	}

	public String getGPSDateTime() {
		return GPSDateTime;
	}
}
