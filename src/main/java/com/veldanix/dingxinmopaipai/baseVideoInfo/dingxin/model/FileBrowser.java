/*
 * Fetches one page of a camera directory listing at a time and keeps it as the current page. The
 * caller starts retrieveFileList with from 0 and reads getFileList. It then calls again with the
 * returned index until isCompleted is true, and each call replaces the previous page.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model;

import com.veldanix.base.LogMgr;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the camera's file listing page by page from its Config.cgi. A page holds at most
 * count files; the listing is complete after a shorter page or a failed request.
 */
public class FileBrowser {
	private static final String TAG = "FileBrowser";
	private static final int TIMEOUT = 5000;

	private final URL mConfigCgi;
	private final int mCount;
	private List<FileNode> mFileList = new ArrayList<FileNode>();
	private boolean mCompleted;

	public FileBrowser(URL configCgi, int count) {
		mConfigCgi = configCgi;
		mCount = count;
	}

	/**
	 * Blocking: fetches the page of directory starting at the 0-based index from and keeps it as
	 * the current page. Returns the index of the next page.
	 */
	public int retrieveFileList(String directory, FileNode.Format format, int from) {
		HttpURLConnection conn = null;
		try {
			// mConfigCgi must carry no query, as '?' is appended here; count 16 with from 32 asks
			// for entries 32 to 47.
			URL url = new URL(mConfigCgi + "?action=dir&property=" + URLEncoder.encode(directory, "UTF-8")
					+ "&format=" + format.name() + "&count=" + mCount + "&from=" + from);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			mFileList = new FileBrowserModel(in).getFileList();
			in.close();
			// A full page leaves more possible: 16 entries from 0 return 16 and not completed, and
			// 5 entries from 16 return 21 and completed.
			mCompleted = mFileList.size() < mCount;
		} catch (Exception e) {
			LogMgr.ex(TAG, e);
			// On any failure, whether HTTP or parsing, the page is empty and the returned index
			// equals from.
			mFileList = new ArrayList<FileNode>();
			mCompleted = true;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return from + mFileList.size();
	}

	/** The page read by the last retrieveFileList. */
	public List<FileNode> getFileList() {
		return mFileList;
	}

	/** True when no further page exists (or the last request failed). */
	public boolean isCompleted() {
		return mCompleted;
	}
}
