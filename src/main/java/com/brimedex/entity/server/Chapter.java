/*
 * Holds one chapter: title texts, page URL, id, abstract, type, thumbnail, and arrays of Image and
 * Video records. Book holds a list of these, and UpdatedChapter repeats the same fields plus an
 * int Update. Unlike Image and Video, this class does not implement Serializable.
 */
package com.brimedex.entity.server;

public class Chapter {
	
	private String Title;
	private String PageURL;
	private String ChapterID;
	private String AbstractText;
	private String ChapterType;
	private String TitleText;
	private String Thumbnail;
	/**
	 * Arrays are stored and returned as the same instance, so changing an element through a
	 * getter's result changes this chapter; both are null when unset.
	 */
	private Image[] Images;
	private Video[] Videos;
	
	
	
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPageURL() {
		return PageURL;
	}

	public void setPageURL(String pageURL) {
		PageURL = pageURL;
	}

	public String getChapterID() {
		return ChapterID;
	}

	public void setChapterID(String chapterID) {
		ChapterID = chapterID;
	}

	public String getAbstractText() {
		return AbstractText;
	}

	public void setAbstractText(String abstractText) {
		AbstractText = abstractText;
	}

	public String getChapterType() {
		return ChapterType;
	}

	public void setChapterType(String chapterType) {
		ChapterType = chapterType;
	}

	public String getTitleText() {
		return TitleText;
	}

	public void setTitleText(String titleText) {
		TitleText = titleText;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public Image[] getImages() {
		return Images;
	}

	public void setImages(Image[] images) {
		Images = images;
	}

	public Video[] getVideos() {
		return Videos;
	}

	public void setVideos(Video[] videos) {
		Videos = videos;
	}

	
	
	
}
