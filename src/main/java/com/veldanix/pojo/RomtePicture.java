/*
 * Stores a pushed picture URL with its owner's user id as one row of the RomtePicture table. The
 * row id comes from EntityBase.
 */
package com.veldanix.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A pushed picture URL still waiting to be downloaded for a user. Queried by the columns "url"
 * and "UserID".
 */
@Table(name="RomtePicture")
public class RomtePicture extends EntityBase {

	private static final long serialVersionUID = 1L;

	public RomtePicture() {
	}

	@Column(column="url")
	private String url;

	@Column(column="UserID")
	private String UserID;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * UserID has a setter but no getter in this class.
	 */
	public void setUserID(String userID) {
		UserID = userID;
	}
}
