/*
 * Holds a user's bookmarks as one JSON string together with the time they were last synced; the
 * class never parses the string, it only stores it.
 */
package com.brimedex.entity;

public class ServerBookmark {

	private String userId;
	private String bookmarkJson;
	private long lastSyncedOn;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getBookmarkJson() {
		return bookmarkJson;
	}
	public void setBookmarkJson(String bookmarkJson) {
		this.bookmarkJson = bookmarkJson;
	}
	public long getLastSyncedOn() {
		return lastSyncedOn;
	}
	public void setLastSyncedOn(long lastSyncedOn) {
		this.lastSyncedOn = lastSyncedOn;
	}
}
