/*
 * Feeds a list of filters to a spinner or list. Count, items and ids come straight from the given
 * list, which the adapter keeps by reference, and each row shows the filter's name.
 */
package com.brimedex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimedex.entity.filter.IssueFilterItem;

import java.util.List;

/**
 * The library's filters (all, a year, downloaded, ...), by name.
 */
public class IssueFilterAdapter extends BaseAdapter {

	private List<IssueFilterItem> filters;

	public IssueFilterAdapter(List<IssueFilterItem> filters) {
		this.filters = filters;
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public IssueFilterItem getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when there is one; otherwise inflates the platform's spinner
		// dropdown row.
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
		row.setText(getItem(position).getName());
		return row;
	}
}
