/*
 * Prepares the app before the library starts. onCreate stores the journal's id, name, issue folder
 * and mode in the shared preferences and creates the issue, cover, download and ad folders, then
 * hands over to the library's onCreate. The other methods build usage records for time spent on an
 * article, links followed and videos played. They read the reader's current chapter and issue from
 * ContentActivity and IssueManager, stamp each record with the user, device and time, and insert
 * it into the database.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.os.Build;
import android.os.Environment;

import com.brimedex.androidlibrary.BrimedexApplication;
import com.brimedex.androidlibrary.IssueManager;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.androidlibrary.MKUtility;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.impression.MK_ArticleImpression;
import com.brimedex.entity.impression.MK_ArticleLinkImpression;
import com.brimedex.entity.impression.MK_ArticleVideoImpression;

import java.io.File;
import java.util.ArrayList;

/**
 * This journal's application: writes the settings the library's managers read and creates the
 * folders the app writes into, before the library's application starts its managers.
 */
public class BaseApplication extends BrimedexApplication {

	public static BaseApplication getInstance() {
		return (BaseApplication) BrimedexApplication.getInstance();
	}

	@Override
	public void onCreate() {
		// commit writes synchronously, so the values are in place when super.onCreate builds the
		// managers; SyncManager, for one, reads MK_APP_ID in its constructor.
		getSharedPreferences("BrimedexPreferences", MODE_PRIVATE).edit()
				.putString(MKConstants.MK_APP_ID, AppConstants.APP_ID)
				.putString(MKConstants.MK_APP_NAME, AppConstants.APPLICATION_NAME)
				.putString(MKConstants.ISSUE_DIR, MKConstants.ISSUE_DIRECTORY)
				.putInt(MKConstants.MK_AD_MODE, AppConstants.MODE)
				.putInt(MKConstants.MK_APP_MODE, AppConstants.MODE)
				.commit();
		// mkdirs leaves existing folders alone, so this can run on every start.
		for (String folder : new String[] { MKConstants.ISSUE_DIRECTORY, MKConstants.COVER_DIRECTORY,
				MKConstants.DOWNLOADS_DIRECTORY, MKConstants.AD_DIRECTORY }) {
			new File(Environment.getExternalStorageDirectory(), AppConstants.APPLICATION_NAME + "/" + folder).mkdirs();
		}
		// Called last, so the settings and folders above exist before the managers are created.
		super.onCreate();
	}

	public boolean isNetworkAvailable() {
		return Util.isNetworkConnected(this);
	}

	public ArrayList<MK_Issue> getAllUserIssues() {
		return getDatabaseAdapter().getAllUserIssues();
	}

	/** Records the time spent on the reader's current article. */
	public void createArticleImpression(long timeSpent) {
		// Nothing is recorded when no article is open.
		if (ContentActivity.currentChapter == null) {
			return;
		}
		MKUser user = getCurrentUser();
		MK_ArticleImpression impression = new MK_ArticleImpression();
		impression.setTxId(MKUtility.getUUID());
		impression.setArticleId(getDatabaseAdapter().selectServerArticleIdForArticle(ContentActivity.currentChapter.getChapterId()));
		// The chapter index counts from 0 and the record counts from 1: index 0 is article 1.
		impression.setArticleNo(IssueManager.currentChapterIndex + 1);
		impression.setIssue(ContentActivity.currentIssue.getUniqueIdentity());
		impression.setApplicationId(AppConstants.APP_ID);
		impression.setUserId(user != null ? user.getUserId() : null);
		impression.setTimeSpent(timeSpent);
		// The second element of the authorization header is the device's Android id, or "" when
		// there is none.
		impression.setDeviceUUID(MKUtility.getAuthorizationHeader(this)[1]);
		impression.setDeviceType(2);
		impression.setDevice(Build.MANUFACTURER + " " + Build.MODEL);
		impression.setOsVersion("Android " + Build.VERSION.RELEASE);
		impression.setCountry("");
		impression.setMode(AppConstants.MODE);
		impression.setSyncStatus(0);
		// Seconds since the epoch: 12,345 ms gives 12.
		impression.setImpressionTimestamp(System.currentTimeMillis() / 1000L);
		getDatabaseAdapter().insertArticleImpression(impression);
	}

