/*
 * Carries the answer to the update check. Every field is text, so HaveNewVersion is the string "1"
 * rather than a number.
 */
package com.veldanix.pojo;

/**
 * The answer of CheckUpdateVersion. HaveNewVersion is "1" when a newer APK is at APKUrl.
 */
public class UpdateVersion {

	private String HaveNewVersion;
	private String VersionName;
	private String APKUrl;

	public UpdateVersion() {
		super();
	}

	public String getHaveNewVersion() {
		return HaveNewVersion;
	}

	public String getVersionName() {
		return VersionName;
	}

	public String getAPKUrl() {
		return APKUrl;
	}
}
