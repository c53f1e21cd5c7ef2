/*
 * Pairs a drawable resource id with its title for one cell of the menu grid.
 */
package com.veldanix.pojo;

/**
 * An entry of the main menu grid: a drawable id and a title.
 */
public class MainItem {

	private int PicId;
	private String Title;

	public MainItem() {
		super();
	}

	public int getPicId() {
		return PicId;
	}

	public String getTitle() {
		return Title;
	}
}
