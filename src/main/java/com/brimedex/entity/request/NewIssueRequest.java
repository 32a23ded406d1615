/*
 * Request body carrying an app id, a user id and token, a device type and mode, and a list of
 * issue records.
 */
package com.brimedex.entity.request;

import com.brimedex.entity.MK_Issue;
import java.util.ArrayList;

public class NewIssueRequest {

	/**
	 * A serializer that uses field names will write appId here, not the applicationId used by the
	 * other request classes shown.
	 */
	private String appId;
	private String userId;
	private String authenticationToken;
	private int deviceType;
	private int mode;
	/**
	 * Declared as ArrayList rather than List, so only ArrayList instances can be set.
	 */
	private ArrayList<MK_Issue> userIssueArray;

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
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
	public ArrayList<MK_Issue> getUserIssueArray() {
		return userIssueArray;
	}
	public void setUserIssueArray(ArrayList<MK_Issue> userIssueArray) {
		this.userIssueArray = userIssueArray;
	}
}
