/*
 * Describes one volume with its id, month, page numbers and volume number, all as text, plus its
 * list of Chapter records. Setters assign without "this." because the capitalized field names
 * differ from the lowercase parameters.
 */
package com.brimedex.entity.server;

import java.util.List;

public class Book {

	private String UniqueID;
	private String Month;
	private String PageNos;
	private String VolumeNo;
	private List<Chapter> Chapters;
	
	
	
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
	public List<Chapter> getChapters() {
		return Chapters;
	}
	public void setChapters(List<Chapter> chapters) {
		Chapters = chapters;
	}
	
	
	
	
}
