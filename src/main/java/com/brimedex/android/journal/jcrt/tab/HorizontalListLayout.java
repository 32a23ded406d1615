/*
 * Shows a horizontally scrolling pager of images, three per page, and moves between pages by
 * touch, fling or the next/previous methods. setFeatureItems must run first: it finds the
 * next/previous buttons in the activity, rebuilds one horizontal LinearLayout of inflated pages,
 * decodes each image from external storage, wires taps to the hosting ContentActivity, and then
 * installs the touch listener and gesture detector. Releasing a touch snaps to the nearest page,
 * and a fling steps one page and toggles the buttons. showNextPage and showPreviousPage step by a
 * fixed 302 pixel page width. All of these paths read or write mActiveFeature.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.entity.MK_Image;

import java.io.File;
import java.util.ArrayList;

public class HorizontalListLayout extends HorizontalScrollView {

	/**
	 * The only direct child of the scroll view, holding one inflated page per group of three
	 * images; it stays null until setFeatureItems runs, which getPageCount checks for.
	 */
	LinearLayout internalWrapper;
	private ArrayList<MK_Image> mItems = null;
	/**
	 * Zero-based index of the current page; touch release and the show methods recompute it from
	 * the scroll offset, while onFling moves it by one within 0..mTotalFeature-1.
	 */
	public int mActiveFeature = 0;
	/**
	 * Number of pages, the item count divided by three and rounded up.
	 */
	private int mTotalFeature = 0;
	private boolean mIsScrolling = false;

	/**
	 * Minimum horizontal distance in pixels between the down and fling events for onFling to count
	 * a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	private static final String tag = "HorizontalListLayout";

	private GestureDetector mGestureDetector;

	private Activity mActivity;

	/**
	 * The next/previous buttons are looked up in the activity's layout by setFeatureItems; onFling
	 * hides next on the last page and previous on the first.
	 */
	private Button btnShowHideContent, btnNextImage, btnPreviousImage;
	/**
	 * Kept from whichever constructor ran, so showPreviousPage can reach the window service.
	 */
	private Context ctx ;

	/**
	 * Constructors
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public HorizontalListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;

	}

	public HorizontalListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	public HorizontalListLayout(Context context) {
		super(context);
		ctx = context;
	}

	/**
	 * Fills the scroll view with pages of up to three images each
	 * 
	 * @param mItems
	 */public void setFeatureItems(Activity mActivity, ArrayList<MK_Image> mItems, int numPageViews) {
	 	// The activity is kept so the tap handlers can cast it to ContentActivity, and it must
	 	// contain the next/previous button IDs that onFling later changes.
	 	this.mActivity = mActivity;
	 	btnNextImage = (Button) mActivity.findViewById(R.id.btnNextImage);
	 	btnPreviousImage = (Button) mActivity.findViewById(R.id.btnPreviousImage);
	 	
	 	// Each image path is built as storage root/APPLICATION_NAME/ISSUE_DIRECTORY/imagefileURL.
	 	File dirAppContent = Environment.getExternalStorageDirectory();
	 	
	 	// Reset everything
	 	this.removeAllViews();
	 	
	 	// First add a linearlayout wrapper to accomodate all child elements
	 	internalWrapper = new LinearLayout(getContext());
	 	internalWrapper.setLayoutParams(new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	 	internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
	 	addView(internalWrapper);
	 	
	 	// Start creating content for the scrollview
	 	this.mItems = mItems;
	 	// Rounds the page count up: 7 items give 7/3 = 2 plus 1 = 3 pages, 6 items give 2 pages,
	 	// and 0 items give 0 pages, so the loop does not run.
	 	int mod = (mItems.size() % 3 == 0) ? 0 : 1;
	 	mTotalFeature = mItems.size() / 3 + mod;

	 	// Page i covers items 3i, 3i+1 and 3i+2; slots past the end are set INVISIBLE rather than
	 	// GONE, so a partly filled last page keeps the spacing of a full one.
	 	for (int i = 0; i < mTotalFeature; i++) {
	 		LinearLayout rowWrapper = (LinearLayout) View.inflate(
	 				getContext(), R.layout.list_item_image,
	 				null);
	 		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
	 				LayoutParams.MATCH_PARENT);
	 		// Every page gets a fixed width of 302 pixels, the same step that showNextPage and
	 		// showPreviousPage scroll by.
	 		lp.width = 302;
	 		rowWrapper.setLayoutParams(lp);

	 		/***** First child *****/
	 		// Image Layout
	 		LinearLayout image = (LinearLayout) rowWrapper
	 				.findViewById(R.id.llImage1);

	 		// Always true for a page in range, because i < mTotalFeature means 3i is below the
	 		// item count.
	 		if (i*3 < mItems.size()) {
	 			final MK_Image image1 = mItems.get(i*3);
	 			ImageView imgImage = (ImageView) rowWrapper.findViewById(R.id.imgImage1);
	 			String file = dirAppContent  + "/" + AppConstants.APPLICATION_NAME
	 					+ "/" + MKConstants.ISSUE_DIRECTORY + "/" + image1.getImagefileURL();
	 			
	 			BitmapFactory.Options options=new BitmapFactory.Options();
	 			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
	 			// memory; decodeFile returns null for a file it cannot decode, which leaves the
	 			// view empty.
	 			options.inPreferredConfig = Bitmap.Config.RGB_565;
	 			imgImage.setImageBitmap(BitmapFactory.decodeFile(file,options));
	 			
	 			TextView tv = (TextView) rowWrapper.findViewById(R.id.tvImageDescription1);
	 			tv.setText("" + image1.getImageCaption());
	 			image.setVisibility(View.VISIBLE);
	 			
	 			// Tapping the image or its caption first clicks ContentActivity's static show/hide
	 			// button, then hands the tapped image to loadImageData, so the stored activity
	 			// must be a ContentActivity.
	 			OnClickListener imageClick = new OnClickListener() {

					@Override
					public void onClick(View v) {
						ContentActivity.btnShowHideContent.performClick();
						((ContentActivity) mActivity).loadImageData(image1);
					}
				};
				
	 			imgImage.setOnClickListener(imageClick);
	 			tv.setOnClickListener(imageClick);
				
	 		} else {
	 			image.setVisibility(View.INVISIBLE);
	 		}

	 		/***** Second child *****/
	 		// Image Layout
	 		image = (LinearLayout) rowWrapper.findViewById(R.id.llImage2);

	 		// With 7 items, page i=2 fills its first slot with item 6, while indexes 7 and 8 fail
	 		// this check and the next one, so its second and third slots are hidden.
	 		if (i*3+1 < mItems.size()) {
	 			final MK_Image image2 = mItems.get(i*3+1);
	 			ImageView imgImage = (ImageView) rowWrapper.findViewById(R.id.imgImage2);
	 			String file = dirAppContent + "/" + AppConstants.APPLICATION_NAME
	 					+ "/" + MKConstants.ISSUE_DIRECTORY + "/" + image2.getImagefileURL();
	 			
	 			BitmapFactory.Options options=new BitmapFactory.Options();
	 			options.inPreferredConfig = Bitmap.Config.RGB_565;
	 			imgImage.setImageBitmap(BitmapFactory.decodeFile(file,options));

	 			TextView tv = (TextView) rowWrapper.findViewById(R.id.tvImageDescription2);
	 			tv.setText("" + image2.getImageCaption());
	 			image.setVisibility(View.VISIBLE);
	 			
	 			OnClickListener imageClick = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContentActivity.btnShowHideContent.performClick();
						((ContentActivity) mActivity).loadImageData(image2);
					}
				};
				
	 			imgImage.setOnClickListener(imageClick);
	 			tv.setOnClickListener(imageClick);
				
	 		} else {
	 			image.setVisibility(View.INVISIBLE);
	 		}	 		

	 		/***** Third child *****/
	 		// Image Layout
	 		image = (LinearLayout) rowWrapper.findViewById(R.id.llImage3);

	 		if (i*3+2 < mItems.size()) {
	 			final MK_Image image3 = mItems.get(i*3+2);
	 			ImageView imgImage = (ImageView) rowWrapper.findViewById(R.id.imgImage3);
	 			String file  = dirAppContent + "/" + AppConstants.APPLICATION_NAME
	 					+ "/" + MKConstants.ISSUE_DIRECTORY + "/" + image3.getImagefileURL();
	 			
	 			BitmapFactory.Options options=new BitmapFactory.Options();
	 			options.inPreferredConfig = Bitmap.Config.RGB_565;
	 			
	 			imgImage.setImageBitmap(BitmapFactory.decodeFile(file,options));
	 			
	 			TextView tv = (TextView) rowWrapper.findViewById(R.id.tvImageDescription3);
	 			tv.setText("" + image3.getImageCaption());
	 			image.setVisibility(View.VISIBLE);
	 			
	 			OnClickListener imageClick = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ContentActivity.btnShowHideContent.performClick();
						((ContentActivity) mActivity).loadImageData(image3);
					}
				};
				
	 			imgImage.setOnClickListener(imageClick);
	 			tv.setOnClickListener(imageClick);
				
	 		} else {
	 			image.setVisibility(View.INVISIBLE);
	 		}	 		
	 		// Pages are added in index order, so page i starts 302*i pixels into the wrapper.
	 		internalWrapper.addView(rowWrapper);
	 	}
	 	
	 	
	 	// The gesture detector sees every event first, and a handled fling ends processing there.
	 	// On release or cancel the view snaps to the nearest page. Any other event returns false
	 	// so HorizontalScrollView keeps its own scrolling.
	 	OnTouchListener mTouchListener = new OnTouchListener() {
	 		public boolean onTouch(View v, MotionEvent event) {
				// If the user swipes
	 			if (mGestureDetector.onTouchEvent(event)) {
					return true;
				}
	 			// The user has performed an ACTION_UP when he was not swiping
	 			else if (event.getAction() == MotionEvent.ACTION_UP
	 					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Use the width of the ListView to determine which item is
					// the active one so that we always properly switch from one
					// page to the next one no matter what is the scroll speed
	 				int scrollX = getScrollX();
	 				int featureWidth = v.getMeasuredWidth();
	 				// Rounds to the nearest page by the view's measured width: with width 600 and
	 				// scrollX 350, (350+300)/600 = 1, so it scrolls to 600.
	 				mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
	 				int scrollTo = mActiveFeature * featureWidth;
	 				
					smoothScrollTo(scrollTo, 0);
					return true;
				} else {
					return false;
				}

			}
		};
		
		// The listener and the detector are both installed in this same call, so the listener's
		// use of mGestureDetector follows its creation.
		setOnTouchListener(mTouchListener);

		// Gesture detection
		mGestureDetector = new GestureDetector(
				new MyGestureDetector());

	}

	/**
	 * Returns 0 before setFeatureItems has created the wrapper.
	 */
	public int getPageCount() {
		if (internalWrapper != null)
			return internalWrapper.getChildCount();
		else
			return 0;
	}

	/**
	 * Rounds the offset to the nearest 302 pixel page and scrolls one page right: scrollX 310
	 * gives (310+151)/302 = 1, so the target is 604. mActiveFeature keeps the page before the
	 * step, and the buttons are not changed.
	 */
	public void showNextPage() {

		int scrollX = getScrollX();
		int featureWidth = 302;
		mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
		int scrollTo = mActiveFeature * featureWidth + 302;
		smoothScrollTo(scrollTo, 0);
		Log.d("TAG", "scrollTo " + scrollTo);
	}

	/**
	 * Mirrors showNextPage one page to the left; on the first page the target is -302, which
	 * smoothScrollTo limits to the scrollable range.
	 */
	public void showPreviousPage() {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int scrollX = getScrollX();
		int featureWidth = 302;
		mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
		int scrollTo = mActiveFeature * featureWidth - 302;
		smoothScrollTo(scrollTo, 0);
		Log.d("TAG", "scrollTo " + scrollTo);
	}

	/**
	 * Private Class for GestureListener
	 * 
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final String tag = "MyGestureDetector";

		/**
		 * Only the horizontal distance between the down and fling events is tested. A leftward
		 * swipe advances one page and a rightward swipe goes back one, each clamped to the page
		 * range, and the target offset is the page index times this view's measured width.
		 */
		@Override
		public boolean onFling(MotionEvent motionEvent1,
				MotionEvent motionEvent2, float velocityX, float velocityY) {
			int scrollTo = 0;
			try {
				// With a down at x=400 and a fling ending at x=300 the gap is 100 > 5, and since
				// the start is right of the end, the next-page branch runs.
				if (Math.abs(motionEvent1.getX() - motionEvent2.getX()) > SWIPE_MIN_DISTANCE) {
					// Swipe left (next)
					if (motionEvent1.getX() - motionEvent2.getX() > SWIPE_MIN_DISTANCE) {
						int featureWidth = getMeasuredWidth();
						// Stays on the last page: with 3 pages and mActiveFeature 2, it remains 2.
						mActiveFeature = (mActiveFeature < (mTotalFeature - 1)) ? mActiveFeature + 1
								: mTotalFeature - 1;
						scrollTo = mActiveFeature * featureWidth;
						smoothScrollTo(scrollTo, 0);
						Log.i(tag, "Next mActiveFeature--->" + mActiveFeature
								+ "  mTotalFeature--->" + mTotalFeature);
						if (mTotalFeature - 1 == mActiveFeature) {
							btnNextImage.setVisibility(View.INVISIBLE);
							btnPreviousImage.setVisibility(View.VISIBLE);
						} else {
							btnNextImage.setVisibility(View.VISIBLE);
							btnPreviousImage.setVisibility(View.VISIBLE);
						}
						return true;
						
					// Swipe right (previous)
					} else if (motionEvent2.getX() - motionEvent1.getX() > SWIPE_MIN_DISTANCE) {
						int featureWidth = getMeasuredWidth();
						mActiveFeature = (mActiveFeature > 0) ? mActiveFeature - 1 : 0;
						scrollTo = mActiveFeature * featureWidth;
						smoothScrollTo(scrollTo, 0);
						Log.i(tag, "Previous mActiveFeature--->" + mActiveFeature
								+ "  mTotalFeature--->" + mTotalFeature);
						if (mActiveFeature == 0) {
							btnNextImage.setVisibility(View.VISIBLE);
							btnPreviousImage.setVisibility(View.INVISIBLE);
						} else {
							btnNextImage.setVisibility(View.VISIBLE);
							btnPreviousImage.setVisibility(View.VISIBLE);
						}
						return true;
					}
				}
			} catch (Exception e) {
				Log.e("Fling", "There was an error processing the Fling event:"
						+ e.getMessage());
			}

			// Returning false lets the touch listener's up/cancel branch snap to the nearest page
			// instead.
			return false;
		}

		/**
		 * Returning true on down lets the detector follow the gesture through to onFling; because
		 * the touch listener returns this result, ACTION_DOWN is consumed before the scroll view's
		 * own handling sees it.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
}
