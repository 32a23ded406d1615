package com.brimedex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.AbsListView;

/**
 * The reader's web view: an AdWebView whose gestures can be turned off with setGestureDetector(null)
 * and whose scroll callback also hears of scroll state changes.
 */
public class MyWebView extends AdWebView {

	public interface OnScrollChangedCallback extends AdWebView.OnScrollChangedCallback {
		public void onScrollStateChanged(AbsListView view, int scrollState);
	}

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setGestureDetector(GestureDetector gd) {
		super.setGestureDetector(gd != null ? gd
				: new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()));
	}
}
