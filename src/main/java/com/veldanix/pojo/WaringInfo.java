/*
 * Carries one alarm's kind, text and creation time as strings, which Gson fills through the field
 * names.
 */
package com.veldanix.pojo;

/**
 * An alarm raised by a device (SearchAlertWarm). WarmType is its kind, e.g. "碰撞报警" (collision).
 */
public class WaringInfo {

	private String WarmType;
	private String Content;
	private String CreatedTime;

	public WaringInfo() {
		super();
	}

	public String getWarmType() {
		return WarmType;
	}

	public String getContent() {
		return Content;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}
}
