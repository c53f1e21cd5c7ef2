/*
 * Holds one camera folder path as Gson reads it; getFolder gives null when the key is missing.
 */
package com.veldanix.pojo;

import java.io.Serializable;

/**
 * A video folder on the camera (param.cgi action=list&group=videodir): {"folder": "/DCIM/..."}.
 * Serializable because it is handed to the next screen in a Bundle.
 */
public class VideoFolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String folder;

	public VideoFolder() {
		super();
	}

	public String getFolder() {
		return folder;
	}
}
