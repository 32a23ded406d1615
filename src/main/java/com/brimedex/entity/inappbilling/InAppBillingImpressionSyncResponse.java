package com.brimedex.entity.inappbilling;

import java.util.List;

public class InAppBillingImpressionSyncResponse {

	private int responseCode;
	private String responseMessage;
	private List<MK_InAppBillingImpression> recordedImpressions;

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
	public List<MK_InAppBillingImpression> getRecordedImpressions() {
		return recordedImpressions;
	}
	public void setRecordedImpressions(List<MK_InAppBillingImpression> recordedImpressions) {
		this.recordedImpressions = recordedImpressions;
	}
}
