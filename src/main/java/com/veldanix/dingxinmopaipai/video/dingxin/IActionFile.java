/*
 * Callbacks the history adapter's state button invokes, either to delete a local copy or to start
 * a row's download.
 */
package com.veldanix.dingxinmopaipai.video.dingxin;

import com.veldanix.adapter.RemoteItemHolder;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;

public interface IActionFile {
	/**
	 * 删除本地保存的文件
	 */
	void DeleteLocalFile(FileNode video);

	void downFile(FileNode video, RemoteItemHolder tempHolder);

}
