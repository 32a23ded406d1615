/*
 * Service response for a login whose data field holds the user record, null until set.
 */
package com.brimedex.entity.response;

import com.brimedex.entity.MKUser;

public class UserLoginResponse extends ServiceResponse {

	private MKUser data;

	public MKUser getData() {
		return data;
	}
	public void setData(MKUser data) {
		this.data = data;
	}
}
