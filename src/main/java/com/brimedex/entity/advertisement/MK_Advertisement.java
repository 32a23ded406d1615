/*
 * Describes one advertisement as a flat record: its identity, type and display settings, the
 * issues and chapters it targets, limits on days and impressions, its active period, a download
 * address for its content, and several status codes. The class only stores these values and makes
 * none of the checks they imply. The available advertisement request carries a list of these
 * records.
 */
package com.brimedex.entity.advertisement;

public class MK_Advertisement {

	private String adId;
	private String uniqueIdentity;
	private int adType;
	private int displayType;
	private int displayLocation;
	private int displayView;
	/**
	 * Issues and chapter numbers are single strings rather than lists, so splitting them into
	 * separate values is left to the code that reads them.
	 */
	private String issues;
	private String chapterNumbers;
	private int height;
	private int priority;
	private int numberOfDays;
	/**
	 * numberOfImpressions and currentImpressionCount are kept side by side. Comparing them is left
	 * to callers: for example, 3 shown against a limit of 10 leaves 7. The setters accept any int,
	 * negative ones included.
	 */
	private int numberOfImpressions;
	private int currentImpressionCount;
	/**
	 * Start, end and creation times are longs in whatever unit their setter receives; nothing
	 * checks start against end.
	 */
	private long startDate;
	private long endDate;
	private long createdOn;
	private String zipURL;
	private int mode;
	/**
	 * mode, status and state are three separate int codes with no constants or range checks here.
	 */
	private int status;
	private int state;

	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public String getUniqueIdentity() {
		return uniqueIdentity;
	}
	public void setUniqueIdentity(String uniqueIdentity) {
		this.uniqueIdentity = uniqueIdentity;
	}
	public int getAdType() {
		return adType;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
	public int getDisplayType() {
		return displayType;
	}
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}
	public int getDisplayLocation() {
		return displayLocation;
	}
	public void setDisplayLocation(int displayLocation) {
		this.displayLocation = displayLocation;
	}
	public int getDisplayView() {
		return displayView;
	}
	public void setDisplayView(int displayView) {
		this.displayView = displayView;
	}
	public String getIssues() {
		return issues;
	}
	public void setIssues(String issues) {
		this.issues = issues;
	}
	public String getChapterNumbers() {
		return chapterNumbers;
	}
	public void setChapterNumbers(String chapterNumbers) {
		this.chapterNumbers = chapterNumbers;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public int getNumberOfDays() {
		return numberOfDays;
	}
	public void setNumberOfDays(int numberOfDays) {
		this.numberOfDays = numberOfDays;
	}
	public int getNumberOfImpressions() {
		return numberOfImpressions;
	}
	public void setNumberOfImpressions(int numberOfImpressions) {
		this.numberOfImpressions = numberOfImpressions;
	}
	public int getCurrentImpressionCount() {
		return currentImpressionCount;
	}
	public void setCurrentImpressionCount(int currentImpressionCount) {
		this.currentImpressionCount = currentImpressionCount;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	public long getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}
	public String getZipURL() {
		return zipURL;
	}
	public void setZipURL(String zipURL) {
		this.zipURL = zipURL;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
