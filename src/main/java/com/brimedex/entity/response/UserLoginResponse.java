package com.brimedex.entity.response;

import com.brimedex.entity.MKUser;

public class UserLoginResponse {

	private int responseCode;
	private String responseMessage;
	private MKUser data;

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
	public MKUser getData() {
		return data;
	}
	public void setData(MKUser data) {
		this.data = data;
	}
}
