/*
 * Service response whose data field holds one ResponseIssue, null until set.
 */
package com.brimedex.entity.response;

public class NewIssueResponse extends ServiceResponse {

	private ResponseIssue data;

	public ResponseIssue getData() {
		return data;
	}
	public void setData(ResponseIssue data) {
		this.data = data;
	}
}
