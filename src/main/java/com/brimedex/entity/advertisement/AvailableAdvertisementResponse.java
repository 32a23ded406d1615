/*
 * Carries one advertisement sync result: a numeric code and message, plus three lists of
 * MK_Advertisement records grouped as new, expired and updated. Every getter returns the stored
 * list itself rather than a copy.
 */
package com.brimedex.entity.advertisement;

import java.util.List;

public class AvailableAdvertisementResponse {

	private int responseCode;
	private String responseMessage;
	/**
	 * Unset lists stay null, so readers must check each list before iterating.
	 */
	private List<MK_Advertisement> newAds;
	private List<MK_Advertisement> expired;
	/**
	 * Despite its name, this holds advertisement records, not a number.
	 */
	private List<MK_Advertisement> updatedCount;

	
	
	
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




	public List<MK_Advertisement> getNewAds() {
		return newAds;
	}




	public void setNewAds(List<MK_Advertisement> newAds) {
		this.newAds = newAds;
	}




	public List<MK_Advertisement> getExpired() {
		return expired;
	}




	public void setExpired(List<MK_Advertisement> expired) {
		this.expired = expired;
	}




	public List<MK_Advertisement> getUpdatedCount() {
		return updatedCount;
	}




	public void setUpdatedCount(List<MK_Advertisement> updatedCount) {
		this.updatedCount = updatedCount;
	}

	

	
	
}
