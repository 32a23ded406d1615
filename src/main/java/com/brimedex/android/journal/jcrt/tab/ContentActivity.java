/*
 * Presents one journal issue for reading. A content WebView shows the current chapter, a
 * table-of-contents panel slides in from the left with the chapter's abstract, images and videos,
 * a second WebView slides in from the right to show one image or video, and three ad WebViews are
 * filled for each chapter. The issue comes in as a serialized intent extra, and chapters, media,
 * bookmarks, highlights and search hits are read from and written to the application's database
 * adapter. Chapters are loaded through CustomeGestureDetector.loadChapterAtIndex, and
 * MyWebViewClient.onPageFinished then restores highlights, runs any pending search or scroll,
 * resets navigation and the article timer, and picks ads. Many views and state fields are static
 * and are replaced by each new instance's onCreate.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brimedex.adapters.BookmarkAdapter;
import com.brimedex.adapters.HighlightAdapter;
import com.brimedex.adapters.ImageAdapter;
import com.brimedex.adapters.TableOfContentAdapter;
import com.brimedex.adapters.VideoAdapter;
import com.brimedex.androidlibrary.AdvertisementManager;
import com.brimedex.androidlibrary.IssueManager;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.androidlibrary.StopWatch;
import com.brimedex.customview.AdGestureDetector;
import com.brimedex.customview.AdWebView;
import com.brimedex.customview.CustomeGestureDetector;
import com.brimedex.customview.ImageVideoWebViewCustomeGestureDetector;
import com.brimedex.customview.MyWebView;
import com.brimedex.customview.RobotoLightTextView;
import com.brimedex.customview.VerticalSeekBar;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.MK_Chapter;
import com.brimedex.entity.MK_Highlight;
import com.brimedex.entity.MK_Image;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.MK_Video;
import com.brimedex.entity.advertisement.MK_Advertisement;
import com.brimedex.videoplayer.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class ContentActivity extends Activity implements OnClickListener
{

	/**
	 * Search box. Every edit re-runs in-article highlighting through searchTextWatcher, and the
	 * keyboard's search action lists issue-wide results through searchTextEditActionListener.
	 */
	private EditText etSearch;

	private LinearLayout llAbstractBox, llAbstractBoxChild, llImagesInThisArticle, llVideosInThisArticle;

	private LinearLayout llHighlights, llBookmarks, llHighlightOption, llVideosInThisArticleList;

	private Button btnSearch, btnNextChapter, btnPrevChapter, btnBookmarks, btnHighlights, btnAllImages,
			btnAllVideos, btnNextImage, btnPreviousImage;

	private ToggleButton btnShowMoreAbstract;

	private RobotoLightTextView tvJournalName, tvIssueMonth, tvIssueVolumeNo, tvISSN;
	
	private RobotoLightTextView tvAbstractText, tvAllImagesVideosCount, tvBookmarksHighlightsSearchCount;

	private LinearLayout llTOC;

	/**
	 * The tag on btnShowHideContent records the table-of-contents panel state: 100 means it is
	 * parked off-screen and 101 means it is open. Many branches read this tag through
	 * Integer.parseInt. The tag on btnBookmarkMe holds 0 or 1 for not bookmarked or bookmarked.
	 * Both fields are static so that the static abstractClickListner can reach them.
	 */
	public static Button btnShowHideContent, btnBookmarkMe;

	private ImageView ivNavIcon;

	/**
	 * Log tag used by the image-page count message in the table-of-contents click handler.
	 */
	public static final String tag = "MainActivity";

	public ListView lvAllImagesVideos, lvBookmarksHighlightsSearch;

	/**
	 * The chapter WebView. It is static, so each instance's setUpContentWebview replaces the one
	 * stored here.
	 */
	private static MyWebView contentWebView;

	private WebView wvTopBannerAd, wvBottomBannerAd;

	private AdWebView wvHiddenAd;

	private FrameLayout flHiddenAd, flTopBannerAd, flBottomBannerAd;

	private Button btnBackToLibrary;

	private TableOfContentAdapter mAdapter;

	private BrimedexDBAdapter dbAdapter;

	private List<MK_Chapter> chapterList, chapterTypeList;

	public static ListView lvTOC;

	private Activity mContext;

	private BaseApplication brimedexApp;

	private BookmarkAdapter bookmarkAdapter;

	private HighlightAdapter highlightAdapter;

	/**
	 * Loaded into the image/video WebView after that panel slides away, so the last media page is
	 * not left behind.
	 */
	private static final String	empty_page_html				= "<html><body> </body> </html>";

	private static MyWebView		imageAndVideoWebView;

	private String				issueUniqueId;

	/**
	 * getBookmarked() returns an empty string when the chapter has no bookmark. Otherwise it
	 * returns the bookmark id that deleteBookmark needs, and that value picks the bookmark
	 * button's tag and drawable.
	 */
	public static MK_Chapter	currentChapter					= null;

	/**
	 * Decides what btnBookmarkMe acts on: 3 is set when the chapter is in focus and 4 once
	 * loadImageData or loadVideoData shows media.
	 */
	public static int			currentlyFocused;

	public static MK_Issue		currentIssue;

	private int					screenOrientation				= 1;

	private Button				btnCloseHiddenAd, btnCloseTopBannerAd, btnCloseBottomBannerAd;

	/**
	 * Shared stopwatch whose elapsed milliseconds, divided by 1000, are reported as an article
	 * impression before each navigation away from a chapter.
	 */
	public static StopWatch		articleTimer					= new StopWatch();

	private File				SDCardRoot;

	/**
	 * One-based number of the chapter whose page last finished loading. It is saved and restored
	 * so that onPageFinished can tell a reload of the same chapter from a new one.
	 */
	private int					currentChapterNo				= 0;

	/**
	 * Elapsed timer value restored after recreation, passed to startWithDelta so reading time
	 * continues instead of restarting.
	 */
	private long				articleTimerValue				= 0;

	/**
	 * True while the media panel shows an image and false for a video. It decides the bookmark
	 * target and which saved id is restored.
	 */
	public static boolean		isImageView;

	/**
	 * Which popup list is open. This file sets 0 for none, 1 for highlights, 2 for bookmarks or
	 * search results, 5 for all images and 6 for all videos.
	 */
	public static int			currentlyShownPopUp;

	/**
	 * Screen width in pixels, used as the translation that parks the media panel off to the right
	 * and, together with 50, the table-of-contents panel off to the left.
	 */
	static int					displayWidth;

	public VerticalSeekBar webviewSeekBar;

	private RelativeLayout rlHeader;

	private LinearLayout viewActivity;

	private ImageView previewImageView;

	private String selectedText = "";

	/**
	 * Pending actions for the next finished page load. onPageFinished applies each value once and
	 * then resets it to an empty string.
	 */
	public String scrollToText = "", searchText = "";

	/**
	 * Read from the launch intent: 0 opens at the first chapter and 1 opens at a target described
	 * by the SEARCHED_PREVIOUS extra.
	 */
	public int isFromHighlightOrFavourite = 0;

	/**
	 * One-based chapter number for which an ad was last shown, or -1 for none. Together with
	 * currentAdVisible it lets the ad loaders redisplay an ad for the same chapter without
	 * recording a second impression.
	 */
	public int currentAdArticleNo = -1;

	public boolean currentAdVisible = false;

	/**
	 * Text-to-speech engine. onInit makes btnReadText visible unless initialisation reports ERROR,
	 * and onDestroy stops it and shuts it down.
	 */
	private TextToSpeech textToSpeech;

	private Button btnHighlightText, btnReadText, btnRemoveHighlight;

	private RelativeLayout rlLists;

	/**
	 * Shared click handler for the navigation icon and the abstract text in the contents panel. It
	 * opens the chapter whose index the table-of-contents click stored in the clicked view's tag.
	 */
	public static OnClickListener abstractClickListner = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Reports the seconds spent on the chapter being left and then resets the timer,
			// before the chapter index changes.
			BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
			CustomeGestureDetector.resetArticleTimer();

			// The media panel slides off to the right only when its x position is exactly 55. At
			// any other position it stays where it is.
			if (llImageAndVideoWebViewContainer.getX() == 55)
			{
				// On API levels above JELLY_BEAN the same slide also runs in a hardware layer
				// through withLayer. Older levels run the plain translation. The same split recurs
				// throughout the file.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth).withLayer();
				else
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth);
			}

			// The bookmark button is reset to the state of the chapter being left, before the new
			// chapter loads.
			if (currentChapter.getBookmarked().equals(""))
			{
				btnBookmarkMe.setTag(0);
				btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
			}
			else
			{
				btnBookmarkMe.setTag(1);
				btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
			}

			currentlyFocused = 3;
			// Precondition: the view's tag must already be set by a table-of-contents selection. A
			// missing tag becomes the string "null" and parseInt throws NumberFormatException.
			IssueManager.currentChapterIndex = Integer.parseInt("" + v.getTag());
			CustomeGestureDetector.loadChapterAtIndex(IssueManager.currentChapterIndex, null);
			// The synthetic click toggles the contents panel through onClick, which here closes it
			// so the newly loaded chapter is visible.
			btnShowHideContent.performClick();
		}
	};

	/**
	 * Source of the hidden, top and bottom ad lists and of the ad and ad-link impression calls.
	 */
	private AdvertisementManager	advertisementManager;
	
	Display display;
	Point size = new Point();
	int displayHeight;
	private HorizontalListLayout hllImagesInThisArticle;
	private HorizontalScrollView hsVideosInThisArticle;

	/**
	 * Order matters here. currentIssue must be read before the header is filled. The media
	 * container must be found before its WebView's gesture detector is built. previewImageView
	 * must exist before setUpContentWebview. mAdapter must exist before any chapter is selected.
	 * The ad views must exist before a page can finish loading.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		MainActivity.showAdvertisement = 1;

		// Animating the Activity
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up);

		setContentView(R.layout.activity_content);

		mContext = this;

		Intent currentIntent = getIntent();
		// Precondition: the launching intent must carry extras with a serialized MK_Issue under
		// ISSUE. Otherwise this line throws.
		currentIssue = (MK_Issue) currentIntent.getExtras().getSerializable("ISSUE");

		issueUniqueId = currentIssue.getUniqueIdentity();

		brimedexApp = (BaseApplication) getApplication();
		dbAdapter = brimedexApp.getDatabaseAdapter();
		advertisementManager = brimedexApp.getAdvertisementManager();
		// Root directory for every media, video and ad file path built in this class.
		SDCardRoot = Environment.getExternalStorageDirectory();

		display = getWindowManager().getDefaultDisplay();
		display.getSize(size);
		// Full display width and height in pixels, read once here. displayWidth is static and also
		// reaches the media gesture detector.
		displayWidth = size.x;
		displayHeight  = size.y;
		
		// Fills the header from currentIssue, so it must run after currentIssue is read above.
		setUpIssueSpecificInformation();

		etSearch = (EditText) findViewById(R.id.etSearch);
		llHighlights = (LinearLayout) findViewById(R.id.llHighlights);
		llBookmarks = (LinearLayout) findViewById(R.id.llBookmarks);
		etSearch.addTextChangedListener(searchTextWatcher);
		etSearch.setOnEditorActionListener(searchTextEditActionListener);
		ivNavIcon = (ImageView) findViewById(R.id.ivNavIcon);
		tvAbstractText = (RobotoLightTextView) findViewById(R.id.tvAbstractText);
		ivNavIcon.setOnClickListener(abstractClickListner);
		tvAbstractText.setOnClickListener(abstractClickListner);
		tvAllImagesVideosCount = (RobotoLightTextView) findViewById(R.id.tvAllImagesVideosCount);
		tvBookmarksHighlightsSearchCount = (RobotoLightTextView) findViewById(R.id.tvBookmarksHighlightsSearchCount);
		viewActivity = (LinearLayout) findViewById(R.id.viewActivity);

		rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
		hsVideosInThisArticle = (HorizontalScrollView) findViewById(R.id.hsVideosInThisArticle);

		webviewSeekBar = (VerticalSeekBar) findViewById(R.id.webviewSeekbar);
		// The seek bar drives the chapter's vertical scroll, and the scroll callback in
		// setUpContentWebview drives the seek bar back, so the two stay in step.
		webviewSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// The scrollable range is the scaled content height minus the view height. For
				// example, scale 1.5, content height 2000 and view height 1000 give 2000.
				float scrollMax = contentWebView.getScale() * contentWebView.getContentHeight()
						- contentWebView.getHeight();
				double currentScrollPercent = (double) progress / 100;

				// Progress is inverted, so 100 maps to the top. With the 2000 range above,
				// progress 75 gives (1 - 0.75) * 2000 = 500.
				int scrollY = (int) ((1 - currentScrollPercent) * (scrollMax));

				contentWebView.scrollTo(0, scrollY);

			}
		});

		previewImageView = (ImageView) findViewById(R.id.previewImageView);

		btnShowMoreAbstract = (ToggleButton) findViewById(R.id.btnShowMoreAbstract);
		btnShowMoreAbstract.setOnClickListener(this);
		// Clears all three labels so the toggle shows no text in either state.
		btnShowMoreAbstract.setText(null);
		btnShowMoreAbstract.setTextOn(null);
		btnShowMoreAbstract.setTextOff(null);

		llTOC = (LinearLayout) findViewById(R.id.llTOC);

		llImagesInThisArticle = (LinearLayout) findViewById(R.id.llImagesInThisArticle);
		hllImagesInThisArticle = (HorizontalListLayout) findViewById(R.id.hllImagesInThisArticle);
		llVideosInThisArticle = (LinearLayout) findViewById(R.id.llVideosInThisArticle);
		llVideosInThisArticleList = (LinearLayout) findViewById(R.id.llVideosInThisArticleList);

		// Assigned before setUpImageAndVideoWebView, which passes this container to the media
		// gesture detector.
		llImageAndVideoWebViewContainer = (LinearLayout) findViewById(R.id.llImageAndVideoWebViewContainer);

		// Builds the media WebView, its client and its "Android" bridge.
		setUpImageAndVideoWebView();

		llHighlightOption = (LinearLayout) findViewById(R.id.llHighlightOption);

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnBackToLibrary = (Button) findViewById(R.id.btnBackToLibrary);
		btnNextChapter = (Button) findViewById(R.id.btnNextChapter);
		btnPrevChapter = (Button) findViewById(R.id.btnPrevChapter);
		btnBookmarkMe = (Button) findViewById(R.id.btnBookmarkMe);
		btnBookmarks = (Button) findViewById(R.id.btnBookmarks);
		btnHighlights = (Button) findViewById(R.id.btnHighlights);

		btnSearch.setOnClickListener(this);
		btnBackToLibrary.setOnClickListener(this);
		btnNextChapter.setOnClickListener(this);
		btnPrevChapter.setOnClickListener(this);
		btnBookmarkMe.setOnClickListener(this);
		llBookmarks.setOnClickListener(this);
		llHighlights.setOnClickListener(this);

		btnShowHideContent = (Button) findViewById(R.id.btnShowHideContent);
		btnShowHideContent.setOnClickListener(this);
		lvTOC = (ListView) findViewById(R.id.lvTOC);

		llAbstractBox = (LinearLayout) findViewById(R.id.llAbstractBox);
		llAbstractBoxChild = (LinearLayout) findViewById(R.id.llAbstractBoxChild);

		lvAllImagesVideos = (ListView) findViewById(R.id.lvAllImagesVideos);
		lvBookmarksHighlightsSearch = (ListView) findViewById(R.id.lvBookmarksHighlightsSearch);
		btnAllImages = (Button) findViewById(R.id.btnAllImages);
		btnAllVideos = (Button) findViewById(R.id.btnAllVideos);

		btnAllImages.setOnClickListener(this);
		btnAllVideos.setOnClickListener(this);

		btnNextImage = (Button) findViewById(R.id.btnNextImage);
		btnPreviousImage = (Button) findViewById(R.id.btnPreviousImage);

		// Needs previewImageView, found above, because it is passed to the CustomeGestureDetector
		// attached here.
		setUpContentWebview();

		// chapterList is indexed by IssueManager.currentChapterIndex throughout this class, so its
		// order defines chapter numbers.
		chapterList = dbAdapter.selectAllChapters(issueUniqueId);

		chapterTypeList = dbAdapter.selectChapterTypes(issueUniqueId);

		// Initialize our adapter
		mAdapter = new TableOfContentAdapter(this, chapterList, chapterTypeList);

		// Set the adapter of our ListView
		lvTOC.setAdapter(mAdapter);

		// Set the listener for when each item is clicked
		lvTOC.setOnItemClickListener(tocOnItemClickListener);

		// Must come before any chapter page finishes, because onPageFinished calls
		// loadAvailableAdvertisements, which uses these views.
		setUpAdWebview();

		Animation animation = null;
		// A null bundle means a fresh launch. Otherwise the activity is being recreated, for
		// example after rotation, and the UI state is rebuilt from the bundle.
		if (savedInstanceState == null)
		{
			// The gesture detector's chapter statics are set only on a fresh launch. On recreation
			// the values set earlier are reused.
			CustomeGestureDetector.chapterList = chapterList;
			CustomeGestureDetector.noOfChapters = chapterList.size();

			animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
			animation.setDuration(400);
			animation.setFillAfter(true);

			// Parks the contents panel with 50 pixels still on screen. On a 1080-pixel-wide
			// display it moves to x = -1030. Duration 0 makes the move immediate.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
				llTOC.animate().setDuration(0).translationX(-displayWidth + 50).withLayer();
			else
				llTOC.animate().setDuration(0).translationX(-displayWidth + 50);

			// Tag 100 means the panel is closed, matching the position just set.
			btnShowHideContent.setTag(100);
			currentlyShownPopUp = 0;
			currentlyFocused = 3;
			isImageView = false;

			// getInt returns 0 when the extra is absent, which gives the plain launch at the first
			// chapter.
			isFromHighlightOrFavourite = currentIntent.getExtras().getInt("IS_FROM_HIGHLIGHT_OR_FAVOURITE");

			if (isFromHighlightOrFavourite == 0)
			{
				IssueManager.currentChapterIndex = 0;
				selectChapterWithIndex(IssueManager.currentChapterIndex, animation);

				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth).withLayer();
				else
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth);

			}
			else if (isFromHighlightOrFavourite == 1)
			{

				// SEARCHED_PREVIOUS chooses the target kind. 1 is a chapter with optional search
				// text, 2 an image id, 3 a video id and 4 a chapter plus highlight text to scroll
				// to. Any other value selects no chapter.
				int searchedPrevious = currentIntent.getExtras().getInt("SEARCHED_PREVIOUS");
				String targetId = currentIntent.getExtras().getString("CHAPTER_ID");

				// In cases 1 and 4 the media panel is slid away. In cases 2 and 3, loadImageData
				// or loadVideoData slides it in instead.
				switch (searchedPrevious)
				{
					case 1:

						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
							llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth).withLayer();
						else
							llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth);

						selectChapterWithChapterId(targetId, animation);

						if (isFromHighlightOrFavourite == 1)
						{
							// A missing SEARCHED_TEXT becomes an empty string. onPageFinished
							// highlights any non-blank searchText once the chapter page finishes.
							searchText = currentIntent.getExtras().getString("SEARCHED_TEXT") != null ? currentIntent.getExtras().getString("SEARCHED_TEXT") : "";
						}

						break;
					case 2:
						// For image and video targets, the chapter that contains the media is
						// selected first, and then the media panel is filled on top of it.
						MK_Image image = dbAdapter.selectImageById(targetId);
						selectChapterWithChapterId(image.getChapterId(), animation);
						loadImageData(image);

						break;

					case 3:
						MK_Video video = dbAdapter.selectVideoByVideoId(targetId);
						selectChapterWithChapterId(video.getChapterId(), animation);
						loadVideoData(video);

						break;

					case 4:

						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
							llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth).withLayer();
						else
							llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth);

						selectChapterWithChapterId(targetId, animation);
						// onPageFinished scrolls to the first highlighted span that contains this
						// text, then clears it.
						scrollToText = currentIntent.getExtras().getString("SEARCH_TEXT");

						break;
				}

			}
		}
		else
		{
			// Recreation reloads the chapter index kept in IssueManager, without animation.
			selectChapterWithIndex(IssueManager.currentChapterIndex, null);

			// Reopens or parks the contents panel according to the button tag saved by
			// onSaveInstanceState, and restores that tag.
			if (savedInstanceState.getInt("CONTENT_BTN_TAG") == 101)
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llTOC.animate().setDuration(400).translationX(0).withLayer();
				else
					llTOC.animate().setDuration(400).translationX(0);

				btnShowHideContent.setTag(101);
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llTOC.animate().setDuration(0).translationX(-displayWidth + 50).withLayer();
				else
					llTOC.animate().setDuration(0).translationX(-displayWidth + 50);

				btnShowHideContent.setTag(100);
			}

			// A saved 1 means the media panel was not at x 55 when the state was saved, so it is
			// parked right. A saved 0 brings it to x 0 and reloads the saved image or video.
			if (savedInstanceState.getInt("IMAGE_VIDEO_WEB_VIEW") == 1)
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llImageAndVideoWebViewContainer.animate().setDuration(0).translationX(displayWidth).withLayer();
				else
					llImageAndVideoWebViewContainer.animate().setDuration(0).translationX(displayWidth);
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llImageAndVideoWebViewContainer.animate().setDuration(0).translationX(0).withLayer();
				else
					llImageAndVideoWebViewContainer.animate().setDuration(0).translationX(0);

				// isImageView picks which saved id is used. loadImageData and loadVideoData do
				// nothing for a null row.
				if (savedInstanceState.getBoolean("isImageView"))
					loadImageData(dbAdapter.selectImageById(savedInstanceState.getString("CURRENT_IMAGE_ID")));
				else
					loadVideoData(dbAdapter.selectVideoByVideoId(savedInstanceState.getString("CURRENT_VIDEO_ID")));

			}
		}

		// Syncs the bookmark button with the current chapter once startup has chosen it.
		if (currentChapter.getBookmarked().equals(""))
		{
			btnBookmarkMe.setTag(0);
			btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
		}
		else
		{
			btnBookmarkMe.setTag(1);
			btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
		}
		
		btnHighlightText = (Button) findViewById(R.id.btnHighlightText);
		btnHighlightText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page's highlightSelectedText() result is passed to
				// JavaScriptInterface.HighlightMe, which stores the highlight and re-serializes
				// the page's highlights.
				contentWebView.loadUrl("javascript:Android.HighlightMe(highlightSelectedText())");
			}
		});
		
		btnRemoveHighlight = (Button) findViewById(R.id.btnRemoveHighlight);
		btnRemoveHighlight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// removeHighlightFromSelectedText() must return comma-separated highlight ids.
				// JavaScriptInterface.removeHighlight splits them and deletes each one.
				contentWebView.loadUrl("javascript:Android.removeHighlight(removeHighlightFromSelectedText())");			
			}
		});
		
		btnReadText = (Button) findViewById(R.id.btnReadText);
		btnReadText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the selected text to speakSelection, which speaks it and then asks the
				// page to clear the selection.
				contentWebView.loadUrl("javascript:Android.speakSelection(window.getSelection().toString())");			
			}
		});

		// The engine starts asynchronously with the application context. Only a successful init
		// shows the read button and sets UK English.
		textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if(status != TextToSpeech.ERROR) {
					btnReadText.setVisibility(View.VISIBLE);
		            textToSpeech.setLanguage(Locale.UK);
		         }	
			}
		});
		
		rlLists = (RelativeLayout) findViewById(R.id.rlLists);
		
		// Any touch on the main layout or the list area closes whichever popup list is open.
		setupTouchForActivity(viewActivity);
		setupTouchForList(rlLists);
		
		// Applies the size and background resources for the current orientation.
		layoutAdjustment();
		
	}
	
	/**
	 * QUEUE_FLUSH drops anything still being spoken, so each read request replaces the previous
	 * one. It is called from the JavaScript bridge.
	 */
	public void speakText(String textToSpeak)
	{
		textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	/**
	 * Re-reads widths and margins from dimension resources, so orientation-specific values apply,
	 * and records the orientation in screenOrientation.
	 */
	public void layoutAdjustment()
	{
		screenOrientation = getResources().getConfiguration().orientation;
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llHighlights.getLayoutParams();
		layoutParams.width = (int) getResources().getDimension(R.dimen.llHighlightsWidth);
		layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.llHighlightsMarginRight);
		llHighlights.setLayoutParams(layoutParams);
		
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) llBookmarks.getLayoutParams();
		layoutParams2.width = (int) getResources().getDimension(R.dimen.llBookmarksWidth);
		llBookmarks.setLayoutParams(layoutParams2);
		
		// The main background is the same in both orientations, and only the header drawable
		// differs.
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			viewActivity.setBackgroundResource(R.drawable.bg_main);
			rlHeader.setBackgroundResource(R.drawable.content_topbar_bg);
		}
		else
		{
			viewActivity.setBackgroundResource(R.drawable.bg_main);
			rlHeader.setBackgroundResource(R.drawable.content_topbar_bg_l);
		}
	}

	/**
	 * Re-runs in-article highlighting after every edit. The issue-wide result list waits for the
	 * keyboard search action.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		// Only afterTextChanged is used, and it sees the final text of each edit.
		@Override
		public void afterTextChanged(Editable s)
		{
			searchInThisIssue();
		}
	};

	/**
	 * Handles only the keyboard's search action and returns true to consume it. Any other action
	 * returns false, so the default handling still runs.
	 */
	private TextView.OnEditorActionListener searchTextEditActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent)
		{
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				String searchString = etSearch.getText().toString().trim();

				if (!searchString.equals(""))
				{
					// The result list is shown only while the contents panel is open, with tag
					// other than 100. With the panel closed, the search stays an in-article
					// highlight.
					if (Integer.parseInt("" + btnShowHideContent.getTag()) != 100)
					{
						currentlyShownPopUp = 2;
						lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
						LoadAllSearchResults(searchString);
						tvBookmarksHighlightsSearchCount.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (Integer.parseInt("" + btnShowHideContent.getTag()) != 100)
					{
						lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
						tvBookmarksHighlightsSearchCount.setVisibility(View.INVISIBLE);
					}
				}
				// The keyboard is hidden for both empty and non-empty searches.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				return true;
			}
			return false;
		}
	};

	/**
	 * Selecting a chapter row clears the old row, records the new index, and fills the abstract,
	 * image strip and video strip. It then centres and highlights the row.
	 * selectChapterWithChapterId and selectChapterWithIndex reach it through performItemClick.
	 */
	private OnItemClickListener tocOnItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> a, View v, int pos, long id)
		{
			// Converts the previously selected chapter's list position to a child index among the
			// visible rows. The result is null when that row has scrolled out of view.
			View oldView = lvTOC.getChildAt(mAdapter.getPositionInListview(CustomeGestureDetector.currentlySelectedChapterIndex)
					- lvTOC.getFirstVisiblePosition()); // Changing Cell background.
			if (oldView != null)
			{
				oldView.setBackgroundColor(Color.TRANSPARENT);
				View oldButtonView = oldView.findViewById(R.id.btnReadChapter);
				oldButtonView.setVisibility(View.INVISIBLE);
				oldView.invalidate();
			}

			// The adapter's item id is the chapter index used everywhere as
			// IssueManager.currentChapterIndex.
			CustomeGestureDetector.currentlySelectedChapterIndex = Integer.parseInt("" + mAdapter.getItemId(pos));
			MK_Chapter currentChapter = mAdapter.getItem(pos);
			tvAbstractText.setText(Html.fromHtml(" <big>" + currentChapter.getTitle() + "</big><br/><br/>"
					+ currentChapter.getAbstractText()));

			// These tags are what abstractClickListner later parses to open this chapter.
			ivNavIcon.setTag(CustomeGestureDetector.currentlySelectedChapterIndex);
			tvAbstractText.setTag(CustomeGestureDetector.currentlySelectedChapterIndex);

			ArrayList<MK_Image> imageList = dbAdapter.selectAllImagesForChapter(currentChapter.getChapterId());
			if (imageList.size() == 0)
			{
				llImagesInThisArticle.setVisibility(View.GONE);
			}
			else
			{
				llImagesInThisArticle.setVisibility(View.VISIBLE);
				hllImagesInThisArticle.scrollTo(0, 0);
				hllImagesInThisArticle.setFeatureItems(mContext, imageList, hllImagesInThisArticle.getLayoutParams().width);

				// Images are paged three at a time, rounding up. 7 images give 7 / 3 + 1 = 3
				// pages, and 6 give exactly 2.
				int count =  (imageList.size() % 3) == 0 ? 0 : 1;
				final int totalPages = (imageList.size() / 3) + count;
				Log.e(tag, "COUNT : " + totalPages);
				
				btnPreviousImage.setVisibility(View.INVISIBLE);
				
				if(totalPages == 1)
				{
					btnNextImage.setVisibility(View.INVISIBLE);
				}
				else
				{
					btnNextImage.setVisibility(View.VISIBLE);
				}

				// Both paging listeners are replaced on each selection, so they capture this
				// chapter's totalPages.
				btnNextImage.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hllImagesInThisArticle.showNextPage();
						
						// Next is hidden once mActiveFeature plus 2 equals totalPages. With three
						// pages, that is when it reaches 1.
						if(totalPages == hllImagesInThisArticle.mActiveFeature + 2)
						{
							btnNextImage.setVisibility(View.INVISIBLE);
							btnPreviousImage.setVisibility(View.VISIBLE);
						}
						else
						{
							btnNextImage.setVisibility(View.VISIBLE);
							btnPreviousImage.setVisibility(View.VISIBLE);
						}
					}
				});
				
				btnPreviousImage.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hllImagesInThisArticle.showPreviousPage();
						
						// Previous is hidden when mActiveFeature equals 1 after stepping back.
						// Next is shown in both cases.
						if(hllImagesInThisArticle.mActiveFeature == 1)
						{
							btnNextImage.setVisibility(View.VISIBLE);
							btnPreviousImage.setVisibility(View.INVISIBLE);
						}							
						else
						{
							btnNextImage.setVisibility(View.VISIBLE);
							btnPreviousImage.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			// Old thumbnails are removed first, so the strip holds only this chapter's videos.
			llVideosInThisArticleList.removeAllViews();
			List<MK_Video> videoList = dbAdapter.selectAllVideosForChapter(currentChapter.getChapterId());
			if (videoList.size() == 0)
			{
				llVideosInThisArticle.setVisibility(View.GONE);
			}
			else
			{
				llVideosInThisArticle.setVisibility(View.VISIBLE);

				for (MK_Video video : videoList)
				{
					llVideosInThisArticleList.addView(createVideoInThisArticle(video));
				}
			}

			hsVideosInThisArticle.scrollTo(0, 0);
			
			// While the contents panel is closed and the old row is on screen, the new row is
			// scrolled to mid-list. A list height of 800 and a row height of 100 give an offset of
			// 400 - 50 = 350.
			if (oldView != null && Integer.parseInt("" + btnShowHideContent.getTag()) == 100)
			{
				int lvTOCHeight = lvTOC.getHeight();
				int cellHeight = oldView.getHeight();
				lvTOC.setSelectionFromTop(pos, lvTOCHeight / 2 - cellHeight / 2);
			}

			// Turns the adapter position into a child index. Position 12 with first visible 10 and
			// no headers gives 2. When the row is off screen the method returns here and the
			// abstract box is not collapsed.
			pos -= lvTOC.getFirstVisiblePosition() - lvTOC.getHeaderViewsCount(); // This is the same as child #position
			if (pos < 0 || pos >= lvTOC.getChildCount())
			{
				return;
			}

			// The background colour is cleared before the selected-row drawable is applied.
			View currentView = lvTOC.getChildAt(pos); // Changing the cell background color of the selected cell
			currentView.setBackgroundColor(Color.TRANSPARENT);
			currentView.setBackgroundResource(R.drawable.chapterbg);

			View currentButtonView = currentView.findViewById(R.id.btnReadChapter);
			currentButtonView.setVisibility(View.VISIBLE);
			currentView.invalidate();

			// A new chapter starts with the abstract collapsed and the toggle unchecked.
			resetAbstractBox();
			btnShowMoreAbstract.setChecked(false);
		}
	};
	
	/**
	 * Returns false so the touch still reaches the view's normal handling after the popups are
	 * closed.
	 */
	public void setupTouchForActivity(View view)
	{
	    // Touching the view hides any open popup list
	    view.setOnTouchListener(new OnTouchListener() 
	    {  
	    	public boolean onTouch(View v, MotionEvent event)
	    	{  
	    		currentlyShownPopUp = 0;
	    		
	    		if(lvAllImagesVideos.getVisibility() == View.VISIBLE)
	    		{
	    			hideImagesVideosList();
	    		}
	    		
	    		if(lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE)
	    		{
	    			hideBookmarksHighlightsSearchList();
	    		}
	    		return false;
	    	}  
	    });
	}
	
	/**
	 * Same popup dismissal as setupTouchForActivity, installed on the list container.
	 */
	public void setupTouchForList(View view)
	{
	    // Touching the view hides any open popup list
	    view.setOnTouchListener(new OnTouchListener() 
	    {  
	    	public boolean onTouch(View v, MotionEvent event)
	    	{  
	    		currentlyShownPopUp = 0;
	    		
	    		if(lvAllImagesVideos.getVisibility() == View.VISIBLE)
	    		{
	    			hideImagesVideosList();
	    		}
	    		
	    		if(lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE)
	    		{
	    			hideBookmarksHighlightsSearchList();
	    		}
	    		return false;
	    	}  
	    });
	}
	
	/**
	 * Also clears both tab highlights. Callers set currentlyShownPopUp themselves.
	 */
	public void hideBookmarksHighlightsSearchList()
	{
		lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
		tvBookmarksHighlightsSearchCount.setVisibility(View.INVISIBLE);
		llBookmarks.setBackgroundColor(Color.TRANSPARENT);
		llHighlights.setBackgroundColor(Color.TRANSPARENT);
	}
		
	public void hideImagesVideosList()
	{
		lvAllImagesVideos.setVisibility(View.INVISIBLE);
		tvAllImagesVideosCount.setVisibility(View.INVISIBLE);			
	}

	/**
	 * Fills the header from AppConstants and currentIssue, so it needs currentIssue to be set
	 * first.
	 */
	private void setUpIssueSpecificInformation()
	{
		tvJournalName = (RobotoLightTextView) findViewById(R.id.tvJournalName);
		tvIssueMonth = (RobotoLightTextView) findViewById(R.id.tvIssueMonth);
		tvIssueVolumeNo = (RobotoLightTextView) findViewById(R.id.tvIssueVolumeNo);
		tvISSN = (RobotoLightTextView) findViewById(R.id.tvISSN);

		// The HTML entities become non-breaking spaces, which pad the gap after the name.
		tvJournalName.setText(" " + AppConstants.APPLICATION_DISPLAY_NAME + Html.fromHtml("&nbsp; &nbsp;&nbsp; &nbsp;"));
		tvIssueMonth.setText(currentIssue.getMonth() + "  |  ");
		tvIssueVolumeNo.setText(currentIssue.getVolNo() + "  |  ");
		tvISSN.setText("" + AppConstants.APPLICATION_ISSN);
	}

	/**
	 * Saves what onCreate and onRestoreInstanceState read back: the panel tag, media panel state,
	 * shown media ids, timer and ad state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putInt("currentChapterNo", currentChapterNo);
		savedInstanceState.putLong("articleTimerValue", articleTimer.getElapsedTime());
		savedInstanceState.putInt("CONTENT_BTN_TAG", Integer.parseInt("" + btnShowHideContent.getTag()));

		// Writes 1 whenever the media panel is not at x 55. onCreate then parks it right instead
		// of reopening it.
		if (llImageAndVideoWebViewContainer.getX() != 55)
			savedInstanceState.putInt("IMAGE_VIDEO_WEB_VIEW", 1);
		else
			savedInstanceState.putInt("IMAGE_VIDEO_WEB_VIEW", 0);

		// The image and video ids are saved separately. isImageView decides which one onCreate
		// restores.
		if (currentImage != null)
			savedInstanceState.putString("CURRENT_IMAGE_ID", currentImage.getImageId());

		if (currentVideo != null)
			savedInstanceState.putString("CURRENT_VIDEO_ID", currentVideo.getVideoId());

		savedInstanceState.putBoolean("isImageView", isImageView);

		savedInstanceState.putInt("currentAdArticleNo", currentAdArticleNo);
		
		// currentAdVisible is saved as true if any of the three ad frames is showing.
		if (flHiddenAd.getVisibility() == View.VISIBLE || flTopBannerAd.getVisibility() == View.VISIBLE || flBottomBannerAd.getVisibility() == View.VISIBLE)
		{
			savedInstanceState.putBoolean("currentAdVisible", true);
		}
		else
		{
			savedInstanceState.putBoolean("currentAdVisible", false);
		}
		
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Runs after onCreate, so these values are not available during onCreate itself. They are read
	 * later, when a page finishes loading and when the ad loaders run.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		currentChapterNo = savedInstanceState.getInt("currentChapterNo");
		articleTimerValue = savedInstanceState.getLong("articleTimerValue");

		currentAdArticleNo = savedInstanceState.getInt("currentAdArticleNo");
		currentAdVisible = savedInstanceState.getBoolean("currentAdVisible");
	}

	/**
	 * One handler for every button registered with this activity, chosen by identity of the
	 * clicked view.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == btnSearch)
		{
			searchInThisIssue();
		}
		else if (v == btnBackToLibrary)
		{
			// Reports the reading time for the open chapter before leaving the activity.
			BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
			CustomeGestureDetector.resetArticleTimer();

			ContentActivity.this.finish();
		}
		else if (v == btnNextChapter)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

			// CustomeGestureDetector moves to the next chapter. onPageFinished then hides the
			// button on the last chapter.
			CustomeGestureDetector.loadNextChapter();
		}
		else if (v == btnPrevChapter)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

			CustomeGestureDetector.loadPrevChapter();
		}
		else if (v == btnAllImages)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			
			// Only one popup list is open at a time, so the bookmarks/highlights/search list is
			// closed first.
			if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE)
			{
				currentlyShownPopUp = 0;
				lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
				tvBookmarksHighlightsSearchCount.setVisibility(View.INVISIBLE);
			}

			// An open list with its caption showing is refilled with images, which switches it
			// from videos to images. An open list without its caption is closed, and a closed list
			// is opened.
			if (lvAllImagesVideos.getVisibility() == View.VISIBLE)
			{
				if (tvAllImagesVideosCount.getVisibility() == View.VISIBLE)
				{
					currentlyShownPopUp = 5;
					lvAllImagesVideos.setVisibility(View.VISIBLE);
					LoadAllImages();
					tvAllImagesVideosCount.setText("Images in this issue");
					tvAllImagesVideosCount.setVisibility(View.VISIBLE);
				}
				else
				{
					currentlyShownPopUp = 0;
					lvAllImagesVideos.setVisibility(View.INVISIBLE);
					tvAllImagesVideosCount.setVisibility(View.INVISIBLE);
				}
					
			}
			else
			{
				currentlyShownPopUp = 5;
				lvAllImagesVideos.setVisibility(View.VISIBLE);
				LoadAllImages();
				tvAllImagesVideosCount.setText("Images in this issue");
				tvAllImagesVideosCount.setVisibility(View.VISIBLE);
			}
		}
		else if (v == btnAllVideos)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			
			// Same handling as the images button, but it fills the shared list with all videos and
			// sets popup code 6.
			if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE)
			{
				currentlyShownPopUp = 0;
				lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
				tvBookmarksHighlightsSearchCount.setVisibility(View.INVISIBLE);
			}

			if (lvAllImagesVideos.getVisibility() == View.VISIBLE)
			{
				if (tvAllImagesVideosCount.getVisibility() == View.VISIBLE)
				{
					currentlyShownPopUp = 6;
					lvAllImagesVideos.setVisibility(View.VISIBLE);
					LoadAllVideos();
					tvAllImagesVideosCount.setText("Videos in this issue");
					tvAllImagesVideosCount.setVisibility(View.VISIBLE);
				}
				else
				{
					currentlyShownPopUp = 0;
					lvAllImagesVideos.setVisibility(View.INVISIBLE);
					tvAllImagesVideosCount.setVisibility(View.INVISIBLE);
				}
					
			}
			else
			{
				currentlyShownPopUp = 6;
				lvAllImagesVideos.setVisibility(View.VISIBLE);
				LoadAllVideos();
				tvAllImagesVideosCount.setText("Videos in this issue");
				tvAllImagesVideosCount.setVisibility(View.VISIBLE);
			}
		}
		else if (v == btnShowHideContent)
		{
			// Toggling the contents panel also closes both popup lists and the keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			
			currentlyShownPopUp = 0;
			if (lvAllImagesVideos.getVisibility() == View.VISIBLE)
			{
				lvAllImagesVideos.setVisibility(View.INVISIBLE);
				tvAllImagesVideosCount.setVisibility(View.INVISIBLE);
			}
			if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE)
			{
				lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
				tvBookmarksHighlightsSearchCount.setVisibility(View.INVISIBLE);
			}

			// Tag 100 opens the panel and sets the tag to 101. Any other tag closes it and sets
			// 100. The hint changes because searching with the panel open lists issue results,
			// while searching with it closed highlights the article.
			if (Integer.parseInt("" + btnShowHideContent.getTag()) == 100)
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llTOC.animate().setDuration(400).translationX(0).withLayer();
				else
					llTOC.animate().setDuration(400).translationX(0);

				btnShowHideContent.setTag(101);
				
				etSearch.setHint(R.string.search_issue);
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llTOC.animate().setDuration(400).translationX(-displayWidth + 50).withLayer();
				else
					llTOC.animate().setDuration(400).translationX(-displayWidth + 50);

				btnShowHideContent.setTag(100);
				
				etSearch.setHint(R.string.search_article);
			}
		}
		else if (v == btnBookmarkMe)
		{
			// Adds or removes a bookmark on whatever currentlyFocused and isImageView point to.
			// The button tag tells which action to take.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			
			if (currentlyFocused == 3)
			{
				// Tag 1 deletes by the id stored in getBookmarked() and then blanks it, so an
				// empty string again means not bookmarked.
				if (Integer.parseInt("" + btnBookmarkMe.getTag()) == 1)
				{
					dbAdapter.deleteBookmark(currentChapter.getBookmarked());

					currentChapter.setBookmarked("");
					btnBookmarkMe.setTag(0);
					btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
				}
				else if (Integer.parseInt("" + btnBookmarkMe.getTag()) == 0)
				{
					// insertBookmark's return value is stored as the chapter's bookmark id, which
					// a later delete uses. updatedOn is in seconds since the epoch.
					MK_Bookmark bookmark = (new MK_Bookmark());
					bookmark.setChapterId(currentChapter.getChapterId());
					bookmark.setBookmarkTargetId("");
					bookmark.setBookmarkType(MKConstants.BOOKMARK_CHAPTER);
					bookmark.setIssueUniqueIdentity(issueUniqueId);
					bookmark.setBookmarkText("");
					bookmark.setStatus(1);
					bookmark.setVisibility(1);
					bookmark.setUpdatedOn((System.currentTimeMillis() / 1000));

					currentChapter.setBookmarked(dbAdapter.insertBookmark(bookmark));
					btnBookmarkMe.setTag(1);
					btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
				}
			}
			else
			{
				// Without chapter focus the bookmark applies to the shown media, an image if
				// isImageView is set and otherwise a video.
				if (isImageView)
				{
					if (Integer.parseInt("" + btnBookmarkMe.getTag()) == 1)
					{
						dbAdapter.deleteBookmark(currentImage.getBookmarked());
						currentImage.setBookmarked("");
						btnBookmarkMe.setTag(0);
						btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
					}
					else if (Integer.parseInt("" + btnBookmarkMe.getTag()) == 0)
					{
						MK_Bookmark bookmark = (new MK_Bookmark());
						// The media id is stored in the bookmark's chapterId field, and the type
						// tells LoadAllBookmarks whether to look it up as an image or a video.
						bookmark.setChapterId(currentImage.getImageId());
						bookmark.setBookmarkTargetId("");
						bookmark.setBookmarkType(MKConstants.BOOKMARK_IMAGE);
						bookmark.setIssueUniqueIdentity(currentIssue.getUniqueIdentity());
						bookmark.setBookmarkText("");
						bookmark.setStatus(1);
						bookmark.setVisibility(1);
						bookmark.setUpdatedOn((System.currentTimeMillis() / 1000));
						currentImage.setBookmarked(dbAdapter.insertBookmark(bookmark));

						btnBookmarkMe.setTag(1);
						btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
					}
				}
				else
				{
					if (Integer.parseInt("" + btnBookmarkMe.getTag()) == 1)
					{
						dbAdapter.deleteBookmark(currentVideo.getBookmarked());
						currentVideo.setBookmarked("");
						btnBookmarkMe.setTag(0);
						btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
					}
					else if (Integer.parseInt("" + btnBookmarkMe.getTag()) == 0)
					{
						MK_Bookmark bookmark = (new MK_Bookmark());
						bookmark.setChapterId(currentVideo.getVideoId());
						bookmark.setBookmarkTargetId("");
						bookmark.setBookmarkType(MKConstants.BOOKMARK_VIDEO);
						bookmark.setIssueUniqueIdentity(currentIssue.getUniqueIdentity());
						bookmark.setBookmarkText("");
						bookmark.setStatus(1);
						bookmark.setVisibility(1);
						bookmark.setUpdatedOn((System.currentTimeMillis() / 1000));
						currentVideo.setBookmarked(dbAdapter.insertBookmark(bookmark));

						btnBookmarkMe.setTag(1);
						btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
					}
				}
			}
		}
		else if (v == llBookmarks)
		{
			// Opening bookmarks first closes the contents panel if it is open (tag 101) and the
			// images/videos list.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			
			if (Integer.parseInt("" + btnShowHideContent.getTag()) == 101)
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llTOC.animate().setDuration(400).translationX(-displayWidth + 50).withLayer();
				else
					llTOC.animate().setDuration(400).translationX(-displayWidth + 50);

				btnShowHideContent.setTag(100);
				
				etSearch.setHint(R.string.search_article);
			}
			if (lvAllImagesVideos.getVisibility() == View.VISIBLE)
			{
				currentlyShownPopUp = 0;
				hideImagesVideosList();
			}

			// The shared list is reloaded with bookmarks when it and its caption are showing, and
			// closed when only the list is showing. The active tab turns black.
			if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE)
			{
				if (tvBookmarksHighlightsSearchCount.getVisibility() == View.VISIBLE)
				{
					currentlyShownPopUp = 2;
					lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
					LoadAllBookmarks();
					tvBookmarksHighlightsSearchCount.setVisibility(View.VISIBLE);
					llHighlights.setBackgroundColor(Color.TRANSPARENT);
					llBookmarks.setBackgroundColor(Color.BLACK);
				}
				else
				{
					currentlyShownPopUp = 0;
					hideBookmarksHighlightsSearchList();
				}
			}
			else
			{
				currentlyShownPopUp = 2;
				lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
				LoadAllBookmarks();
				tvBookmarksHighlightsSearchCount.setVisibility(View.VISIBLE);
				llHighlights.setBackgroundColor(Color.TRANSPARENT);
				llBookmarks.setBackgroundColor(Color.BLACK);
			}
		}
		else if (v == llHighlights)
		{
			// Mirrors the bookmarks tab, loading highlights instead and setting popup code 1.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			
			if (Integer.parseInt("" + btnShowHideContent.getTag()) == 101)
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llTOC.animate().setDuration(400).translationX(-displayWidth + 50).withLayer();
				else
					llTOC.animate().setDuration(400).translationX(-displayWidth + 50);

				btnShowHideContent.setTag(100);
				
				etSearch.setHint(R.string.search_article);
			}
			if (lvAllImagesVideos.getVisibility() == View.VISIBLE)
			{
				currentlyShownPopUp = 0;
				hideImagesVideosList();
			}

			if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE)
			{
				if (tvBookmarksHighlightsSearchCount.getVisibility() == View.VISIBLE)
				{
					currentlyShownPopUp = 1;
					lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
					LoadAllHighlights();
					tvBookmarksHighlightsSearchCount.setVisibility(View.VISIBLE);
					llBookmarks.setBackgroundColor(Color.TRANSPARENT);
					llHighlights.setBackgroundColor(Color.BLACK);
				}
				else
				{
					currentlyShownPopUp = 0;
					hideBookmarksHighlightsSearchList();
				}
			}
			else
			{
				currentlyShownPopUp = 1;
				lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
				LoadAllHighlights();
				tvBookmarksHighlightsSearchCount.setVisibility(View.VISIBLE);
				llBookmarks.setBackgroundColor(Color.TRANSPARENT);
				llHighlights.setBackgroundColor(Color.BLACK);
			}
		}
		else if (v == btnShowMoreAbstract)
		{
			// Checked expands the box, text and child to wrap their content, with up to 500 lines.
			// Unchecked restores the collapsed sizes.
			if (btnShowMoreAbstract.isChecked())
			{
				android.widget.LinearLayout.LayoutParams boxLayoutParams = (LinearLayout.LayoutParams) llAbstractBox
						.getLayoutParams();
				boxLayoutParams.height = LayoutParams.WRAP_CONTENT;
				llAbstractBox.setLayoutParams(boxLayoutParams);

				android.widget.LinearLayout.LayoutParams abstractTextLayoutParams = (LinearLayout.LayoutParams) tvAbstractText
						.getLayoutParams();
				abstractTextLayoutParams.height = LayoutParams.WRAP_CONTENT;
				tvAbstractText.setMaxLines(500);
				tvAbstractText.setLayoutParams(abstractTextLayoutParams);

				android.widget.LinearLayout.LayoutParams boxChildLayoutParams = (LinearLayout.LayoutParams) llAbstractBoxChild
						.getLayoutParams();
				boxChildLayoutParams.height = LayoutParams.WRAP_CONTENT;
				llAbstractBoxChild.setLayoutParams(boxChildLayoutParams);
			}
			else
			{
				resetAbstractBox();
			}
		}
	}

	/**
	 * The collapsed state: fixed box and child heights from dimension resources and at most five
	 * lines of abstract.
	 */
	private void resetAbstractBox()
	{
		android.widget.LinearLayout.LayoutParams boxLayoutParams = (LinearLayout.LayoutParams) llAbstractBox
				.getLayoutParams();
		boxLayoutParams.height = (int) getResources().getDimension(R.dimen.llAbstractBoxHeight);
		llAbstractBox.setLayoutParams(boxLayoutParams);

		android.widget.LinearLayout.LayoutParams abstractTextLayoutParams = (LinearLayout.LayoutParams) tvAbstractText
				.getLayoutParams();
		abstractTextLayoutParams.height = LayoutParams.WRAP_CONTENT;
		tvAbstractText.setMaxLines(5);
		tvAbstractText.setLayoutParams(abstractTextLayoutParams);

		android.widget.LinearLayout.LayoutParams boxChildLayoutParams = (LinearLayout.LayoutParams) llAbstractBoxChild
				.getLayoutParams();
		boxChildLayoutParams.height = (int) getResources().getDimension(R.dimen.llAbstractBoxChildHeight);
		llAbstractBoxChild.setLayoutParams(boxChildLayoutParams);
	}

	/**
	 * Client for the chapter WebView. It turns custom link schemes into in-app actions and runs
	 * the post-load steps for each chapter.
	 */
	@SuppressWarnings("unused")
	private class MyWebViewClient extends WebViewClient
	{
		private Context ctx;

		public MyWebViewClient(Context context)
		{
			ctx = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (Uri.parse(url).getScheme().equals("img"))
			{
				final String imageCode = url.substring(6);
				final String imageTitle = currentChapter.getChapterId() + imageCode;
				MK_Image image = dbAdapter.selectImageById(imageTitle);
				loadImageData(image);
				return true;
			}
			else if (Uri.parse(url).getScheme().equals("ijoelink"))
			{
				String ijoeURL = url.substring(11).replaceFirst("^(https?)//", "$1://");

				brimedexApp.createArticleLinkImpression(ijoeURL);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ijoeURL));
				ctx.startActivity(browserIntent);
				return true;
			}
			else if ((Uri.parse(url).getScheme().equals("http")) || (Uri.parse(url).getScheme().equals("https")))
			{
				// Ordinary web links are recorded as link impressions and handed to another app
				// through ACTION_VIEW.
				brimedexApp.createArticleLinkImpression(url);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				ctx.startActivity(browserIntent);
				return true;
			}
			else if (Uri.parse(url).getScheme().equals("articlevideosrc"))
			{
				// Drops the first 20 characters and treats the rest as a path relative to the
				// issue folder. The id strips /Videos/ and .mp4, so /Videos/V7.mp4 gives V7.
				String relativeVideoSource = url.substring(20);

				String videoId = relativeVideoSource.replace("/Videos/", "").replace(".mp4", "");

				String videoPath = SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/" + "Issue" + "/Issue"
						+ issueUniqueId + relativeVideoSource;

				Intent myIntent = new Intent(ContentActivity.this, VideoPlayerActivity.class);
				myIntent.putExtra("VIDEO_PATH", "file:///" + videoPath);
				myIntent.putExtra("IS_FROM", 2);
				myIntent.putExtra("VIDEO_ID", videoId);
				myIntent.putExtra("VIDEO_FILE_URL", "Issue" + issueUniqueId + relativeVideoSource);
				myIntent.putExtra("ISSUE_U_ID", "");
				myIntent.putExtra("ARTICLE_NO", 0);
				startActivity(myIntent);
				return true;
			}

			// URLs with any other scheme go to the default WebViewClient handling.
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Runs each time a chapter page finishes. It restores highlights, applies any pending
		 * scroll or search, updates navigation, restarts the timer and chooses ads.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// important: contentWebView has been fully loaded.
			super.onPageFinished(view, url);

			// Removes the slide animation from the finished load before the detector's animation
			// is attached again below.
			contentWebView.clearAnimation();

			// Speech from the previous page is cut off when a new page finishes.
			if(textToSpeech != null)
				textToSpeech.stop();
			
			// A reload of the same chapter resumes the timer. Recreated while reading index 2, the
			// restored currentChapterNo is 3, which equals 2 + 1, so startWithDelta adds the saved
			// time. Any other chapter starts from zero.
			if (currentChapterNo == IssueManager.currentChapterIndex + 1)
				articleTimer.startWithDelta(articleTimerValue);
			else
				articleTimer.start();

			if (currentChapter.getBookmarked().equals(""))
			{
				btnBookmarkMe.setTag(0);
				btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
			}
			else
			{
				btnBookmarkMe.setTag(1);
				btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
			}

			contentWebView.setAnimation(CustomeGestureDetector.webViewAnimation);

			// The chapter's stored highlight serialization goes to the page's setSerializedData.
			// Its result is passed to the bridge's setSerializatonInfo, which ignores it.
			String serializationInfo = dbAdapter.getChapterbyChapterId(chapterList.get(IssueManager.currentChapterIndex).getChapterId()).getSerializationInfo();
			contentWebView.loadUrl("javascript:Android.setSerializatonInfo(setSerializedData('" + serializationInfo
					+ "'))");

			// Animates over 500 ms to the first highlighted span containing scrollToText. The text
			// is escaped for the inner single-quoted string and then again for the double-quoted
			// selector string that contains it.
			if (!scrollToText.equals(""))
			{
				view.loadUrl("javascript:$(\"html, body\").animate({"
						+ "scrollTop:$(\"span.highlight:contains('" + escapeJavaScriptString(scrollToText).replace("\\", "\\\\").replace("\"", "\\\"")
						+ "')\").offset().top}," + "500);");
			}

			// Search text carried from the launching intent is highlighted with the page's
			// highlight function, with wordsOnly false.
			if (!searchText.trim().equals(""))
			{
				contentWebView
						.loadUrl("javascript:Android.unhighlightSearchText($(document.body).highlight('" + escapeJavaScriptString(searchText)
								+ "', { wordsOnly: false }))");
			}
			
			// Both pending values are cleared so they apply to this load only.
			scrollToText = "";
			searchText = "";

			// Previous is hidden on the first chapter and Next on the last, index size - 1.
			if (IssueManager.currentChapterIndex == 0)
				btnPrevChapter.setVisibility(View.INVISIBLE);
			else
				btnPrevChapter.setVisibility(View.VISIBLE);

			if (IssueManager.currentChapterIndex == chapterList.size() - 1)
				btnNextChapter.setVisibility(View.INVISIBLE);
			else
				btnNextChapter.setVisibility(View.VISIBLE);

			// While the detector's page-turn animation runs, the buttons and swipe detector are
			// disabled. A fresh CustomeGestureDetector is attached when it ends.
			if (CustomeGestureDetector.webViewAnimation != null)
			{
				CustomeGestureDetector.webViewAnimation.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
						btnNextChapter.setEnabled(false);
						btnPrevChapter.setEnabled(false);
						contentWebView.setGestureDetector(null);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						btnNextChapter.setEnabled(true);
						btnPrevChapter.setEnabled(true);
						contentWebView.setGestureDetector(new GestureDetector(ContentActivity.this,
								new CustomeGestureDetector(ContentActivity.this, issueUniqueId, contentWebView, previewImageView)));
					}
				});
			}

			// Records this chapter as the last finished one before ads are chosen for it.
			currentChapterNo = IssueManager.currentChapterIndex + 1;
			loadAvailableAdvertisements();
		}		
	}

	/**
	 * Container of the media WebView. Its x position tells other code whether the panel is open,
	 * at 0, or away.
	 */
	private static LinearLayout llImageAndVideoWebViewContainer;

	/**
	 * Configures the WebView that shows one image or video page built by loadImageData or
	 * loadVideoData.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpImageAndVideoWebView()
	{
		imageAndVideoWebView = (MyWebView) findViewById(R.id.imageAndVideoWebView);
		// Initial scale 1 together with overview mode and a wide viewport fits the page to the
		// view width.
		imageAndVideoWebView.setInitialScale(1);
		imageAndVideoWebView.getSettings().setLoadWithOverviewMode(true);
		imageAndVideoWebView.getSettings().setUseWideViewPort(true);
		imageAndVideoWebView.getSettings().setJavaScriptEnabled(true);
		imageAndVideoWebView.getSettings().setBuiltInZoomControls(true);
		imageAndVideoWebView.getSettings().setDisplayZoomControls(false);
		imageAndVideoWebView.setWebChromeClient(new WebChromeClient());
		imageAndVideoWebView.getSettings().setAllowFileAccess(true);
		// Swipes on this view are handled by a detector that also receives the container and the
		// display width.
		imageAndVideoWebView.setGestureDetector(new GestureDetector(new ImageVideoWebViewCustomeGestureDetector(ContentActivity.this,
				imageAndVideoWebView, llImageAndVideoWebViewContainer, displayWidth)));
		// This bridge offers only createVideoImpression. Page links are handled by
		// ImagesVideosWebViewClient.
		imageAndVideoWebView.addJavascriptInterface(new ImageVideoJavaScriptInterface(ContentActivity.this), "Android");
		imageAndVideoWebView.setWebViewClient(new ImagesVideosWebViewClient());
	}

	/**
	 * Finds the three ad frames and WebViews and installs link clients. Each loader applies the
	 * WebView settings when it shows an ad.
	 */
	private void setUpAdWebview()
	{
		flHiddenAd = (FrameLayout) findViewById(R.id.flHiddenAd);
		wvHiddenAd = (AdWebView) findViewById(R.id.wvHiddenAd);
		// Only the hidden ad gets a gesture detector, which is given both the WebView and its
		// frame.
		wvHiddenAd.setGestureDetector(new GestureDetector(ContentActivity.this, new AdGestureDetector(ContentActivity.this, wvHiddenAd,
				flHiddenAd)));
		wvHiddenAd.setWebViewClient(new AdWebviewClient());

		flTopBannerAd = (FrameLayout) findViewById(R.id.flTopBannerAd);
		wvTopBannerAd = (WebView) findViewById(R.id.wvTopBannerAd);
		wvTopBannerAd.setWebViewClient(new AdWebviewClient());

		flBottomBannerAd = (FrameLayout) findViewById(R.id.flBottomBannerAd);
		wvBottomBannerAd = (WebView) findViewById(R.id.wvBottomBannerAd);
		wvBottomBannerAd.setWebViewClient(new AdWebviewClient());
	}

	/**
	 * Configures the chapter WebView: JavaScript, zoom without on-screen controls, the "Android"
	 * bridge, the link client, swipe gestures and the scroll-to-seek-bar link.
	 */
	private void setUpContentWebview()
	{
		contentWebView = (MyWebView) findViewById(R.id.contentWebView);
		WebSettings wvStatus = contentWebView.getSettings();

		wvStatus.setJavaScriptEnabled(true);
		wvStatus.setBuiltInZoomControls(true);
		wvStatus.setDisplayZoomControls(false);
		wvStatus.setLoadWithOverviewMode(true);
		wvStatus.setUseWideViewPort(true);
		// The chapter view is drawn in software rather than in a hardware layer.
		contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		contentWebView.setInitialScale(1);

		// Returning true marks every console message from the page as handled.
		contentWebView.setWebChromeClient(new WebChromeClient()
		{
			@SuppressLint("NewApi")
			public boolean onConsoleMessage(ConsoleMessage cmsg)
			{
				return true;
			}
		});

		contentWebView.setWebViewClient(new MyWebViewClient(ContentActivity.this));
		contentWebView.addJavascriptInterface(new JavaScriptInterface(ContentActivity.this), "Android");

		contentWebView.setGestureDetector(new GestureDetector(ContentActivity.this, new CustomeGestureDetector(ContentActivity.this, issueUniqueId,
				contentWebView, previewImageView)));

		// The inverse of the seek bar mapping. A scroll of 500 in a range of 2000 is 25%, which
		// sets progress 75. When the range is 0 at the top, 0 / 0 gives NaN, which casts to 0, so
		// progress becomes 100.
		contentWebView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback()
		{
			@Override
			public void onScroll(int dx, int dy)
			{
				float currentScroll = dy;
				float totalScroll = contentWebView.getScale() * contentWebView.getContentHeight()
						- contentWebView.getHeight();
				float proportion = (currentScroll / totalScroll) * 100;
				webviewSeekBar.setProgress(100 - (int) proportion);
				webviewSeekBar.updateThumb();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
		});
	}

	/**
	 * Bridge named "Android" on the media WebView, called with the current video's progress when
	 * the media panel is closed.
	 */
	private class ImageVideoJavaScriptInterface
	{
		Context mContext;

		/** Instantiate the interface and set the context */
		ImageVideoJavaScriptInterface(Context c)
		{
			mContext = c;
		}

		/**
		 * Precondition: the URL must carry numeric duration and currentDuration query values. A
		 * missing value becomes the string "null" and parseFloat throws. The file URL comes from
		 * currentVideo.
		 */
		public void createVideoImpression(String url)
		{
			final String videoId = Uri.parse(url).getQueryParameter("id");
			final String totalDuration = Uri.parse(url).getQueryParameter("duration");
			final String currentDuration = Uri.parse(url).getQueryParameter("currentDuration");

			final String videoURL = currentVideo.getVideofileURL();

			brimedexApp.createArticleVideoImpression(videoId, videoURL, Float.parseFloat("" + totalDuration),
					Float.parseFloat("" + currentDuration));
		}
	}

	/**
	 * Bridge named "Android" on the chapter WebView. The page reports selection changes,
	 * highlights and serialization data here. Methods that touch views or the database post that
	 * work to the UI thread.
	 */
	private class JavaScriptInterface
	{
		Context mContext;

		/**
		 * A single MK_Highlight object is refilled and passed to insertHighlight for every new
		 * highlight.
		 */
		MK_Highlight highlight;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c)
		{
			mContext = c;
			highlight = new MK_Highlight();
		}
		
		/**
		 * Shows the highlight/read/remove bar when the page reports a selection.
		 */
		public void selectionChanged() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(llHighlightOption.getVisibility() == View.INVISIBLE)
						llHighlightOption.setVisibility(View.VISIBLE);
				}
			});
		}
		
		/**
		 * Hides the option bar when the selection is cleared, including after speakSelection.
		 */
		public void selectionCleared() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(llHighlightOption.getVisibility() == View.VISIBLE)
						llHighlightOption.setVisibility(View.INVISIBLE);
				}
			});
		}
		
		/**
		 * Speaks on the calling thread and then, on the UI thread, asks the page to call
		 * selectionCleared, which hides the option bar.
		 */
		public void speakSelection(String query)
		{
			speakText(query);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					contentWebView.loadUrl("javascript:Android.selectionCleared()");
				}
			});
		}

		/**
		 * Expects the page's array in the order text, start index, end index, range id. The
		 * chapter id comes from the current chapter index.
		 */
		public void HighlightMe(final String[] returnedArray)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					highlight.setHighlightText(returnedArray[0]);
					highlight.setStartIndex(returnedArray[1]);
					highlight.setEndIndex("" + returnedArray[2]);
					highlight.setChapterId(chapterList.get(IssueManager.currentChapterIndex).getChapterId());
					highlight.setHighlightRangyId(returnedArray[3]);
					highlight.setHighlightTargetId("Highlight");
					highlight.setIssueUniqueIdentity(currentIssue.getUniqueIdentity());

					dbAdapter.insertHighlight(highlight);
					// After storing, the page is asked for its full serialization, which comes
					// back through updateSerializatonInfo.
					contentWebView.loadUrl("javascript:Android.updateSerializatonInfo(getSerializedData())");
				}
			});
		}

		/**
		 * Ids are split on commas, with surrounding spaces dropped, so "a, b ,c" deletes a, b and
		 * c. Then the page is asked to re-serialize.
		 */
		public void removeHighlight(String query)
		{
			// Splitting happens on the bridge thread, and the deletes run later on the UI thread.
			final List<String> items = Arrays.asList(query.split("\\s*,\\s*"));

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					for (String id : items)
					{
						dbAdapter.deleteHighlight(id);
					}

					contentWebView.loadUrl("javascript:Android.updateSerializatonInfo(getSerializedData())");
				}
			});
		}
		
		/**
		 * Saves the page's serialization for the current chapter and sends it back into the page
		 * so its highlights are rebuilt from the saved form.
		 */
		public void updateSerializatonInfo(final String serializatonInfo)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					String chapterId = chapterList.get(IssueManager.currentChapterIndex).getChapterId();
					dbAdapter.updateSerializationInfo(chapterId, serializatonInfo);
					contentWebView.loadUrl("javascript:Android.setSerializatonInfo(setSerializedData('"	+ serializatonInfo	+ "'))");
				}
			});
		}
		
		/**
		 * Targets of the page calls made in onPageFinished and searchInThisIssue. The values
		 * passed to them are ignored.
		 */
		public void setSerializatonInfo(String serializatonInfo) {
			
		}
		
		public void highlightSearchText() {
			
		}
		
		public void unhighlightSearchText() {
			
		}
	}

	/**
	 * Client for all three ad WebViews. It records ad link clicks and starts the video player for
	 * ad videos.
	 */
	private class AdWebviewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (Uri.parse(url).getScheme().equals("adlink"))
			{
				String adURL = url.substring(9).replaceFirst("^(https?)//", "$1://");
				advertisementManager.createAdLinkImpression(issueUniqueId, IssueManager.currentChapterIndex, adURL);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adURL));
				// With no app to handle the link, a toast is shown. The impression has already
				// been recorded.
				try
				{
					startActivity(browserIntent);
				}
				catch (ActivityNotFoundException ex)
				{
					Toast.makeText(ContentActivity.this, "No Application Available to View Link", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			else if (Uri.parse(url).getScheme().equals("advideosrc"))
			{
				// Drops the first 15 characters and treats the rest as a path inside the ad's
				// folder. The id strips /Video/ and .mp4.
				String relativeVideoSource = url.substring(15);
				String videoId = relativeVideoSource.replace("/Video/", "").replace(".mp4", "");

				// Uses the ad that the loaders assigned last. They run hidden, then top, then
				// bottom, and each one matching the chapter overwrites currentAdvertisement.
				String adUniqueIdentity = advertisementManager.currentAdvertisement.getUniqueIdentity();
				String videoPath = SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/" + "Advertisements"
						+ "/Advertisement.Ad" + adUniqueIdentity + relativeVideoSource;

				Intent myIntent = new Intent(ContentActivity.this, VideoPlayerActivity.class);
				myIntent.putExtra("IS_FROM", 3);
				myIntent.putExtra("VIDEO_ID", videoId);
				myIntent.putExtra("VIDEO_PATH", "file:///" + videoPath);
				myIntent.putExtra("VIDEO_FILE_URL", "/Advertisements/" + "Advertisement.Ad" + adUniqueIdentity
						+ relativeVideoSource);
				myIntent.putExtra("ISSUE_U_ID", issueUniqueId);
				myIntent.putExtra("ARTICLE_NO", IssueManager.currentChapterIndex);
				startActivity(myIntent);

				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Client for the media WebView. It handles the page's close link and the video progress and
	 * play links.
	 */
	private class ImagesVideosWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// Closing returns focus to the chapter: the bookmark button is synced and
			// currentlyFocused is set back to 3.
			if (Uri.parse(url).getScheme().equals("closebtn"))
			{
				if (currentChapter.getBookmarked().equals(""))
				{
					btnBookmarkMe.setTag(0);
					btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
				}
				else
				{
					btnBookmarkMe.setTag(1);
					btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
				}
				currentlyFocused = 3;

				// Asks the page for its video progress, which arrives in
				// ImageVideoJavaScriptInterface.createVideoImpression.
				imageAndVideoWebView.loadUrl("javascript:Android.createVideoImpression(currentVideoProgress())");

				// On newer APIs the panel slides right and is blanked once the slide ends. Older
				// APIs only slide it away.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth).withLayer()
							.withEndAction(new Runnable()
							{
								@Override
								public void run()
								{
									imageAndVideoWebView.loadDataWithBaseURL(null, empty_page_html, "text/html",
											"utf-8", null);

								}
							});
				else
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(displayWidth);

				return true;
			}
			else if (Uri.parse(url).getScheme().equals("articlevideo"))
			{
				// Records a video impression straight from the link's query values, as the bridge
				// method does.
				final String videoId = Uri.parse(url).getQueryParameter("id");
				final String totalDuration = Uri.parse(url).getQueryParameter("duration");
				final String currentDuration = Uri.parse(url).getQueryParameter("currentDuration");

				final String videoURL = currentVideo.getVideofileURL();

				brimedexApp.createArticleVideoImpression(videoId, videoURL, Float.parseFloat("" + totalDuration),
						Float.parseFloat("" + currentDuration));

				return true;
			}
			else if (Uri.parse(url).getScheme().equals("articlevideoplay"))
			{
				// Plays currentVideo's file from the issue folder in the video player activity.
				String videoPath = SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/" + "Issue" + "/"
						+ currentVideo.getVideofileURL();

				Intent myIntent = new Intent(ContentActivity.this, VideoPlayerActivity.class);
				myIntent.putExtra("VIDEO_PATH", "file:///" + videoPath);
				myIntent.putExtra("IS_FROM", 2);
				myIntent.putExtra("VIDEO_ID", currentVideo.getVideoId());
				myIntent.putExtra("VIDEO_FILE_URL", "" + currentVideo.getVideofileURL());
				myIntent.putExtra("ISSUE_U_ID", "");
				myIntent.putExtra("ARTICLE_NO", 0);
				startActivity(myIntent);
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Highlights the search box text in the open chapter, only while the contents panel is closed
	 * (tag 100).
	 */
	public void searchInThisIssue()
	{
		String searchString = etSearch.getText().toString().trim();

		if (!searchString.equals(""))
		{
			if (Integer.parseInt("" + btnShowHideContent.getTag()) == 100)
			{
				// Earlier highlights are removed first, so the next call leaves marks for the new
				// term only. Both results go to bridge methods that ignore them.
				contentWebView
						.loadUrl("javascript:Android.highlightSearchText($(document.body).unhighlight())");
				
				contentWebView
						.loadUrl("javascript:Android.unhighlightSearchText($(document.body).highlight('" + escapeJavaScriptString(searchString)
								+ "', { wordsOnly: false }))");
			}

		}
		else
		{
			// An empty box only clears the existing highlights.
			if (Integer.parseInt("" + btnShowHideContent.getTag()) == 100)
				contentWebView
						.loadUrl("javascript:Android.highlightSearchText($(document.body).unhighlight())");
		}
	}

	// Makes text safe to place inside a single-quoted JavaScript string literal
	private static String escapeJavaScriptString(String text)
	{
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again. it's becomes it\'s.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Builds a 250 by 250 tile with the image's file and its caption. Tapping the tile toggles the
	 * contents panel and opens the image in the media panel.
	 */
	private LinearLayout createImageInThisArticle(MK_Image image)
	{
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(250, 250));
		ll.setPadding(10, 0, 10, 0);

		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 150);
		lparams.setMargins(0, 10, 0, 0);
		iv.setLayoutParams(lparams);
		String imagePath = SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/"	+ MKConstants.ISSUE_DIRECTORY + "/" + image.getImagefileURL();

		Options bitmaOptions = new Options();
		// RGB_565 stores no alpha and uses two bytes per pixel. When the file cannot be decoded,
		// decodeFile returns null and the image view stays empty.
		bitmaOptions.inPreferredConfig = Config.RGB_565;
		iv.setImageBitmap(BitmapFactory.decodeFile(imagePath, bitmaOptions));
		iv.setTag(image);

		TextView tv = new TextView(this);
		LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(250, 50);
		lparams2.setMargins(0, 10, 0, 10);
		tv.setLayoutParams(lparams2);
		tv.setEllipsize(TruncateAt.END);
		tv.setGravity(Gravity.LEFT);
		tv.setLines(3);
		tv.setText("" + image.getImageCaption());
		tv.setTag(image);

		// Both the picture and the caption carry the MK_Image in their tags and share this
		// listener.
		OnClickListener clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				btnShowHideContent.performClick();

				MK_Image image = (MK_Image) v.getTag();
				loadImageData(image);
			}
		};

		iv.setOnClickListener(clickListener);
		tv.setOnClickListener(clickListener);
		ll.addView(iv);
		ll.addView(tv);
		return ll;
	}

	/**
	 * Image shown in the media panel, saved on rotation and used as the image bookmark target.
	 */
	private MK_Image	currentImage;

	/**
	 * Builds an HTML page for the image and loads it into the media panel. It slides the panel in
	 * and syncs the bookmark button with the image. A null image does nothing.
	 */
	public void loadImageData(MK_Image image)
	{
		if (image != null)
		{
			isImageView = true;
			currentImage = image;
			// Path of the image file in the issue folder, used as a file URL in the page.
			String imagePath = SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/Issue/" + image.getImagefileURL();

			String htmlCode = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>"
					+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
					+ "<title>Untitled Document</title>"
					+ "<style type=\"text/css\">.wrapper {"
					+ "height:auto;"
					+ "padding:0px 20px;"
					+ "position:relative;"
					+ "color:#000;"
					+ "min-height:700px;"
					+ "}"
					+ ".close {"
					+ "margin:20px 0px;"
					+ "overflow:hidden;"
					+ "text-align:left;"
					+ "}"
					+ ".close a img{"
					+ "border:0px;"
					+ "}"
					+ ".main_img_abc{"
					+ "overflow:hidden;"
					+ "text-align:center;"
					+ "}"
					+ ".main_img_abc img{"
					+ "height:auto!important;"
					+ "width:auto!important;"
					+ "max-width:100%%;"
					+ "-moz-box-shadow: 1px 1px 10px #ddd;"
					+ "-webkit-box-shadow: 1px 1px 10px #ddd;"
					+ "box-shadow: 1px 1px 10px #ddd;"
					+ "border-radius: 5px;"
					+ "box-shadow: 0px 0px 10px #888888;"
					+ "}"
					+ ".maincontent{"
					+ "height:100%%;"
					+ "border-top:solid 1px #333;"
					+ "margin:20px 0 20px 0;"
					+ "overflow:hidden; "
					+ "text-align:justify;"
					+ "}"
					+ ".maincontent strong{"
					+ "color:#1e5b67;"
					+ "}"
					+ ".img_bg{"
					+ "background-color:#e1e1e8;"
					+ "}"
					+ ".lg{"
					+ "padding-left:55px;"
					+ "}"
					+ ".ig{"
					+ "-moz-box-shadow: 5px 5px 10px #ddd;"
					+ "-webkit-box-shadow: 5px 5px 10px #ddd;"
					+ "box-shadow: 5px 5px 10px #ddd;"
					+ "border-radius: 5px;"
					+ "box-shadow: 5px 5px 10px #888888;"
					+ "}"
					+ " </style>"
					+ "</head><body class=\"img_bg\"><div class=\"wrapper img_bg\">  <div class=\"close\"><a href=\"closebtn://www.closeimage.com\"><img  src=\"file:///android_asset/images/close.png\" width=\"160\" height=\"50\" /></a></div>"
					+

					"  <div class=\"main_img_abc\">" + "<img src=\"file://" + imagePath + "\" /></div>"
					+ "<p class=\"lg\">" + "<hr/><b>Legends: </b>" + image.getImageCaption() + "</p></div></body></html>";

			// Loaded with a null base URL. The close link in the page uses the closebtn scheme,
			// which ImagesVideosWebViewClient handles.
			imageAndVideoWebView.loadDataWithBaseURL(null, htmlCode, "text/html", "utf-8", null);

			// Slides in only when the panel is not already at x 0.
			if (llImageAndVideoWebViewContainer.getX() != 0)
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(0).withLayer();
				else
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(0);

			if (currentImage.getBookmarked().equals(""))
			{
				btnBookmarkMe.setTag(0);
				btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
			}
			else
			{
				btnBookmarkMe.setTag(1);
				btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
			}

			// Code 4 means media has focus, so the bookmark button acts on currentImage.
			currentlyFocused = 4;
		}
	}

	/**
	 * Builds a video thumbnail tile for the chapter's video strip. Tapping it toggles the contents
	 * panel and opens the video page.
	 */
	private LinearLayout createVideoInThisArticle(MK_Video video)
	{
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(250, 250));
		ll.setPadding(10, 0, 10, 0);

		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 150);
		lparams.setMargins(0, 10, 0, 0);
		iv.setLayoutParams(lparams);
		String imagePath = SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/"	+ MKConstants.ISSUE_DIRECTORY + "/" + video.getThumbnailImgURL();

		Options bitmaOptions = new Options();
		// Thumbnails are decoded as ARGB_8888, unlike the RGB_565 used for image tiles.
		bitmaOptions.inPreferredConfig = Config.ARGB_8888;
		iv.setImageBitmap(BitmapFactory.decodeFile(imagePath, bitmaOptions));
		iv.setTag(video);

		TextView tv = new TextView(this);
		LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(250, 50);
		lparams2.setMargins(0, 10, 0, 10);
		tv.setLayoutParams(lparams2);
		tv.setEllipsize(TruncateAt.END);
		tv.setGravity(Gravity.LEFT);
		tv.setLines(3);
		tv.setText("" + video.getVideoCaption());
		tv.setTag(video);

		OnClickListener clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				btnShowHideContent.performClick();

				// currentVideo is set before loading so the bookmark and impression paths see this
				// video.
				currentVideo = (MK_Video) v.getTag();
				loadVideoData(currentVideo);
			}
		};

		iv.setOnClickListener(clickListener);
		tv.setOnClickListener(clickListener);
		ll.addView(iv);
		ll.addView(tv);
		return ll;
	}

	/**
	 * Video shown in the media panel, used for bookmarks, impressions and playback.
	 */
	private MK_Video	currentVideo;

	/**
	 * Builds a page with the video's thumbnail under a poster overlay. Tapping it follows an
	 * articlevideoplay link that starts the player. A null video does nothing.
	 */
	private void loadVideoData(MK_Video video)
	{
		if (video != null)
		{
			isImageView = false;
			currentVideo = video;
			// The thumbnail path uses getThumbnailURL, while the strip tile uses
			// getThumbnailImgURL.
			String thumbnailPath = SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/Issue/" + video.getThumbnailURL();
			String htmlCode = "<html xmlns=\"http://www.w3.org/1999/xhtml\"> "
					+ "<head> "
					+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /> "
					+ "<title>Untitled Document </title> "
					+ "<style type=\"text/css\">"
					+ ".wrapper {"
					+ "background-color:#F1ECCB;"
					+ "height:auto;"
					+ "padding:0px 20px;"
					+ "position:relative;"
					+ "color:#000;"
					+ "min-height:700px;"
					+ "}"
					+ ".close {"
					+ "margin:20px 0px;"
					+ "overflow:hidden;"
					+ "text-align:left;"
					+ "}"
					+ ".close a img{"
					+ "border:0px;"
					+ "}"
					+ ".main_img_abc{"
					+ "overflow:hidden;"
					+ "text-align:center"
					+ "}"
					+ ".main_img_abc img{"
					+ "height:auto!important;"
					+ "width:auto!important;"
					+ "max-width:100%%;"
					+ "}"
					+ ".maincontent{"
					+ "height:100%%;"
					+ "border-top:solid 1px #333;"
					+ "margin:20px 0 20px 0;"
					+ "overflow:hidden; "
					+ "text-align:justify;"
					+ "}"
					+ ".maincontent strong{"
					+ "color:#1e5b67;"
					+ "} "
					+ ".img_bg{"
					+ "background-color:#F1ECCB;"
					+ "} "
					+ ".video_image{ "
					+ "position: relative; "
					+ "width:500px; "
					+ "height:auto;"
					+ "  margin:20px auto; "
					+ "} "
					+ "</style> "
					+ "<script type=\"text/javascript\"> "
					+ "</script> "
					+ "</head> "
					+ "<body class=\"img_bg\" > "
					+ "<div class=\"wrapper img_bg\"> "
					+ "<div class=\"close\"> "
					+ "<a href=\"closebtn://www.closeimage.com\"> "
					+ "<img src=\"file:///android_asset/images/close.png\" width=\"160\" height=\"50\" /> "
					+ "</a> "
					+ "</div> "
					+ "<div style=\"width:100%%; height:auto;text-align:center; margin:20px 0px; \"> "
					+ "<div class=\"video_image\" onclick=\"window.location='articlevideoplay://http://www.publisher.example?id="
					+ currentVideo.getVideoId()
					+ "'\" >"
					+ "<image src=\"file:///"
					+ thumbnailPath
					+ "\"  style=\"position: relative; top: 0; left: 0; width:500px; height:auto\"  >"
					+ " <image src=\"file:///android_asset/images/default_video_poster.png\"  style=\"position: absolute; top: 0; left: 0; width:500px; height:auto\"  >"
					+ "</div> " + "</div> " + " <b>Legends: </b>" + currentVideo.getVideoCaption() + "</div> "
					+ "</body> " + "</html>";

			// Like loadImageData, it slides the panel in and syncs the bookmark button with this
			// video.
			imageAndVideoWebView.loadDataWithBaseURL(null, htmlCode, "text/html", "utf-8", null);

			if (llImageAndVideoWebViewContainer.getX() != 0)
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(0).withLayer();
				else
					llImageAndVideoWebViewContainer.animate().setDuration(400).translationX(0);

			if (currentVideo.getBookmarked().equals(""))
			{
				btnBookmarkMe.setTag(0);
				btnBookmarkMe.setBackgroundResource(R.drawable.notbookmarked);
			}
			else
			{
				btnBookmarkMe.setTag(1);
				btnBookmarkMe.setBackgroundResource(R.drawable.bookmarked);
			}

			currentlyFocused = 4;
		}
	}

	/**
	 * Fills the shared list with every image in the issue. Picking one shows it and moves the
	 * chapter view to its chapter.
	 */
	private void LoadAllImages()
	{
		final ImageAdapter mAdapter = new ImageAdapter(getApplicationContext(), dbAdapter.selectAllImages(issueUniqueId));
		lvAllImagesVideos.setAdapter(mAdapter);
		lvAllImagesVideos.invalidate();

		lvAllImagesVideos.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id)
			{
				// The media panel is filled first. Then the reading time is reported and the
				// image's chapter is selected with a slide animation.
				MK_Image image = mAdapter.getItem(pos);

				loadImageData(image);
				hideImagesVideosList();

				BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
				CustomeGestureDetector.resetArticleTimer();

				Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
				animation.setDuration(400);
				animation.setFillAfter(true);

				selectChapterWithChapterId(image.getChapterId(), animation);
			}
		});
	}

	/**
	 * Mirrors LoadAllImages for every video in the issue.
	 */
	private void LoadAllVideos()
	{
		final VideoAdapter mAdapter = new VideoAdapter(getApplicationContext(), dbAdapter.selectAllVideos(issueUniqueId));
		lvAllImagesVideos.setAdapter(mAdapter);
		lvAllImagesVideos.invalidate();

		lvAllImagesVideos.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id)
			{
				MK_Video video = mAdapter.getItem(pos);

				loadVideoData(video);
				hideImagesVideosList();

				BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
				CustomeGestureDetector.resetArticleTimer();

				Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
				animation.setDuration(400);
				animation.setFillAfter(true);

				selectChapterWithChapterId(video.getChapterId(), animation);
			}
		});
	}

	/**
	 * Lists the issue's bookmarks with their count. Picking one opens the bookmarked chapter,
	 * image or video.
	 */
	private void LoadAllBookmarks()
	{
		bookmarkAdapter = new BookmarkAdapter(getApplicationContext(), dbAdapter.selectAllBookmarksForIssue(issueUniqueId));
		lvBookmarksHighlightsSearch.setAdapter(bookmarkAdapter);
		tvBookmarksHighlightsSearchCount.setText("Bookmarks : " + bookmarkAdapter.getCount());

		lvBookmarksHighlightsSearch.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id)
			{
				MK_Bookmark bookmark = bookmarkAdapter.getItem(pos);

				// For image and video bookmarks, chapterId holds the media id, as stored by the
				// bookmark button.
				if (bookmark.getBookmarkType().equals(MKConstants.BOOKMARK_CHAPTER))
				{
					BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
					CustomeGestureDetector.resetArticleTimer();

					Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
					animation.setDuration(400);
					animation.setFillAfter(true);

					selectChapterWithChapterId(bookmark.getChapterId(), animation);
				}
				else if (bookmark.getBookmarkType().equals(MKConstants.BOOKMARK_IMAGE))
				{
					// The image page is loaded, and then its chapter is selected underneath it.
					MK_Image image = dbAdapter.selectImageById(bookmark.getChapterId());
					loadImageData(image);

					BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
					CustomeGestureDetector.resetArticleTimer();

					Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
					animation.setDuration(400);
					animation.setFillAfter(true);
					selectChapterWithChapterId(image.getChapterId(), animation);
				}
				else if (bookmark.getBookmarkType().equals(MKConstants.BOOKMARK_VIDEO))
				{
					MK_Video video = dbAdapter.selectVideoByVideoId(bookmark.getChapterId());
					loadVideoData(video);

					BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
					CustomeGestureDetector.resetArticleTimer();

					Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
					animation.setDuration(400);
					animation.setFillAfter(true);
					selectChapterWithChapterId(video.getChapterId(), animation);
				}

				hideBookmarksHighlightsSearchList();
			}
		});
	}

	/**
	 * Lists the issue's highlights with their count. Picking one opens its chapter and scrolls to
	 * the highlighted text.
	 */
	private void LoadAllHighlights()
	{
		highlightAdapter = new HighlightAdapter(getApplicationContext(), dbAdapter.selectAllHighlightsForIssue(issueUniqueId));
		lvBookmarksHighlightsSearch.setAdapter(highlightAdapter);
		tvBookmarksHighlightsSearchCount.setText("Highlights : " + highlightAdapter.getCount());

		lvBookmarksHighlightsSearch.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id)
			{
				BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
				CustomeGestureDetector.resetArticleTimer();

				MK_Highlight highlight = highlightAdapter.getItem(pos);

				Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
				animation.setDuration(400);
				animation.setFillAfter(true);

				selectChapterWithChapterId(highlight.getChapterId(), animation);
				hideBookmarksHighlightsSearchList();

				// Set after the chapter load has started. onPageFinished reads it when the page
				// finishes and scrolls to it.
				scrollToText = highlight.getHighlightText();
			}
		});
	}

	/**
	 * Runs the database text search for the issue and lists the hits as bookmark rows with the
	 * number found.
	 */
	private void LoadAllSearchResults(String searchString)
	{
		List<MK_Bookmark> searchResultsList = dbAdapter.searchTextInIssue(searchString, issueUniqueId);
		Log.d("SEARCH", "" + searchResultsList.size());
		bookmarkAdapter = new BookmarkAdapter(getApplicationContext(), searchResultsList);
		lvBookmarksHighlightsSearch.setAdapter(bookmarkAdapter);

		tvBookmarksHighlightsSearchCount.setText("Search Results : " + bookmarkAdapter.getCount());

		lvBookmarksHighlightsSearch.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id)
			{
				// The list is shown only while the contents panel is open, so this toggle closes
				// the panel before the target opens.
				btnShowHideContent.performClick();
				MK_Bookmark bookmark = bookmarkAdapter.getItem(pos);

				if (bookmark.getBookmarkType().equals(MKConstants.BOOKMARK_CHAPTER))
				{
					BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
					CustomeGestureDetector.resetArticleTimer();

					Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
					animation.setDuration(400);
					animation.setFillAfter(true);

					selectChapterWithChapterId(bookmark.getChapterId(), animation);
					// A chapter hit also makes the chapter view visible and keeps it on a software
					// layer.
					contentWebView.setVisibility(View.VISIBLE);
					contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				else if (bookmark.getBookmarkType().equals(MKConstants.BOOKMARK_IMAGE))
				{
					MK_Image image = dbAdapter.selectImageById(bookmark.getChapterId());
					loadImageData(image);

					BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
					CustomeGestureDetector.resetArticleTimer();

					Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
					animation.setDuration(400);
					animation.setFillAfter(true);
					selectChapterWithChapterId(image.getChapterId(), animation);
				}
				else if (bookmark.getBookmarkType().equals(MKConstants.BOOKMARK_VIDEO))
				{
					MK_Video video = dbAdapter.selectVideoByVideoId(bookmark.getChapterId());
					loadVideoData(video);

					BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
					CustomeGestureDetector.resetArticleTimer();

					Animation animation = new TranslateAnimation(contentWebView.getWidth(), 0, 0, 0);
					animation.setDuration(400);
					animation.setFillAfter(true);
					selectChapterWithChapterId(video.getChapterId(), animation);
				}

				hideBookmarksHighlightsSearchList();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Maps a chapter id to its list position, then to its chapter index, then to its row in the
	 * list view, which may include chapter-type headers.
	 */
	private void selectChapterWithChapterId(String chapterId, Animation animation)
	{
		int positionInList = mAdapter.getPositionOfChapterInList(chapterId);
		IssueManager.currentChapterIndex = (int) mAdapter.getItemId(positionInList);
		int positionInListView = mAdapter.getPositionInListview(IssueManager.currentChapterIndex);
		// A synthetic row click runs tocOnItemClickListener for the abstract and media strips. It
		// is passed a freshly built row view.
		lvTOC.performItemClick(mAdapter.getView(positionInListView, null, null), positionInListView, mAdapter.getItemId(positionInListView));

		// The chapter itself is loaded with the given animation. onPageFinished then completes the
		// switch.
		CustomeGestureDetector.loadChapterAtIndex(IssueManager.currentChapterIndex, animation);
	}

	/**
	 * Selects a chapter by index as selectChapterWithChapterId does.
	 */
	private void selectChapterWithIndex(int index, Animation animation)
	{
		int positionInListView = mAdapter.getPositionInListview(index);
		lvTOC.performItemClick(mAdapter.getView(positionInListView, null, null), positionInListView, mAdapter.getItemId(positionInListView));

		// The animation argument is not used here, and null is passed to the loader.
		CustomeGestureDetector.loadChapterAtIndex(index, null);
	}

	/**
	 * Stops and releases the text-to-speech engine with the activity.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(textToSpeech != null)
		{
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}

	/**
	 * Reports the open chapter's reading time before the default back handling finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed()
	{
		BaseApplication.getInstance().createArticleImpression(articleTimer.getElapsedTime() / 1000);
		CustomeGestureDetector.resetArticleTimer();
		super.onBackPressed();
	}

	/**
	 * Hides all three ad frames, lets each loader show a matching ad, and resets
	 * currentAdArticleNo to -1 when none is showing.
	 */
	private void loadAvailableAdvertisements()
	{
		flHiddenAd.setVisibility(View.GONE);
		flTopBannerAd.setVisibility(View.GONE);
		flBottomBannerAd.setVisibility(View.GONE);

		loadHiddenAd();
		loadTopBannerAd();
		loadBottomBannerAd();

		// If none of the frames ended up visible, the next chapter with an ad counts as new.
		if (flHiddenAd.getVisibility() == View.VISIBLE || flTopBannerAd.getVisibility() == View.VISIBLE || flBottomBannerAd.getVisibility() == View.VISIBLE)
		{

		}
		else
		{
			currentAdArticleNo = -1;
		}
	}

	/**
	 * Shows the first and later matching hidden ads for the current chapter. A matching ad
	 * overwrites the one loaded before it in the same WebView.
	 */
	private void loadHiddenAd()
	{
		for (MK_Advertisement advertisement : advertisementManager.hiddenAdList)
		{
			boolean isAdEligible = true;

			// An ad with null issues applies to every issue. Otherwise its issues must contain
			// this issue's id.
			if (advertisement.getIssues() != null)
			{
				if (advertisement.getIssues().contains(issueUniqueId))
				{

				}
				else
				{
					isAdEligible = false;
				}
			}

			if (isAdEligible)
			{
				// Precondition: every comma-separated entry must parse as a float. An empty or
				// non-numeric entry throws NumberFormatException.
				String commaSeparatedChapterNumbers = advertisement.getChapterNumbers();
				String[] tempArray = commaSeparatedChapterNumbers.split(",");

				for (String chapterNo : tempArray)
				{
					// Entries are rounded and compared with the one-based chapter number. Index 2
					// matches an entry of 3 or 3.0.
					if (Math.round(Float.parseFloat(chapterNo)) == (IssueManager.currentChapterIndex + 1))
					{
						// 1 means a chapter not shown before, which records an impression. 2 means
						// the same chapter with an ad already visible, which redisplays without
						// one. 0 skips the ad.
						int show = 0;

						if (currentAdArticleNo != IssueManager.currentChapterIndex + 1)
						{
							show = 1;
						}
						else
						{
							if (currentAdVisible)
							{
								show = 2;
							}
						}

						if (show != 0)
						{
							// Remembered for the advideosrc link, which builds the video path from
							// this ad's id.
							advertisementManager.currentAdvertisement = advertisement;

							String adFilesDirectory = "file://" + SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/"
									+ MKConstants.AD_DIRECTORY + "/" + "Advertisement.Ad"
									+ advertisement.getUniqueIdentity() + "/View/ad.html";

							// Loads ad.html from the ad's folder under the ad directory on
							// external storage.
							wvHiddenAd.loadUrl(adFilesDirectory);
							wvHiddenAd.getSettings().setJavaScriptEnabled(true);
							wvHiddenAd.getSettings().setBuiltInZoomControls(false);
							wvHiddenAd.getSettings().setDisplayZoomControls(false);
							wvHiddenAd.getSettings().setLoadWithOverviewMode(true);
							wvHiddenAd.setHorizontalScrollBarEnabled(false);
							wvHiddenAd.setVerticalScrollBarEnabled(false);
							wvHiddenAd.getSettings().setLayoutAlgorithm(
									WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

							btnCloseHiddenAd = (Button) findViewById(R.id.btnCloseHiddenAd);

							btnCloseHiddenAd.setOnClickListener(new OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									flHiddenAd.setVisibility(View.GONE);
								}
							});

							flHiddenAd.setVisibility(View.VISIBLE);

							// Only a new chapter records an ad impression. Redisplays on the same
							// chapter do not.
							if (show == 1)
								advertisementManager.createAdImpression(issueUniqueId, IssueManager.currentChapterIndex);

							// Marks this chapter as having shown an ad, so later loads here use
							// show 2.
							currentAdArticleNo = IssueManager.currentChapterIndex + 1;
							currentAdVisible = true;
						}
					}
				}
			} // isAdEligible
		}
	}

	/**
	 * Same eligibility and show rules as loadHiddenAd, for the top banner. Drag moves are
	 * swallowed, and the height is scaled from the ad's height.
	 */
	private void loadTopBannerAd()
	{
		for (MK_Advertisement advertisement : advertisementManager.topBannerAdList)
		{
			boolean isAdEligible = true;

			if (advertisement.getIssues() != null)
			{
				if (advertisement.getIssues().contains(issueUniqueId))
				{

				}
				else
				{
					isAdEligible = false;
				}
			}

			if (isAdEligible)
			{
				String commaSeparatedChapterNumbers = advertisement.getChapterNumbers();
				String[] tempArray = commaSeparatedChapterNumbers.split(",");

				for (String chapterNo : tempArray)
				{
					if (Math.round(Float.parseFloat(chapterNo)) == (IssueManager.currentChapterIndex + 1))
					{
						int show = 0;

						if (currentAdArticleNo != IssueManager.currentChapterIndex + 1)
						{
							show = 1;
						}
						else
						{
							if (currentAdVisible)
							{
								show = 2;
							}
						}

						if (show != 0)
						{
							advertisementManager.currentAdvertisement = advertisement;

							String adFilesDirectory = "file://" + SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/"
									+ MKConstants.AD_DIRECTORY + "/" + "Advertisement.Ad"
									+ advertisement.getUniqueIdentity() + "/View/ad.html";

							wvTopBannerAd.loadUrl(adFilesDirectory);
							wvTopBannerAd.getSettings().setJavaScriptEnabled(true);
							wvTopBannerAd.getSettings().setBuiltInZoomControls(false);
							wvTopBannerAd.getSettings().setDisplayZoomControls(false);
							wvTopBannerAd.getSettings().setLoadWithOverviewMode(true);
							wvTopBannerAd.setHorizontalScrollBarEnabled(false);
							wvTopBannerAd.setVerticalScrollBarEnabled(false);
							wvTopBannerAd.getSettings().setLayoutAlgorithm(
									WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							// ACTION_MOVE is consumed so the banner cannot be scrolled. Taps still
							// pass to the WebView.
							wvTopBannerAd.setOnTouchListener(new OnTouchListener()
							{

								@Override
								public boolean onTouch(View v, MotionEvent event)
								{
									if (event.getAction() == MotionEvent.ACTION_MOVE)
										return true;
									else
										return false;

								}
							});

							btnCloseTopBannerAd = (Button) findViewById(R.id.btnCloseTopBannerAd);

							btnCloseTopBannerAd.setOnClickListener(new OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									flTopBannerAd.setVisibility(View.GONE);
								}
							});

							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							android.widget.LinearLayout.LayoutParams webViewLayoutParams = (LinearLayout.LayoutParams) wvTopBannerAd
									.getLayoutParams();

							// The height keeps the ad's proportion against a width of 700. A
							// 1400-pixel banner for an ad of height 90 gets 1400 * 90 / 700 = 180.
							int height = (webViewLayoutParams.width * advertisement.getHeight()) / 700;

							webViewLayoutParams.height = height;
							wvTopBannerAd.setLayoutParams(webViewLayoutParams);

							flTopBannerAd.setVisibility(View.VISIBLE);

							if (show == 1)
								advertisementManager.createAdImpression(issueUniqueId, IssueManager.currentChapterIndex);

							currentAdArticleNo = IssueManager.currentChapterIndex + 1;
							currentAdVisible = true;
						}
					}
				}
			} // isAdEligible
		}
	}

	/**
	 * Same as loadTopBannerAd for the bottom banner frame.
	 */
	private void loadBottomBannerAd()
	{
		for (MK_Advertisement advertisement : advertisementManager.bottomBannerAdList)
		{
			boolean isAdEligible = true;

			if (advertisement.getIssues() != null)
			{
				if (advertisement.getIssues().contains(issueUniqueId))
				{

				}
				else
				{
					isAdEligible = false;
				}
			}

			if (isAdEligible)
			{
				String commaSeparatedChapterNumbers = advertisement.getChapterNumbers();
				String[] tempArray = commaSeparatedChapterNumbers.split(",");

				for (String chapterNo : tempArray)
				{
					if (Math.round(Float.parseFloat(chapterNo)) == (IssueManager.currentChapterIndex + 1))
					{
						int show = 0;

						if (currentAdArticleNo != IssueManager.currentChapterIndex + 1)
						{
							show = 1;
						}
						else
						{
							if (currentAdVisible)
							{
								show = 2;
							}
						}

						if (show != 0)
						{
							advertisementManager.currentAdvertisement = advertisement;

							String adFilesDirectory = "file://" + SDCardRoot + "/" + AppConstants.APPLICATION_NAME + "/"
									+ MKConstants.AD_DIRECTORY + "/" + "Advertisement.Ad"
									+ advertisement.getUniqueIdentity() + "/View/ad.html";

							wvBottomBannerAd.loadUrl(adFilesDirectory);
							wvBottomBannerAd.getSettings().setJavaScriptEnabled(true);
							wvBottomBannerAd.getSettings().setBuiltInZoomControls(false);
							wvBottomBannerAd.getSettings().setDisplayZoomControls(false);
							wvBottomBannerAd.getSettings().setLoadWithOverviewMode(true);
							wvBottomBannerAd.setHorizontalScrollBarEnabled(false);
							wvBottomBannerAd.setVerticalScrollBarEnabled(false);
							wvBottomBannerAd.getSettings().setLayoutAlgorithm(
									WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							wvBottomBannerAd.setOnTouchListener(new OnTouchListener()
							{

								@Override
								public boolean onTouch(View v, MotionEvent event)
								{
									if (event.getAction() == MotionEvent.ACTION_MOVE)
										return true;
									else
										return false;

								}
							});

							btnCloseBottomBannerAd = (Button) findViewById(R.id.btnCloseBottomBannerAd);

							btnCloseBottomBannerAd.setOnClickListener(new OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									flBottomBannerAd.setVisibility(View.GONE);
								}
							});

							android.widget.LinearLayout.LayoutParams webViewLayoutParams = (LinearLayout.LayoutParams) wvBottomBannerAd
									.getLayoutParams();

							// The same proportional height as the top banner. A 700-pixel width
							// keeps the ad's own height.
							int height = (webViewLayoutParams.width * advertisement.getHeight()) / 700;

							webViewLayoutParams.height = height;
							wvBottomBannerAd.setLayoutParams(webViewLayoutParams);

							flBottomBannerAd.setVisibility(View.VISIBLE);

							if (show == 1)
								advertisementManager.createAdImpression(issueUniqueId, IssueManager.currentChapterIndex);

							currentAdArticleNo = IssueManager.currentChapterIndex + 1;
							currentAdVisible = true;

						}
					}
				}
			} // isAdEligible
		}
	}

	/**
	 * Plays the exit transition when the activity is paused.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	/**
	 * Only passes results to the default handling.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

}
