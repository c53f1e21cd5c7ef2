/*
 * Holds one listing entry's name, format, size and time, which parseNode fills from a file
 * element. It also holds the download state, local path, progress and received bytes that the
 * download code sets. The no-argument constructor serves entries built without XML.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model;

import org.w3c.dom.Node;

/**
 * A file on the camera's card (or its downloaded copy) with its download state. Download states:
 * -2 not downloaded, 7 queued, 4 downloading, 1 downloaded; -1, 0, 2, 3, 5 failures (see
 * DownVideoFile).
 */
public class FileNode extends FileBrowserNode {

	/** The listing format sent with a directory request. */
	public enum Format {
		all
	}

	/** Camera path starting with "/" (a remote entry) or base name (a local copy). */
	public String mName;
	/** Shown as given by the camera, e.g. "2026-12-01 10:00:00". */
	public String mTime;
	/** Size in bytes. */
	public long mSize;
	/** File format as the listing names it, e.g. "mov". */
	public String mFormat;

	/**
	 * Starts at -2, not downloaded, for every new entry.
	 */
	private int downState = -2;
	private String filePath = "";
	private double percent;
	private long packageInfo;

	public FileNode() {
		super();
	}

	public FileNode(Node node) throws FileBrowserModel.ModelException {
		super(node);
	}

	/**
	 * Reads the name, format, size and time children of a &lt;file&gt; element.
	 */
	@Override
	protected void parseNode(Node node) throws FileBrowserModel.ModelException {
		// Whitespace text nodes are named #text and fall through every branch. The order of the
		// children does not matter, and a repeated child overwrites the earlier value.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String value = child.getTextContent().trim();
			if ("name".equals(child.getNodeName())) {
				mName = value;
			} else if ("format".equals(child.getNodeName())) {
				mFormat = value;
			} else if ("size".equals(child.getNodeName())) {
				try {
					// The size must be plain decimal: "1024" parses, while "1 KB" makes the entry
					// fail.
					mSize = Long.parseLong(value);
				} catch (NumberFormatException e) {
					throw new FileBrowserModel.ModelException(e);
				}
			} else if ("time".equals(child.getNodeName())) {
				mTime = value;
			}
		}
		// Only the name is required; a missing format or time stays null and a missing size stays
		// 0.
		if (mName == null) {
			throw new FileBrowserModel.ModelException("file without name");
		}
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	/** Local path of the downloaded copy, "" when there is none. */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** Download progress from 0 to 1. */
	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	/** Bytes received so far. */
	public long getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(long packageInfo) {
		this.packageInfo = packageInfo;
	}
}