	/** Records a link followed from the reader's current article. */
	public void createArticleLinkImpression(String link) {
		MKUser user = getCurrentUser();
		MK_ArticleLinkImpression impression = new MK_ArticleLinkImpression();
		impression.setTxId(MKUtility.getUUID());
		// Expects ContentActivity.currentChapter and currentIssue to be set, as they are while an
		// article is shown.
		impression.setArticleId(getDatabaseAdapter().selectServerArticleIdForArticle(ContentActivity.currentChapter.getChapterId()));
		impression.setArticleNo(IssueManager.currentChapterIndex + 1);
		impression.setIssue(ContentActivity.currentIssue.getUniqueIdentity());
		impression.setApplicationId(AppConstants.APP_ID);
		impression.setUserId(user != null ? user.getUserId() : null);
		impression.setLink(link);
		impression.setDeviceUUID(MKUtility.getAuthorizationHeader(this)[1]);
		impression.setDeviceType(2);
		impression.setDevice(Build.MANUFACTURER + " " + Build.MODEL);
		impression.setOsVersion("Android " + Build.VERSION.RELEASE);
		impression.setCountry("");
		impression.setMode(AppConstants.MODE);
		impression.setSyncStatus(0);
		impression.setImpressionTimestamp(System.currentTimeMillis() / 1000L);
		getDatabaseAdapter().insertArticleLinkImpression(impression);
	}

	/** Records a video of the reader's current article played. */
	public void createArticleVideoImpression(String videoId, String videoFileURL, float duration, float playedDuration) {
		createVideoImpression(ContentActivity.currentIssue.getUniqueIdentity(),
				getDatabaseAdapter().selectServerArticleIdForArticle(ContentActivity.currentChapter.getChapterId()),
				IssueManager.currentChapterIndex + 1, videoId, videoFileURL, duration, playedDuration);
	}

	/** Records an issue's cover-page video played; IssueManager names it <issue>_intro. */
	public void createCoverpageVideoImpression(String videoId, String videoFileURL, float duration, float playedDuration) {
		// The issue is the video id without "_intro", so "abc_intro" gives "abc"; there is no
		// article, so the id is "" and the number is 0.
		createVideoImpression(videoId.replace("_intro", ""), "", 0, videoId, videoFileURL, duration, playedDuration);
	}

	/**
	 * Shared by both kinds of video record; the issue and article fields come from the caller.
	 */
	private void createVideoImpression(String issue, String articleId, int articleNo, String videoId,
			String videoFileURL, float duration, float playedDuration) {
		MKUser user = getCurrentUser();
		MK_ArticleVideoImpression impression = new MK_ArticleVideoImpression();
		impression.setTxId(MKUtility.getUUID());
		impression.setArticleId(articleId);
		impression.setArticleNo(articleNo);
		impression.setIssue(issue);
		impression.setApplicationId(AppConstants.APP_ID);
		impression.setUserId(user != null ? user.getUserId() : null);
		impression.setVideoId(videoId);
		impression.setVideoFileURL(videoFileURL);
		impression.setDuration(duration);
		impression.setPlayedDuration(playedDuration);
		impression.setDeviceUUID(MKUtility.getAuthorizationHeader(this)[1]);
		impression.setDeviceType(2);
		impression.setDevice(Build.MANUFACTURER + " " + Build.MODEL);
		impression.setOsVersion("Android " + Build.VERSION.RELEASE);
		impression.setCountry("");
		impression.setMode(AppConstants.MODE);
		impression.setSyncStatus(0);
		impression.setImpressionTimestamp(System.currentTimeMillis() / 1000L);
		getDatabaseAdapter().insertArticleVideoImpression(impression);
	}
}
