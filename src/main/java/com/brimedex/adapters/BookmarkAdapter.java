/*
 * Builds each list row from a bookmark by looking up, through the application's database adapter,
 * the record its type points to: a chapter for BOOKMARK_CHAPTER, or an image or video for the
 * other two types. The row is the platform's one-line text item. The base adapter binds the item
 * first, and getView then replaces that text with the title or caption it looked up.
 */
package com.brimedex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimedex.androidlibrary.BrimedexApplication;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.MK_Chapter;
import com.brimedex.entity.MK_Image;
import com.brimedex.entity.MK_Video;

import java.util.List;

/**
 * Bookmarks and search results: the chapter's title, or the caption of the image or video.
 */
public class BookmarkAdapter extends ArrayAdapter<MK_Bookmark> {

	public BookmarkAdapter(Context context, List<MK_Bookmark> bookmarks) {
		super(context, android.R.layout.simple_list_item_1, bookmarks);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { // the row in the list's theme, not the context's given above
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// ArrayAdapter reuses the non-null view it is given, so the inflate above sets the row's
		// theme; the text it binds here is overwritten below.
		TextView row = (TextView) super.getView(position, convertView, parent);
		MK_Bookmark bookmark = getItem(position);
		BrimedexDBAdapter dbAdapter = BrimedexApplication.getInstance().getDatabaseAdapter();
		// Stays null for an unknown type or a missing record, which leaves the row blank.
		String text = null;
		if (MKConstants.BOOKMARK_CHAPTER.equals(bookmark.getBookmarkType())) {
			MK_Chapter chapter = dbAdapter.getChapterbyChapterId(bookmark.getChapterId());
			text = chapter != null ? chapter.getTitle() : null;
		} else if (MKConstants.BOOKMARK_IMAGE.equals(bookmark.getBookmarkType())) {
			// Image and video ids are also read from the bookmark's chapter id field.
			MK_Image image = dbAdapter.selectImageById(bookmark.getChapterId());
			text = image != null ? image.getImageCaption() : null;
		} else if (MKConstants.BOOKMARK_VIDEO.equals(bookmark.getBookmarkType())) {
			MK_Video video = dbAdapter.selectVideoByVideoId(bookmark.getChapterId());
			text = video != null ? video.getVideoCaption() : null;
		}
		row.setText(text);
		return row;
	}
}
