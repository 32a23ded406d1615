/*
 * syncBookmarks starts an AsyncTask that sends the local bookmarks to the web service and merges
 * the server's reply into the database. The app id is read from the preferences once, in the
 * constructor, so it must be written before the managers are built. Nothing is reported back to
 * the caller: the task returns null on every path.
 */
package com.brimedex.androidlibrary;

import android.content.Context;
import android.os.AsyncTask;

import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.ServerBookmark;
import com.brimedex.entity.request.SyncBookmarkRequest;
import com.brimedex.entity.response.SyncBookmarkResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the logged-in user's bookmarks with the web service.
 */
public class SyncManager {

	private BrimedexApplication app;
	private String app_id;

	public SyncManager(Context ctx) {
		app = BrimedexApplication.getInstance();
		// Null when the key has not been written yet.
		app_id = ctx.getSharedPreferences("BrimedexPreferences", 0).getString(MKConstants.MK_APP_ID, null);
	}

	public void syncBookmarks() {
		new SyncBookmarksTask().execute();
	}

	/**
	 * Sends the bookmarks the server has not seen (no uuid yet) as new and the others as existing,
	 * then takes the server's bookmarks: a later change of a known one updates it, an unknown one
	 * replaces the local bookmark of its chapter. The answer is kept in the ServerBookmark table.
	 */
	private class SyncBookmarksTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			MKUser user = app.getCurrentUser();
			// Without a logged-in user there is nothing to sync.
			if (user == null) {
				return null;
			}
			BrimedexDBAdapter dbAdapter = app.getDatabaseAdapter();
			ArrayList<MK_Bookmark> newBookmarks = new ArrayList<MK_Bookmark>();
			ArrayList<MK_Bookmark> existingBookmarks = new ArrayList<MK_Bookmark>();
			for (MK_Bookmark bookmark : dbAdapter.selectAllUserBookmarks()) {
				// A null or empty uuid marks a bookmark the server has not yet assigned one to.
				boolean isNew = bookmark.getUuid() == null || bookmark.getUuid().isEmpty();
				(isNew ? newBookmarks : existingBookmarks).add(bookmark);
			}
			ServerBookmark lastSync = dbAdapter.getServerBookmark();
			SyncBookmarkRequest request = new SyncBookmarkRequest();
			request.setUserId(user.getUserId());
			request.setAppId(app_id);
			request.setAuthenticationToken(user.getAuthenticationToken());
			// 0 asks for every bookmark; it is sent on the first sync, or when the stored sync
			// belongs to a different user.
			request.setLastSyncedOn(lastSync != null && user.getUserId().equals(lastSync.getUserId()) ? lastSync.getLastSyncedOn() : 0);
			request.setNewBookmarks(newBookmarks);
			request.setExistingBookmarks(existingBookmarks);

			SyncBookmarkResponse response = app.getWebServiceObjectClient().syncBookmark(request);
			// A missing reply, or any code other than 0, stops the task before the database is
			// touched.
			if (response == null || response.getResponseCode() != 0) {
				return null;
			}
			List<String> downloadedIssues = dbAdapter.selectAllDownloadedIssuesUniqueIdentity();
			for (MK_Bookmark bookmark : response.getBookmarks()) {
				MK_Bookmark local = dbAdapter.selectBookmarkWithUUID(bookmark.getUuid());
				if (local == null) {
					// Drops the local bookmark of the same chapter so the chapter keeps a single
					// bookmark, and clears the server's id before inserting.
					dbAdapter.deleteBookmarkWithChapterId(bookmark.getChapterId());
					bookmark.setBookmarkId(null);
					// Visible (1) only when the bookmark's issue is downloaded on this device;
					// otherwise 0.
					bookmark.setVisibility(downloadedIssues.contains(bookmark.getIssueUniqueIdentity()) ? 1 : 0);
					dbAdapter.insertBookmark(bookmark);
				} else if (bookmark.getUpdatedOn() > local.getUpdatedOn()) {
					dbAdapter.updateBookmarkWithUUID(bookmark.getUuid(), bookmark.getStatus(), bookmark.getUpdatedOn());
				}
			}
			ServerBookmark serverBookmark = new ServerBookmark();
			serverBookmark.setUserId(user.getUserId());
			serverBookmark.setBookmarkJson(new Gson().toJson(response.getBookmarks()));
			serverBookmark.setLastSyncedOn(response.getLastSyncedOn());
			// The stored lastSyncedOn is what the next sync sends.
			dbAdapter.insertServerBookmark(serverBookmark);
			return null;
		}
	}
}
