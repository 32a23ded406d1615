/*
 * Shadows WebView so that measuring it and setting its frame run View's own code instead of the
 * Robolectric web view's. The view then gets a real size, while the rest of ShadowWebView stays in
 * effect.
 */
package com.brimedex.android.journal.jcrt.tab;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Robolectric's web view as it is, but measured and laid out like a plain view, so that it has a size. */
@Implements(WebView.class)
public class ShadowSizedWebView extends ShadowWebView {

	@RealObject
	private WebView realWebView;

	@Implementation
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A @Direct call through the View reflector runs View.onMeasure itself, honouring the
		// measure specs, rather than any WebView override or shadow.
		reflector(ViewReflector.class, realWebView).onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		// setFrame takes the same route, so the bounds handed down in layout are stored and the
		// returned changed flag is View's.
		return reflector(ViewReflector.class, realWebView).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface ViewReflector {
		@Direct
		void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}
