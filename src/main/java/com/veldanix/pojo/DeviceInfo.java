/*
 * Holds the camera's Wi-Fi access-point key as Gson reads it from the camera's JSON reply.
 */
package com.veldanix.pojo;

/**
 * The camera's Wi-Fi settings (param.cgi action=list&group=wifi); JSON keys in lower case as the
 * camera sends them.
 */
public class DeviceInfo {

	private String ap_auth_key;

	public DeviceInfo() {
		super();
	}

	public String getAp_auth_key() {
		return ap_auth_key;
	}
}
