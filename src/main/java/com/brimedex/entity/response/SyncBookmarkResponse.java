/*
 * Response to a bookmark sync: the inherited code and message, the time of the last sync, and a
 * list of bookmarks. Unlike ServerBookmark, the bookmarks here are objects, not one JSON string.
 */
package com.brimedex.entity.response;

import com.brimedex.entity.MK_Bookmark;
import java.util.ArrayList;

public class SyncBookmarkResponse extends ServiceResponse {

	private long lastSyncedOn;
	private ArrayList<MK_Bookmark> bookmarks;

	public long getLastSyncedOn() {
		return lastSyncedOn;
	}
	public void setLastSyncedOn(long lastSyncedOn) {
		this.lastSyncedOn = lastSyncedOn;
	}
	public ArrayList<MK_Bookmark> getBookmarks() {
		return bookmarks;
	}
	public void setBookmarks(ArrayList<MK_Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}
}
