/*
 * Mutable bookmark record that ties a target inside a chapter and issue, identified by string
 * keys, to its text, a status code and an update time. Relations are plain strings, so nothing
 * here checks that the chapter or issue exists.
 */
package com.brimedex.entity;

public class MK_Bookmark {
	
	/**
	 * uuid and bookmarkId are separate string identifiers; the class neither generates nor
	 * compares them.
	 */
	private String uuid;
	private String bookmarkId;
    private String chapterId;
    private String bookmarkTargetId;
    private String bookmarkType; 
    private String issueUniqueIdentity;
    private String bookmarkText;
    private long updatedOn;
    /**
     * Status and visibility are bare ints defaulting to 0, and no allowed values are enforced.
     */
    private int status;
    /**
     * Marked transient, so serializers that honor the modifier skip it and a copy read back holds
     * 0; the accessors still work in memory.
     */
    private transient int visibility;
    
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getBookmarkId() {
		return bookmarkId;
	}
	public void setBookmarkId(String bookmarkId) {
		this.bookmarkId = bookmarkId;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getBookmarkTargetId() {
		return bookmarkTargetId;
	}
	public void setBookmarkTargetId(String bookmarkTargetId) {
		this.bookmarkTargetId = bookmarkTargetId;
	}
	public String getBookmarkType() {
		return bookmarkType;
	}
	public void setBookmarkType(String bookmarkType) {
		this.bookmarkType = bookmarkType;
	}
	public String getIssueUniqueIdentity() {
		return issueUniqueIdentity;
	}
	public void setIssueUniqueIdentity(String issueUniqueIdentity) {
		this.issueUniqueIdentity = issueUniqueIdentity;
	}
	public String getBookmarkText() {
		return bookmarkText;
	}
	public void setBookmarkText(String bookmarkText) {
		this.bookmarkText = bookmarkText;
	}	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getVisibility() {
		return visibility;
	}
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	public long getUpdatedOn() {
		return updatedOn;
	}
	public void setUpdatedOn(long updatedOn) {
		this.updatedOn = updatedOn;
	}
    
    
	
    
}
