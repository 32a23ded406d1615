/*
 * Shows each highlight as one text row, reusing rows the list hands back and inflating new ones
 * from the list's own context.
 */
package com.brimedex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimedex.entity.MK_Highlight;

import java.util.List;

/**
 * Highlights: the highlighted text.
 */
public class HighlightAdapter extends ArrayAdapter<MK_Highlight> {

	public HighlightAdapter(Context context, List<MK_Highlight> highlights) {
		super(context, android.R.layout.simple_list_item_1, highlights);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { // the row in the list's theme, not the context's given above
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// The base adapter binds the item's toString into the row; the next line replaces it with
		// the highlight text.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getHighlightText());
		return row;
	}
}
