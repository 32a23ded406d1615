/*
 * Mutable video record for a chapter, keyed to its chapter and issue by strings. It holds
 * thumbnail and file addresses, a length string, caption and target text, a locally-stored flag
 * and a bookmark flag. Unlike the image record it does not implement Serializable, so Java object
 * streams reject it as is.
 */
package com.brimedex.entity;

public class MK_Video {

	private String videoId;
	private String thumbnailURL;
	private String thumbnailImgURL;
	private String videofileURL;
	/**
	 * The length is free text, and nothing here parses it into a duration.
	 */
	private String lengthofVideo;
	private String videoCaption;
	private String videoTargetText;
	/**
	 * The flag fields are Strings whose accessors drop the is prefix, so bean tools see
	 * videoLocally and bookmarked while field-based tools see isVideoLocally and isBookmarked.
	 */
	private String isVideoLocally;
	private String chapterId;
	private String issueUniqueIdentity;
	private String isBookmarked;
    /**
     * Every accessor below returns or assigns its field unchanged, so null and empty strings pass
     * through exactly as given.
     */
    public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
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
	public String getVideofileURL() {
		return videofileURL;
	}
	public void setVideofileURL(String videofileURL) {
		this.videofileURL = videofileURL;
	}
	public String getLengthofVideo() {
		return lengthofVideo;
	}
	public void setLengthofVideo(String lengthofVideo) {
		this.lengthofVideo = lengthofVideo;
	}
	public String getVideoCaption() {
		return videoCaption;
	}
	public void setVideoCaption(String videoCaption) {
		this.videoCaption = videoCaption;
	}
	public String getVideoTargetText() {
		return videoTargetText;
	}
	public void setVideoTargetText(String videoTargetText) {
		this.videoTargetText = videoTargetText;
	}
	public String getVideoLocally() {
		return isVideoLocally;
	}
	public void setVideoLocally(String isVideoLocally) {
		this.isVideoLocally = isVideoLocally;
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
