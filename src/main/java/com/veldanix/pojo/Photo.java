/*
 * Describes one local picture. FileUtil.getListPhoto sets only its path, so the two check flags
 * start false and Img starts null until the setters change them.
 */
package com.veldanix.pojo;

import android.widget.ImageView;

/**
 * A picture file on the phone. Id is the file's path; Img the page the preview screen builds
 * for it.
 */
public class Photo {

	private String Id;
	private boolean Checked;
	private boolean ViewChecked;
	/**
	 * Img is null until setImg is called; FileUtil never sets it.
	 */
	private ImageView Img;

	public Photo() {
		super();
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		Checked = checked;
	}

	public boolean isViewChecked() {
		return ViewChecked;
	}

	public void setViewChecked(boolean viewChecked) {
		ViewChecked = viewChecked;
	}

	public ImageView getImg() {
		return Img;
	}

	public void setImg(ImageView img) {
		Img = img;
	}
}
