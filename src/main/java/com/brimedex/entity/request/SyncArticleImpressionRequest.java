/*
 * Mirrors the advertisement impression request for articles: a user id and token travel with three
 * batches of article impressions (plain, link and video), each a list of its own record type. The
 * video list takes MK_ArticleVideoImpression, whose syncStatus field is transient.
 */
package com.brimedex.entity.request;

import com.brimedex.entity.impression.MK_ArticleImpression;
import com.brimedex.entity.impression.MK_ArticleLinkImpression;
import com.brimedex.entity.impression.MK_ArticleVideoImpression;

import java.util.List;

public class SyncArticleImpressionRequest {

	private String userId;
	/**
	 * Held beside userId with no check at this level.
	 */
	private String authenticationToken;
	
	/**
	 * Each list is null until set and is returned as the same reference, so a caller that clears
	 * it after building the request also empties the request.
	 */
	private List<MK_ArticleImpression> asyncArticleImpressions;
	private List<MK_ArticleLinkImpression> asyncArticleLinkImpressions;
	private List<MK_ArticleVideoImpression> asyncArticleVideoImpressions;
	
	
	
	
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




	public List<MK_ArticleImpression> getAsyncArticleImpressions() {
		return asyncArticleImpressions;
	}




	public void setAsyncArticleImpressions(
			List<MK_ArticleImpression> asyncArticleImpressions) {
		this.asyncArticleImpressions = asyncArticleImpressions;
	}




	public List<MK_ArticleLinkImpression> getAsyncArticleLinkImpressions() {
		return asyncArticleLinkImpressions;
	}




	public void setAsyncArticleLinkImpressions(
			List<MK_ArticleLinkImpression> asyncArticleLinkImpressions) {
		this.asyncArticleLinkImpressions = asyncArticleLinkImpressions;
	}




	public List<MK_ArticleVideoImpression> getAsyncArticleVideoImpressions() {
		return asyncArticleVideoImpressions;
	}




	public void setAsyncArticleVideoImpressions(
			List<MK_ArticleVideoImpression> asyncArticleVideoImpressions) {
		this.asyncArticleVideoImpressions = asyncArticleVideoImpressions;
	}




	
	
	
}
