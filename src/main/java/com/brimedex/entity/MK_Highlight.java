/*
 * Describes one text highlight: its text, the chapter and issue it belongs to, a target id and a
 * range id, and where it starts and ends. Every field is a String with a plain getter and setter,
 * and nothing links or checks them.
 */
package com.brimedex.entity;

public class MK_Highlight {

	private String highlightId;
	private String highlightText;
	private String chapterId;
	private String highlightTargetId;
	private String issueUniqueIdentity;
	private String highlightRangyId;
	/**
	 * Start and end positions are kept as text, so code that compares or subtracts them must parse
	 * them first; the class does not check that start comes before end.
	 */
	private String startIndex;
	private String endIndex;

	public String getHighlightId() {
		return highlightId;
	}
	public void setHighlightId(String highlightId) {
		this.highlightId = highlightId;
	}
	public String getHighlightText() {
		return highlightText;
	}
	public void setHighlightText(String highlightText) {
		this.highlightText = highlightText;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getHighlightTargetId() {
		return highlightTargetId;
	}
	public void setHighlightTargetId(String highlightTargetId) {
		this.highlightTargetId = highlightTargetId;
	}
	public String getIssueUniqueIdentity() {
		return issueUniqueIdentity;
	}
	public void setIssueUniqueIdentity(String issueUniqueIdentity) {
		this.issueUniqueIdentity = issueUniqueIdentity;
	}
	public String getHighlightRangyId() {
		return highlightRangyId;
	}
	public void setHighlightRangyId(String highlightRangyId) {
		this.highlightRangyId = highlightRangyId;
	}
	public String getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}
	public String getEndIndex() {
		return endIndex;
	}
	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}
}
