/*
 * Mutable record of an application's version state. It holds the same id, version, store link,
 * priority and three content version numbers as the resource response class, without its URLs or
 * response fields, plus a createdOn value; accessors read and write fields directly.
 */
package com.brimedex.entity;

public class MK_ApplicationInfo {

	private String applicationId;
    /**
     * Kept as a String, so any comparison with another version is textual unless a caller parses
     * it.
     */
    private String appVersion;
    private String storeLink;
    private int updatePriority;
    private int journalInfoVersion;
    private int scriptsVersion;
    private int cssVersion;
    /**
     * Stored as a long with no unit fixed here; it stays 0 until set.
     */
    private long createdOn;
    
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
	public int getUpdatePriority() {
		return updatePriority;
	}
	public void setUpdatePriority(int updatePriority) {
		this.updatePriority = updatePriority;
	}
	public String getStoreLink() {
		return storeLink;
	}
	public void setStoreLink(String storeLink) {
		this.storeLink = storeLink;
	}
	public long getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}
    
    
	
	
	
}
