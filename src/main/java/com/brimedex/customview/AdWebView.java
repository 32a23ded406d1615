/*
 * WebView that lets a gesture listener intercept one-finger touches and reports scroll changes to
 * an optional callback.
 */
package com.brimedex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class AdWebView extends WebView {
	private GestureDetector gestureDetector;
	private static final String tag = "AdWebView";

	public AdWebView(Context context) {
		super(context);
	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnScrollChangedCallback {
		public void onScroll(int l, int t);
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The callback receives only the new left and top offsets. Without a callback, scrolling
		// works as in a plain WebView.
		if (mOnScrollChangedCallback != null)
			mOnScrollChangedCallback.onScroll(l, t);

	}
	
	@Override 
	  protected void onSizeChanged(int w, int h, int ow, int oh) {
	   super.onSizeChanged(w, h, ow, oh);
	   		Log.e(tag,"SCALE "+ w+ ", "+ h+" ===>" + ow +", "+oh);
	   
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Multi-touch, such as pinch zoom, skips the detector. Single touches go first to the
		// detector given to setGestureDetector; the base WebView handles them only when the
		// detector does not consume them.
		if (ev.getPointerCount() > 1) {
			return super.onTouchEvent(ev);
		} else{
			return gestureDetector.onTouchEvent(ev)
				|| super.onTouchEvent(ev);
		}
	}

	public void setGestureDetector(GestureDetector gd) {
		gestureDetector = gd;
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	public void setOnScrollChangedCallback(
			final OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}
}
