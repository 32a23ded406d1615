/*
 * Bundles a user's identity and token with three separate batches of advertisement impressions
 * (plain, link and video) so they can be sent together. Each list is held by reference, and
 * setting one replaces the whole batch.
 */
package com.brimedex.entity.advertisement;

import java.util.List;

public class SyncAdImpressionRequest {

	private String userId;
	/**
	 * Stored as given; nothing here checks it or ties it to userId.
	 */
	private String authenticationToken;
	
	/**
	 * Any of the three lists may be null if never set, and this class keeps empty and null apart.
	 */
	private List<MK_AdImpression> asyncAdImpressions;
	private List<MK_AdLinkImpression> asyncAdLinkImpressions;
	private List<MK_AdVideoImpression> asyncAdVideoImpressions;
	
	

	
	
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




	public List<MK_AdImpression> getAsyncAdImpressions() {
		return asyncAdImpressions;
	}




	public void setAsyncAdImpressions(List<MK_AdImpression> asyncAdImpressions) {
		this.asyncAdImpressions = asyncAdImpressions;
	}




	public List<MK_AdLinkImpression> getAsyncAdLinkImpressions() {
		return asyncAdLinkImpressions;
	}




	public void setAsyncAdLinkImpressions(
			List<MK_AdLinkImpression> asyncAdLinkImpressions) {
		this.asyncAdLinkImpressions = asyncAdLinkImpressions;
	}




	public List<MK_AdVideoImpression> getAsyncAdVideoImpressions() {
		return asyncAdVideoImpressions;
	}




	public void setAsyncAdVideoImpressions(
			List<MK_AdVideoImpression> asyncAdVideoImpressions) {
		this.asyncAdVideoImpressions = asyncAdVideoImpressions;
	}




	

	
	
}
