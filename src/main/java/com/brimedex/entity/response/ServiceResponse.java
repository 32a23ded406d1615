/*
 * Base of the response classes shown: a numeric response code and a message, which subclasses
 * inherit before adding their own data.
 */
package com.brimedex.entity.response;

public class ServiceResponse {

	private int responseCode;
	private String responseMessage;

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
}
