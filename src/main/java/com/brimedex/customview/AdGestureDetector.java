/*
 * Dismisses an advert by swiping. A one-finger fling that moves more than 200 px left or right, at
 * more than 500 px/s horizontally, hides the ad frame and loads a blank page into its WebView. It
 * then returns true to consume the gesture.
 */
package com.brimedex.customview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AdGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private static final String tag = "AdGestureDetector";
	private WebView webView;
	private Context context;
	private FrameLayout flHiddenAd;

	public AdGestureDetector(Context cont, WebView wv, FrameLayout view) {
		this.webView = wv;
		this.context = cont;
		this.flHiddenAd = view;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Null or multi-touch events are never treated as a swipe.
		if(e1==null || e2==null)
			return false;
		
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		} else {
			try {
				if (e1.getX() - e2.getX() > 200
						&& Math.abs(velocityX) > 500) {
					flHiddenAd.setVisibility(View.INVISIBLE);
					webView.loadUrl("about:blank");
					return true;
				}

				if (e2.getX() - e1.getX() > 200
						&& Math.abs(velocityX) > 500) {
					flHiddenAd.setVisibility(View.INVISIBLE);
					webView.loadUrl("about:blank");
					return true;
				}
			} catch (Exception e) {
			}

			return false;
		}
	}

}
