/*
 * Mutable chapter record holding titles, thumbnail and page addresses, abstract and full text, a
 * type, a bookmark flag and a serialization-info string, linked to an issue by its
 * issueUniqueIdentity key. Every field is a String, and every accessor copies it in or out
 * unchanged.
 */
package com.brimedex.entity;

public class MK_Chapter {
	
	private String chapterId;
	private String title;
	private String titleText;
	private String thumbnailURL;
	/**
	 * Unlike its neighbours, this field name starts with a capital letter, so field-based tools
	 * see ThumbnailImgURL while the bean accessors expose thumbnailImgURL.
	 */
	private String ThumbnailImgURL;
	private String pageURL;
	private String abstractText;
	private String issueUniqueIdentity;
	private String textContent;
	private String chapterType;
	/**
	 * Held as a String rather than a boolean, so callers decide which text means bookmarked; it is
	 * null until set.
	 */
	private String isBookmarked;
	private String serializationInfo;
	
	
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitleText() {
		return titleText;
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	public String getThumbnailURL() {
		return thumbnailURL;
	}
	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}
	public String getThumbnailImgURL() {
		return ThumbnailImgURL;
	}
	public void setThumbnailImgURL(String thumbnailImgURL) {
		// No this prefix is needed here because the parameter name differs in case from the field.
		ThumbnailImgURL = thumbnailImgURL;
	}
	public String getPageURL() {
		return pageURL;
	}
	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}
	public String getAbstractText() {
		return abstractText;
	}
	public void setAbstractText(String abstractText) {
		this.abstractText = abstractText;
	}
	public String getIssueUniqueIdentity() {
		return issueUniqueIdentity;
	}
	public void setIssueUniqueIdentity(String issueUniqueIdentity) {
		this.issueUniqueIdentity = issueUniqueIdentity;
	}
	public String getTextContent() {
		return textContent;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	public String getChapterType() {
		return chapterType;
	}
	public void setChapterType(String chapterType) {
		this.chapterType = chapterType;
	}
	/**
	 * The accessor names drop the is prefix, so bean introspection calls this property bookmarked
	 * while the field itself is isBookmarked.
	 */
	public String getBookmarked() {
		return isBookmarked;
	}
	public void setBookmarked(String isBookmarked) {
		this.isBookmarked = isBookmarked;
	}
	public String getSerializationInfo() {
		return serializationInfo;
	}
	public void setSerializationInfo(String serializationInfo) {
		this.serializationInfo = serializationInfo;
	}
	
	
	
	 
	
	
	
	

}
