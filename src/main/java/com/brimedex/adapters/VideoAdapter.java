package com.brimedex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimedex.entity.MK_Video;

import java.util.List;

/**
 * The videos of an issue: their captions.
 */
public class VideoAdapter extends ArrayAdapter<MK_Video> {

	public VideoAdapter(Context context, List<MK_Video> videos) {
		super(context, android.R.layout.simple_list_item_1, videos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { // the row in the list's theme, not the context's given above
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getVideoCaption());
		return row;
	}
}
