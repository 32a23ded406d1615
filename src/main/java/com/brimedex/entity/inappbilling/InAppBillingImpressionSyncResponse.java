/*
 * Response for a billing impression sync: the inherited response code and message plus a list of
 * billing records, which stays null until set.
 */
package com.brimedex.entity.inappbilling;

import com.brimedex.entity.response.ServiceResponse;
import java.util.List;

public class InAppBillingImpressionSyncResponse extends ServiceResponse {

	private List<MK_InAppBillingImpression> recordedImpressions;

	public List<MK_InAppBillingImpression> getRecordedImpressions() {
		return recordedImpressions;
	}
	public void setRecordedImpressions(List<MK_InAppBillingImpression> recordedImpressions) {
		this.recordedImpressions = recordedImpressions;
	}
}
