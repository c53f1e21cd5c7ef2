/*
 * Persisted settings for the camera connection, mapped to the LocalWIFI table through xUtils
 * column annotations; the application hands out one instance, which JudgeLocalNetWork reads and
 * updates. The getters for user name, password, IP and HTTP address fall back to fixed defaults
 * when the field is null or empty, and they write that default back into the field. setIp also
 * rebuilds httpIp. getStrPort re-parses strPort into port, so port follows strPort only after
 * getStrPort has run.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.veldanix.pojo.EntityBase;

import java.io.Serializable;

/**
 * 本地网络信息
 */
@Table(name = "LocalWIFI")
public class LocalWIFI extends EntityBase implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final String tag = "rakwireless.com";
	/**
	 * Substrings matched against the connected SSID in JudgeLocalNetWork.judgeWIFI, which reads
	 * exactly the first two entries.
	 */
	public static final String[] WIFITAG = {"SZ_","Runo_"};
	@Column(column = "deviceId")
	private String deviceId = "lx520.e09c93" + "." + "p2p" + "." + tag;
	@Column(column = "deviceName")
	private String deviceName = "";
	@Column(column = "userName")
	private String userName = "admin";
	@Column(column = "userPassword")
	private String userPassword = "admin";
	@Column(column = "ip")
	private String ip = "";
	private int port = 554;
	@Column(column = "strPort")
	private String strPort = "554";
	private boolean isVoice = true; //默认是播放声音的
	private boolean isremote = false;//默认是是局域网环境
	private String httpIp = "";
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getUserName() {
		if(userName ==null|| "".equals(userName)){
			userName = "admin";
		}
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPassword() {
		if(userPassword==null|| "".equals(userPassword)){
			userPassword = "admin";
		}
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getIp() {
		if(ip==null || "".equals(ip)){
			// The fallback is stored into ip, so later reads return it too, but httpIp is not
			// touched here.
			ip = "192.168.100.1";
		}
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
		// httpIp stays in step with ip only through this setter; assigning ip any other way leaves
		// httpIp as it was, and getHttpIp falls back to the default address while it is empty.
		httpIp = "http://" + this.ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getHttpIp() {
		if(httpIp == null || "".equals(httpIp)){
			httpIp = "http://" + "192.168.100.1";
		}
		return httpIp;
	}
	
	public String getStrPort() {
		try {
			// Side effect: port is refreshed from strPort, for example "8554" sets port to 8554,
			// while a null or non-numeric string sets 554; the string itself is returned
			// unchanged.
			this.port = Integer.valueOf(this.strPort);
		} catch (Exception e) {
			this.port = 554;
		}
		return strPort;
	}
	
	public void setStrPort(String strPort) {
		this.strPort = strPort;
	}
	public boolean isVoice() {
		return isVoice;
	}
	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}
	public boolean isIsremote() {
		return isremote;
	}
	public void setIsremote(boolean isremote) {
		this.isremote = isremote;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	
}
