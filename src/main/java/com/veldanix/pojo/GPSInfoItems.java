/*
 * Wraps a list of positions; Data stays null when the reply lacks it.
 */
package com.veldanix.pojo;

import java.util.List;

/**
 * A device's GPS track (GetGPSHistory): {"Data": [GPS, ...]}.
 */
public class GPSInfoItems {

	private List<GPS> Data;

	public GPSInfoItems() {
		super();
	}

	public List<GPS> getData() {
		return Data;
	}
}
