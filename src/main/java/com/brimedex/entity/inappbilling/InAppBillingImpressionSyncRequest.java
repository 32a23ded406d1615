/*
 * Request that sends a batch of in-app billing records under one user id and token; the matching
 * response class carries a list of the same record type as recorded impressions.
 */
package com.brimedex.entity.inappbilling;

import java.util.List;

public class InAppBillingImpressionSyncRequest {

	private String userId;
	private String authenticationToken;
	/**
	 * Held by reference and may be null or empty; nothing here rejects either case.
	 */
	private List<MK_InAppBillingImpression> asyncInAppBillingImpressions;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAuthenticationToken() {
		return authenticationToken;
	}
	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}
	public List<MK_InAppBillingImpression> getAsyncInAppBillingImpressions() {
		return asyncInAppBillingImpressions;
	}
	public void setAsyncInAppBillingImpressions(List<MK_InAppBillingImpression> asyncInAppBillingImpressions) {
		this.asyncInAppBillingImpressions = asyncInAppBillingImpressions;
	}
}
