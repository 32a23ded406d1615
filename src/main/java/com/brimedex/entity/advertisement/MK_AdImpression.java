/*
 * Records one advertisement impression: which ad was shown in which issue and article, for which
 * user and device, and when. Besides the event data it keeps a sync status marked transient. The
 * sync response class in this package returns lists of these records as recorded impressions.
 */
package com.brimedex.entity.advertisement;

public class MK_AdImpression {

	/**
	 * Three identifiers sit side by side: txId for the record, and adId and adUniqueIdentity for
	 * the ad; nothing here ties them together or checks them.
	 */
	private String txId;
	private String adId;
	private String adUniqueIdentity;
	private String issue;
	private int articleNo;
	private String applicationId;
	private String userId;
	private int deviceType;
	private String device;
	private String osVersion;
	private String country;
	private int mode;
	/**
	 * Transient, so Java serialization and serializers that follow the modifier leave it out; a
	 * value set here stays with this object only and reads back as 0 after such a round trip.
	 */
	private transient int syncStatus;
	private long impressionTimestamp;

	public String getTxId() {
		return txId;
	}
	public void setTxId(String txId) {
		this.txId = txId;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public String getAdUniqueIdentity() {
		return adUniqueIdentity;
	}
	public void setAdUniqueIdentity(String adUniqueIdentity) {
		this.adUniqueIdentity = adUniqueIdentity;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public int getArticleNo() {
		return articleNo;
	}
	public void setArticleNo(int articleNo) {
		this.articleNo = articleNo;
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
