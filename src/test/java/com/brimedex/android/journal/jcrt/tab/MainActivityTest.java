/*
 * Drives MainActivity under Robolectric against the JournalWebService from StandIn.start, checking
 * the library's messages, covers, lists, toasts and database rows. Each test also takes the
 * application's adapter and grants storage permission, and stop settles pending work before the
 * service stops. launch sets the activity up and waits for the issue check to report Found, then
 * settles, so a test starts with the catalogue loaded. download stores an issue at a chosen
 * version through StandIn before launch. The static helpers text, onScreen,
 * assertWholeApartAndTouchable and readable are also used by ContentActivityTest.
 */
package com.brimedex.android.journal.jcrt.tab;

import static com.brimedex.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStore;
import com.brimedex.StandIn;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.MK_Highlight;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.filter.IssueFilterItem;
import com.brimedex.stub.webservice.JournalWebService;

import fr.missingfeature.CoverFlowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The library screen's jobs, through the real MainActivity against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private JournalWebService service;
	private BaseApplication app;
	private BrimedexDBAdapter db;

	@Before
	public void start() throws Exception {
		service = StandIn.start();
		app = BaseApplication.getInstance();
		db = app.getDatabaseAdapter();
		// Granted before every test, so only a test that denies it again sees the permission
		// dialog.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		StandIn.settle();
		service.stop();
	}

	private MainActivity launch() {
		// setup does not wait for the background issue check; await holds until the message starts
		// with Found, and settle lets the rest finish.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await("the issue check", () -> text(activity, R.id.tvMessgaeText).startsWith("Found"));
		StandIn.settle();
		return activity;
	}

	static String text(android.app.Activity activity, int id) {
		// The cast fails if the id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether the view is shown and whole within the screen, laid out now without running the looper. */
	static boolean onScreen(View view) {
		View root = view.getRootView();
		// Measures exactly at the root's current size and lays out from the origin, so positions
		// are current without idling the looper.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		android.graphics.Rect visible = new android.graphics.Rect();
		// The view must be shown, have height, and have a visible rectangle equal to its full
		// size; e.g. a 100 by 40 view clipped to 100 by 30 fails.
		return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(visible)
				&& visible.width() == view.getWidth() && visible.height() == view.getHeight();
	}

	/**
	 * Each control is whole on the screen, clear of the others, and pressed by a finger's touch at its centre,
	 * dispatched to the window as the screen would.
	 */
	static void assertWholeApartAndTouchable(android.app.Activity activity, int... ids) {
		// Rectangles of the controls already checked, in window coordinates; each new control must
		// miss all of them.
		java.util.List<Rect> taken = new java.util.ArrayList<>();
		for (int id : ids) {
			View view = activity.findViewById(id);
			String name = activity.getResources().getResourceEntryName(id);
			assertTrue(name, onScreen(view));
			int[] at = new int[2];
			view.getLocationInWindow(at);
			Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
			for (Rect other : taken) {
				// Rect.intersects is true only for overlap of positive area, so controls that
				// share an edge count as apart.
				assertFalse(name + " at " + rect + " overlaps " + other, Rect.intersects(rect, other));
			}
			taken.add(rect);
			View window = view.getRootView();
			// The down event goes through the root view, so hit testing picks the receiver; the
			// pressed state proves this control, not one above it, took the touch.
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
			assertTrue(name + " pressed", view.isPressed());
			// Cancel instead of up releases the press without a click, so no handler runs during
			// the check.
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, rect.exactCenterX(), rect.exactCenterY(), 0));
		}
	}

	/** Whether the list's first row can be read on the list's panel: a contrast of at least 4.5, as WCAG asks of text. */
	static boolean readable(ListView list) {
		// populateItems lays the rows out so child 0 exists to be read.
		shadowOf(list).populateItems();
		int text = ((TextView) list.getChildAt(0)).getCurrentTextColor();
		// Luminance plus 0.05 for each colour; e.g. black text on white gives 1.05 / 0.05 = 21,
		// well above 4.5. The background must be a ColorDrawable, or the cast throws.
		double a = Color.luminance(text) + 0.05, b = Color.luminance(((ColorDrawable) list.getBackground()).getColor()) + 0.05;
		return Math.max(a, b) / Math.min(a, b) >= 4.5;
	}

	private static void selectCover(MainActivity activity, int index) {
		// Covers are the children of the cover flow's first child, chosen by index.
		CoverFlowView flow = activity.findViewById(R.id.coverflow);
		((ViewGroup) flow.getChildAt(0)).getChildAt(index).performClick();
	}

	private static void selectFilter(MainActivity activity, String name) {
		Spinner filter = activity.findViewById(R.id.spinnerIssueFilter);
		// Selects the item whose name matches and idles so the covers reload; an unknown name
		// fails with that name as the message.
		for (int i = 0; i < filter.getCount(); i++) {
			if (((IssueFilterItem) filter.getItemAtPosition(i)).getName().equals(name)) {
				filter.setSelection(i);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(name);
	}

	private static int covers(MainActivity activity) {
		return ((ViewGroup) ((CoverFlowView) activity.findViewById(R.id.coverflow)).getChildAt(0)).getChildCount();
	}

	private MK_Issue download(String uid, String version) throws Exception {
		// The catalogue entry gets the given version before it is stored, so a test can start from
		// an older version such as 1.0.
		MK_Issue issue = StandIn.catalogueIssue(uid);
		issue.setVersion(version);
		return StandIn.downloadIssue(issue);
	}

	@Test
	public void atStartIssuesAreFoundAndShownAndWithoutNetworkRetryFindsThem() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// The online info is kept for restoring; a null active network makes the check report no
		// internet and show the retry button.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("No Internet.", text(activity, R.id.tvMessgaeText));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRetryCheckIssue).getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Retrying after the network returns runs the check again.
		activity.findViewById(R.id.btnRetryCheckIssue).performClick();
		await("the issue check", () -> text(activity, R.id.tvMessgaeText).startsWith("Found"));
		StandIn.settle();

		// All three catalogue issues are new and stored as user issues; the selected issue is
		// April 2024.
		assertEquals("Found 3 new issues.", text(activity, R.id.tvMessgaeText));
		assertEquals(3, covers(activity));
		assertEquals("April 2024", text(activity, R.id.tvIssueMonthYear));
		assertEquals(3, db.getAllUserIssues().size());
	}

	@Test
	public void anotherCoverShowsItsIssueAndTheFiltersNarrowTheCovers() throws Exception {
		download("1001", "1.1");
		// With 1001 already stored, two issues are new.
		assertEquals("Found 2 new issues.", text(launch(), R.id.tvMessgaeText));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // the next start

		// Cover 0 is the October 2023 issue, volume 11, number 4.
		selectCover(activity, 0);
		assertEquals("October 2023", text(activity, R.id.tvIssueMonthYear));
		assertEquals("Vol. 11 ", text(activity, R.id.tvIssueVol));
		assertEquals("No. 4", text(activity, R.id.tvIssueNo));

		// 2024 keeps two covers, DOWNLOADED only January 2024, NOT DOWNLOADED the other two,
		// SUPPLEMENT only October 2023.
		selectFilter(activity, "2024");
		assertEquals(2, covers(activity));
		selectFilter(activity, "DOWNLOADED");
		assertEquals(1, covers(activity));
		assertEquals("January 2024", text(activity, R.id.tvIssueMonthYear));
		selectFilter(activity, "NOT DOWNLOADED");
		assertEquals(2, covers(activity));
		selectFilter(activity, "SUPPLEMENT");
		assertEquals(1, covers(activity));
		assertEquals("October 2023", text(activity, R.id.tvIssueMonthYear));
	}

	@Test
	public void aFreeIssueIsDownloadedToTheEndAndADownloadCanBeCancelled() {
		MainActivity activity = launch();
		// Cover 1 is the free January issue, so the button reads DOWNLOAD and reading is not
		// offered yet.
		selectCover(activity, 1);
		assertEquals("January 2024", text(activity, R.id.tvIssueMonthYear));
		assertEquals("DOWNLOAD", text(activity, R.id.btnPurchaseIssue));
		assertFalse(activity.findViewById(R.id.btnReadIssueL).isShown());

		activity.findViewById(R.id.btnPurchaseIssue).performClick();
		// Progress and cancel appear as soon as the download begins, before any waiting.
		assertTrue(onScreen(activity.findViewById(R.id.tvProgressText)));
		assertTrue(onScreen(activity.findViewById(R.id.btnCancelDownload)));
		await("the downloaded issue", () -> activity.findViewById(R.id.rlReadIssue).getVisibility() == View.VISIBLE);
		assertTrue(onScreen(activity.findViewById(R.id.btnReadIssueL)));
		// After the download the progress text stays at the last step, downloadedAs is 2, both
		// chapters are stored and the service recorded a download call for 1001.
		assertEquals("Preparing Issue: Step 5 of 5", text(activity, R.id.tvProgressText));
		assertEquals(2, db.getIssueByUniqueIdentity("1001").getDownloadedAs());
		assertEquals(2, db.selectAllChapters("1001").size());
		assertEquals("1001", service.recorded("issueDownload").get(0).get("issueUniqueIdentity").getAsString());

		selectCover(activity, 0);
		// Cover 0 is issue 1002; cancelling right after starting ends in Download Failed.
		activity.findViewById(R.id.btnPurchaseIssue).performClick();
		activity.findViewById(R.id.btnCancelDownload).performClick();
		// Settles before asserting, so the cancelled work has finished and nothing is stored for
		// 1002.
		StandIn.settle();
		assertEquals("Download Failed.", text(activity, R.id.tvProgressText));
		assertEquals(0, db.getIssueByUniqueIdentity("1002").getDownloadedAs());
		assertTrue(db.selectAllChapters("1002").isEmpty());
	}

	@Test
	public void aLibraryRecreatedWithItsStateStillDownloads() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		await("the issue check", () -> text(controller.get(), R.id.tvMessgaeText).startsWith("Found"));
		StandIn.settle();
		// recreate rebuilds the activity from its saved state; the new instance must still start a
		// download.
		MainActivity activity = controller.recreate().get();
		selectCover(activity, 1);
		activity.findViewById(R.id.btnPurchaseIssue).performClick();
		await("the downloaded issue", () -> db.getIssueByUniqueIdentity("1001").getDownloadedAs() == 2);
	}

	@Test
	public void aPaidIssueShowsItsPriceAndAPurchaseEndsUnpaidUnlessTheStoreSells() {
		MainActivity activity = launch();
		assertEquals("April 2024", text(activity, R.id.tvIssueMonthYear));
		// Without a price from the store, the paid issue shows PRICE UNAVAILABLE.
		assertEquals("PRICE UNAVAILABLE", text(activity, R.id.tvIssuePrice));
		assertEquals("PURCHASE", text(activity, R.id.btnPurchaseIssue));

		activity.findViewById(R.id.btnPurchaseIssue).performClick();
		// Without a sale the purchase ends in a toast, and downloadedAs stays 0.
		assertEquals("Failed to purchase this issue.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getIssueByUniqueIdentity("1003").getDownloadedAs());

		// The store reports a sale only for this click; finally turns that off even if the click
		// throws, so later tests see no sale.
		InAppBillingStore.answerPaidForTest(true);
		try {
			activity.findViewById(R.id.btnPurchaseIssue).performClick();
		} finally {
			InAppBillingStore.answerPaidForTest(false);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have successfully purchased April issue of 2024."));
		// A sale sets downloadedAs to 3 and records a billing impression for the issue's product
		// id.
		assertEquals(3, db.getIssueByUniqueIdentity("1003").getDownloadedAs());
		assertEquals("jcrt.issue.1003", db.selectAllAsyncInAppBillingImpressions().get(0).getProductId());
	}

	@Test
	public void theLibrarySearchFindsADownloadedChapterAndOpensItAndAnEmptySearchHidesTheList() throws Exception {
		download("1001", "1.1");
		MainActivity activity = launch();
		ListView list = activity.findViewById(R.id.lvBookmarksHighlightsSearch);

		((EditText) activity.findViewById(R.id.etSearch)).setText("beta blockers");
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The search covers downloaded chapters, and one matches.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("10012", opened.getStringExtra("CHAPTER_ID"));
		// Starting the captured intent shows it really opens the chapter found.
		Robolectric.buildActivity(ContentActivity.class, opened).setup();
		StandIn.settle();
		assertEquals("Beta blockers after infarction", ContentActivity.currentChapter.getTitle());

		((EditText) activity.findViewById(R.id.etSearch)).setText("");
		activity.findViewById(R.id.btnSearch).performClick();
		// An empty search hides the list and keeps its space.
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void theBookmarksAndHighlightsListsCountTheirEntriesWhichOpenTheReader() throws Exception {
		download("1001", "1.1");
		// A bookmark and a highlight are stored before launch, so the lists read on click contain
		// them.
		MK_Bookmark bookmark = new MK_Bookmark();
		bookmark.setChapterId("10012");
		bookmark.setBookmarkType(MKConstants.BOOKMARK_CHAPTER);
		bookmark.setIssueUniqueIdentity("1001");
		bookmark.setStatus(1);
		bookmark.setVisibility(1);
		db.insertBookmark(bookmark);
		MK_Highlight highlight = new MK_Highlight();
		highlight.setHighlightText("young adults");
		highlight.setChapterId("10011");
		highlight.setIssueUniqueIdentity("1001");
		db.insertHighlight(highlight);
		MainActivity activity = launch();
		ListView list = activity.findViewById(R.id.lvBookmarksHighlightsSearch);

		activity.findViewById(R.id.llBookmarks).performClick();
		// Awaited instead of asserted, because the count can be set after the click returns.
		await("the bookmarks", () -> text(activity, R.id.tvBookmarksHighlightsSearchCount).equals("Bookmarks : 1"));
		assertTrue(readable(list));
		assertEquals("Beta blockers after infarction", ((TextView) list.getChildAt(0)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("10012", opened.getStringExtra("CHAPTER_ID"));
		// A bookmark opens the reader with SEARCHED_PREVIOUS 1; a highlight passes its text as
		// SEARCH_TEXT.
		assertEquals(1, opened.getIntExtra("SEARCHED_PREVIOUS", 0));

		activity.findViewById(R.id.llHighlights).performClick();
		await("the highlights", () -> text(activity, R.id.tvBookmarksHighlightsSearchCount).equals("Highlights : 1"));
		assertTrue(readable(list));
		shadowOf(list).performItemClick(0);
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("10011", opened.getStringExtra("CHAPTER_ID"));
		assertEquals("young adults", opened.getStringExtra("SEARCH_TEXT"));
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
	public void inPortraitEachHeaderControlIsWholeAndTouchable() {
		assertWholeApartAndTouchable(launch(), R.id.btnShowLeftSidebar, R.id.spinnerIssueFilter, R.id.etSearch,
				R.id.btnSearch, R.id.llHighlights, R.id.llBookmarks);
	}

	@Test
	public void theSideMenuOpensWithTheJournalInfoAndTheCoverFlowAdIsShownAndClosed() {
		app.getAdvertisementManager().checkForNewAdvertisement();
		StandIn.settle(); // this check and the one the app started at its creation, with their downloads
		// Waits until both advertisements are stored before the app restarts and reads them.
		await("the ads downloaded", () -> db.selectAllDownloadedAdvertisements().size() == 2);
		app.onCreate(); // the app's next start
		MainActivity activity = launch();

		View journalInfo = activity.findViewById(R.id.webviewJournalInfo);
		// The journal info stays hidden until the side menu opens, then loads the bundled page.
		assertFalse(journalInfo.isShown());
		activity.findViewById(R.id.btnShowLeftSidebar).performClick();
		assertTrue(journalInfo.isShown());
		assertEquals("file:///android_asset/Info/View/index.html", shadowOf((android.webkit.WebView) journalInfo).getLastLoadedUrl());
		assertTrue(text(activity, R.id.tvJournalName).contains(AppConstants.APPLICATION_DISPLAY_NAME));

		View ad = activity.findViewById(R.id.flCoverflowAd);
		// The cover flow ad shows ad 501 and records one impression; its close button sets it to
		// GONE.
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.wvCoverflowAd)).getLastLoadedUrl()
				.endsWith("/JCRT/Advertisements/Advertisement.Ad501/View/ad.html"));
		assertEquals(1, db.selectAllAdImpressions(0).size());
		activity.findViewById(R.id.btnCloseCoverflowAd).performClick();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void withoutTheRequiredPermissionTheEducationDialogAsksForIt() {
		// Denied after start granted it, so setup shows the education dialog.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Permissions needed", shadowOf(dialog).getTitle().toString());
		// The positive button leads to the runtime request for that permission.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void anUpdatedIssueIsScheduledAndAppliedForADownloadedIssue() throws Exception {
		// 1001 is stored at version 1.0, so the catalogue's newer issue schedules an update.
		download("1001", "1.0");
		launch();
		// Waits until the first update row for 1001 reaches state 3; then the issue is at 1.1 and
		// chapter 10012 carries its corrected title.
		await("the update applied", () -> !db.selectAllIssueUpdates("1001").isEmpty()
				&& db.selectAllIssueUpdates("1001").get(0).getState() == 3);
		assertEquals("1.1", db.getIssueByUniqueIdentity("1001").getVersion());
		assertEquals("Beta blockers after infarction (corrected)", db.getChapterbyChapterId("10012").getTitle());
	}
}
