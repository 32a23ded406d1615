/*
 * Asks for a bookmark sync for one user and application. It carries the token, the time of the
 * last sync, and two batches of MK_Bookmark records split into new ones and ones that already
 * exist.
 */
package com.brimedex.entity.request;

import com.brimedex.entity.MK_Bookmark;

import java.util.ArrayList;

public class SyncBookmarkRequest {

	private String userId;
	private String appId;
	private String authenticationToken;
	
	/**
	 * A primitive long, so an unset request reports 0 here rather than null.
	 */
	private long lastSyncedOn;
	/**
	 * Typed as ArrayList rather than List, so the setters accept only that class or its
	 * subclasses.
	 */
	private ArrayList<MK_Bookmark> newBookmarks;
	private ArrayList<MK_Bookmark> existingBookmarks;
	
	
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAuthenticationToken() {
		return authenticationToken;
	}
	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}
	public long getLastSyncedOn() {
		return lastSyncedOn;
	}
	public void setLastSyncedOn(long lastSyncedOn) {
		this.lastSyncedOn = lastSyncedOn;
	}
	public ArrayList<MK_Bookmark> getNewBookmarks() {
		return newBookmarks;
	}
	public void setNewBookmarks(ArrayList<MK_Bookmark> newBookmarks) {
		this.newBookmarks = newBookmarks;
	}
	public ArrayList<MK_Bookmark> getExistingBookmarks() {
		return existingBookmarks;
	}
	public void setExistingBookmarks(ArrayList<MK_Bookmark> existingBookmarks) {
		this.existingBookmarks = existingBookmarks;
	}
	
	
}
