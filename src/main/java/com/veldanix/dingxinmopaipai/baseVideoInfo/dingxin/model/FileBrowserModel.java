/*
 * Parses a whole listing reply into FileNode objects in document order; the constructor does all
 * the work and getFileList hands back the result.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One page of the camera's directory listing, read with DOM: every &lt;file&gt; element of the
 * reply becomes a FileNode.
 */
public class FileBrowserModel {

	/** The listing or one of its entries could not be read. */
	public static class ModelException extends Exception {
		private static final long serialVersionUID = 1L;

		public ModelException(String message) {
			super(message);
		}

		public ModelException(Exception cause) {
			super(cause);
		}
	}

	private final List<FileNode> mFileList = new ArrayList<FileNode>();

	public FileBrowserModel(InputStream in) throws ModelException {
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			// Any parser failure, including an unreadable stream, is wrapped so callers catch one
			// type.
			throw new ModelException(e);
		}
		// Matches file elements at any depth; one bad entry makes its FileNode constructor throw
		// and drops the whole page.
		NodeList files = document.getElementsByTagName("file");
		for (int i = 0; i < files.getLength(); i++) {
			Node file = files.item(i);
			mFileList.add(new FileNode(file));
		}
	}

	public List<FileNode> getFileList() {
		return mFileList;
	}
}
