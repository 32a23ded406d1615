/*
 * Pairs an application id with the MKUser record to be signed up; the user object is held by
 * reference, not copied.
 */
package com.brimedex.entity.request;

import com.brimedex.entity.MKUser;

public class UserSignUpRequest {

	private String applicationId;
	private MKUser user;
	
	
	
	
	public String getApplicationId() {
		return applicationId;
	}




	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}




	public MKUser getUser() {
		return user;
	}




	public void setUser(MKUser user) {
		this.user = user;
	}




	
	
}
