/*
 * Persisted record for a camera entry in the LocalWIFI2 table, mapped through xUtils column
 * annotations. It holds the device id and name, a current-state string, and a Wi-Fi name and
 * password. Unlike LocalWIFI, its accessors are plain and supply no fallback values, and WIFITAG
 * here is a single prefix string rather than an array.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.veldanix.pojo.EntityBase;

import java.io.Serializable;

@Table(name = "LocalWIFI2")
public class LocalWIFI2 extends EntityBase implements Serializable{

	/**
	 * 本地网络信息
	 */
	private static final long serialVersionUID = 1L;
	public static final String tag = "rakwireless.com";
	public static final String WIFITAG = "Runo_";
	@Column(column = "deviceId")
	private String deviceId = "lx520.e09c93" + "." + "p2p" + "." + tag;
	@Column(column = "deviceName")
	private String deviceName = "";
	/**
	 * Starts as null rather than empty, unlike the other string columns, so callers comparing it
	 * must allow for null.
	 */
	@Column(column = "currentState")
	private String currentState;
	@Column(column = "wifiInfo")
	private String wifiInfo = "";
	@Column(column = "wifiPassword")
	private String wifiPassword = "";
	private boolean isremote = false;//默认是是局域网环境
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getCurrentState() {
		return currentState;
	}
	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}
	
	public String getWifiInfo() {
		return wifiInfo;
	}
	public void setWifiInfo(String wifiInfo) {
		this.wifiInfo = wifiInfo;
	}
	public String getWifiPassword() {
		return wifiPassword;
	}
	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}
	public boolean isIsremote() {
		return isremote;
	}
	public void setIsremote(boolean isremote) {
		this.isremote = isremote;
	}
	
	
}
