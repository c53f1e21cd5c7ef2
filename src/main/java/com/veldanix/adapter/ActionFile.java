package com.veldanix.adapter;

import com.veldanix.pojo.HistroyVideoItems;

/**
 * Action a row of {@link HistroyRecordAdapter} asks its screen to carry out.
 */
public interface ActionFile {
	/**
	 * Deletes the downloaded copy of the given video.
	 */
	void deleteFile(HistroyVideoItems video);
}
