/*
 * Describes one entry of the language chooser. Id is the value that CommonUtils.setAppLanaguage
 * stores and that changeAppLanguage maps to a Locale.
 */
package com.veldanix.pojo;

/**
 * A language the user can choose. Id is "zh", "zh-rTW" or "en"; State 1 marks the current one.
 */
public class LanguagePojo {

	private String Id;
	private String Name;
	/**
	 * State defaults to 0, which means the language is not the current one.
	 */
	private int State;

	public LanguagePojo() {
		super();
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}
}
