package com.brimedex.entity.advertisement;

import java.util.List;

public class SyncAdImpressionResponse {

	private int responseCode;
	private String responseMessage;
	private List<MK_AdImpression> recordedImpressions;
	private List<MK_AdLinkImpression> recordedLinkImpressions;
	private List<MK_AdVideoImpression> recordedVideoImpressions;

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
	public List<MK_AdImpression> getRecordedImpressions() {
		return recordedImpressions;
	}
	public void setRecordedImpressions(List<MK_AdImpression> recordedImpressions) {
		this.recordedImpressions = recordedImpressions;
	}
	public List<MK_AdLinkImpression> getRecordedLinkImpressions() {
		return recordedLinkImpressions;
	}
	public void setRecordedLinkImpressions(List<MK_AdLinkImpression> recordedLinkImpressions) {
		this.recordedLinkImpressions = recordedLinkImpressions;
	}
	public List<MK_AdVideoImpression> getRecordedVideoImpressions() {
		return recordedVideoImpressions;
	}
	public void setRecordedVideoImpressions(List<MK_AdVideoImpression> recordedVideoImpressions) {
		this.recordedVideoImpressions = recordedVideoImpressions;
	}
}
