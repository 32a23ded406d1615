package com.brimedex.entity.response;

public class NewIssueResponse {

	private int responseCode;
	private String responseMessage;
	private ResponseIssue data;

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
	public ResponseIssue getData() {
		return data;
	}
	public void setData(ResponseIssue data) {
		this.data = data;
	}
}
