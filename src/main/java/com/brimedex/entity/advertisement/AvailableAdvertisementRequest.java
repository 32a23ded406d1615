/*
 * Request body that pairs a user id and token with an application id, a device type and a mode,
 * plus a list of advertisement records. The setter stores the list reference itself, so changes
 * made to that list after it is set show up in this request.
 */
package com.brimedex.entity.advertisement;

import java.util.List;

public class AvailableAdvertisementRequest {

	private String userId;
	private String authenticationToken;
	private String applicationId;
	private int deviceType;
	private int mode;
	/**
	 * Null until set; nothing here creates an empty list.
	 */
	private List<MK_Advertisement> userAdvertisementArray;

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
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public List<MK_Advertisement> getUserAdvertisementArray() {
		return userAdvertisementArray;
	}
	public void setUserAdvertisementArray(List<MK_Advertisement> userAdvertisementArray) {
		this.userAdvertisementArray = userAdvertisementArray;
	}
}
