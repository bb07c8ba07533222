package com.dalvotor.sys.pojo;

/**
 * The upgrade answer: the newest version and where to get it.
 */
public class VersionInfo {

	int currentVersion;
	String versionname;
	String desciption;
	String url;
	int force;

	/**
	 * The newest version code, compared with the installed one.
	 */
	public int getCurrentVersion() {
		return currentVersion;
	}

	public String getVersionname() {
		return versionname;
	}

	/**
	 * What is new; lines are separated by "<br/>".
	 */
	public String getDesciption() {
		return desciption;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 1 when the update is compulsory.
	 */
	public int getForce() {
		return force;
	}
}
