package com.brimedex.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the light sans-serif face (Roboto Light on the devices that have it).
 */
public class RobotoLightTextView extends TextView {

	public RobotoLightTextView(Context context) {
		super(context);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}

	public RobotoLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}

	public RobotoLightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}
