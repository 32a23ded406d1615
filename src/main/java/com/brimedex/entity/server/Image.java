/*
 * Describes one image by its id, file path, caption, thumbnail and the URL of the page holding it,
 * all as text. It implements Serializable without declaring serialVersionUID, so the runtime
 * computes one from the class shape, and any change to the fields can break reading older
 * serialized copies.
 */
package com.brimedex.entity.server;

import java.io.Serializable;

public class Image implements Serializable {

	private String ImageID;
	private String ImageFilePath;
	
	private String ImageCaption;
	private String URLOfPageContainingImage;
	private String Thumbnail;
	
	
	public String getImageCaption() {
		return ImageCaption;
	}
	public void setImageCaption(String imageCaption) {
		ImageCaption = imageCaption;
	}
	public String getImageFilePath() {
		return ImageFilePath;
	}
	public void setImageFilePath(String imageFilePath) {
		ImageFilePath = imageFilePath;
	}
	public String getImageID() {
		return ImageID;
	}
	public void setImageID(String imageID) {
		ImageID = imageID;
	}
	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	
	
	public String getURLOfPageContainingImage() {
		return URLOfPageContainingImage;
	}
	public void setURLOfPageContainingImage(String urlOfPageContainingImage) {
		URLOfPageContainingImage = urlOfPageContainingImage;
	}
}
