/*
 * Carries one GPS reading (address, latitude, longitude, speed, status text, a GPS flag and a
 * timestamp kept as a string) and can fill itself from JSON. The string constructor has Gson parse
 * the text into a temporary GPSInfo and then copies each of the seven fields across. Null or empty
 * text leaves the Java defaults of null, 0 and false.
 */
package com.veldanix.pojo;

import com.google.gson.Gson;

public class GPSInfo {

	private String Address;
	private double Lat;
	private double Lng;
	private float Speed;
	private String Status;
	private boolean IsGPS;
	private String GPSDateTime;

	public GPSInfo() {
		super();
	}

	/**
	 * Gson matches JSON keys to the field names exactly as spelled, so the keys must read Address,
	 * Lat, IsGPS and so on; malformed text makes fromJson throw out of this constructor.
	 */
	public GPSInfo(String strJosn) {
		super();
		if (strJosn == null || "".equals(strJosn)) {

		}
		else {
			Gson gson = new Gson();
			GPSInfo obj = gson.fromJson(strJosn, GPSInfo.class);
			this.Address = obj.getAddress();
			this.Lat = obj.getLat();
			this.Lng = obj.getLng();
			this.Speed = obj.getSpeed();
			this.Status = obj.getStatus();
			this.IsGPS = obj.isIsGPS();
			this.GPSDateTime = obj.getGPSDateTime();
		}
	}

	public String getGPSDateTime() {
		return GPSDateTime;
	}

	public void setGPSDateTime(String gPSDateTime) {
		GPSDateTime = gPSDateTime;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public float getSpeed() {
		return Speed;
	}

	public void setSpeed(float speed) {
		Speed = speed;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public boolean isIsGPS() {
		return IsGPS;
	}

	public void setIsGPS(boolean isGPS) {
		IsGPS = isGPS;
	}

}
