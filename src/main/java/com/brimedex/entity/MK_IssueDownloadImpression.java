/*
 * Records one issue download event: who downloaded which issue, from which application and device,
 * and when it started and ended. Fields are set and read through plain accessors with no checks
 * between them, so callers fill in the whole record themselves.
 */
package com.brimedex.entity;

public class MK_IssueDownloadImpression {

	private String userId;
	/**
	 * Carried in each record next to the user id, as in the request classes in this document.
	 */
	private String authenticationToken;
	private String issueUniqueIdentity;
	private String applicationId;
	private int issueType;
	private int mode;
	/**
	 * Two separate timestamps; a duration is end minus start, for example 5000 minus 2000 gives
	 * 3000 in whatever unit the caller stored.
	 */
	private long startTimeStamp;
	private long endTimeStamp;
	/**
	 * Declared long here, while the other impression classes shown use int for deviceType, so
	 * copying a value across needs a cast.
	 */
	private long deviceType;
	private String osVersion;
	private String device;
	private String country;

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
	public String getIssueUniqueIdentity() {
		return issueUniqueIdentity;
	}
	public void setIssueUniqueIdentity(String issueUniqueIdentity) {
		this.issueUniqueIdentity = issueUniqueIdentity;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public int getIssueType() {
		return issueType;
	}
	public void setIssueType(int issueType) {
		this.issueType = issueType;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public long getStartTimeStamp() {
		return startTimeStamp;
	}
	public void setStartTimeStamp(long startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}
	public long getEndTimeStamp() {
		return endTimeStamp;
	}
	public void setEndTimeStamp(long endTimeStamp) {
		this.endTimeStamp = endTimeStamp;
	}
	public long getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(long deviceType) {
		this.deviceType = deviceType;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
}
