/*
 * Listens for flings on the image and video view; a fast swipe to the right slides the container
 * off the screen.
 */
package com.brimedex.customview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Swiping the image and video view to the right slides it away, off the screen.
 */
public class ImageVideoWebViewCustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private LinearLayout container;
	private int displayWidth;

	public ImageVideoWebViewCustomeGestureDetector(Context cont, MyWebView wv, LinearLayout container, int displayWidth) {
		this.container = container;
		this.displayWidth = displayWidth;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Multi-touch gestures and missing events are ignored.
		if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		// Needs more than 200 px to the right at over 500 px/s. A swipe from x 100 to 350 covers
		// 250 px and passes; a leftward swipe gives a negative distance and never does.
		if (e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > 500) {
			// Moves the container by the display width over 400 ms, past the right edge.
			container.animate().setDuration(400).translationX(displayWidth);
			return true;
		}
		return false;
	}
}
