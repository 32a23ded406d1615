/*
 * Groups MK_Issue records into three lists: new issues, supplements and updated issues. Unlike the
 * advertisement response, it carries no code or message, and each list is null until set.
 */
package com.brimedex.entity.response;

import com.brimedex.entity.MK_Issue;

import java.util.List;

public class ResponseIssue {

	private List<MK_Issue> newIssue;
	private List<MK_Issue> suppliment;
	private List<MK_Issue> updated;
	
	
	
	public List<MK_Issue> getNewIssue() {
		return newIssue;
	}



	public void setNewIssue(List<MK_Issue> newIssue) {
		this.newIssue = newIssue;
	}



	public List<MK_Issue> getUpdated() {
		return updated;
	}



	public void setUpdated(List<MK_Issue> updated) {
		this.updated = updated;
	}



	public List<MK_Issue> getSuppliment() {
		return suppliment;
	}



	public void setSuppliment(List<MK_Issue> suppliment) {
		this.suppliment = suppliment;
	}



	
	
	
}
