/*
 * Request body for changing a user's name and phone number, identified by user id and token. Its
 * personal fields have the same names and types as those of the user entity, phone number included
 * as a long, so values copy across field by field with no conversion.
 */
package com.brimedex.entity.request;

public class UpdatePersonalInfoRequest {

	private String userId;
	private String authenticationToken;
	private String firstName;
	private String lastName;
	private long phoneNumber;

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
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public long getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(long phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
