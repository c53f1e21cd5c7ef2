/*
 * Describes one local video for list and player screens. FileUtil.getListHistroyVideo fills path,
 * name, duration, size text and time. The two check flags start false and change only through
 * their setters.
 */
package com.veldanix.pojo;

import java.io.Serializable;

/**
 * A video file on the phone. Id is the file's path; CreateTime its modification time in
 * milliseconds, as text. Serializable because it is handed to the player in a Bundle.
 */
public class HistroyVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Id;
	private String Name;
	/**
	 * Duration is "mm:ss", or "" when FileUtil could not read it.
	 */
	private String Duration;
	/**
	 * PackageLength is size text such as "1.50MB", made by FileUtil.bytes2kb.
	 */
	private String PackageLength;
	private String CreateTime;
	/**
	 * DownState has no setter, so objects built by FileUtil keep 0.
	 */
	private int DownState;
	private boolean Checked;
	private boolean ViewChecked;

	public HistroyVideo() {
		super();
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getPackageLength() {
		return PackageLength;
	}

	public void setPackageLength(String packageLength) {
		PackageLength = packageLength;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getDownState() {
		return DownState;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		Checked = checked;
	}

	public boolean isViewChecked() {
		return ViewChecked;
	}

	public void setViewChecked(boolean viewChecked) {
		ViewChecked = viewChecked;
	}
}
