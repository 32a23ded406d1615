/*
 * Service response for an ad impression sync. On top of the response code and message inherited
 * from ServiceResponse, it returns three lists, one per impression kind: plain, link and video.
 * Each list is null until set, so a caller must check it before iterating.
 */
package com.brimedex.entity.advertisement;

import com.brimedex.entity.response.ServiceResponse;
import java.util.List;

public class SyncAdImpressionResponse extends ServiceResponse {

	private List<MK_AdImpression> recordedImpressions;
	private List<MK_AdLinkImpression> recordedLinkImpressions;
	private List<MK_AdVideoImpression> recordedVideoImpressions;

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
