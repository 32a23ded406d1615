/*
 * Uploads article analytics and issue download records to the web service. Issue downloads go
 * straight to the client on the caller's thread. synArticleImpressions starts a background task
 * that reads every article, link and video impression still at sync status 0 and sends them in one
 * request. It then marks the ones the server lists as recorded with status 1.
 */
package com.brimedex.androidlibrary;

import android.os.AsyncTask;

import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_IssueDownloadImpression;
import com.brimedex.entity.impression.MK_ArticleImpression;
import com.brimedex.entity.impression.MK_ArticleLinkImpression;
import com.brimedex.entity.impression.MK_ArticleVideoImpression;
import com.brimedex.entity.request.SyncArticleImpressionRequest;
import com.brimedex.entity.response.SyncArticleImpressionResponse;
import com.brimedex.restservice.WebServiceObjectClient;

import java.util.List;

public class AnalyticsManager {
	/**
	 * Initialised when the manager is constructed, so the BrimedexApplication instance must exist
	 * by then.
	 */
	private BrimedexApplication app = BrimedexApplication.getInstance();
	private WebServiceObjectClient wsClient = this.app.getWebServiceObjectClient();
	private BrimedexDBAdapter dbAdapter = this.app.getDatabaseAdapter();
	
	/**
	 * Nothing is stored locally and the client's response is not checked, so a failed call is not
	 * retried here.
	 */
	public void recordIssueDownload(MK_IssueDownloadImpression downloadImp) {
		wsClient.syncIssueDownloadImpression(downloadImp);
	}
	
	public void synArticleImpressions() {
		SyncArticleImpression syncArticleImp = new SyncArticleImpression();
		syncArticleImp.execute();
	}
	
	class SyncArticleImpression extends AsyncTask<Void,Void,Integer> {
		private static final String tag = "SyncArticleImpression"; 
		
		@Override
		protected Integer doInBackground(Void... params) {
			List<MK_ArticleImpression> userAsyncArticleImpressions = dbAdapter.selectAllArticleImpressions(0);
			List<MK_ArticleLinkImpression> userAsyncArticleLinkImpressions = dbAdapter.selectAllArticleLinkImpressions(0);
			List<MK_ArticleVideoImpression> userAsyncArticleVideoImpressions = dbAdapter.selectAllArticleVideoImpressions(0);
			
			// Skips the request entirely when all three lists are empty.
			if(userAsyncArticleImpressions.size() == 0 && userAsyncArticleLinkImpressions.size() == 0 && userAsyncArticleVideoImpressions.size() == 0)
				return null;
			
			MKUser user = app.getCurrentUser();
			SyncArticleImpressionRequest articleSyncReq = new SyncArticleImpressionRequest();
			articleSyncReq.setUserId(user != null ? user.getUserId() : null);
			articleSyncReq.setAuthenticationToken(user != null ? user.getAuthenticationToken() : null);
			articleSyncReq.setAsyncArticleImpressions(userAsyncArticleImpressions);
			articleSyncReq.setAsyncArticleLinkImpressions(userAsyncArticleLinkImpressions);
			articleSyncReq.setAsyncArticleVideoImpressions(userAsyncArticleVideoImpressions);
			SyncArticleImpressionResponse articleSyncRes = wsClient.synArticleImpression(articleSyncReq);
			// Only rows the server lists move to status 1; rows it leaves out stay at 0 and are
			// sent again on the next sync.
			if(articleSyncRes != null && articleSyncRes.getResponseCode() == 0) {
				List<MK_ArticleImpression> recordedArticleImpressionsList = articleSyncRes.getRecordedImpressions();
				for (MK_ArticleImpression artImp : recordedArticleImpressionsList) {
					dbAdapter.updateArticleImpressionSyncStatus(artImp, 1);
				}
				List<MK_ArticleLinkImpression> recordedArticleLinkImpressionsList = articleSyncRes.getRecordedLinkImpressions();
				for (MK_ArticleLinkImpression artLinkImp : recordedArticleLinkImpressionsList) {
					dbAdapter.updateArticleLinkImpressionSyncStatus(artLinkImp, 1);
				}
				List<MK_ArticleVideoImpression> recordedArticleVideoImpressionsList = articleSyncRes.getRecordedVideoImpressions();
				for (MK_ArticleVideoImpression artVideoImp : recordedArticleVideoImpressionsList) {
					dbAdapter.updateArticleVideoImpressionSyncStatus(artVideoImp, 1);
				}
			}
			
			return null;
		}
	}
}
