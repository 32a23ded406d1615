package com.brimedex.entity.response;

import com.brimedex.entity.MK_Bookmark;
import java.util.ArrayList;

public class SyncBookmarkResponse {

	private int responseCode;
	private String responseMessage;
	private long lastSyncedOn;
	private ArrayList<MK_Bookmark> bookmarks;

	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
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
