/*
 * Reports the outcome of one download as a status code and, on success, the saved file name.
 * FileName stays null for every other status.
 */
package com.veldanix.utils;

/**
 * Outcome of ImageUtil.savePicture(url, ctx): status 0 saved as fileName, 1 IO error,
 * 2 not found on the server, 3 network failure.
 */
public class DownPictureState {

	private int Status;
	private String FileName;

	public DownPictureState() {
		super();
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}
}
