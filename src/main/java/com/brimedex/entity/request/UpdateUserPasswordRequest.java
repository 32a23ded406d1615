/*
 * Request body for a password change: a user id and token, plus the current and new passwords as
 * plain strings. The class holds both passwords side by side and compares neither. Any check that
 * they differ, or that the current one is right, is not done here.
 */
package com.brimedex.entity.request;

public class UpdateUserPasswordRequest {

	private String userId;
	private String authenticationToken;
	private String currentPassword;
	private String newPassword;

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
	public String getCurrentPassword() {
		return currentPassword;
	}
	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
