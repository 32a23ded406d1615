/*
 * Response to an article impression sync. It adds three lists to the inherited code and message,
 * one per impression kind: plain, link and video. Its layout matches the ad sync response, with
 * article record types in place of ad types.
 */
package com.brimedex.entity.response;

import com.brimedex.entity.impression.MK_ArticleImpression;
import com.brimedex.entity.impression.MK_ArticleLinkImpression;
import com.brimedex.entity.impression.MK_ArticleVideoImpression;
import java.util.List;

public class SyncArticleImpressionResponse extends ServiceResponse {

	/**
	 * Each list is null until its setter runs, so a reader must check before iterating; an empty
	 * list and a null list are distinct states.
	 */
	private List<MK_ArticleImpression> recordedImpressions;
	private List<MK_ArticleLinkImpression> recordedLinkImpressions;
	private List<MK_ArticleVideoImpression> recordedVideoImpressions;

	public List<MK_ArticleImpression> getRecordedImpressions() {
		return recordedImpressions;
	}
	public void setRecordedImpressions(List<MK_ArticleImpression> recordedImpressions) {
		this.recordedImpressions = recordedImpressions;
	}
	public List<MK_ArticleLinkImpression> getRecordedLinkImpressions() {
		return recordedLinkImpressions;
	}
	public void setRecordedLinkImpressions(List<MK_ArticleLinkImpression> recordedLinkImpressions) {
		this.recordedLinkImpressions = recordedLinkImpressions;
	}
	public List<MK_ArticleVideoImpression> getRecordedVideoImpressions() {
		return recordedVideoImpressions;
	}
	public void setRecordedVideoImpressions(List<MK_ArticleVideoImpression> recordedVideoImpressions) {
		this.recordedVideoImpressions = recordedVideoImpressions;
	}
}
