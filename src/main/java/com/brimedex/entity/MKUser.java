/*
 * Holds one user's account data as plain fields, with a getter and setter for each, and can be
 * written with Java serialization. It has no logic: values go in and come out unchanged. The login
 * response in this document wraps one instance as its data.
 */
package com.brimedex.entity;

import java.io.Serializable;

public class MKUser implements Serializable {

	/**
	 * A fixed stream version, so Java serialization checks this id instead of one computed from
	 * the class's shape when it reads saved instances back.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String password;
	private String firstName;
	private String lastName;
	private long phoneNumber;
	private int userType;
	private int active;
	private int emailNotification;
	/**
	 * The token kept with the user; the request classes here carry a field of the same name next
	 * to a user id.
	 */
	private String authenticationToken;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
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
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public int getEmailNotification() {
		return emailNotification;
	}
	public void setEmailNotification(int emailNotification) {
		this.emailNotification = emailNotification;
	}
	public String getAuthenticationToken() {
		return authenticationToken;
	}
	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}
}
