/*
 * Runs the main library screen of a journal reader: it loads the user's issues, shows their covers
 * in a cover-flow carousel, and lets the reader filter, download, buy, open and search them. Issue
 * data lives in two static lists, userIssueList and filteredIssueList; the filter spinner rebuilds
 * the filtered one, generateCoverFlow redraws the covers from it, and onSelectionChanged then
 * fills the detail panel for the selected issue. Downloads run as DownloadIssueTask instances on a
 * fixed thread pool and are tracked by issue identity, so their progress survives switching
 * covers. Paid issues go through the in-app billing helper, whose purchase callback marks the
 * issue and refreshes the filter. Runtime permissions are checked on every resume and requested
 * through dialogs that block the screen.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.GsonBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.brimedex.adapters.BookmarkAdapter;
import com.brimedex.adapters.HighlightAdapter;
import com.brimedex.adapters.IssueFilterAdapter;
import com.brimedex.androidlibrary.AdvertisementManager;
import com.brimedex.androidlibrary.AnalyticsManager;
import com.brimedex.androidlibrary.ApplicationManager;
import com.brimedex.androidlibrary.InAppBillingManager;
import com.brimedex.androidlibrary.IssueManager;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.androidlibrary.SyncManager;
import com.brimedex.androidlibrary.WakeLocker;
import com.brimedex.customview.RobotoLightTextView;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.MK_Highlight;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.MK_IssueDownloadImpression;
import com.brimedex.entity.MK_Video;
import com.brimedex.entity.advertisement.MK_Advertisement;
import com.brimedex.entity.filter.IssueFilterItem;
import com.brimedex.entity.inappbilling.StoreKitUnit;
import com.brimedex.entity.request.NewIssueRequest;
import com.brimedex.entity.request.RegisterPushNotificationRequest;
import com.brimedex.entity.response.NewIssueResponse;
import com.brimedex.entity.response.ResponseIssue;
import com.brimedex.entity.response.ServiceResponse;
import com.brimedex.entity.server.Book;
import com.brimedex.inappbilling.util.IabException;
import com.brimedex.inappbilling.util.IabHelper;
import com.brimedex.inappbilling.util.IabResult;
import com.brimedex.inappbilling.util.Inventory;
import com.brimedex.inappbilling.util.Purchase;
import com.brimedex.restservice.WebServiceObjectClient;
import com.brimedex.videoplayer.VideoPlayerActivity;

import fr.missingfeature.CoverFlowView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codechimp.apprater.AppRater;

/**
 * Implements the carousel listener so it can react to cover selection, and the click listener
 * shared by every view wired with setOnClickListener(this); onClick tells the views apart by
 * comparing against each field.
 */
