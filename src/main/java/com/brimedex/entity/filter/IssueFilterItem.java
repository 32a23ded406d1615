/*
 * One entry of an issue filter: a display name, an int code for the kind of selection, and a year,
 * with plain accessors and no checks.
 */
package com.brimedex.entity.filter;

public class IssueFilterItem {

	private String name;
	private int selectionKind;
	private int year;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSelectionKind() {
		return selectionKind;
	}
	public void setSelectionKind(int selectionKind) {
		this.selectionKind = selectionKind;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
}
