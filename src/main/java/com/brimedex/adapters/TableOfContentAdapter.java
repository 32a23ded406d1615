package com.brimedex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brimedex.android.journal.jcrt.tab.ContentActivity;
import com.brimedex.android.journal.jcrt.tab.R;
import com.brimedex.entity.MK_Chapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The table of contents: each chapter type as a heading, followed by its chapters. A row's id is
 * the index of its chapter in the chapter list; the read button of a row opens that chapter.
 */
public class TableOfContentAdapter extends BaseAdapter {

	private Context context;
	private List<MK_Chapter> chapterList;
	/** per row: the chapter type of a heading, or the index of a chapter */
	private List<Object> rows = new ArrayList<Object>();

	public TableOfContentAdapter(Context context, List<MK_Chapter> chapterList, List<MK_Chapter> chapterTypeList) {
		this.context = context;
		this.chapterList = chapterList;
		LinkedHashMap<String, List<Integer>> byType = new LinkedHashMap<String, List<Integer>>();
		for (int i = 0; i < chapterTypeList.size(); i++) {
			String type = chapterTypeList.get(i).getChapterType();
			if (!byType.containsKey(type)) {
				byType.put(type, new ArrayList<Integer>());
			}
			byType.get(type).add(i);
		}
		for (String type : byType.keySet()) {
			if (type != null) {
				rows.add(type);
			}
			rows.addAll(byType.get(type));
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public MK_Chapter getItem(int position) {
		return isHeading(position) ? null : chapterList.get((Integer) rows.get(position));
	}

	@Override
	public long getItemId(int position) {
		return isHeading(position) ? -1 : (Integer) rows.get(position);
	}

	/** The row of the chapter at this index of the chapter list. */
	public int getPositionInListview(int chapterIndex) {
		return rows.indexOf(chapterIndex);
	}

	/** The row of the chapter with this id. */
	public int getPositionOfChapterInList(String chapterId) {
		for (int i = 0; i < chapterList.size(); i++) {
			if (chapterList.get(i).getChapterId().equals(chapterId)) {
				return getPositionInListview(i);
			}
		}
		return -1;
	}

	private boolean isHeading(int position) {
		return rows.get(position) instanceof String;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeading(position) ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeading(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (isHeading(position)) {
			TextView heading = (TextView) (convertView != null ? convertView
					: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
			heading.setText((String) rows.get(position));
			heading.setTypeface(Typeface.DEFAULT_BOLD);
			return heading;
		}
		View row = convertView != null ? convertView : inflater.inflate(R.layout.row_table_of_content, parent, false);
		((TextView) row.findViewById(R.id.tvChapterTitle)).setText(getItem(position).getTitle());
		Button read = (Button) row.findViewById(R.id.btnReadChapter);
		read.setTag(rows.get(position));
		read.setOnClickListener(ContentActivity.abstractClickListner);
		read.setVisibility(View.INVISIBLE);
		return row;
	}
}
