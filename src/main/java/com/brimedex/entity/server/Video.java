/*
 * Describes one video by its id, thumbnail, file path, length, caption and the URL of the page
 * holding it, all as text. Like Image, it implements Serializable without a serialVersionUID.
 */
package com.brimedex.entity.server;

import java.io.Serializable;

public class Video implements Serializable {

	private String VideoID;
	private String Thumbnail;
	private String VideoFilePath;
	/**
	 * A String, not a number, so arithmetic on it needs parsing first, and any text, including
	 * empty or non-numeric text, is accepted as set.
	 */
	private String LengthOfVideoMins;
	private String VideoCaption;
	private String URLOfPageContainingVideo;
	
	
	public String getVideoID() {
		return VideoID;
	}
	public void setVideoID(String videoID) {
		VideoID = videoID;
	}
	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	public String getVideoFilePath() {
		return VideoFilePath;
	}
	public void setVideoFilePath(String videoFilePath) {
		VideoFilePath = videoFilePath;
	}
	public String getLengthOfVideoMins() {
		return LengthOfVideoMins;
	}
	public void setLengthOfVideoMins(String lengthOfVideoMins) {
		LengthOfVideoMins = lengthOfVideoMins;
	}
	public String getVideoCaption() {
		return VideoCaption;
	}
	public void setVideoCaption(String videoCaption) {
		VideoCaption = videoCaption;
	}
	
	
	public String getURLOfPageContainingVideo() {
		return URLOfPageContainingVideo;
	}
	public void setURLOfPageContainingVideo(String urlOfPageContainingVideo) {
		URLOfPageContainingVideo = urlOfPageContainingVideo;
	}
	
	
	
	
	
	
	
}
