/*
 * Wraps the camera's raw reply text and parses it on request through ResponseInfo.fromJson, so
 * empty or malformed text yields null.
 */
package com.veldanix.pojo;

/**
 * The camera's param.cgi reply: the body as text ("" when there is none), whose JSON fields
 * getObject reads into a pojo (DeviceInfo, UpdateDeviceWIFI).
 */
public class ResponseInfo2 {

	private String StrResult = "";

	public ResponseInfo2() {
		super();
	}

	public String getStrResult() {
		// A null passed to setStrResult reads back as "".
		return StrResult == null ? "" : StrResult;
	}

	public void setStrResult(String strResult) {
		StrResult = strResult;
	}

	/**
	 * The body parsed by Gson into cls; null when the body is empty or not JSON of that shape.
	 */
	public Object getObject(Class<?> cls) {
		return ResponseInfo.fromJson(StrResult, cls);
	}
}
