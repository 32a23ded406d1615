/*
 * Mutable, Serializable record of one issue, with no checks in any accessor. It holds identity
 * keys, publication month, year and volume, display text and thumbnail, and a zip download address
 * and size. It also carries type and status codes, a content version, a store product id, an
 * update type and address, and mode and download-kind codes. userId and serverVersion are
 * transient, so they are left out when an instance goes through Java serialization.
 */
package com.brimedex.entity;

import java.io.Serializable;

public class MK_Issue implements Serializable{

	/**
	 * Fixed at 1, so Java serialization still reads streams written by earlier class shapes as
	 * long as the changes are compatible; changing this value makes those old streams unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String issueId;
	private String uniqueIdentity;
	private String applicationId;
	/**
	 * Month, volume, page number and zip size are kept as text while year is an int, so none of
	 * the text fields is parsed or range-checked.
	 */
	private String month;
	private int year;
	private String volNo;
	private String title;
	private String abstractText;
	private String thumbnailURL;
	private String zipURL;
	private String zipSize;
	/**
	 * type, status, updateType, mode and downloadedAs are bare ints defaulting to 0, and no
	 * allowed values are defined here.
	 */
	private int type;
	private int status;
	private String version;
	private String productId;
	private String pageNo;
	private String notificationText;
	/**
	 * The accessors are getSuppliment and setSuppliment, so bean tools name this property
	 * suppliment while the field is isSuppliment.
	 */
	private int isSuppliment;
	/**
	 * Transient, so after deserialization this is null and the caller must set it again if it is
	 * needed.
	 */
	private transient String userId;
	private int updateType;
	private String updateURL;
	/**
	 * Also transient, so only version survives serialization and serverVersion comes back null.
	 */
	private transient String serverVersion;
	private int mode;
	private int downloadedAs;	
	
	public String getIssueId() {
		return issueId;
	}
	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}
	
	public String getUniqueIdentity() {
		return uniqueIdentity;
	}
	public void setUniqueIdentity(String uniqueIdentity) {
		this.uniqueIdentity = uniqueIdentity;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public String getVolNo() {
		return volNo;
	}
	public void setVolNo(String volNo) {
		this.volNo = volNo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAbstractText() {
		return abstractText;
	}
	public void setAbstractText(String abstractText) {
		this.abstractText = abstractText;
	}
	public String getThumbnailURL() {
		return thumbnailURL;
	}
	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}
	public String getZipURL() {
		return zipURL;
	}
	public void setZipURL(String zipURL) {
		this.zipURL = zipURL;
	}
	public String getZipSize() {
		return zipSize;
	}
	public void setZipSize(String zipSize) {
		this.zipSize = zipSize;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getServerVersion() {
		return serverVersion;
	}
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}	
	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}	
	public String getUpdateURL() {
		return updateURL;
	}
	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getPageNo() {
		return pageNo;
	}
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}
	public int getSuppliment() {
		return isSuppliment;
	}
	public void setSuppliment(int isSuppliment) {
		this.isSuppliment = isSuppliment;
	}
	public String getNotificationText() {
		return notificationText;
	}
	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getDownloadedAs() {
		return downloadedAs;
	}
	public void setDownloadedAs(int downloadedAs) {
		this.downloadedAs = downloadedAs;
	}
	
	
	
	
}
