/*
 * Records one link event inside an article: the article and issue, the link itself, the
 * application, user and device, and when it happened. Its layout mirrors the ad impression record
 * with a deviceUUID added. Lists of these records come back in the article impression sync
 * response.
 */
package com.brimedex.entity.impression;

public class MK_ArticleLinkImpression {

	private String txId;
	private String articleId;
	private int articleNo;
	private String issue;
	private String applicationId;
	private String userId;
	/**
	 * The link is stored as given; no parsing or checks happen here.
	 */
	private String link;
	/**
	 * A device identifier kept apart from deviceType and device, so two devices of the same type
	 * and model can still be told apart by this value.
	 */
	private String deviceUUID;
	private int deviceType;
	private String device;
	private String osVersion;
	private String country;
	private int mode;
	/**
	 * Transient like the other sync status fields, so serialization that honours the modifier
	 * drops it and it reads back as 0.
	 */
	private transient int syncStatus;
	private long impressionTimestamp;

	public String getTxId() {
		return txId;
	}
	public void setTxId(String txId) {
		this.txId = txId;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public int getArticleNo() {
		return articleNo;
	}
	public void setArticleNo(int articleNo) {
		this.articleNo = articleNo;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getDeviceUUID() {
		return deviceUUID;
	}
	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getSyncStatus() {
		return syncStatus;
	}
	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}
	public long getImpressionTimestamp() {
		return impressionTimestamp;
	}
	public void setImpressionTimestamp(long impressionTimestamp) {
		this.impressionTimestamp = impressionTimestamp;
	}
}
