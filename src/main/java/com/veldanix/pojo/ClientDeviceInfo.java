/*
 * A serializable device record whose three string fields map to columns of the same name in the
 * ClientDeviceInfo table; it offers getters but no setters.
 */
package com.veldanix.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One of a user's devices, as the server lists it in User's "Devices" and as it is stored locally.
 * Rows are keyed by the inherited id like User's, so a device parsed from a reply (id 0) is stored
 * as a new row: the rows of an earlier save must be cleared before a user's devices are saved again.
 */
@Table(name="ClientDeviceInfo")
public class ClientDeviceInfo extends EntityBase implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public ClientDeviceInfo() {
	}

	@Column(column="DeviceID")
	private String DeviceID;

	@Column(column="CarNumber")
	private String CarNumber;

	@Column(column="SimNumber")
	private String SimNumber;

	public String getDeviceID() {
		return DeviceID;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public String getSimNumber() {
		return SimNumber;
	}
}
