/*
 * Mutable image record for a chapter, keyed to its chapter and issue by strings. It holds
 * thumbnail and file addresses, caption and target text, a locally-stored flag and a bookmark
 * flag. Because it implements Serializable, instances can go through Java object streams.
 */
package com.brimedex.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure, and that
 * value shifts whenever the fields change.
 */
public class MK_Image implements Serializable{

	private String imageId;
	private String thumbnailURL;
	private String thumbnailImgURL;
	private String imagefileURL;
	private String imageCaption;
	private String imageTargetText;
	/**
	 * The is-flags here are Strings whose accessors drop the is prefix, so bean tools see
	 * imageLocally and bookmarked while field-based tools see isImageLocally and isBookmarked.
	 */
	private String isImageLocally;
	private String chapterId;
	private String issueUniqueIdentity;
	private String isBookmarked;
	
	
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getThumbnailURL() {
		return thumbnailURL;
	}
	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}
	public String getThumbnailImgURL() {
		return thumbnailImgURL;
	}
	public void setThumbnailImgURL(String thumbnailImgURL) {
		this.thumbnailImgURL = thumbnailImgURL;
	}
	public String getImagefileURL() {
		return imagefileURL;
	}
	public void setImagefileURL(String imagefileURL) {
		this.imagefileURL = imagefileURL;
	}
	public String getImageCaption() {
		return imageCaption;
	}
	public void setImageCaption(String imageCaption) {
		this.imageCaption = imageCaption;
	}
	public String getImageTargetText() {
		return imageTargetText;
	}
	public void setImageTargetText(String imageTargetText) {
		this.imageTargetText = imageTargetText;
	}
	public String getImageLocally() {
		return isImageLocally;
	}
	public void setImageLocally(String isImageLocally) {
		this.isImageLocally = isImageLocally;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getIssueUniqueIdentity() {
		return issueUniqueIdentity;
	}
	public void setIssueUniqueIdentity(String issueUniqueIdentity) {
		this.issueUniqueIdentity = issueUniqueIdentity;
	}
	public String getBookmarked() {
		return isBookmarked;
	}
	public void setBookmarked(String isBookmarked) {
		this.isBookmarked = isBookmarked;
	}
	
	
	
}
