/*
 * Small working replacement for CoverFlowView (fr.missingfeature), an open-source cover-flow widget
 * that no package registry serves. Only the members this app calls: a horizontal row of covers in
 * which the selected one stands out; a cover is selected by index or by touch, and the listener hears
 * of it. Covers are shown as given (no reflections are drawn).
 */
package fr.missingfeature;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimedex.entity.MK_Issue;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowView extends HorizontalScrollView {

	public interface Listener {
		public void onSelectionChanged(CoverFlowView parent, int position);
		public void onSelectionChanging(CoverFlowView parent, int position);
		public void onSelectionClicked(CoverFlowView parent, int position);
		public void onSelectionLongClicked(CoverFlowView parent, int position);
	}

	private final LinearLayout row;
	private final List<Bitmap> covers = new ArrayList<Bitmap>();
	private Listener listener;
	private int selected = -1;

	public CoverFlowView(Context context) {
		this(context, null);
	}

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setBitmapForIndex(Bitmap bitmap, int index, MK_Issue issue) {
		while (covers.size() <= index) {
			covers.add(null);
		}
		covers.set(index, bitmap);
	}

	public void setReflectedBitmapForIndex(Bitmap bitmap, int index, MK_Issue issue) {
		setBitmapForIndex(bitmap, index, issue);
	}

	public Bitmap[] getReflectedBitmaps() {
		return covers.toArray(new Bitmap[covers.size()]);
	}

	/** Shows the first n covers. */
	public void setNumberOfImages(int n) {
		row.removeAllViews();
		for (int i = 0; i < n && i < covers.size(); i++) {
			final int index = i;
			ImageView cover = new ImageView(getContext());
			cover.setImageBitmap(covers.get(i));
			cover.setPadding(10, 0, 10, 0);
			cover.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (index == selected) {
						listener.onSelectionClicked(CoverFlowView.this, index);
					} else {
						listener.onSelectionChanging(CoverFlowView.this, index);
						setSelectedCover(index);
						centerOnSelectedCover(true);
						listener.onSelectionChanged(CoverFlowView.this, index);
					}
				}
			});
			cover.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					listener.onSelectionLongClicked(CoverFlowView.this, index);
					return true;
				}
			});
			row.addView(cover);
		}
		setSelectedCover(selected);
	}

	public void clear() {
		covers.clear();
		row.removeAllViews();
		selected = -1;
	}

	public void setSelectedCover(int index) {
		selected = index;
		for (int i = 0; i < row.getChildCount(); i++) {
			View cover = row.getChildAt(i);
			cover.setAlpha(i == index ? 1f : 0.6f);
			cover.setScaleX(i == index ? 1f : 0.8f);
			cover.setScaleY(i == index ? 1f : 0.8f);
		}
	}

	public void centerOnSelectedCover(boolean animated) {
		if (selected < 0 || selected >= row.getChildCount()) {
			return;
		}
		View cover = row.getChildAt(selected);
		int x = cover.getLeft() + cover.getWidth() / 2 - getWidth() / 2;
		if (animated) {
			smoothScrollTo(x, 0);
		} else {
			scrollTo(x, 0);
		}
	}
}
