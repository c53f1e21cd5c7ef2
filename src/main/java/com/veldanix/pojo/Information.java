/*
 * Carries one news item read from the server reply: picture URL, title, body, author and creation
 * time, all as text. It has getters only, so its values come from Gson filling the fields.
 */
package com.veldanix.pojo;

import java.io.Serializable;

/**
 * A news item (SearchInformation). FileName is the URL of its picture. Serializable because it
 * is handed to the detail screen in a Bundle.
 */
public class Information implements Serializable {

	private static final long serialVersionUID = 1L;

	private String FileName;
	private String Title;
	private String Content;
	private String CreatedBy;
	/**
	 * CreatedTime stays the server's text; no date parsing happens here.
	 */
	private String CreatedTime;

	public Information() {
		super();
	}

	public String getFileName() {
		return FileName;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}
}
