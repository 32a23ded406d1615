/*
 * Carries the values of an application resource request: the user and token, the application id
 * and version, the device type and three int versions. It has only getters and setters and checks
 * nothing, so the caller must fill in every field. Unset ints stay 0 and unset strings stay null.
 */
package com.brimedex.entity;

public class ApplicationResourceRequest {

	private String userId;
	private String authenticationToken;
	private String applicationId;
	private String appVersion;
	private int deviceType;
	private int journalInfoVersion;
	private int scriptsVersion;
	private int cssVersion;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAuthenticationToken() {
		return authenticationToken;
	}
	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public int getJournalInfoVersion() {
		return journalInfoVersion;
	}
	public void setJournalInfoVersion(int journalInfoVersion) {
		this.journalInfoVersion = journalInfoVersion;
	}
	public int getScriptsVersion() {
		return scriptsVersion;
	}
	public void setScriptsVersion(int scriptsVersion) {
		this.scriptsVersion = scriptsVersion;
	}
	public int getCssVersion() {
		return cssVersion;
	}
	public void setCssVersion(int cssVersion) {
		this.cssVersion = cssVersion;
	}
}
