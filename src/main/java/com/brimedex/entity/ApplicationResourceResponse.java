/*
 * Mutable holder for one application-resource reply. It carries a response code and message, app
 * id, version, store link and update priority, and three content resources, each given as an int
 * version plus a URL string. Every accessor reads or writes its field directly, with no checks or
 * conversion.
 */
package com.brimedex.entity;

public class ApplicationResourceResponse {

	/**
	 * responseCode defaults to 0 and responseMessage to null until set; the class gives neither
	 * value any meaning of its own.
	 */
	private int responseCode;
	private String responseMessage;	
	
	private String applicationId;
	private String appVersion;
	private String storeLink;
	/**
	 * Numeric fields start at 0 when never set, so a reader cannot tell an unset priority or
	 * version from an explicit 0.
	 */
	private int updatePriority;	
	private int journalInfoVersion;
	private int scriptsVersion;
	private int cssVersion;
	/**
	 * Each URL pairs with the version field of the same prefix above, but the two are set
	 * independently, so nothing here keeps them in step.
	 */
	private String journalInfoUrl;
	private String scriptsUrl;
	private String cssUrl;
	
	
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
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
	public String getStoreLink() {
		return storeLink;
	}
	public void setStoreLink(String storeLink) {
		this.storeLink = storeLink;
	}
	public int getUpdatePriority() {
		return updatePriority;
	}
	public void setUpdatePriority(int updatePriority) {
		this.updatePriority = updatePriority;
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
	public String getJournalInfoUrl() {
		return journalInfoUrl;
	}
	public void setJournalInfoUrl(String journalInfoUrl) {
		this.journalInfoUrl = journalInfoUrl;
	}
	public String getScriptsUrl() {
		return scriptsUrl;
	}
	public void setScriptsUrl(String scriptsUrl) {
		this.scriptsUrl = scriptsUrl;
	}
	public String getCssUrl() {
		return cssUrl;
	}
	public void setCssUrl(String cssUrl) {
		this.cssUrl = cssUrl;
	}
	
	
}
