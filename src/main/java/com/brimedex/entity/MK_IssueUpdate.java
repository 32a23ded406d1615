/*
 * Mutable record of one issue update step, holding the issue's key, the before and after versions
 * as strings, a state code and a createdOn value.
 */
package com.brimedex.entity;

public class MK_IssueUpdate {
	
	
	private String entryId;
	private String issueUniqueIdentity;
	/**
	 * Both versions are text, so ordering them needs a parse by the caller; this class only stores
	 * them.
	 */
	private String oldVersion;
	private String updateVersion;	
	/**
	 * state and createdOn default to 0 until set, and neither value has its range checked here.
	 */
	private int state;
	private long createdOn;
	
	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	public String getIssueUniqueIdentity() {
		return issueUniqueIdentity;
	}
	public void setIssueUniqueIdentity(String issueUniqueIdentity) {
		this.issueUniqueIdentity = issueUniqueIdentity;
	}
	public String getOldVersion() {
		return oldVersion;
	}
	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}
	public String getUpdateVersion() {
		return updateVersion;
	}
	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}
	
	

}
