package com.veldanix.service;

import com.veldanix.utils.DownPictureState;

/**
 * Told how a pushed picture's download went (called on the download's worker thread).
 */
public interface IPictureInfo {
	/**
	 * @param state the download's outcome, possibly null
	 */
	void pictureInfo(DownPictureState state);
}
