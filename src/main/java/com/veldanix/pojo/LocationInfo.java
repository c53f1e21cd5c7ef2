/*
 * An empty record with no fields and only a default constructor.
 */
package com.veldanix.pojo;

/**
 * The application's location record, created at start (GApplication.getLocationInfo).
 */
public class LocationInfo {

	public LocationInfo() {
		super();
	}
}
