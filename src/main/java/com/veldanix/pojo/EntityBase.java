/*
 * Gives every stored table entity a Serializable int row id, read and written through getId and
 * setId, which defaults to 0 on construction.
 */
package com.veldanix.pojo;

import java.io.Serializable;

/**
 * Base of the xUtils table entities (User, ClientDeviceInfo, RomtePicture, LocalWIFI, LocalWIFI2).
 * The int field {@code id} is the row key: 0 means "not stored yet", so saveOrUpdate inserts such
 * an entity and updates one that carries the id of its stored row.
 */
public class EntityBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	public EntityBase() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
