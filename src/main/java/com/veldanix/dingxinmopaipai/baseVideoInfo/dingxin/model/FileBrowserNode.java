/*
 * Base for model objects that fill their own fields from an XML DOM node; subclasses supply
 * parseNode, and a null node leaves the object unparsed.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model;

import org.w3c.dom.Node;

public abstract class FileBrowserNode  {

	protected FileBrowserNode() {
		super();
	}

	protected FileBrowserNode(Node node) throws FileBrowserModel.ModelException {
		if (node != null) {
			parseNode(node);
		}
	}

	/**
	 * Runs from the superclass constructor, so subclass field initializers have not yet run when
	 * it executes.
	 */
	protected abstract void parseNode(Node node)
			throws FileBrowserModel.ModelException;

}
