/*
 * Starts a new listing of the remote directory. Before the background fetch it shows a progress
 * dialog, clears the list, resets the offset and the count, and bumps the shared load counter. The
 * background step then fetches the first page from offset 0. Afterwards it closes the dialog,
 * drops the result if a newer load has started, and hands the same browser to
 * ContiunedDownloadTask for the remaining pages.
 */
package com.veldanix.dingxinmopaipai.video.dingxin;

import android.os.AsyncTask;
import android.util.Log;

import com.veldanix.base.CustomProgressDialog;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileBrowser;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;
import com.veldanix.utils.CommonUtils;

import java.util.List;

public class DownloadFileListTask extends
		AsyncTask<FileBrowser, Integer, FileBrowser> {
	private HistroyRecordActivity act;
	private CustomProgressDialog dialog;
	private int load;

	public DownloadFileListTask(HistroyRecordActivity act) {
		this.act = act;
	}

	@Override
	protected void onPreExecute() {
		dialog = new CustomProgressDialog();
		dialog.show(act);
		act.getList().clear();
		act.adapter.notifyDataSetChanged();
		act.mfrom = 0;
		act.fileCount = 0;
		// Incrementing the counter here makes any chain still running from an earlier load find a
		// mismatch and stop.
		load = ++act.mLoad;
		super.onPreExecute();
	}

	@Override
	protected FileBrowser doInBackground(FileBrowser... params) {
		Log.i("Browser", "From" + act.mfrom);
		act.mfrom = params[0].retrieveFileList(act.mDirectory,
				FileNode.Format.all, 0);
		return params[0];
	}

	@Override
	protected void onPostExecute(FileBrowser result) {
		dialog.close();
		// A newer load has cleared the list since this one started.
		if (load != act.mLoad) {
			return;
		}
		List<FileNode> list = result.getFileList();
		if (list != null && list.size() > 0) {
			act.fileCount = list.size();
			act.getList().addAll(list);
			act.readeVideo(CommonUtils.getDownVideoPath(act.user.getUserID()));
			act.setFileCount(act.fileCount);
			new ContiunedDownloadTask(act).execute(result);
		} else {
			// An empty first page still refreshes the count display, which shows the 0 set above,
			// and no continuation task is started.
			act.setFileCount(act.fileCount);
		}

	}
}