public class MainActivity extends Activity implements CoverFlowView.Listener,
		View.OnClickListener {
	public static final String tag = "MainActivity";
	private CoverFlowView mCoverflow;

	/**
	 * Reflected cover images captured after each carousel build; onResume re-applies them when
	 * mCoverflowCleared is set.
	 */
	private Bitmap[] mReflectedBitmaps;
	private boolean mCoverflowCleared = false;

	private BaseApplication brimedexApp;

	private SlidingMenu menu;
	private LinearLayout viewActivity;
	private RelativeLayout rlLists, rlSearch, rlNotificationBoard, rlHeader,
			rlCoverpage, rlVideoView, rlPurchaseIssue, rlReadIssue,
			rlDownloadProgress;

	private FrameLayout flCoverflowAd, flFloatingAd;
	private Spinner spIssueFilter;
	private Button btnPurchaseIssue, btnReadIssue, btnReadIssueL, btnSearch,
			btnCancelDownload, btnShowLeftSidebar, btnBookmarks,
			btnHighlights, btnRetryCheckIssue, btnLogin, btnCloseCoverflowAd,
			btnCloseFloatingAd;

	private ProgressBar downloadProgressBar;
	private WebView webviewIssueHighlight, webviewIssueHighlightL, webviewJournalInfo,
			webviewDownloadIssueHighlight, wvCoverflowAd, wvFloatingAd;

	private EditText etSearch;
	private ListView lvBookmarksHighlightsSearch;
	private HighlightAdapter highlightAdapter;
	private BookmarkAdapter bookmarkAdapter;

	private LinearLayout llReadIssueDetail, llReadIssueDetailL, llBookmarks, llHighlights, viewIssueMonthYearVolume;

	private RobotoLightTextView tvNotificationCount, tvIssueMonthYear, tvISSN,
			tvIssueVol, tvIssueNo, tvIssueZipSize, tvIssuePrice, tvProgressText,
			tvJournalName, tvMessgaeText, tvBookmarksHighlightsSearchCount, tvMonthYearVolume;

	private ImageView ivIssueCoverpage, ivVideoThumbnail;
	private FrameLayout flIssueDetailContainer;

	/**
	 * Screen class from detect7inchOr10inch: 7, 10, or 0 for any other diagonal. getBitmaps
	 * chooses how to scale covers from it.
	 */
	private int screenSize = 0;
	/**
	 * Last known orientation as a Configuration constant, refreshed in onCreate,
	 * onConfigurationChanged and layoutAdjustment.
	 */
	private int screenOrientation = 1;

	/**
	 * Set to 1 in onCreate and back to 0 in every onResume; being public and static, other classes
	 * can see it.
	 */
	public static int showAdvertisement;

	/**
	 * External storage root, read once in onCreate; most issue, cover, info and ad paths in this
	 * class are built under it.
	 */
	private File SDCardRoot;

	/**
	 * Gson builder used by the download task to parse an issue's book JSON.
	 */
	private GsonBuilder m_GsonBuilder;

	private BrimedexDBAdapter dbAdapter;
	private ApplicationManager appManager;

	private WebServiceObjectClient wsClient;
	private AnalyticsManager analyticsManager;
	private IssueManager issueManager;
	private InAppBillingManager inAppBillingManager;
	private AdvertisementManager advertisementManager;
	private SyncManager syncManager;
	/**
	 * Request code that askPermissions passes to ActivityCompat.requestPermissions.
	 */
	private static final int REQUEST_CODE = 1;

	/**
	 * Static issue lists shared across the app: userIssueList holds all of the user's issues and
	 * filteredIssueList the subset shown in the carousel. Cover position i maps to
	 * filteredIssueList.get(i), so a new filtered list must be in place before generateCoverFlow
	 * runs.
	 */
	public static List<MK_Issue> userIssueList, filteredIssueList;
	/**
	 * Position of the selected issue in userIssueList, derived from the carousel position by
	 * getActualIndexOfFilteredIssue.
	 */
	private int currentIssueIndex;
	private int currentFilteredIssueIndex;

	/**
	 * Issue shown in the detail panel. It is null until the first selection change, and onClick,
	 * the purchase callback and the download progress updates all read it.
	 */
	private MK_Issue currentIssue;

	/**
	 * Last download task started or cancelled here; the per-issue map below is what tracks every
	 * running download.
	 */
	private AsyncTask downloadIssueTask;
	/**
	 * Running downloads keyed by issue unique identity. The map is synchronized because the UI
	 * thread reads and writes it while DownloadIssueTask removes its own entry from a worker
	 * thread.
	 */
	private Map<String, AsyncTask<MK_Issue, String, Integer>> downloadIssueTasks;
	/**
	 * Ten worker threads, so up to ten issue downloads run at once and any further ones wait in
	 * the queue.
	 */
	private ExecutorService pool;

	private ArrayList<IssueFilterItem> filterList;

	protected static Activity parentActivity;

	SharedPreferences sharedPref = null;

	/**
	 * Permission descriptors from PermissionManager, keyed by name; every permission check walks
	 * its values.
	 */
	private HashMap<String, PermissionInfo> permissionsMap;
	/**
	 * Selects the settings-style wording and the Retry and Quit buttons in showEducationDialog.
	 */
	private boolean isErrorInPermission = false;
	/**
	 * Kept so that permissionResume does not stack a second dialog over one that is already
	 * showing.
	 */
	private AlertDialog educationDialog = null;
	private AlertDialog appSettingsDialog = null;

	/**
	 * Order matters here. sharedPref, SDCardRoot and the notification-count view must exist before
	 * setUpJournalSpecificInformation reads them, and the issue lists and screenSize must be set
	 * before generateCoverFlow and generateIssueFilter use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		showAdvertisement = 1;
		rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);

		Log.e(tag, "Activity : " + "onCreate");

		sharedPref = getSharedPreferences("BrimedexPreferences",
				MODE_PRIVATE);

		setUpSideMenu();
		permissionsMap = PermissionManager.getPermissionsMap(this);

		brimedexApp = (BaseApplication) getApplication();
		wsClient = brimedexApp.getWebServiceObjectClient();
		dbAdapter = brimedexApp.getDatabaseAdapter();
		appManager = brimedexApp.getApplicaionManager();
		analyticsManager = brimedexApp.getAnalyticsManager();
		issueManager = brimedexApp.getIssueManager();
		advertisementManager = brimedexApp.getAdvertisementManager();
		inAppBillingManager = brimedexApp.getInAppBillingManager();
		syncManager = brimedexApp.getSyncManager();
		m_GsonBuilder = new GsonBuilder();

		SDCardRoot = Environment.getExternalStorageDirectory();

		rlNotificationBoard = (RelativeLayout) findViewById(R.id.rlNotificationBoard);
		tvNotificationCount = (RobotoLightTextView) findViewById(R.id.tvNotificationCount);
		flIssueDetailContainer = (FrameLayout) findViewById(R.id.flIssueInfoContainer);
		setUpJournalSpecificInformation();

		tvIssueMonthYear = (RobotoLightTextView) findViewById(R.id.tvIssueMonthYear);
		tvIssueVol = (RobotoLightTextView) findViewById(R.id.tvIssueVol);
		tvIssueNo = (RobotoLightTextView) findViewById(R.id.tvIssueNo);
		ivIssueCoverpage = (ImageView) findViewById(R.id.ivCoverpage);
		ivVideoThumbnail = (ImageView) findViewById(R.id.ivVideoThumbnail);
		tvIssueZipSize = (RobotoLightTextView) findViewById(R.id.tvIssueZipSize);
		tvIssuePrice = (RobotoLightTextView) findViewById(R.id.tvIssuePrice);
		tvMessgaeText = (RobotoLightTextView) findViewById(R.id.tvMessgaeText);

		spIssueFilter = (Spinner) findViewById(R.id.spinnerIssueFilter);

		viewActivity = (LinearLayout) findViewById(R.id.viewActivity);
		setupTouchForActivity(viewActivity);

		rlLists = (RelativeLayout) findViewById(R.id.rlLists);
		setupTouchForList(rlLists);

		rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);

		llHighlights = (LinearLayout) findViewById(R.id.llHighlights);
		llBookmarks = (LinearLayout) findViewById(R.id.llBookmarks);
		viewIssueMonthYearVolume = (LinearLayout) findViewById(R.id.viewIssueMonthYearVolume);

		llReadIssueDetail = (LinearLayout) findViewById(R.id.llReadIssueDetail);
		llReadIssueDetailL = (LinearLayout) findViewById(R.id.llReadIssueDetailL);
		rlCoverpage = (RelativeLayout) findViewById(R.id.rlCoverpage);
		rlVideoView = (RelativeLayout) findViewById(R.id.rlVideoView);

		rlPurchaseIssue = (RelativeLayout) findViewById(R.id.rlPurchaseIssue);
		rlReadIssue = (RelativeLayout) findViewById(R.id.rlReadIssue);

		rlDownloadProgress = (RelativeLayout) findViewById(R.id.rlDownloadProgress);
		downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
		tvProgressText = (RobotoLightTextView) findViewById(R.id.tvProgressText);

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnReadIssue = (Button) findViewById(R.id.btnReadIssue);
		btnReadIssueL = (Button) findViewById(R.id.btnReadIssueL);
		btnPurchaseIssue = (Button) findViewById(R.id.btnPurchaseIssue);
		btnCancelDownload = (Button) findViewById(R.id.btnCancelDownload);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnLogin.setVisibility(View.GONE);
		btnRetryCheckIssue = (Button) findViewById(R.id.btnRetryCheckIssue);
		btnRetryCheckIssue.setOnClickListener(this);

		btnBookmarks = (Button) findViewById(R.id.btnBookmarks);
		btnHighlights = (Button) findViewById(R.id.btnHighlights);

		lvBookmarksHighlightsSearch = (ListView) findViewById(R.id.lvBookmarksHighlightsSearch);
		tvBookmarksHighlightsSearchCount = (RobotoLightTextView) findViewById(R.id.tvBookmarksHighlightsSearchCount);

		btnSearch.setOnClickListener(this);
		btnReadIssue.setOnClickListener(this);
		btnReadIssueL.setOnClickListener(this);
		btnPurchaseIssue.setOnClickListener(this);
		btnCancelDownload.setOnClickListener(this);
		llBookmarks.setOnClickListener(this);
		llHighlights.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.setOnEditorActionListener(searchTextEditActionListener);

		setUpHighlightWebView();
		setUpAdWebView();

		// At first both names point to the same list object, which is exactly what the ALL filter
		// shows.
		userIssueList = brimedexApp.getAllUserIssues();
		filteredIssueList = userIssueList;

		// Must be computed before generateCoverFlow, because getBitmaps scales covers by it.
		screenSize = detect7inchOr10inch();

		downloadIssueTasks = Collections.synchronizedMap(new HashMap<String, AsyncTask<MK_Issue, String, Integer>>());
		pool = Executors.newFixedThreadPool(10);

		// This work runs only on a fresh start, not when the activity is recreated from saved
		// state: index reset, the server check for new issues, analytics and billing sync, the
		// resource check and the bookmark sync.
		if (savedInstanceState == null) {
			currentIssueIndex = 0;
			currentFilteredIssueIndex = 0;

			// An empty library shows the notification board; generateCoverFlow hides it again once
			// covers exist.
			if (userIssueList.size() == 0) {
				rlNotificationBoard.setVisibility(RelativeLayout.VISIBLE);
			} else {
				rlNotificationBoard.setVisibility(RelativeLayout.INVISIBLE);
			}

			issueManager.updateAllIssuesWithPendingUpdate(getApplicationContext());

			// When offline, the server check is skipped and the retry button is shown; a click on
			// it runs CheckForNewIssue later.
			if (brimedexApp.isNetworkAvailable()) {
				new CheckForNewIssue().execute();
			} else {
				Toast.makeText(this, "No Active Internet Connection!",
						Toast.LENGTH_LONG).show();
				btnRetryCheckIssue.setVisibility(View.VISIBLE);
				tvMessgaeText.setText("No Internet.");
			}

			analyticsManager.synArticleImpressions();
			try {
				// The installed version name is passed so the application manager can check
				// resources for that version; a missing package entry is only logged.
				String versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				appManager.checkForApplicationResources(versionName);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			inAppBillingManager.syncIABImpression();

			// Sync Bookmarks.
			if (brimedexApp.getCurrentUser() != null) {

				syncManager.syncBookmarks();
			}

		}

		AppUtility.copyDatabaseToSDCARD();

		// The orientation picks which of the two read-issue layouts is visible;
		// onConfigurationChanged repeats the same switch.
		screenOrientation = getResources().getConfiguration().orientation;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			llReadIssueDetailL.setVisibility(View.VISIBLE);
			llReadIssueDetail.setVisibility(View.GONE);
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			llReadIssueDetail.setVisibility(View.VISIBLE);
			llReadIssueDetailL.setVisibility(View.GONE);
		}

		// With no issues the carousel is not built here; CheckForNewIssue builds it once issues
		// arrive.
		if (userIssueList.size() != 0) {
			generateCoverFlow();
		}
		loadAvailableAdvertisements();

		// Runs after generateCoverFlow. At that earlier point the spinner had no adapter, so
		// getSelectedItem returned null and generateCoverFlow skipped its selection step.
		generateIssueFilter();
		layoutAdjustment();

		/* base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY */
		setUpInAppBilling();

		AppRater.app_launched(this);

	}

	/**
	 * Attaches a left sliding menu over the content. Swiping is disabled except while the menu is
	 * open, so a swipe can close it but never open it; the header button toggles it and clears the
	 * journal-info badge.
	 */
	private void setUpSideMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.left_sidebar);
		menu.setSlidingEnabled(false);
		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				menu.setSlidingEnabled(false);
			}
		});

		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				menu.setSlidingEnabled(true);
			}
		});

		btnShowLeftSidebar = (Button) findViewById(R.id.btnShowLeftSidebar);
		btnShowLeftSidebar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isShown is read before the toggle, so the flag matches the state being left; the
				// open and close listeners then set it for the new state.
				if (menu.isShown()) {
					menu.setSlidingEnabled(true);
				} else {
					menu.setSlidingEnabled(false);
				}
				menu.toggle();
				// Opening the menu counts as reading the journal info. The stored flag is cleared
				// with a synchronous commit, and the badge is reset to 0 and hidden.
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("JournalInfoUpdated", false);
				editor.commit();
				tvNotificationCount.setText("0");
				tvNotificationCount.setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Prefers an info page downloaded to external storage and falls back to the copy packaged in
	 * assets. It also shows a badge of 1 when the stored JournalInfoUpdated flag is set.
	 */
	private void setUpJournalSpecificInformation() {

		// start Journal specific Info
		webviewJournalInfo = (WebView) findViewById(R.id.webviewJournalInfo);
		// A fully transparent background lets the layout behind the page show through.
		webviewJournalInfo.setBackgroundColor(0x00000000);

		if (sharedPref.getBoolean("JournalInfoUpdated", false)) {
			tvNotificationCount.setVisibility(View.VISIBLE);
			tvNotificationCount.setText("1");
		} else {
			tvNotificationCount.setText("0");
			tvNotificationCount.setVisibility(View.INVISIBLE);
		}

		String indexPath = SDCardRoot + "/"
				+ AppConstants.APPLICATION_NAME + "/Info/View/"
				+ "index.html";
		File indexFile = new File(indexPath);
		if (indexFile.exists()) {
			webviewJournalInfo.loadUrl("file:///" + indexFile);
		} else {
			webviewJournalInfo
					.loadUrl("file:///android_asset/Info/View/index.html");
		}
		WebSettings settings = webviewJournalInfo.getSettings();
		// The cache is bypassed, so each load reads the current file.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webviewJournalInfo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		tvJournalName = (RobotoLightTextView) findViewById(R.id.tvJournalName);

		tvISSN = (RobotoLightTextView) findViewById(R.id.tvISSN);
		// The HTML non-breaking spaces pad the name on the right; Html.fromHtml turns them into
		// characters before the concatenation.
		tvJournalName.setText(" " + AppConstants.APPLICATION_DISPLAY_NAME + Html.fromHtml("&nbsp; &nbsp;&nbsp; &nbsp;"));
		tvISSN.setText("ISSN " + AppConstants.APPLICATION_ISSN);
		// end Journal specific Info
	}

	/**
	 * Sets up three highlight views: the portrait and landscape read panels and the panel shown
	 * before download. onSelectionChanged loads the same generated HTML into them, and each view
	 * bypasses the cache and draws in a software layer.
	 */
	private void setUpHighlightWebView() {
		webviewIssueHighlight = (WebView) findViewById(R.id.webviewIssueHighlight);
		webviewIssueHighlightL = (WebView) findViewById(R.id.webviewIssueHighlightL);
		webviewDownloadIssueHighlight = (WebView) findViewById(R.id.webviewDownloadIssueHighlight);

		WebSettings settings = webviewDownloadIssueHighlight.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webviewDownloadIssueHighlight.setLayerType(View.LAYER_TYPE_SOFTWARE,
				null);

		WebSettings settings1 = webviewIssueHighlight.getSettings();
		settings1.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webviewIssueHighlight.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		WebSettings settings2 = webviewIssueHighlightL.getSettings();
		settings2.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webviewIssueHighlightL.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

	/**
	 * Both ad views run JavaScript and draw in software layers. Only the cover-flow ad uses
	 * AdWebviewClient, so only its adlink and advideosrc links are intercepted.
	 */
	private void setUpAdWebView() {
		flFloatingAd = (FrameLayout) findViewById(R.id.flFloatingAd);
		flCoverflowAd = (FrameLayout) findViewById(R.id.flCoverflowAd);

		wvCoverflowAd = (WebView) findViewById(R.id.wvCoverflowAd);
		wvCoverflowAd.getSettings().setJavaScriptEnabled(true);
		wvCoverflowAd.getSettings().setLoadWithOverviewMode(true);
		wvCoverflowAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		wvFloatingAd = (WebView) findViewById(R.id.wvFloatingAd);
		wvFloatingAd.getSettings().setJavaScriptEnabled(true);
		wvFloatingAd.getSettings().setLoadWithOverviewMode(true);
		wvFloatingAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		wvCoverflowAd.setWebViewClient(new AdWebviewClient());
		wvFloatingAd.setWebViewClient(new WebViewClient());
	}

	/**
	 * Creates the billing helper stored in mHelper, which the purchase flow in onClick and
	 * onActivityResult depend on. Setup finishes later, in the listener, which goes on to
	 * getProductInformation only on success.
	 */
	private void setUpInAppBilling() {
		Log.d(tag, "Creating IAB helper.");
		mHelper = new IabHelper(
				this,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(tag, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(tag, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				getProductInformation();
			}
		});
	}

	/**
	 * Runs when the activity handles a configuration change itself instead of being recreated.
	 * Size and orientation are re-read before generateCoverFlow because getBitmaps scales covers
	 * from both.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llReadIssueDetailL.setVisibility(View.VISIBLE);
			llReadIssueDetail.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			llReadIssueDetail.setVisibility(View.VISIBLE);
			llReadIssueDetailL.setVisibility(View.GONE);
		}
		screenOrientation = newConfig.orientation;
		screenSize = detect7inchOr10inch();
		layoutAdjustment();
		generateCoverFlow();

	}

	/**
	 * Computes the physical diagonal from the pixel size and the dpi of each axis. For example,
	 * 1200×1920 pixels at 216 dpi gives 5.56 by 8.89 inches, a diagonal of about 10.48, so 10;
	 * 800×1280 at 216 dpi gives about 6.99, so 7. A diagonal below 6.5 or above 10.5 returns 0.
	 */
	public int detect7inchOr10inch() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		float x = width / metrics.xdpi;
		float y = height / metrics.ydpi;

		double diagonalInches = Math.sqrt(x * x + y * y);
		int screenSize = 0;
		Log.e(tag, "DENSITY DPI "
				+ getResources().getDisplayMetrics().densityDpi);
		Log.e(tag,
				"diagonalInches "
						+ diagonalInches
						+ " IS 7 INCH "
						+ (diagonalInches <= 7.5 && diagonalInches >= 6.5 ? true
								: false));

		if (diagonalInches <= 7.5 && diagonalInches >= 6.5) {
			screenSize = 7;
		} else if (diagonalInches > 7.5 && diagonalInches <= 10.5) {
			screenSize = 10;
		}

		return screenSize;

	}

	/**
	 * Re-reads dimension resources, which resolve against the current configuration, and applies
	 * them to the purchase button, the bookmark and highlight tabs, the detail container and the
	 * menu offset. It is called at startup and after each rotation so that orientation-specific
	 * values take effect.
	 */
	public void layoutAdjustment() {

		RelativeLayout.LayoutParams buttonPurchaseParams = (RelativeLayout.LayoutParams) btnPurchaseIssue
				.getLayoutParams();
		buttonPurchaseParams.setMargins(buttonPurchaseParams.leftMargin,
				(int) getResources().getDimension(
						R.dimen.download_button_margin_top),
				buttonPurchaseParams.rightMargin,
				buttonPurchaseParams.bottomMargin);
		buttonPurchaseParams.width = (int) getResources().getDimension(
				R.dimen.btn_download_width);
		btnPurchaseIssue.setLayoutParams(buttonPurchaseParams);

		// The orientation field is refreshed here too, so the header background below follows the
		// current configuration even when this runs from onCreate.
		screenOrientation = getResources().getConfiguration().orientation;

		RelativeLayout.LayoutParams llHighlightsParams = (RelativeLayout.LayoutParams) llHighlights
				.getLayoutParams();
		llHighlightsParams.width = (int) getResources().getDimension(
				R.dimen.llHighlightsWidth);
		llHighlightsParams.rightMargin = (int) getResources().getDimension(
				R.dimen.llHighlightsMarginRight);
		llHighlights.setLayoutParams(llHighlightsParams);

		RelativeLayout.LayoutParams llBookmarksParams = (RelativeLayout.LayoutParams) llBookmarks
				.getLayoutParams();
		llBookmarksParams.width = (int) getResources().getDimension(
				R.dimen.llBookmarksWidth);
		llBookmarks.setLayoutParams(llBookmarksParams);

		// Only the header background differs by orientation; the main background is the same in
		// both branches.
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			viewActivity.setBackgroundResource(R.drawable.bg_main);
			rlHeader.setBackgroundResource(R.drawable.content_topbar_bg);
		} else {
			viewActivity.setBackgroundResource(R.drawable.bg_main);
			rlHeader.setBackgroundResource(R.drawable.content_topbar_bg_l);
		}

		LinearLayout.LayoutParams flIssueDetailparams = (LinearLayout.LayoutParams) flIssueDetailContainer
				.getLayoutParams();
		flIssueDetailparams.topMargin = (int) getResources().getDimension(
				R.dimen.flInfoContainer_top_margin);
		flIssueDetailparams.bottomMargin = (int) getResources().getDimension(
				R.dimen.flInfoContainer_bottom_margin);
		flIssueDetailContainer.setLayoutParams(flIssueDetailparams);

		// The menu offset is also a dimension resource, so it is re-applied after rotation.
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	}

	/**
	 * Treats the keyboard's search action like the search button. Returning true consumes that
	 * action; any other action falls through to default handling.
	 */
	private TextView.OnEditorActionListener searchTextEditActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchInLibrary();

				return true;
			}
			return false;
		}
	};

	/**
	 * Builds the highlight adapter from the database on a worker thread, then on the UI thread
	 * attaches it to the shared list view, shows the count and replaces the list's click listener.
	 * Bookmarks and search results use the same list, so whichever loader ran last owns the click
	 * handling.
	 */
	private class LoadAllHighlights extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(String... params) {
			highlightAdapter = new HighlightAdapter(getApplicationContext(),
					dbAdapter.selectAllHighlights());
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			lvBookmarksHighlightsSearch.setAdapter(highlightAdapter);
			tvBookmarksHighlightsSearchCount.setText("Highlights : "
					+ highlightAdapter.getCount());
			lvBookmarksHighlightsSearch
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Opening a highlight passes the stored issue, its chapter,
							// SEARCHED_PREVIOUS 4 and the highlighted text to ContentActivity,
							// then hides the list.
							MK_Highlight highlight = highlightAdapter
									.getItem(position);

							Intent intent;
							intent = new Intent(getApplicationContext(),
									ContentActivity.class);
							intent.putExtra(
									"ISSUE",
									dbAdapter.getIssueByUniqueIdentity(highlight
											.getIssueUniqueIdentity()));
							intent.putExtra(
									"IS_FROM_HIGHLIGHT_OR_FAVOURITE",
									1);
							intent.putExtra("CHAPTER_ID",
									highlight.getChapterId());
							intent.putExtra(
									"SEARCHED_PREVIOUS",
									4);
							intent.putExtra("SEARCH_TEXT", highlight.getHighlightText());
							startActivity(intent);
							lvBookmarksHighlightsSearch
									.setVisibility(View.INVISIBLE);
							tvBookmarksHighlightsSearchCount
									.setVisibility(View.INVISIBLE);
						}
					});
		}
	}

	/**
	 * Follows the same flow as LoadAllHighlights, but for bookmarks. The bookmark type picks the
	 * SEARCHED_PREVIOUS value passed to ContentActivity: 1 for chapter, 2 for image, 3 for video.
	 */
	private class LoadAllBookmarks extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(String... params) {
			bookmarkAdapter = new BookmarkAdapter(getApplicationContext(),
					dbAdapter.selectAllBookmarks());
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			lvBookmarksHighlightsSearch.setAdapter(bookmarkAdapter);
			tvBookmarksHighlightsSearchCount.setText("Bookmarks : "
					+ bookmarkAdapter.getCount());
			lvBookmarksHighlightsSearch
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							MK_Bookmark bookmark = bookmarkAdapter
									.getItem(position);

							Intent intent;

							intent = new Intent(getApplicationContext(),
									ContentActivity.class);

							// A bookmark of any other type starts no activity, yet the list is
							// still hidden below.
							if (bookmark.getBookmarkType().equals(
									MKConstants.BOOKMARK_CHAPTER)) {

								intent.putExtra(
										"ISSUE",
										dbAdapter
												.getIssueByUniqueIdentity(bookmark
														.getIssueUniqueIdentity()));
								intent.putExtra(
										"IS_FROM_HIGHLIGHT_OR_FAVOURITE",
										1);
								intent.putExtra(
										"CHAPTER_ID",
										bookmark.getChapterId());
								intent.putExtra(
										"SEARCHED_PREVIOUS",
										1);
								startActivity(intent);

							} else if (bookmark.getBookmarkType().equals(
									MKConstants.BOOKMARK_IMAGE)) {

								intent.putExtra(
										"ISSUE",
										dbAdapter
												.getIssueByUniqueIdentity(bookmark
														.getIssueUniqueIdentity()));
								intent.putExtra(
										"IS_FROM_HIGHLIGHT_OR_FAVOURITE",
										1);
								intent.putExtra(
										"CHAPTER_ID",
										bookmark.getChapterId());
								intent.putExtra(
										"SEARCHED_PREVIOUS",
										2);
								startActivity(intent);

							} else if (bookmark.getBookmarkType().equals(
									MKConstants.BOOKMARK_VIDEO)) {

								intent.putExtra(
										"ISSUE",
										dbAdapter
												.getIssueByUniqueIdentity(bookmark
														.getIssueUniqueIdentity()));
								intent.putExtra(
										"IS_FROM_HIGHLIGHT_OR_FAVOURITE",
										1);
								intent.putExtra(
										"CHAPTER_ID",
										bookmark.getChapterId());
								intent.putExtra(
										"SEARCHED_PREVIOUS",
										3);
								startActivity(intent);
							}

							lvBookmarksHighlightsSearch
									.setVisibility(View.INVISIBLE);
							tvBookmarksHighlightsSearchCount
									.setVisibility(View.INVISIBLE);
						}
					});
		}
	}

	/**
	 * Runs the text search synchronously on the UI thread and reuses the bookmark adapter and
	 * entity for the results. Chapter results also pass the current search text as SEARCHED_TEXT,
	 * while image and video results carry a composite issue identity that is trimmed before the
	 * lookup.
	 */
	private void LoadAllSearchResults(String text) {

		final ArrayList<MK_Bookmark> results = dbAdapter.searchText(text);
		bookmarkAdapter = new BookmarkAdapter(getApplicationContext(), results);
		lvBookmarksHighlightsSearch.setAdapter(bookmarkAdapter);
		tvBookmarksHighlightsSearchCount.setText("Search Results : "
				+ bookmarkAdapter.getCount());
		lvBookmarksHighlightsSearch
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MK_Bookmark bookmark = bookmarkAdapter.getItem(position);

						Intent intent;

						intent = new Intent(getApplicationContext(),
								ContentActivity.class);

						if (bookmark.getBookmarkType().equals(
								MKConstants.BOOKMARK_CHAPTER)) {

							intent.putExtra("ISSUE",
									dbAdapter.getIssueByUniqueIdentity(bookmark
											.getIssueUniqueIdentity()));
							intent.putExtra(
									"IS_FROM_HIGHLIGHT_OR_FAVOURITE",
									1);
							intent.putExtra(
									"SEARCHED_TEXT",
									etSearch.getEditableText().toString());
							intent.putExtra("CHAPTER_ID",
									bookmark.getChapterId());
							intent.putExtra(
									"SEARCHED_PREVIOUS", 1);
							startActivity(intent);

						} else if (bookmark.getBookmarkType().equals(
								MKConstants.BOOKMARK_IMAGE)) {

							// Keeps the part after the first comma: for an identity such as
							// "7,ABC" the issue key is "ABC". With no comma, indexOf gives -1, the
							// start index becomes 0 and the whole string is used.
							String issueUniqueId = bookmark
									.getIssueUniqueIdentity().substring(
											(bookmark.getIssueUniqueIdentity()
													.indexOf(",") + 1),
											bookmark.getIssueUniqueIdentity()
													.length());
							intent.putExtra("ISSUE",
									dbAdapter.getIssueByUniqueIdentity(issueUniqueId));
							intent.putExtra(
									"IS_FROM_HIGHLIGHT_OR_FAVOURITE",
									1);
							intent.putExtra("CHAPTER_ID",
									bookmark.getChapterId());
							intent.putExtra(
									"SEARCHED_PREVIOUS", 2);
							startActivity(intent);

						} else if (bookmark.getBookmarkType().equals(
								MKConstants.BOOKMARK_VIDEO)) {

							String issueUniqueId = bookmark
									.getIssueUniqueIdentity().substring(
											(bookmark.getIssueUniqueIdentity()
													.indexOf(",") + 1),
											bookmark.getIssueUniqueIdentity()
													.length());
							intent.putExtra("ISSUE",
									dbAdapter.getIssueByUniqueIdentity(issueUniqueId));
							intent.putExtra(
									"IS_FROM_HIGHLIGHT_OR_FAVOURITE",
									1);
							intent.putExtra("CHAPTER_ID",
									bookmark.getChapterId());
							intent.putExtra(
									"SEARCHED_PREVIOUS", 3);
							startActivity(intent);
						}

						lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
						tvBookmarksHighlightsSearchCount
								.setVisibility(View.INVISIBLE);

						// The keyboard is hidden after a result is picked as well as after the
						// search runs.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
					}
				});
	}

	/**
	 * Trims the query. An empty or all-blank query hides the result list instead of searching, and
	 * the keyboard is hidden in both cases.
	 */
	private void searchInLibrary() {
		String searchText = etSearch.getText().toString().trim();

		if (!(searchText.equals(""))) {
			lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
			tvBookmarksHighlightsSearchCount.setVisibility(View.VISIBLE);
			LoadAllSearchResults(searchText);
		} else {
			lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
			tvBookmarksHighlightsSearchCount.setVisibility(View.INVISIBLE);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	/**
	 * Permissions are checked on every resume, so returning from the permission prompt or the
	 * settings screen re-evaluates them.
	 */
	@Override
	protected void onResume() {
		Log.e(tag, "Activity : " + "onResume");

		permissionResume();

		// Re-applies the saved reflected bitmaps when the carousel was marked as cleared; the flag
		// is reset afterwards, so this runs once per clear.
		if (mCoverflowCleared) {
			for (int i = 0; i < mReflectedBitmaps.length; i++) {
				mCoverflow.setReflectedBitmapForIndex(mReflectedBitmaps[i], i,
						userIssueList.get(0));
			}
			mCoverflow.setNumberOfImages(mReflectedBitmaps.length);
		}
		mCoverflowCleared = false;

		showAdvertisement = 0;

		// The same button opens the profile or login screen in onClick, so its label follows the
		// signed-in state each time the screen returns.
		if (brimedexApp.getCurrentUser() != null) {
			btnLogin.setText("PROFILE");
		} else {
			btnLogin.setText("LOGIN");

		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(tag, "Activity : " + "onPause");

		if (mCoverflow != null) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Copies the database to external storage again on restore, as onCreate also does.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		AppUtility.copyDatabaseToSDCARD();

	}

	/**
	 * Returning false leaves the touch unconsumed, so the view still handles it normally; the tab
	 * backgrounds are reset along with hiding the list.
	 */
	public void setupTouchForActivity(View view) {

		// Hide the bookmark/highlight/search list when the view is touched.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE) {
					lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
					tvBookmarksHighlightsSearchCount
							.setVisibility(View.INVISIBLE);
					llBookmarks.setBackgroundColor(Color.TRANSPARENT);
					llHighlights.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}

		});
	}

	/**
	 * Behaves the same as setupTouchForActivity, but is attached to the list container.
	 */
	public void setupTouchForList(View view) {

		// Hide the bookmark/highlight/search list when the view is touched.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE) {
					lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
					tvBookmarksHighlightsSearchCount
							.setVisibility(View.INVISIBLE);
					llBookmarks.setBackgroundColor(Color.TRANSPARENT);
					llHighlights.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}

		});
	}

	/**
	 * Streams the image at thumbnailUrl into a file at path under external storage in 1 KB chunks,
	 * closing both streams even when a write fails. A failure is only logged; if no file ends up
	 * existing, getBitmaps falls back to the loading image for that issue.
	 */
	private void createIssueThumbnail(String thumbnailUrl, String path) {

		try {
			URL u = new URL(thumbnailUrl);
			InputStream in = u.openStream();
			File f = Environment.getExternalStorageDirectory();
			OutputStream out = new FileOutputStream(new File(f, path));
			try {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the analytics record for one finished download; when nobody is signed in, the user id
	 * and token are null. The timestamps are in seconds, as DownloadIssueTask supplies them, and
	 * device type 2 is the same value sent in the new-issue and push requests.
	 */
	public MK_IssueDownloadImpression recordDownloadedIssue(MK_Issue mk_Issue,
			long startTimeStamp, long endTimeStamp) {

		MKUser objMKUser = brimedexApp.getCurrentUser();
		MK_IssueDownloadImpression objMK_IssueImpression = new MK_IssueDownloadImpression();

		objMK_IssueImpression.setUserId((objMKUser != null ? objMKUser
				.getUserId() : null));
		objMK_IssueImpression.setAuthenticationToken((objMKUser != null ? objMKUser
				.getAuthenticationToken() : null));
		objMK_IssueImpression
				.setIssueUniqueIdentity(mk_Issue.getUniqueIdentity());
		objMK_IssueImpression.setApplicationId(AppConstants.APP_ID);
		objMK_IssueImpression.setIssueType(mk_Issue.getType());
		objMK_IssueImpression.setMode(mk_Issue.getMode());
		objMK_IssueImpression.setStartTimeStamp(startTimeStamp);
		objMK_IssueImpression.setEndTimeStamp(endTimeStamp);
		objMK_IssueImpression
				.setDeviceType(2L);
		objMK_IssueImpression.setOsVersion("Android " + android.os.Build.VERSION.RELEASE);
		objMK_IssueImpression.setDevice(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
		objMK_IssueImpression.setCountry("");

		return objMK_IssueImpression;
	}

	/**
	 * Reads the unpacked issue's book JSON line by line, keeping the line breaks, parses it with
	 * Gson into a Book and stores its content for that issue. The reader is closed in finally, so
	 * a parse or insert failure still releases the file; read errors propagate to the caller.
	 */
	public void loadJSONIssue(String issueDBId) throws IOException {
		String jsonStr = null;
		String bookJSONString = null;
		BufferedReader br = new BufferedReader(new FileReader(SDCardRoot.toString()
				+ "/" + AppConstants.APPLICATION_NAME + "/"
				+ MKConstants.ISSUE_DIRECTORY + "/Issue"
				+ issueDBId + "/" + MKConstants.BOOK_JSON));

		try {
			StringBuilder sb = new StringBuilder();
			bookJSONString = br.readLine();

			while (bookJSONString != null) {
				sb.append(bookJSONString);

				sb.append('\n');
				bookJSONString = br.readLine();
			}
			jsonStr = sb.toString();

			// A fresh builder is created on each call, and it also replaces the shared field.
			m_GsonBuilder = new GsonBuilder();
			Book bookInfo = m_GsonBuilder.create().fromJson(jsonStr,
					Book.class);

			// set database entry

			issueManager.InsertIssueContent(bookInfo, issueDBId);
		} finally {
			br.close();
		}

	}

	/**
	 * Unpacks Issue<id>.zip from the issue directory into that same directory. It returns false on
	 * any IOException instead of throwing.
	 */
	public boolean unZipIssueZip(String issueDBId) {
		boolean unzipStatus;

		UnzipUtility obj_UnzipUtility = new UnzipUtility();
		File fd = Environment.getExternalStorageDirectory();

		File sourceFile = new File(fd, AppConstants.APPLICATION_NAME
				+ "/" + MKConstants.ISSUE_DIRECTORY + "/Issue" + issueDBId
				+ ".zip");

		try {
			obj_UnzipUtility.unzip(sourceFile.toString(), fd.toString() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.ISSUE_DIRECTORY + "/");
			unzipStatus = true;
		} catch (IOException e1) {
			unzipStatus = false;
			e1.printStackTrace();
		}
		return unzipStatus;
	}

	/**
	 * Rebuilds the carousel from filteredIssueList, then chooses which cover to select. With the
	 * ALL filter and no current issue, the last index is chosen; otherwise the current issue keeps
	 * its place in the filtered list, or the last filtered cover is used when that issue is
	 * outside the filter. For example, if the current issue is absent from a year filter holding 3
	 * issues, cover 2 is selected.
	 */
	void generateCoverFlow() {
		// Clears the covers of the previous build before the view is filled again.
		if (mCoverflow != null) {
			mCoverflow.clear();
		}

		mCoverflow = (CoverFlowView) findViewById(R.id.coverflow);

		Bitmap[] bitmaps = null;

		try {
			bitmaps = getBitmaps(this);
		} catch (IOException e) {
			Log.e(tag, "Could not load bitmaps", e);
		}

		// Set the listener prior to adding any cover images / views.
		mCoverflow.setListener(this);

		// Bitmap i is paired with filteredIssueList.get(i), in the same order getBitmaps used.
		for (int i = 0; bitmaps != null && i < bitmaps.length; i++) {
			mCoverflow.setBitmapForIndex(bitmaps[i], i,
					filteredIssueList.get(i));
		}
		mCoverflow.setNumberOfImages(bitmaps.length);

		// Keep the reflected bitmaps so they can be restored in onResume.
		mReflectedBitmaps = mCoverflow.getReflectedBitmaps();

		// This is null until generateIssueFilter has given the spinner an adapter, and then no
		// cover is selected here.
		IssueFilterItem item = (IssueFilterItem) spIssueFilter
				.getSelectedItem();

		if (item != null) {

			// 100: "ALL" filter
			if (item.getSelectionKind() == 100) {
				if (currentIssue == null) {
					// With the ALL filter, filteredIssueList holds the same issues as
					// userIssueList, so this last index is valid for the carousel.
					// onSelectionChanged is called directly so the detail panel updates at once.
					onSelectionChanged(mCoverflow, userIssueList.size() - 1);
					// Restore selection, if any.
					mCoverflow.setSelectedCover(userIssueList.size() - 1);
					mCoverflow.centerOnSelectedCover(false);
				} else {
					int currentIssueIndexInFilter = getIndexOfCurrentIssueInFilteredList();
					onSelectionChanged(mCoverflow, currentIssueIndexInFilter);
					// Restore selection, if any.
					mCoverflow.setSelectedCover(currentIssueIndexInFilter);
					mCoverflow.centerOnSelectedCover(false);
				}
			} else {
				int currentIssueIndexInFilter = getIndexOfCurrentIssueInFilteredList();
				if (currentIssueIndexInFilter == -1) {
					mCoverflow.setSelectedCover(filteredIssueList.size() - 1);
					onSelectionChanged(mCoverflow, filteredIssueList.size() - 1);
					// Restore selection, if any.
					mCoverflow.centerOnSelectedCover(false);
				} else {
					onSelectionChanged(mCoverflow, currentIssueIndexInFilter);
					// Restore selection, if any.
					mCoverflow.setSelectedCover(currentIssueIndexInFilter);
					mCoverflow.centerOnSelectedCover(false);
				}
			}
		}

		// Covers are now present, so the empty-library board is hidden.
		rlNotificationBoard.setVisibility(RelativeLayout.INVISIBLE);
	}

	/**
	 * @return the cover bitmaps of the filtered issues
	 * @throws IOException
	 */
	public Bitmap[] getBitmaps(Context context) throws IOException {

		// Index i of this array matches filteredIssueList.get(i), which generateCoverFlow relies
		// on. Each cover is read from <identity>S.png in the cover directory, the same name
		// CheckForNewIssue writes.
		Bitmap[] b = new Bitmap[filteredIssueList.size()];

		int i = 0;

		for (MK_Issue issue : filteredIssueList) {

			// Get Downloaded cover pages.
			String imagePath = SDCardRoot.toString() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.COVER_DIRECTORY + "/"
					+ issue.getUniqueIdentity() + "S.png";
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {

				Bitmap bitmap = BitmapFactory.decodeFile(imageFile
						.getAbsolutePath());
				// A file that exists but cannot be decoded gets the same loading image as a
				// missing one.
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.loading10);
				} else {
					// Covers are scaled by screen class: 160×220 on 10-inch screens and 7-inch
					// portrait, 120×130 on 7-inch landscape. When screenSize is 0, the decoded
					// size is kept.
					if (screenSize == 7) {
						if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
							bitmap = Bitmap.createScaledBitmap(bitmap, 160, 220,
									true);
						} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
							bitmap = Bitmap.createScaledBitmap(bitmap, 120, 130,
									true);
						}
					} else if (screenSize == 10) {
						bitmap = Bitmap.createScaledBitmap(bitmap, 160, 220,
								true);
					}

				}
				b[i] = bitmap;

			} else {

				b[i] = BitmapFactory.decodeResource(getResources(),
						R.drawable.loading10);
			}
			i++;
		}
		return b;
	}

	/**
	 * Decodes images/default.png from assets; it logs the error and returns null if the asset
	 * cannot be opened.
	 */
	public Bitmap defaultBitmap() {
		Bitmap b = null;
		try {
			InputStream is = getAssets().open("images/default.png");
			b = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.e(tag, "Unable to get default image", e);
		}

		return b;
	}

	/**
	 * Central refresh for the detail panel. It records both indexes and the current issue, shows
	 * download progress when a task for that issue is still running, builds the highlights HTML,
	 * and switches between the read panel and the download or purchase panel according to the
	 * issue's downloadedAs value.
	 */
	@Override
	public void onSelectionChanged(CoverFlowView parent, int position) {
		if (!filteredIssueList.isEmpty()) {
			currentFilteredIssueIndex = position;
			currentIssueIndex = getActualIndexOfFilteredIssue(position);
			currentIssue = filteredIssueList.get(position);

			tvIssueMonthYear.setText(currentIssue.getMonth() + " "
					+ currentIssue.getYear());
			// Splits the volume string at "No.": for a value such as "Vol. 12 No. 3", the volume
			// view gets "Vol. 12 " and the number view gets "No. 3".
			tvIssueVol.setText("" + currentIssue.getVolNo().substring(0, currentIssue.getVolNo().indexOf("No.")));
			tvIssueNo.setText("" + currentIssue.getVolNo().substring(currentIssue.getVolNo().indexOf("No."), currentIssue.getVolNo().length()));
			tvIssueZipSize.setText("" + currentIssue.getZipSize());

			// Rebinding the cancel button to the stored task lets a download that was started,
			// then scrolled away from, be watched and cancelled again once its cover is selected.
			if (downloadIssueTasks != null) {
				if (downloadIssueTasks.containsKey(currentIssue
						.getUniqueIdentity())) {
					rlDownloadProgress.setVisibility(View.VISIBLE);
					AsyncTask<MK_Issue, String, Integer> task = downloadIssueTasks.get(currentIssue
							.getUniqueIdentity());
					btnCancelDownload.setTag(task);
				} else {
					rlDownloadProgress.setVisibility(View.INVISIBLE);
				}
			}

			String htmlHighlights;
			// The abstract stores line breaks as the two characters backslash and n. They become
			// <br>, and each double break separates list items; for example, A, backslash-n,
			// backslash-n, B becomes "A<br><br>B" and then two items.
			String newAbstractStr = currentIssue.getAbstractText().replace(
					"\\n", "<br>");
			String[] highlightsLineArray = newAbstractStr.split("<br><br>");
			int highlightsLineCount = highlightsLineArray.length;
			htmlHighlights = "<!DOCTYPE html><html><head> <style type=\"text/css\"> body{ margin: 0px; padding: 20px 10px 10px 0; background: #eaeaeb; } ul{ margin:0px; } li{color: #1F1F1F; font-family:\"verdana\"; line-height: 22pt; } li span{color: #8E8E9; font-size: 20px;}</style></head><body><ul> ";
			for (int i = 0; i < highlightsLineCount; i++) {
				htmlHighlights = htmlHighlights + "<li><span>"
						+ highlightsLineArray[i] + "</span></li>";
			}
			htmlHighlights = htmlHighlights + "</ul></body></html>";

			// if the issue is downloaded show read issue, else show purchase/download

			if (currentIssue.getDownloadedAs() != 0
					&& currentIssue.getDownloadedAs() != 3
					&& currentIssue.getDownloadedAs() != 5) {
				// State 0 is stored for newly found issues, and 3 and 5 are set by the purchase
				// callback, so those three still need downloading. Every other state shows the
				// read panel.
				tvIssuePrice.setText("");
				rlReadIssue.setVisibility(View.VISIBLE);
				rlPurchaseIssue.setVisibility(View.GONE);

				// When the issue has an intro video, a tappable thumbnail replaces the cover
				// image.
				final MK_Video introVideo = issueManager
						.getIntroVideoForIssue(currentIssue.getUniqueIdentity());

				if (introVideo != null) {
					rlVideoView.setVisibility(View.VISIBLE);
					rlCoverpage.setVisibility(View.INVISIBLE);

					String videoImagePath = SDCardRoot.toString() + "/"
							+ AppConstants.APPLICATION_NAME + "/"
							+ MKConstants.ISSUE_DIRECTORY + "/"
							+ introVideo.getThumbnailImgURL();
					File videoImageFile = new File(videoImagePath);

					if (videoImageFile.exists()) {
						Bitmap bitmap = BitmapFactory
								.decodeFile(videoImageFile.getAbsolutePath());

						if (bitmap != null) {
							bitmap = Bitmap.createScaledBitmap(bitmap, 270, 169,
									true);
						}

						ivVideoThumbnail.setImageBitmap(bitmap);
					}

					final String videoFilePath = SDCardRoot.toString() + "/"
							+ AppConstants.APPLICATION_NAME + "/"
							+ MKConstants.ISSUE_DIRECTORY + "/"
							+ introVideo.getVideofileURL();
					// The listener is rebound on each selection so that it plays the selected
					// issue's video; this screen passes IS_FROM 1 and an empty ISSUE_U_ID to the
					// player.
					ivVideoThumbnail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this,
									VideoPlayerActivity.class);
							intent.putExtra("IS_FROM",
									1);
							intent.putExtra("VIDEO_ID",
									introVideo.getVideoId());
							intent.putExtra("VIDEO_PATH",
									"file:///" + videoFilePath);
							intent.putExtra(
									"VIDEO_FILE_URL", ""
											+ introVideo.getVideofileURL());
							intent.putExtra("ISSUE_U_ID",
									"");
							intent.putExtra("ARTICLE_NO", 0); // article doesn't
																// exist
							startActivity(intent);
						}
					});

				} else {
					rlVideoView.setVisibility(View.INVISIBLE);
					rlCoverpage.setVisibility(View.VISIBLE);

					String imagePath = SDCardRoot.toString() + "/"
							+ AppConstants.APPLICATION_NAME + "/"
							+ MKConstants.COVER_DIRECTORY + "/"
							+ currentIssue.getUniqueIdentity() + "S.png";
					File imageFile = new File(imagePath);

					if (imageFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(imageFile
								.getAbsolutePath());
						bitmap = Bitmap.createScaledBitmap(bitmap, 230, 290,
								true);
						ivIssueCoverpage.setImageBitmap(bitmap);
					}
				}

				// Both orientation variants get the same HTML, so a rotation needs no new content.
				webviewIssueHighlight.loadData(htmlHighlights, "text/html",
						"UTF-8");
				
				webviewIssueHighlightL.loadData(htmlHighlights, "text/html",
						"UTF-8");

				webviewIssueHighlight.reload();
				
				webviewIssueHighlightL.reload();

				
			} else {
				// Among states 0, 3 and 5, only 0 depends on type: type 1 issues download for
				// free, and type 2 issues need a purchase, with the price taken from the stored
				// store unit or a fallback text. States 3 and 5 are already paid for, so they show
				// DOWNLOAD.
				if (currentIssue.getDownloadedAs() == 0) {
					if (currentIssue.getType() == 1) {
						btnPurchaseIssue.setText("DOWNLOAD");
						tvIssuePrice.setText("");
					} else if (currentIssue.getType() == 2) {
						StoreKitUnit skUnit = dbAdapter.getStoreKitUnit(currentIssue.getProductId());
						
						if(skUnit == null){
							tvIssuePrice.setText("PRICE UNAVAILABLE");
						}else {
							tvIssuePrice.setText("" + skUnit.getmPrice());
						}
						btnPurchaseIssue.setText("PURCHASE");
					}
				} else {
					tvIssuePrice.setText("");
					btnPurchaseIssue.setText("DOWNLOAD");
				}
				rlReadIssue.setVisibility(View.GONE);
				rlPurchaseIssue.setVisibility(View.VISIBLE);
				Log.d("htmlHighlights", "htmlHighlights" + htmlHighlights);
				webviewDownloadIssueHighlight.loadData(htmlHighlights,
						"text/html", "UTF-8");

				webviewDownloadIssueHighlight.reload();
			}
		}
	}

	/**
	 * Maps a carousel position to its index in userIssueList by matching unique identity. For
	 * example, if the filtered list holds only userIssueList entries 4 and 7, position 1 maps to
	 * 7; an identity with no match yields 0.
	 */
	private int getActualIndexOfFilteredIssue(int position) {
		for (MK_Issue issue : userIssueList) {
			if (issue.getUniqueIdentity().equals(
					filteredIssueList.get(position).getUniqueIdentity())) {
				return userIssueList.indexOf(issue);
			}
		}
		return 0;
	}

	/**
	 * Finds the current issue by identity in the filtered list; -1 tells generateCoverFlow that
	 * the issue is outside the active filter. currentIssue must be set before this is called.
	 */
	private int getIndexOfCurrentIssueInFilteredList() {
		for (MK_Issue issue : filteredIssueList) {
			if (issue.getUniqueIdentity().equals(currentIssue.getUniqueIdentity())) {
				return filteredIssueList.indexOf(issue);
			}

		}
		return -1;
	}

	/**
	 * Scrolling, tap and long-press callbacks from the carousel are ignored; only a settled
	 * selection updates the screen.
	 */
	@Override
	public void onSelectionChanging(CoverFlowView parent, int position) {
	}

	@Override
	public void onSelectionClicked(CoverFlowView parent, int position) {
	}

	@Override
	public void onSelectionLongClicked(CoverFlowView parent, int position) {
	}

	/**
	 * Dispatches by identity against the button fields. Download and purchase act only while no
	 * progress panel is showing for the selected issue, so a second tap does not start a duplicate
	 * download.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnSearch) {
			searchInLibrary();
		} else if (v == btnReadIssue || v == btnReadIssueL) {
			Intent intent;

			intent = new Intent(this,
					ContentActivity.class);
			intent.putExtra("ISSUE",
					currentIssue);
			intent.putExtra("CHAPTER_ID", "");
			startActivity(intent);
		} else if (v == btnPurchaseIssue) {

			if (rlDownloadProgress.getVisibility() != View.VISIBLE) {
				Log.d(tag,
						"CLICKED DOWNLOAD : "
								+ currentIssue.getUniqueIdentity()
								+ "\n URL : " + currentIssue.getZipURL());

				if (currentIssue.getType() == 1) {
					Log.e(tag, "in free");
					rlDownloadProgress.setVisibility(View.VISIBLE);
					btnCancelDownload.setVisibility(View.VISIBLE);
					tvProgressText.setText("Connecting...");
					downloadProgressBar.setProgress(0);

					// executeOnExecutor runs the task on this activity's pool rather than
					// AsyncTask's default serial executor, so several downloads can proceed side
					// by side. The task is stored under the issue identity and in the cancel
					// button's tag.
					downloadIssueTask = new DownloadIssueTask()
							.executeOnExecutor(pool, currentIssue);

					downloadIssueTasks.put(currentIssue.getUniqueIdentity(),
							downloadIssueTask);
					btnCancelDownload.setTag(downloadIssueTask);
				} else if (currentIssue.getType() == 2) {
					// Purchase issue.
					Log.e(tag, "in paid");
					// States 3 and 5 come from the purchase callback, so the issue is already
					// owned and downloads directly instead of starting another purchase.
					if (currentIssue.getDownloadedAs() == 3
							|| currentIssue.getDownloadedAs() == 5) {
						
						rlDownloadProgress.setVisibility(View.VISIBLE);
						btnCancelDownload.setVisibility(View.VISIBLE);
						tvProgressText.setText("Connecting...");
						downloadProgressBar.setProgress(0);

						downloadIssueTask = new DownloadIssueTask()
								.executeOnExecutor(pool, currentIssue);
						downloadIssueTasks.put(
								currentIssue.getUniqueIdentity(),
								downloadIssueTask);
						btnCancelDownload.setTag(downloadIssueTask);
					} else {
						Log.e(tag, "in mhelper");
						// Starts the store purchase. The result arrives through onActivityResult
						// and then mPurchaseFinishedListener, matched by RC_REQUEST.
						mHelper.launchPurchaseFlow(this,
								currentIssue.getProductId(), RC_REQUEST,
								mPurchaseFinishedListener, "");
					}

				}

			}
		} else if (v == btnCancelDownload) {

			// Cancel acts on the task held in the button's tag, which onSelectionChanged keeps
			// pointing at the selected issue's download. cancel(true) may interrupt the worker,
			// and DownloadIssueTask's loop stops at its next isCancelled check.
			tvProgressText.setText("Download Failed.");
			downloadIssueTasks.remove(currentIssue.getUniqueIdentity());
			downloadIssueTask = ((AsyncTask) v.getTag());
			downloadIssueTask.cancel(true);

			// After one second the issue list is reloaded and the carousel rebuilt; since the
			// issue is no longer in the task map, onSelectionChanged hides its progress panel.
			runOnUiThread(new Runnable() {
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							userIssueList = brimedexApp.getAllUserIssues();
							if (userIssueList.size() != 0) {
								generateCoverFlow();
							}
						}
					}, 1000L);

				}
			});

		} else if (v == llBookmarks) {

			// Tapping the bookmarks tab shows and reloads the bookmarks, taking over from
			// highlights if those were open. If the list is visible without its count label, it is
			// hidden instead. The active tab gets a black background.
			if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE) {

				if (tvBookmarksHighlightsSearchCount.getVisibility() == View.VISIBLE) {
					lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
					new LoadAllBookmarks().execute("");
					tvBookmarksHighlightsSearchCount
							.setVisibility(View.VISIBLE);
					llHighlights.setBackgroundColor(Color.TRANSPARENT);
					llBookmarks.setBackgroundColor(Color.BLACK);

				} else {
					lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
					tvBookmarksHighlightsSearchCount
							.setVisibility(View.INVISIBLE);
					llHighlights.setBackgroundColor(Color.TRANSPARENT);
					llBookmarks.setBackgroundResource(0);
				}

			} else {
				lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
				new LoadAllBookmarks().execute("");
				tvBookmarksHighlightsSearchCount.setVisibility(View.VISIBLE);
				llHighlights.setBackgroundColor(Color.TRANSPARENT);
				llBookmarks.setBackgroundColor(Color.BLACK);
			}

		} else if (v == llHighlights) {

			// Works the same as the bookmarks tab, but for highlights.
			if (lvBookmarksHighlightsSearch.getVisibility() == View.VISIBLE) {

				if (tvBookmarksHighlightsSearchCount.getVisibility() == View.VISIBLE) {
					lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
					new LoadAllHighlights().execute("");
					tvBookmarksHighlightsSearchCount
							.setVisibility(View.VISIBLE);
					llBookmarks.setBackgroundColor(Color.TRANSPARENT);
					llHighlights.setBackgroundColor(Color.BLACK);
				} else {
					lvBookmarksHighlightsSearch.setVisibility(View.INVISIBLE);
					tvBookmarksHighlightsSearchCount
							.setVisibility(View.INVISIBLE);
					llHighlights.setBackgroundColor(Color.TRANSPARENT);
					llBookmarks.setBackgroundResource(0);
				}

			} else {
				lvBookmarksHighlightsSearch.setVisibility(View.VISIBLE);
				new LoadAllHighlights().execute("");
				tvBookmarksHighlightsSearchCount.setVisibility(View.VISIBLE);
				llBookmarks.setBackgroundColor(Color.TRANSPARENT);
				llHighlights.setBackgroundColor(Color.BLACK);
			}

		} else if (v == btnRetryCheckIssue) {

			new CheckForNewIssue().execute();

		} else if (v == btnLogin) {
			// Signed-in users go to their profile and everyone else to the login screen, matching
			// the label set in onResume.
			if (brimedexApp.getCurrentUser() != null) {
				startActivity(new Intent(this, UserProfileActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}

	}

	// Push Notification
	private void registerDeviceForPushNotifications() {

		// Skipped when the stored notification setting is 1; a missing setting reads as 100, so
		// push stays on by default. Otherwise the device and manifest are checked, the message
		// receiver is registered, and either registration starts or the existing id is sent to the
		// server.
		SharedPreferences settings = getSharedPreferences(
				"BrimedexPreferences", MODE_PRIVATE);
		int isDisabled = settings.getInt(MKConstants.NOTIFICATION_PUSH, 100);

		Log.e(tag, "registerDeviceForPushNotifications  ==> " + isDisabled);
		if (isDisabled != 1) {

			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.brimedex.baseapplication.DISPLAY_MESSAGE"));

			final String regId = GCMRegistrar.getRegistrationId(this);

			Log.d("TAG", "REG ID : ==>" + regId + "<==");
			// An empty id means the device has no registration yet, so one is requested; an
			// existing id is sent to the web service in the background.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				new RegisterDeviceForPushNotificationTask(
						getApplicationContext(), regId).execute();
			}

		}

	}

	// Sends this device's push registration id to the web service.
	private class RegisterDeviceForPushNotificationTask extends
			AsyncTask<Void, Void, ServiceResponse> {
		private final String registrationId;

		RegisterDeviceForPushNotificationTask(Context context, String registrationId) {
			this.registrationId = registrationId;
		}

		@Override
		protected ServiceResponse doInBackground(Void... params) {
			// Device type 2 matches the value used in the other requests built in this class.
			RegisterPushNotificationRequest request = new RegisterPushNotificationRequest();
			request.setApplicationId(AppConstants.APP_ID);
			request.setRegistrationId(registrationId);
			request.setDeviceType(2);
			return wsClient.registerForPushNotifications(request);
		}
	}

	/**
	 * Handles messages broadcast with the display-message action, holding a wake lock only while
	 * the message text is logged.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());
			Log.d("BroadcastReceiver", "==>" + newMessage);
			// Releasing wake lock
			WakeLocker.release();

		}
	};

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws when the receiver was never registered, which is the case
		// whenever push registration did not run here; the catch lets onDestroy continue so the
		// pool still shuts down.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);

		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		// shutdown stops new downloads from being queued; it does not interrupt tasks that are
		// already running.
		pool.shutdown();
		super.onDestroy();
	}

	// download issue background task

	private class DownloadIssueTask extends
			AsyncTask<MK_Issue, String, Integer> {
		/**
		 * The issue being downloaded, taken from the first execute argument in doInBackground.
		 */
		MK_Issue issue;
		long startTimestamp;

		/**
		 * The start time, in seconds, is taken when the task is created on the click, so the
		 * recorded duration includes connecting.
		 */
		public DownloadIssueTask() {
			startTimestamp = System.currentTimeMillis() / 1000;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloads the issue zip. If the whole file arrived, it then unpacks it, parses its book
		 * JSON, stores the content, marks the issue in the database, records analytics, drops its
		 * task entry, deletes the zip and refreshes bookmark visibility, publishing a state value
		 * after each step. The return value is always null.
		 */
		@Override
		protected Integer doInBackground(MK_Issue... params) {

			issue = params[0];
			try {

				URL url = new URL(issue.getZipURL());
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				// Allows 260 000 ms, that is 260 seconds, to connect; no read timeout is set.
				urlConnection.setConnectTimeout(260000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.setRequestProperty("Content-Type",
						"application/octet-stream");
				urlConnection.connect();

				File sourceLocation = new File(SDCardRoot,
						AppConstants.APPLICATION_NAME
								+ "/Issue/Issue" + issue.getUniqueIdentity()
								+ ".zip");

				int bufferSize = 1024;
				// read from source and write to local
				byte[] buffer = new byte[bufferSize];
				int len = 0;
				long total = 0;
				FileOutputStream localFileOutputStream = new FileOutputStream(
						sourceLocation);

				InputStream zipInputStream = new BufferedInputStream(
						urlConnection.getInputStream());
				// getContentLength gives -1 when the server sends no length, which the
				// completeness check below allows for.
				long lengthOfFile = urlConnection.getContentLength();

				// read returns -1 at end of stream. The loop also stops early after a cancel,
				// which is checked after each chunk is written.
				while ((len = zipInputStream.read(buffer)) > 0) {
					localFileOutputStream.write(buffer, 0, len);
					total += len;
					// progress values: issue id, bytes read, total bytes, state
					// (0 downloading, 1-5 preparing steps, 6/7 errors)
					publishProgress(issue.getUniqueIdentity(),
							Long.toString(total),
							Long.toString(lengthOfFile),
							"0");

					if (isCancelled()) {
						break;
					}
				}
				zipInputStream.close();
				localFileOutputStream.close();

				// Unpacking runs only for a complete file: the byte count must match the announced
				// length or, when no length is known, the task must not be cancelled. A cancelled
				// download with a known length leaves total short and stops here.
				if (total == lengthOfFile || (lengthOfFile < 0 && !isCancelled())) {
					publishProgress(issue.getUniqueIdentity(),
							Long.toString(total),
							Long.toString(lengthOfFile),
							"1");
					if (AppUtility.unzipIssue(issue.getUniqueIdentity())) {
						publishProgress(issue.getUniqueIdentity(),
								Long.toString(total),
								Long.toString(lengthOfFile),
								"2");

						BufferedReader br = new BufferedReader(
								new FileReader(SDCardRoot.toString()
										+ "/"
										+ AppConstants.APPLICATION_NAME
										+ "/"
										+ MKConstants.ISSUE_DIRECTORY
										+ "/Issue"
										+ issue.getUniqueIdentity()
										+ "/"
										+ MKConstants.BOOK_JSON));
						String jsonStr = null;
						String bookJSONString = null;

						try {
							StringBuilder sb = new StringBuilder();
							bookJSONString = br.readLine();

							while (bookJSONString != null) {
								sb.append(bookJSONString);

								sb.append('\n');
								bookJSONString = br.readLine();
							}
							jsonStr = sb.toString();

							Book bookInfo = m_GsonBuilder.create().fromJson(
									jsonStr, Book.class);
							publishProgress(issue.getUniqueIdentity(),
									Long.toString(total),
									Long.toString(lengthOfFile),
									"3");

							issueManager.InsertIssueContent(bookInfo,
									issue.getUniqueIdentity());
							publishProgress(
									issue.getUniqueIdentity(),
									Long.toString(total),
									Long.toString(lengthOfFile),
									"4");

							// Marks the issue with state 2, one of the values that the filter and
							// the detail panel count as downloaded.
							dbAdapter.updateIssueWithUniqueId(
									issue.getUniqueIdentity(), null, 2);

							// Calculate Downloaded Time

							long endTimeStamp = System
									.currentTimeMillis() / 1000;

							analyticsManager
									.recordIssueDownload(recordDownloadedIssue(
											issue, startTimestamp,
											endTimeStamp));

							// The entry is removed before state 5 is published, so the refresh
							// that state triggers finds no running task for the issue.
							downloadIssueTasks.remove(issue
									.getUniqueIdentity());
							publishProgress(
									issue.getUniqueIdentity(),
									Long.toString(total),
									Long.toString(lengthOfFile),
									"5");

							// The zip is no longer needed once its content is stored.
							sourceLocation.delete();

							// update bookmarks after download
							dbAdapter.updateVisibilityOfBookmarksForIssue(issue
									.getUniqueIdentity());

						} finally {
							br.close();
						}
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Errors report zero sizes, so the UI shows the failure without using the byte
				// counts.
				publishProgress(issue.getUniqueIdentity(), "0", "0", "6");
			} catch (IOException e) {
				e.printStackTrace();
				publishProgress(issue.getUniqueIdentity(), "0", "0", "7");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
		}

		@Override
		protected void onCancelled(Integer integer) {
			super.onCancelled(integer);

		}

		/**
		 * Updates the shared progress panel only when the update belongs to the issue currently
		 * selected. Updates for other issues are dropped, and their progress reappears from the
		 * task map when they are selected.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			String uniqueIssueId = values[0].trim();
			String currIssueId = currentIssue.getUniqueIdentity().trim();
			if (currIssueId.equals(uniqueIssueId)) {
				int progressState = Integer.parseInt(values[3]);
				long downloadedSize = Long.parseLong(values[1]);
				long totalSize = Long.parseLong(values[2]);
				switch (progressState) {

				case 0:
					// For example, 5,242,880 of 10,485,760 bytes gives progress 50 and the text
					// "5.0 MB of 10.0 MB", with sizes rounded to two decimals.
					long progress = (downloadedSize * 100) / totalSize;
					downloadProgressBar.setProgress((int) progress);
					tvProgressText.setText(Math
							.round((downloadedSize / (1024.0 * 1024.0)) * 100.0)
							/ 100.0
							+ " MB of "
							+ Math.round((totalSize / (1024.0 * 1024.0)) * 100.0)
							/ 100.0 + " MB");
					btnCancelDownload.setVisibility(View.VISIBLE);
					break;

				case 1:
					tvProgressText.setText("Preparing Issue: Step 1 of 5");
					btnCancelDownload.setVisibility(View.INVISIBLE);
					break;

				case 2:
					tvProgressText.setText("Preparing Issue: Step 2 of 5");
					btnCancelDownload.setVisibility(View.INVISIBLE);
					break;

				case 3:
					tvProgressText.setText("Preparing Issue: Step 3 of 5");
					btnCancelDownload.setVisibility(View.INVISIBLE);
					break;

				case 4:
					tvProgressText.setText("Preparing Issue: Step 4 of 5");
					btnCancelDownload.setVisibility(View.INVISIBLE);
					break;

				case 5:
					tvProgressText.setText("Preparing Issue: Step 5 of 5");
					btnCancelDownload.setVisibility(View.INVISIBLE);

					// State 5 reloads issues from the application now and, after one second, from
					// the database. It then resets the filtered list and rebuilds the spinner so
					// the finished issue appears as downloaded.
					userIssueList = brimedexApp.getAllUserIssues();

					rlDownloadProgress.setVisibility(View.INVISIBLE);

					runOnUiThread(new Runnable() {
						public void run() {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									userIssueList = dbAdapter.getAllUserIssues();
									filteredIssueList = userIssueList;
									generateIssueFilter();

								}
							}, 1000L);

						}
					});
					break;

				case 6:
				case 7:
					tvProgressText.setText("Download Failed...");
					btnCancelDownload.setVisibility(View.INVISIBLE);

					// The failed task's entry is removed so a new download can start. The carousel
					// is rebuilt after three seconds, and the failure text stays visible until
					// then.
					downloadIssueTasks.remove(currentIssue.getUniqueIdentity());

					runOnUiThread(new Runnable() {
						public void run() {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									userIssueList = brimedexApp.getAllUserIssues();
									if (userIssueList.size() != 0) {
										generateCoverFlow();
									}
								}
							}, 3000L);

						}
					});
					break;
				}

			}
		}
	}

	/**
	 * Asks the server for new and updated issues. onPreExecute builds the request on the UI thread
	 * from the signed-in user and the stored issues, the background step writes the reply into the
	 * database, and onPostExecute rebuilds the carousel or shows the retry button again.
	 */
	private class CheckForNewIssue extends
			AsyncTask<Void, String, Integer> {
		private NewIssueResponse response;
		private NewIssueRequest requestParam;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			MKUser objMKUser = brimedexApp.getCurrentUser();
			btnRetryCheckIssue.setVisibility(View.GONE);
			tvMessgaeText.setText(R.string.check_for_issue);

			requestParam = new NewIssueRequest();

			requestParam.setAppId(AppConstants.APP_ID);
			requestParam.setDeviceType(2);
			requestParam.setUserId((objMKUser != null ? objMKUser.getUserId()
					: null));
			requestParam
					.setAuthenticationToken((objMKUser != null ? objMKUser
							.getAuthenticationToken() : null));

			requestParam.setMode(AppConstants.MODE);

			// The server receives every stored issue so it can report which ones are new or have
			// changed.
			ArrayList<MK_Issue> alreadyDownloadedIssues = dbAdapter
					.getAllUserIssues();

			requestParam.setUserIssueArray(alreadyDownloadedIssues);
			Log.d(tag, "New Issues " + requestParam);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				response = wsClient.checkForNewIssues(requestParam);
				// Only response code 0 is processed. Any other code leaves the database untouched
				// but still counts as a reply in onPostExecute.
				if (response.getResponseCode() == 0) {

					ResponseIssue responseData = response.getData();
					publishProgress(responseData.getNewIssue().size() + "");

					MKUser objMKUser = brimedexApp.getCurrentUser();
					for (MK_Issue newIssue : responseData.getNewIssue()) {

						String path = AppConstants.APPLICATION_NAME + "/"
								+ MKConstants.COVER_DIRECTORY + "/"
								+ newIssue.getUniqueIdentity() + "S.png";

						// The thumbnail is saved under the name getBitmaps looks for: the identity
						// followed by S.png.
						createIssueThumbnail(newIssue.getThumbnailURL(), path);

						newIssue.setServerVersion(newIssue.getVersion());
						newIssue.setUserId((objMKUser != null ? objMKUser
								.getUserId() : null));
						// New issues start in state 0, so they appear as not downloaded, with a
						// DOWNLOAD or PURCHASE button.
						newIssue.setDownloadedAs(0);
						dbAdapter.insertIssue(newIssue);
					}

					for (MK_Issue updatedIssue : responseData.getUpdated()) {
						String uniqueIdentity = updatedIssue.getUniqueIdentity();
						MK_Issue currentIssue = dbAdapter.getIssueByUniqueIdentity(uniqueIdentity);
						String oldVersion = currentIssue.getVersion();
						String newVersion = updatedIssue.getVersion();

						// The local row id, application id and download state are copied from the
						// stored issue, so the server data does not reset what the user already
						// has. The content update itself is scheduled through the issue manager
						// with both versions.
						updatedIssue.setIssueId(currentIssue.getIssueId());
						updatedIssue.setApplicationId(currentIssue
								.getApplicationId());
						updatedIssue.setDownloadedAs(currentIssue
								.getDownloadedAs());
						dbAdapter.updateIssue(updatedIssue);

						issueManager.scheduleIssueUpdate(
								getApplicationContext(), updatedIssue,
								oldVersion, newVersion);

					}
				}

			} catch (Exception e) {
				// Any failure during the exchange or the storing lands here; clearing response
				// makes onPostExecute show the error text and the retry button.
				e.printStackTrace();
				response = null;
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			btnRetryCheckIssue.setVisibility(View.GONE);
			// The published value is the number of new issues, as text.
			if (Integer.parseInt(values[0]) == 0) {
				tvMessgaeText.setText("No issues were found.");
			} else {
				tvMessgaeText.setText("Found " + values[0] + " new issues.");
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On a reply, both lists are reloaded and reset to all issues before the carousel is
			// rebuilt; a library that is still empty keeps the retry button available.
			if (response != null) {
				userIssueList = brimedexApp.getAllUserIssues();
				filteredIssueList = userIssueList;
				if (userIssueList.size() != 0) {
					generateCoverFlow();
				} else {
					btnRetryCheckIssue.setVisibility(View.VISIBLE);
				}
			} else {
				btnRetryCheckIssue.setVisibility(View.VISIBLE);
				tvMessgaeText.setText("Error checking for new issues.");
			}
		}
	}

	// Filter kinds: 100 all, 101 year, 102 downloaded, 103 not downloaded,
	// 104 supplement, 105 purchased
	public void generateIssueFilter() {
		// ALL always comes first. DOWNLOADED, NOT DOWNLOADED, PURCHASED and SUPPLEMENT follow in
		// that order, each only when at least one issue fits, then one entry for each distinct
		// year in the database. For example, issues in states 2, 0 and 3 with no supplement give
		// ALL, DOWNLOADED, NOT DOWNLOADED, PURCHASED and then the years.
		filterList = new ArrayList<IssueFilterItem>();
		IssueFilterItem allItem = new IssueFilterItem();
		allItem.setName("ALL");
		allItem.setSelectionKind(100);
		filterList.add(allItem);

		// creating user state based filter
		int downloadedCount = 0;
		int notDownloadedCount = 0;
		int purchasedCount = 0;
		int supplementCount = 0;

		for (MK_Issue issue : userIssueList) {
			int status = issue.getDownloadedAs();
			// States 1, 2, 4 and 6 count as downloaded and any other as not downloaded. States 3,
			// 4, 5 and 6 also count as purchased, so one issue can fall into two groups.
			if (status == 2 || status == 1 || status == 4 || status == 6) {
				downloadedCount++;
			} else {
				notDownloadedCount++;
			}

			if (issue.getSuppliment() == 1) {
				supplementCount++;
			}

			if (status == 4 || status == 3 || status == 6 || status == 5) {
				purchasedCount++;
			}
		}

		if (downloadedCount != 0) {
			// downloaded
			IssueFilterItem downloadedItem = new IssueFilterItem();
			downloadedItem.setName("DOWNLOADED");
			downloadedItem.setSelectionKind(102);
			filterList.add(downloadedItem);
		}

		if (notDownloadedCount != 0) {
			// not downloaded
			IssueFilterItem notDownloadedItem = new IssueFilterItem();
			notDownloadedItem.setName("NOT DOWNLOADED");
			notDownloadedItem.setSelectionKind(103);
			filterList.add(notDownloadedItem);
		}

		if (purchasedCount != 0) {
			// purchased
			IssueFilterItem purchasedItem = new IssueFilterItem();
			purchasedItem.setName("PURCHASED");
			purchasedItem.setSelectionKind(105);
			filterList.add(purchasedItem);
		}

		if (supplementCount != 0) {
			// supplement
			IssueFilterItem supplement = new IssueFilterItem();
			supplement.setName("SUPPLEMENT");
			supplement.setSelectionKind(104);
			filterList.add(supplement);
		}

		List<String> yearList = dbAdapter.selectDistinctIssueYears();
		for (String year : yearList) {
			IssueFilterItem yearFilter = new IssueFilterItem();
			yearFilter.setName(year);
			yearFilter.setSelectionKind(101);
			// Year entries also carry the numeric year that FilterIssueList compares against.
			yearFilter.setYear(Integer.parseInt(year));
			filterList.add(yearFilter);
		}

		IssueFilterAdapter filterAdapter = new IssueFilterAdapter(filterList);
		spIssueFilter.setAdapter(filterAdapter);

		// Choosing an item rebuilds filteredIssueList through FilterIssueList.
		spIssueFilter
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Get selected row data to show on screen
						FilterIssueList(filterList.get(pos));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * Replaces filteredIssueList with a new list holding the issues of the chosen kind, in
	 * userIssueList order; an unknown kind yields an empty list. The carousel is rebuilt only when
	 * the result is non-empty, so an empty filter leaves the previous covers showing.
	 */
	public void FilterIssueList(IssueFilterItem filter) {
		filteredIssueList = new ArrayList<MK_Issue>();
		switch (filter.getSelectionKind()) {
		case 100:
			for (MK_Issue issue : userIssueList) {
				filteredIssueList.add(issue);
			}
			break;

			case 101:
			for (MK_Issue issue : userIssueList) {
				if (issue.getYear() == filter.getYear()) {
					filteredIssueList.add(issue);
				}
			}
			break;

			case 102:
			for (MK_Issue issue : userIssueList) {
				int status = issue.getDownloadedAs();
				if (status == 2 || status == 1 || status == 4 || status == 6) {
					filteredIssueList.add(issue);
				}

			}
			break;
		case 103:
			for (MK_Issue issue : userIssueList) {
				int status = issue.getDownloadedAs();
				// Only states 0, 3 and 5 match here, the same states for which the detail panel
				// offers download or purchase.
				if (status == 0 || status == 3 || status == 5) {
					filteredIssueList.add(issue);
				}

			}
			break;

			case 104:
			for (MK_Issue issue : userIssueList) {
				if (issue.getSuppliment() == 1) {
					filteredIssueList.add(issue);
				}

			}
			break;

			case 105:
			for (MK_Issue issue : userIssueList) {
				int status = issue.getDownloadedAs();
				if (status == 4 || status == 6 || status == 3 || status == 5) {
					filteredIssueList.add(issue);
				}

			}
			break;

		default:
			break;
		}

		if (filteredIssueList.size() != 0) {
			generateCoverFlow();
		}
	}

	/**
	 * Moves the spinner to the year entry of the current issue, or to ALL when no entry matches.
	 */
	public void reloadIssueFilter(MK_Issue issue) {
		int indexOfIssueYear = getIndexOfIssueYearInFilter(currentIssue);
		spIssueFilter.setSelection(indexOfIssueYear);
	}

	/**
	 * The last entry whose year equals the issue's year wins; a null issue or no match returns 0,
	 * the ALL entry.
	 */
	private int getIndexOfIssueYearInFilter(MK_Issue issue) {
		int indexOfIssueYear = 0;
		if (issue != null) {
			int year = issue.getYear();
			for (IssueFilterItem item : filterList) {
				if (item.getYear() == year) {
					indexOfIssueYear = filterList.indexOf(item);
				}
			}
		}

		return indexOfIssueYear;
	}

	/**
	 * Both ad frames start hidden. Only the cover-flow ad is loaded here, and it becomes visible
	 * when an ad is available.
	 */
	private void loadAvailableAdvertisements() {
		flCoverflowAd.setVisibility(View.GONE);
		flFloatingAd.setVisibility(View.GONE);
		loadCoverFlowAd();
	}

	/**
	 * Intercepts two custom schemes in ad pages: adlink opens an external link in another app, and
	 * advideosrc plays a video stored with the current ad. Other URLs load normally.
	 */
	private class AdWebviewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if (uri.getScheme().equals("adlink")) {

				String path = url.substring(9).replace("http", "http:");

				// An impression is recorded before the link opens; when no app can handle the
				// link, only a toast is shown.
				advertisementManager.createAdLinkImpression(null, 0, path);
				Intent browseIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(path));
				try {
					startActivity(browseIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this,
							"No Application Available to View Link", Toast.LENGTH_SHORT).show();
				}
				return true;
			} else if (uri.getScheme().equals("advideosrc")) {

				// Drops the first 15 characters. The video id is what remains of that path after
				// removing "/Video/" and ".mp4"; for example, /Video/abc.mp4 gives abc.
				String path = url.substring(15);
				String videoId = path.replace("/Video/", "").replace(".mp4", "");
				// The file is looked up in the folder of the advertisement last loaded, so
				// currentAdvertisement must already be set, as loadCoverFlowAd does.
				String adId = advertisementManager.currentAdvertisement.getUniqueIdentity();
				String videoFilePath = SDCardRoot + "/"
						+ AppConstants.APPLICATION_NAME
						+ "/Advertisements/Advertisement.Ad" + adId
						+ path;

				Log.d(tag, "videoFilePath " + videoFilePath);

				Intent intent = new Intent(MainActivity.this, VideoPlayerActivity.class);
				intent.putExtra("IS_FROM", 3);
				intent.putExtra("VIDEO_ID", videoId);
				intent.putExtra("VIDEO_PATH", "file:///" + videoFilePath);
				intent.putExtra("VIDEO_FILE_URL", "/Advertisements/Advertisement.Ad" + adId
						+ path);
				intent.putExtra("ISSUE_U_ID", "");
				intent.putExtra("ARTICLE_NO", 0); // article
													// doesn't
													// exist
				startActivity(intent);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Shows the first cover-flow ad in the advertisement manager's list, loading its ad.html from
	 * the ad's folder on external storage, and records an impression each time it is shown.
	 * Nothing happens when the list is empty.
	 */
	private void loadCoverFlowAd() {

		if (!advertisementManager.coverflowAdList.isEmpty()) {
			MK_Advertisement advertisement = advertisementManager.coverflowAdList.get(0);
			advertisementManager.currentAdvertisement = advertisement;
			String path = "file://" + SDCardRoot + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.AD_DIRECTORY + "/Advertisement.Ad"
					+ advertisement.getUniqueIdentity() + "/View/ad.html";

			wvCoverflowAd.loadUrl(path);

			wvCoverflowAd.getSettings().setBuiltInZoomControls(false);
			wvCoverflowAd.getSettings().setDisplayZoomControls(false);
			wvCoverflowAd.getSettings().setLoadWithOverviewMode(true);
			wvCoverflowAd.setHorizontalScrollBarEnabled(false);
			wvCoverflowAd.setVerticalScrollBarEnabled(false);
			wvCoverflowAd
					.getSettings()
					.setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			// Swallowing move events keeps the ad from scrolling, while taps still reach the page
			// and its links.
			wvCoverflowAd.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return (event.getAction() == MotionEvent.ACTION_MOVE);
				}
			});

			btnCloseCoverflowAd = (Button) findViewById(R.id.btnCloseCoverflowAd);
			btnCloseCoverflowAd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					flCoverflowAd.setVisibility(View.GONE);

				}
			});

			flCoverflowAd.setVisibility(View.VISIBLE);
			advertisementManager.createAdImpression(null, 0);
		}

	}

	/**
	 * Works like loadCoverFlowAd, but for the floating ad frame. Its view uses a plain
	 * WebViewClient, so the custom ad schemes are not intercepted there.
	 */
	private void loadFloatingAd() {
		if (!advertisementManager.floatingAdList.isEmpty()) {
			MK_Advertisement advertisement = advertisementManager.floatingAdList
					.get(0);
			advertisementManager.currentAdvertisement = advertisement;
			String path = "file://" + SDCardRoot + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.AD_DIRECTORY + "/Advertisement.Ad"
					+ advertisement.getUniqueIdentity() + "/View/ad.html";

			wvFloatingAd.loadUrl(path);

			wvFloatingAd.getSettings().setBuiltInZoomControls(false);
			wvFloatingAd.getSettings().setDisplayZoomControls(false);
			wvFloatingAd.getSettings().setLoadWithOverviewMode(true);
			wvFloatingAd.setHorizontalScrollBarEnabled(false);
			wvFloatingAd.setVerticalScrollBarEnabled(false);
			wvFloatingAd
					.getSettings()
					.setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			wvFloatingAd.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return (event.getAction() == MotionEvent.ACTION_MOVE);
				}
			});

			btnCloseFloatingAd = (Button) findViewById(R.id.btnCloseFloatingAd);
			btnCloseFloatingAd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					flFloatingAd.setVisibility(View.GONE);
				}
			});

			flFloatingAd.setVisibility(View.VISIBLE);
			advertisementManager.createAdImpression(null, 0);
		}
	}

	IabHelper mHelper;
	/**
	 * Request code that ties the purchase flow to onActivityResult.
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * Collects the product ids of paid (type 2) issues and asks the billing helper for their
	 * details; failures are only logged.
	 */
	public void getProductInformation() {
		// paid issues (type 2), all filter (0)
		List<MK_Issue> availableIssueList = dbAdapter.getAllIssues(
				2, 0);
		ArrayList<String> moreSkus = new ArrayList<String>();
		for (MK_Issue issue : availableIssueList) {
			moreSkus.add(issue.getProductId());
		}
		try {
			mHelper.queryInventory(true, moreSkus);
		} catch (IabException e) {
			e.printStackTrace();
		}
	}

	// Listener that's called when we finish querying the items and subscriptions
	// we own.
	IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		// Logs the inventory on success and returns quietly on failure.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			Log.e(tag, " inventory " + inventory);

		}
	};

	void complain(String message) {
		Log.e(tag, "**** Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage("Error setting in app purchase.");
		bld.setNeutralButton("OK", null);
		Log.d(tag, "Showing alert dialog: " + message);
		bld.create().show();
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Turns the billing result into a stored state and a toast. Success with response 0 sets
		// state 3 and records a billing impression, and response 7 sets state 5 with an
		// impression; a failure with 7 also sets 5. Afterwards the lists are reloaded and the
		// filter rebuilt so the new state shows.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.e(tag, " Purchase finished: " + result + ", purchase: "
					+ purchase);

			String message = "";
			MKUser objMKUser = brimedexApp.getCurrentUser();

			if (result.isSuccess()) {

				Log.e(tag,
						" Purchase SUCCESS : " + result.getResponse()
								+ ", purchase: " + purchase);

				// The purchased issue is found by the product id (SKU) carried in the purchase.
				MK_Issue issue = dbAdapter.getIssueForProductIdentifier(purchase
						.getSku());

				// 0: OK
				if (result.getResponse() == 0) {
					message = "You have successfully purchased "
							+ issue.getMonth() + " issue of " + issue.getYear()
							+ ". \n You can download it anytime.";
					dbAdapter.updateIssueDownloadedAs(
							issue.getUniqueIdentity(),
							(objMKUser != null ? objMKUser.getUserId() : null),
							3);

					inAppBillingManager.createInAppBillingImpression(
							purchase.getOrderId(), purchase.getSku(),
							purchase.getPurchaseTime(),
							purchase.getPurchaseState(), purchase.getToken(),
							issue.getUniqueIdentity());
				// 7: item already owned
				} else if (result.getResponse() == 7) {
					message = "You have successfully restored "
							+ issue.getMonth() + " issue of " + issue.getYear()
							+ ". \n You can download it anytime.";

					dbAdapter.updateIssueDownloadedAs(
							issue.getUniqueIdentity(),
							(objMKUser != null ? objMKUser.getUserId() : null),
							5);
					inAppBillingManager.createInAppBillingImpression(
							purchase.getOrderId(), purchase.getSku(),
							purchase.getPurchaseTime(),
							purchase.getPurchaseState(), purchase.getToken(),
							issue.getUniqueIdentity());

				} else {
					message = "Failed to purchase " + issue.getMonth()
							+ " issue of  " + issue.getYear() + ".";

				}

			} else if (result.isFailure()) {
				Log.e(tag, " Purchase FAILED : " + result.getResponse()
						+ ", purchase: " + purchase);
				// 7: item already owned
				if (result.getResponse() == 7) {
					// This branch uses currentIssue, the issue whose button started the flow,
					// rather than the purchase object.
					message = "You have successfully restored "
							+ currentIssue.getMonth() + " issue of "
							+ currentIssue.getYear()
							+ ". \n You can download it anytime.";

					dbAdapter.updateIssueDownloadedAs(
							currentIssue.getUniqueIdentity(),
							(objMKUser != null ? objMKUser.getUserId() : null),
							5);

				} else {
					message = "Failed to purchase this issue.";

				}
			}

			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
					.show();

			userIssueList = dbAdapter.getAllUserIssues();
			filteredIssueList = userIssueList;
			generateIssueFilter();

		}
	};

	/**
	 * Gives the billing helper the first chance to consume the result of its purchase screen; any
	 * other result goes to the default handling. Nothing is forwarded while the helper is null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Verifies the developer payload of a purchase; every payload is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	/**
	 * Returns true as soon as any one permission in the map can be asked, by the rules of
	 * canAskPermission.
	 */
	private boolean canAskPermissions(
			HashMap<String, PermissionInfo> permissionsMap, boolean isOptional) {
		for (PermissionInfo permissionInfo : permissionsMap.values()) {
			if (canAskPermission(permissionInfo, isOptional)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether one permission may be requested. A granted permission never is. A required
	 * one is when it was never asked, or when it was asked before and the system would show a
	 * rationale. An optional one is only when isOptional is set and it has not been asked yet. For
	 * example, a required permission denied once with no rationale available returns false, which
	 * leads permissionResume to the settings dialog.
	 */
	private boolean canAskPermission(PermissionInfo permissionInfo,
			boolean isOptional) {
		if (PermissionManager.isPermissionGranted(this, permissionInfo.getName())) {
			// already granted no need to ask again
			return false;
		}
		if (permissionInfo.isRequired()
				|| (isOptional && !permissionInfo
						.isHasAskedAlready(MainActivity.this))) {
			if (!permissionInfo.isHasAskedAlready(MainActivity.this)) {
				// not asked before, need to ask now
				return true;
			} else {
				// check for showRationalDialog return
				return canShowRationalDialog(permissionInfo.getName()) ? true
						: false;
			}
		}
		return false;
	}

	/**
	 * Wraps the support-library check of whether the system would show a rationale for this
	 * permission.
	 */
	private boolean canShowRationalDialog(String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(this,
				permission);
	}

	/**
	 * Builds HTML lines for each permission not yet granted: the display name in bold, then its
	 * education message. Required permissions come first, and optional ones are added only when
	 * isOptional is true.
	 */
	private String prepareTextForEducationPopup(
			HashMap<String, PermissionInfo> permissionsMap, boolean isOptional) {
		StringBuilder requiredStr = new StringBuilder();
		StringBuilder optionalStr = new StringBuilder();

		if (permissionsMap != null) {
			for (PermissionInfo permissionInfo : permissionsMap.values()) {
				if (PermissionManager.isPermissionGranted(MainActivity.this,
						permissionInfo.getName())) {
					continue;
				}

				if (permissionInfo.isRequired()) {
					requiredStr.append("<br/><b>"
							+ permissionInfo.getDisplayableName() + "</b>: ");
					requiredStr.append(permissionInfo.getEducationMessage());
				} else if (isOptional) {
					optionalStr.append("<br/><b>"
							+ permissionInfo.getDisplayableName() + "</b>: ");
					optionalStr.append(permissionInfo.getEducationMessage());
				}
			}
		}

		return requiredStr.toString() + optionalStr.toString();
	}

	private static void printLog(String msg) {
		Log.d("RG_Permission", msg);
	}

	/**
	 * Requests the permissions from getPermissionsToAsk under REQUEST_CODE; an empty set requests
	 * nothing.
	 */
	private void askPermissions(boolean isOptional) {
		String[] permissions = getPermissionsToAsk();
		if (permissions != null && permissions.length > 0) {
			ActivityCompat.requestPermissions(this, permissions,
					REQUEST_CODE);
		}
	}

	/**
	 * Granted permissions are skipped, and every required permission not yet granted is always
	 * included.
	 */
	private String[] getPermissionsToAsk() {
		ArrayList<String> allPermissionsToAsk = new ArrayList<String>();
		for (PermissionInfo pInfo : permissionsMap.values()) {
			if (PermissionManager.isPermissionGranted(MainActivity.this,
					pInfo.getName())) {
				continue;
			}
			if (pInfo.isRequired()) {
				allPermissionsToAsk.add(pInfo.getName());
			}
			else if (!pInfo.isCanShowRationalDialog()) {
				// optional permission: ask only when no rationale dialog can be shown
				allPermissionsToAsk.add(pInfo.getName());
			}
		}

		return allPermissionsToAsk.toArray(new String[allPermissionsToAsk
				.size()]);
	}

	/**
	 * Opens the system details page for this app. FLAG_ACTIVITY_NEW_TASK lets any context, not
	 * only an activity, start it.
	 */
	public static void openAppSettings(Context context) {
		Intent appSettingsIntent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(appSettingsIntent);
	}

	/**
	 * Shown when permissions are missing and none can be asked again. It lists only the required
	 * ones, sends the user to app settings or closes the activity, and cannot be cancelled.
	 */
	private void showAppSettingsDialog() {
		String msgToshow = getString(R.string.app_settings_popup_message)
				+ prepareTextForEducationPopup(permissionsMap, false);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this,
				android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		builder.setTitle(R.string.app_settings_popup_title);
		builder.setMessage(Html.fromHtml(msgToshow));
		builder.setPositiveButton(R.string.rg_app_settings,
				new AppSettingsPopupDialogListener());
		builder.setNegativeButton(R.string.rg_quit,
				new AppSettingsPopupDialogListener());
		builder.setCancelable(false);
		appSettingsDialog = builder.create();
		appSettingsDialog.setOnKeyListener(getOnKeyListener());
		appSettingsDialog.show();
	}

	/**
	 * Returns true for every key, so the dialog never handles keys itself and back only shows a
	 * toast. Together with setCancelable(false), this means the user must pick a button.
	 */
	private DialogInterface.OnKeyListener getOnKeyListener() {
		return new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Toast.makeText(MainActivity.this,
							"Sorry! You Cannot Go Back At This Stage", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		};
	}

	/**
	 * Explains why permissions are needed before asking for them. With isErrorInPermission set, it
	 * uses the settings wording with Retry and Quit; otherwise it offers an OK button only.
	 */
	private void showEducationDialog(boolean isOptional) {
		String msgToshow = "";
		if (isErrorInPermission) {
			msgToshow = getString(R.string.app_settings_popup_message)
					+ prepareTextForEducationPopup(permissionsMap, isOptional);
		} else {
			Log.d("education_popup_message", "education_popup_message");

			msgToshow = getString(R.string.education_popup_message)
					+ prepareTextForEducationPopup(permissionsMap, isOptional);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this,
				android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		builder.setMessage(Html.fromHtml(msgToshow));
		builder.setCancelable(false);

		if (isErrorInPermission) {
			builder.setTitle(R.string.app_settings_popup_title);
			builder.setPositiveButton(R.string.rg_retry,
					new EducationPopupDialogListener());
			builder.setNegativeButton(R.string.rg_quit,
					new EducationPopupDialogListener());
		} else {
			builder.setTitle(R.string.education_popup_title);
			builder.setPositiveButton(android.R.string.ok,
					new EducationPopupDialogListener());
		}
		educationDialog = builder.create();
		educationDialog.setOnKeyListener(getOnKeyListener());
		educationDialog.show();
	}

	/**
	 * Positive asks for the permissions and closes the dialog; negative closes the activity.
	 */
	private class EducationPopupDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			switch (id) {
			case DialogInterface.BUTTON_POSITIVE:
				printLog("BUTTON_POSITIVE Pressed");
				askPermissions(true);
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				finish();
				printLog("BUTTON_NEGATIVE Pressed");
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				printLog("BUTTON_NEUTRAL Pressed");
				break;
			}
		}

	}

	/**
	 * Positive opens app settings using the dialog's context; negative closes the activity.
	 */
	private class AppSettingsPopupDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			switch (id) {
			case DialogInterface.BUTTON_POSITIVE:
				printLog("BUTTON_POSITIVE Pressed");
				openAppSettings(((AlertDialog) dialog).getContext());
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				printLog("BUTTON_NEGATIVE Pressed");
				finish();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				printLog("BUTTON_NEUTRAL Pressed");
				break;
			}
		}
	}

	/**
	 * Called from onResume. When a required permission is missing, it shows the education dialog
	 * if anything can still be asked and the app-settings dialog otherwise. Each dialog is shown
	 * only if it is not already on screen, because resume can run again while prompts come and go.
	 */
	public void permissionResume() {

		if (!PermissionManager.isAllRequiredPermissionsGranted(this,
				permissionsMap)) {
			// Some required permissions are missing

			if (canAskPermissions(permissionsMap, true)) {
				// can ask askable permissions
				if (educationDialog == null || !educationDialog.isShowing()) {
					// show dialog if don't have any
					showEducationDialog(true);
					Log.d("showEducationDialog", "showEducationDialog");
				} 
			}// need to call appsetting dialog
			else if (appSettingsDialog == null || !appSettingsDialog.isShowing()) {
				// show dialog if don't have any
				showAppSettingsDialog();
				Log.d("showEducationDialog", "showAppSettingsDialog");
			}
		}else{
			Log.d("showEducationDialog", "permissionResume");
		}
	}
}
