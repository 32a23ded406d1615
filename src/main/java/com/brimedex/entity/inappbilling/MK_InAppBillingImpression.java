/*
 * Records one in-app purchase event: the order, product, purchase time, state and token, the issue
 * it relates to, and the user, application and device it came from. Each field has a plain getter
 * and setter and there is no logic. Batches of these records travel in the billing sync request
 * and come back in its response.
 */
package com.brimedex.entity.inappbilling;

public class MK_InAppBillingImpression {

	/**
	 * entryId identifies this record, while orderId and purchaseToken hold purchase values; they
	 * are independent fields, and no link between them is enforced here.
	 */
	private String entryId;
	private String orderId;
	/**
	 * Two times are kept: purchaseTime for the purchase and impressionTimestamp for this record.
	 * Both are longs in whatever unit the setter receives.
	 */
	private long purchaseTime;
	private String productId;
	/**
	 * An int code stored as given; no range is enforced.
	 */
	private int purchaseState;
	private String purchaseToken;
	private String issueUniqueIdentity;
	private String userId;
	private String applicationId;
	private String deviceUUID;
	private int deviceType;
	private String device;
	private String osVersion;
	private String country;
	private int mode;
	/**
	 * Transient, so serialization that honours the modifier leaves it out, and it reads back as 0
	 * after such a round trip.
	 */
	private transient int syncStatus;
	private long impressionTimestamp;

	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public long getPurchaseTime() {
		return purchaseTime;
	}
	public void setPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public int getPurchaseState() {
		return purchaseState;
	}
	public void setPurchaseState(int purchaseState) {
		this.purchaseState = purchaseState;
	}
	public String getPurchaseToken() {
		return purchaseToken;
	}
	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
	public String getIssueUniqueIdentity() {
		return issueUniqueIdentity;
	}
	public void setIssueUniqueIdentity(String issueUniqueIdentity) {
		this.issueUniqueIdentity = issueUniqueIdentity;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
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
