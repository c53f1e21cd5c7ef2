// Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK.
package com.baidu.location;

/**
 * Settings of a LocationClient.
 */
public class LocationClientOption {
	/** Whether the GPS provider is asked. */
	boolean openGps;
	/**
	 * Coordinate system asked for ("bd09ll"). The stand-in converts nothing: positions come in
	 * the device's coordinates.
	 */
	String coorType;
	/**
	 * Milliseconds between fixes while the client runs. The stand-in delivers only on start and
	 * requestLocation.
	 */
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
