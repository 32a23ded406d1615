/*
 * Turns horizontal flings on a chapter WebView into moves to the next or previous chapter of an
 * issue. All state is static, so the latest constructor call sets the views that every static
 * method uses. chapterList and noOfChapters must be filled in before a fling arrives. Each move
 * saves a snapshot of the current page into the preview image, records an article impression and
 * stops the article timer. It then shifts IssueManager.currentChapterIndex, selects the matching
 * table-of-contents row and loads the chapter's local HTML file.
 */
package com.brimedex.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brimedex.adapters.TableOfContentAdapter;
import com.brimedex.android.journal.jcrt.tab.AppConstants;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.android.journal.jcrt.tab.ContentActivity;
import com.brimedex.androidlibrary.IssueManager;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.entity.MK_Chapter;

import java.io.File;
import java.util.List;

public class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private static WebView webView;
	private static Context context;
	private static ImageView previewImageView;
	public static Animation webViewAnimation;
	private static String issueUniqueId;
	private static File SDCardRoot = Environment.getExternalStorageDirectory();
	public static List<MK_Chapter> chapterList;
	public static int currentlySelectedChapterIndex;
	public static int noOfChapters;

	private static final String tag = "CustomeGestureDetector";

	public CustomeGestureDetector(Context cont, String uniqueIdentity,
			WebView wv, ImageView imageView) {

		this.webView = wv;
		this.context = cont;
		this.previewImageView = imageView;
		this.issueUniqueId = uniqueIdentity;

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (e1 == null || e2 == null)
			return false;

		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {

			return false;

		} else {

			try {

				// A finger moving left by more than 200 px, for example from x 600 to 350, goes to
				// the next chapter; moving right goes back. Both also need a horizontal speed
				// above 500.
				if (e1.getX() - e2.getX() > 200
						&& Math.abs(velocityX) > 500) {

					loadNextChapter();

					return true;

				} else if (e2.getX() - e1.getX() > 200
						&& Math.abs(velocityX) > 500) {

					loadPrevChapter();

					return true;

				}

				return false;

			} catch (Exception e) {
				return false;
			}

		}

	}

	/**
	 * index is a position in chapterList, which the adapter maps to its row position.
	 * performItemClick on that row runs the list's own click handling.
	 */
	public static void loadChapterAtIndex(int index, Animation animation) {

		ContentActivity.currentChapter = chapterList.get(index);
		ContentActivity.currentlyShownPopUp = 0;

		int listViewPosition;

		listViewPosition = ((TableOfContentAdapter) ContentActivity.lvTOC
				.getAdapter()).getPositionInListview(index);

		View view = ContentActivity.lvTOC.getAdapter().getView(
				listViewPosition, null, null);

		ContentActivity.lvTOC.performItemClick(view, listViewPosition,
				ContentActivity.lvTOC.getAdapter().getItemId(
						listViewPosition));

		// The path is external storage/APPLICATION_NAME/ISSUE_DIRECTORY/Issue<id>/ followed by the
		// chapter's page URL, opened as a file URL.
		final String pageurl = SDCardRoot + "/"
				+ AppConstants.APPLICATION_NAME + "/"
				+ MKConstants.ISSUE_DIRECTORY + "/Issue"
				+ issueUniqueId + "/"
				+ ContentActivity.currentChapter.getPageURL();

		// The animation is stored in webViewAnimation, not started here.
		webViewAnimation = animation;
		webView.loadUrl("file:///" + pageurl);

	}

	public static void loadNextChapter() {

		// With 5 chapters the last index is 4, so a fling at index 4 shows the toast instead of
		// moving.
		if (IssueManager.currentChapterIndex != noOfChapters - 1) {

			// The snapshot is taken before the new page loads, so the preview shows the chapter
			// being left.
			previewImageView.setImageBitmap(getBitmapFromView(webView));

			BaseApplication.getInstance().createArticleImpression(
					ContentActivity.articleTimer
							.getElapsedTime() / 1000);

			resetArticleTimer();

			++IssueManager.currentChapterIndex;

			// Starts one view width to the right and slides to 0 over 400 ms; fillAfter keeps the
			// view at its end position.
			Animation animation = new TranslateAnimation(webView.getWidth(),
					0f, 0f, 0f);
			animation.setDuration(400);
			animation.setFillAfter(true);

			loadChapterAtIndex(IssueManager.currentChapterIndex, animation);
			webView.setVisibility(View.VISIBLE);

		} else {

			Toast toast = Toast.makeText(context, "You are at last article",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

	}

	public static void loadPrevChapter() {

		if (IssueManager.currentChapterIndex != 0) {

			previewImageView.setImageBitmap(getBitmapFromView(webView));

			BaseApplication.getInstance().createArticleImpression(
					ContentActivity.articleTimer
							.getElapsedTime() / 1000);

			resetArticleTimer();

			--IssueManager.currentChapterIndex;

			// A negative width makes the page slide in from the left.
			Animation animation = new TranslateAnimation(-webView.getWidth(),
					0f, 0f, 0f);
			animation.setDuration(400);
			animation.setFillAfter(true);

			loadChapterAtIndex(IssueManager.currentChapterIndex, animation);
			webView.setVisibility(View.VISIBLE);

		} else {

			Toast toast = Toast.makeText(context, "You are at first article",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

	}

	public static Bitmap getBitmapFromView(View v) {

		// The cast means only WebView instances may be passed.
		WebView view = (WebView) v;
		view.setDrawingCacheEnabled(true);
		// Copies the drawing cache so the returned bitmap outlives the cache, which is turned off
		// on the next line.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;

	}

	public static void resetArticleTimer() {
		ContentActivity.articleTimer.stop();
	}

}
