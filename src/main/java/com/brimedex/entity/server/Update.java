/*
 * Same shape as Book, but its chapter list holds UpdatedChapter records, each with an extra Update
 * value. All header fields are text.
 */
package com.brimedex.entity.server;

import java.util.ArrayList;

public class Update {

	private String UniqueID;
	private String Month;
	private String PageNos;
	private String VolumeNo;
	/**
	 * Typed as ArrayList, not List, so only ArrayList instances or subclasses can be set; it is
	 * null until set.
	 */
	private ArrayList<UpdatedChapter> Chapters;
	
	
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}
	public String getPageNos() {
		return PageNos;
	}
	public void setPageNos(String pageNos) {
		PageNos = pageNos;
	}
	public String getUniqueID() {
		return UniqueID;
	}
	public void setUniqueID(String uniqueID) {
		UniqueID = uniqueID;
	}
	public String getVolumeNo() {
		return VolumeNo;
	}
	public void setVolumeNo(String volumeNo) {
		VolumeNo = volumeNo;
	}
	public ArrayList<UpdatedChapter> getChapters() {
		return Chapters;
	}
	public void setChapters(ArrayList<UpdatedChapter> chapters) {
		Chapters = chapters;
	}
	
}
