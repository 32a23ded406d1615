/*
 * Request body holding an application id, a registration id and a device type code, with plain
 * accessors. Unlike the user request classes shown, it carries no user id or token.
 */
package com.brimedex.entity.request;

public class RegisterPushNotificationRequest {

	private String applicationId;
	private String registrationId;
	private int deviceType;

	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getRegistrationId() {
		return registrationId;
	}
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
