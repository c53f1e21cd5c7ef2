/*
 * Holds the value field of the camera's update reply; it is null when the key is absent.
 */
package com.veldanix.pojo;

/**
 * The camera's answer to a settings change (param.cgi action=update): value "0" means done.
 */
public class UpdateDeviceWIFI {

	private String value;

	public UpdateDeviceWIFI() {
		super();
	}

	public String getValue() {
		return value;
	}
}
