/*
 * Loads the next page of a remote file listing in the background and adds it to the history
 * screen, then starts a new instance of itself until the browser reports it is complete. The
 * offset that retrieveFileList returns is written back to the activity's mfrom, so each task in
 * the chain resumes where the previous one stopped.
 */
package com.veldanix.dingxinmopaipai.video.dingxin;

import android.os.AsyncTask;

import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileBrowser;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;
import com.veldanix.utils.CommonUtils;

import java.util.List;

public class ContiunedDownloadTask extends AsyncTask<FileBrowser, Integer, FileBrowser> {
	private HistroyRecordActivity act;
	private int load;

	public ContiunedDownloadTask(HistroyRecordActivity act) {
		this.act = act;
		// Copies the activity's load counter at creation so that onPostExecute can tell whether a
		// newer load has started since this one.
		this.load = act.mLoad;
	}

	@Override
	protected FileBrowser doInBackground(FileBrowser... params) {
		act.mfrom = params[0].retrieveFileList(act.mDirectory,
				FileNode.Format.all, act.mfrom);
		return params[0];
	}

	@Override
	protected void onPostExecute(FileBrowser result) {
		// The chain of an earlier load stops once a newer load has started.
		if (load != act.mLoad) {
			return;
		}
		List<FileNode> list = result.getFileList();
		if (list != null && list.size() > 0) {
			for (FileNode obj : list) {
				act.getList().add(obj);
			}
			act.readeVideo(CommonUtils.getDownVideoPath(act.user.getUserID()));
			act.fileCount += list.size();
			act.setFileCount(act.fileCount);
		}
		// keep fetching the next page until the browser reports completion
		if (!result.isCompleted()) {
			new ContiunedDownloadTask(act).execute(result);
		}
	}

}
