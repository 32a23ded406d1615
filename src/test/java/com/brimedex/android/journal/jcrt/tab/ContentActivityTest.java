/*
 * Drives ContentActivity under Robolectric with an Intent built the way MainActivity builds it,
 * then checks the reader's views, the static ContentActivity.currentChapter, and the rows written
 * through BrimedexDBAdapter. Each test starts with StandIn.start and the downloaded issue 1001 in
 * start, and stop settles pending work before the service stops. open sets the activity up and
 * then calls pageFinished, so every test begins with the chapter's page finished and its URL held
 * in page. click and tap idle the main looper after acting, so work the activity posts has run
 * before anything is asserted.
 */
package com.brimedex.android.journal.jcrt.tab;

import static com.brimedex.android.journal.jcrt.tab.MainActivityTest.assertWholeApartAndTouchable;
import static com.brimedex.android.journal.jcrt.tab.MainActivityTest.onScreen;
import static com.brimedex.android.journal.jcrt.tab.MainActivityTest.readable;
import static com.brimedex.android.journal.jcrt.tab.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.brimedex.StandIn;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.MK_Issue;
import com.brimedex.stub.webservice.JournalWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

/** The reader's jobs, through ContentActivity opened as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSizedWebView.class) // the reader draws the page into the chapter change's preview
public class ContentActivityTest {

	private JournalWebService service;
	private ActivityController<ContentActivity> controller;
	private BaseApplication app;
	/**
	 * The application's own adapter, so the rows the activity writes are the rows the assertions
	 * read back.
	 */
	private BrimedexDBAdapter db;
	private MK_Issue issue;
	/** the page the content web view loaded last, before the page's own scripts */
	private String page;

	@Before
	public void start() throws Exception {
		// The issue from StandIn.downloaded is sent as the ISSUE extra by every open call, and its
		// id 1001 is what the bookmark and highlight queries ask for.
		service = StandIn.start();
		app = BaseApplication.getInstance();
		db = app.getDatabaseAdapter();
		issue = StandIn.downloaded("1001");
	}

	@After
	public void stop() {
		// Settles the work a test started while the service still answers, then stops the service.
		StandIn.settle();
		service.stop();
	}

	/**
	 * searchedPrevious chooses where the reader starts, chapterId names the chapter for that
	 * start, and searchText is passed on unchanged.
	 */
	private ContentActivity open(int searchedPrevious, String chapterId, String searchText) {
		Intent intent = new Intent(app, ContentActivity.class);
		intent.putExtra("ISSUE", issue);
		// Zero gives 0 here and any other value gives 1; e.g. open(4, "10011", "young adults")
		// sends 1 here, 4 as SEARCHED_PREVIOUS, the chapter and the text.
		intent.putExtra("IS_FROM_HIGHLIGHT_OR_FAVOURITE", searchedPrevious == 0 ? 0 : 1);
		intent.putExtra("SEARCHED_PREVIOUS", searchedPrevious);
		intent.putExtra("CHAPTER_ID", chapterId);
		intent.putExtra("SEARCH_TEXT", searchText);
		// setup runs create, start and resume and makes the activity visible; the controller is
		// kept so a test can destroy the activity later.
		controller = Robolectric.buildActivity(ContentActivity.class, intent).setup();
		ContentActivity activity = controller.get();
		// A Robolectric web view does not finish loading on its own, so pageFinished plays that
		// part before the activity is returned.
		pageFinished(activity);
		return activity;
	}

	private ContentActivity open() {
		// The ordinary start: no previous list, an empty chapter id and no search text, which
		// opens the issue's first chapter.
		return open(0, "", null);
	}

	private static ShadowWebView content(ContentActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.contentWebView));
	}

	/** The web view's part: the chapter's page has loaded. */
	private void pageFinished(ContentActivity activity) {
		// Idles first so loads the activity queued have run and the last loaded URL is the current
		// chapter's.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = activity.findViewById(R.id.contentWebView);
		// Only the latest load is kept; tests compare its ending with the expected article path.
		page = shadowOf(web).getLastLoadedUrl();
		// The activity's own client receives the callback with that URL, as a real web view would
		// call it at the end of a load.
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		// Idles again so whatever the client posted in response has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(ContentActivity activity, int id) {
		// performClick calls the listener directly, without touch dispatch, so it tests the
		// handler but not whether a finger could reach the view.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap at the centre of the view, dispatched to the window as the screen would. */
	private static void tap(ContentActivity activity, int id) {
		// The centre is the window location plus half the size; e.g. a 40 by 30 view at (100, 20)
		// is tapped at (120, 35).
		View view = activity.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// Dispatched from the decor view, so hit testing decides which view receives the touch,
		// unlike performClick.
		View window = activity.getWindow().getDecorView();
		// Down at time 0 and up at 10 at the same point, a short press the view handles as a
		// click.
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFirstChapterLoadsWithTheIssuesMonthAndVolume() {
		ContentActivity activity = open();
		// currentChapter is static, so it is read from the class and holds whatever the latest
		// opened reader set.
		assertEquals("Heart failure in young adults", ContentActivity.currentChapter.getTitle());
		assertTrue(page.endsWith("/JCRT/Issue/Issue1001/View/article1.htm"));
		// The header texts carry their own separator of two spaces, a bar and two spaces after the
		// value.
		assertEquals("January  |  ", text(activity, R.id.tvIssueMonth));
		assertEquals("Vol. 12 No. 1  |  ", text(activity, R.id.tvIssueVolumeNo));
		// Nothing comes before the first chapter, so its previous button is hidden while keeping
		// its space.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnPrevChapter).getVisibility());
	}

	@Test
	public void nextAndPreviousChapterAndLeavingAChapterRecordsAnArticleImpression() {
		ContentActivity activity = open();
		// click starts the next chapter's load, and pageFinished completes it before the title is
		// read.
		click(activity, R.id.btnNextChapter);
		pageFinished(activity);
		assertEquals("Beta blockers after infarction", ContentActivity.currentChapter.getTitle());
		assertTrue(page.endsWith("/View/article2.htm"));
		// Article 2 is the last chapter of this issue, so the next button is hidden.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnNextChapter).getVisibility());
		// Leaving article1 wrote exactly one impression, for that article.
		assertEquals(1, db.selectAllArticleImpressions(0).size());
		assertEquals("article1", db.selectAllArticleImpressions(0).get(0).getArticleId());

		click(activity, R.id.btnPrevChapter);
		pageFinished(activity);
		assertEquals("Heart failure in young adults", ContentActivity.currentChapter.getTitle());
		// Going back leaves article2, so its impression follows the first one in the list.
		assertEquals("article2", db.selectAllArticleImpressions(0).get(1).getArticleId());
	}

	@Test
	public void aChapterChosenInTheTableOfContentsIsLoaded() {
		ContentActivity activity = open();
		click(activity, R.id.btnShowHideContent);
		ListView toc = activity.findViewById(R.id.lvTOC);
		// getView is called with no recycled view, so the row is built straight from the adapter
		// without a layout pass.
		assertEquals("Original Article", ((android.widget.TextView) toc.getAdapter().getView(2, null, toc)).getText().toString());
		shadowOf(toc).performItemClick(3); // Editorial, its chapter, Original Article, its chapter
		// Choosing a row only fills the abstract text; the chapter loads when that abstract is
		// clicked.
		assertTrue(text(activity, R.id.tvAbstractText).startsWith("Beta blockers after infarction"));
		click(activity, R.id.tvAbstractText);
		assertEquals("Beta blockers after infarction", ContentActivity.currentChapter.getTitle());
		// Read from the shadow rather than page, because pageFinished has not run since this load.
		assertTrue(content(activity).getLastLoadedUrl().endsWith("/View/article2.htm"));
	}

	@Test
	public void aChapterIsBookmarkedAndUnbookmarked() {
		ContentActivity activity = open();
		View bookmark = activity.findViewById(R.id.btnBookmarkMe);
		click(activity, R.id.btnBookmarkMe);
		// The tag shows the state: 1 after bookmarking, 0 after removal; joining it to "" compares
		// it as text whatever its type.
		assertEquals("1", "" + bookmark.getTag());
		MK_Bookmark stored = db.selectAllBookmarksForIssue("1001").get(0);
		// The bookmark is for the chapter on screen, 10011, and is of the chapter type.
		assertEquals("10011", stored.getChapterId());
		assertEquals(MKConstants.BOOKMARK_CHAPTER, stored.getBookmarkType());

		click(activity, R.id.btnBookmarkMe);
		assertEquals("0", "" + bookmark.getTag());
		// The second click deletes the row, so the issue has no bookmarks at all.
		assertTrue(db.selectAllBookmarksForIssue("1001").isEmpty());
	}

	@Test
	public void theIssuesBookmarksHighlightsAndSearchListsOpenTheirEntries() {
		// Stored before the activity opens, so the bookmarks list read on open contains this
		// chapter bookmark for 10012.
		MK_Bookmark bookmark = new MK_Bookmark();
		bookmark.setChapterId("10012");
		bookmark.setBookmarkType(MKConstants.BOOKMARK_CHAPTER);
		bookmark.setIssueUniqueIdentity("1001");
		bookmark.setStatus(1);
		bookmark.setVisibility(1);
		db.insertBookmark(bookmark);
		ContentActivity activity = open();
		ListView list = activity.findViewById(R.id.lvBookmarksHighlightsSearch);

		click(activity, R.id.llBookmarks);
		assertEquals("Bookmarks : 1", text(activity, R.id.tvBookmarksHighlightsSearchCount));
		// Choosing the one bookmark switches the reader to its chapter.
		shadowOf(list).performItemClick(0);
		assertEquals("Beta blockers after infarction", ContentActivity.currentChapter.getTitle());

		click(activity, R.id.llHighlights);
		assertEquals("Highlights : 0", text(activity, R.id.tvBookmarksHighlightsSearchCount));

		click(activity, R.id.btnShowHideContent);
		EditText search = activity.findViewById(R.id.etSearch);
		search.setText("is rising");
		// IME_ACTION_SEARCH plays the keyboard's search key; the looper is idled so the results
		// are posted before the count is read.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		// The phrase is found in one chapter only, and choosing it brings the reader back to the
		// first chapter.
		assertEquals("Search Results : 1", text(activity, R.id.tvBookmarksHighlightsSearchCount));
		shadowOf(list).performItemClick(0);
		assertEquals("Heart failure in young adults", ContentActivity.currentChapter.getTitle());
	}

	@Test
	public void aHighlightIsMadeAndRemovedThroughTheJavaScriptInterfaceAndReadAloud() throws Exception {
		ContentActivity activity = open();
		// The object the activity registered under the name Android; the test knows it only as
		// Object, so its methods are reached by reflection.
		Object page = shadowOf((WebView) activity.findViewById(R.id.contentWebView)).getJavascriptInterface("Android");
		// Called as the page's script would call it when text is selected, which shows the
		// highlight options.
		page.getClass().getMethod("selectionChanged").invoke(page);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llHighlightOption).getVisibility());
		// The String array is cast to Object so invoke passes it as the single argument instead of
		// spreading it as its own varargs array.
		page.getClass().getMethod("HighlightMe", String[].class).invoke(page, (Object) new String[] { "young adults", "10", "22", "rangy-7" });
		shadowOf(Looper.getMainLooper()).idle();
		// The stored highlight keeps the selected text and the chapter that was showing.
		assertEquals("young adults", db.selectAllHighlightsForIssue("1001").get(0).getHighlightText());
		assertEquals("10011", db.selectAllHighlightsForIssue("1001").get(0).getChapterId());

		// The string is stored on the chapter row exactly as given.
		page.getClass().getMethod("updateSerializatonInfo", String.class).invoke(page, "type:textContent|10$22$1$highlight$");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("type:textContent|10$22$1$highlight$", db.getChapterbyChapterId("10011").getSerializationInfo());

		// Removal uses the same last value given to HighlightMe and deletes the highlight row.
		page.getClass().getMethod("removeHighlight", String.class).invoke(page, "rangy-7");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db.selectAllHighlightsForIssue("1001").isEmpty());

		page.getClass().getMethod("speakSelection", String.class).invoke(page, "Heart failure is rising");
		// The shadow of the latest TextToSpeech records what was spoken, and the same instance is
		// checked again after destroy.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("Heart failure is rising", ((ShadowTextToSpeech) Shadow.extract(tts)).getLastSpokenText());
		// Destroying through the controller must shut that engine down.
		controller.destroy();
		assertTrue(((ShadowTextToSpeech) Shadow.extract(tts)).isShutdown());
	}

	@Test
	public void theAllImagesListOpensAnImageAndTheArticlesImagesPageAndTheVideosListTheIssuesVideos() {
		ContentActivity activity = open();
		// One step forward reaches the last image of the carousel, hiding next and showing
		// previous; stepping back shows next again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNextImage).getVisibility());
		click(activity, R.id.btnNextImage);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPreviousImage).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnNextImage).getVisibility());
		click(activity, R.id.btnPreviousImage);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNextImage).getVisibility());

		// tap rather than click, so the button must also take a real touch at its centre.
		tap(activity, R.id.btnAllImages);
		ListView images = activity.findViewById(R.id.lvAllImagesVideos);
		assertEquals(View.VISIBLE, images.getVisibility());
		assertEquals(4, images.getAdapter().getCount());
		assertTrue(readable(images));
		// Checked empty here so the bookmark found later is known to come from the click after the
		// viewer closes.
		assertTrue(db.selectAllBookmarksForIssue("1001").isEmpty());
		shadowOf(images).performItemClick(1);
		// Appending "2" must give 100112, so the chapter opened for row 1 is 10011.
		assertEquals("100112", ContentActivity.currentChapter.getChapterId() + "2");
		// The viewer gets HTML through loadDataWithBaseURL, and that data carries the image path
		// and its caption.
		String shown = shadowOf((WebView) activity.findViewById(R.id.imageAndVideoWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown.contains("/JCRT/Issue/Issue1001/Images/figure1-2.png"));
		assertTrue(shown.contains("Figure 1.2 of heart failure in young adults"));

		WebView viewer = activity.findViewById(R.id.imageAndVideoWebView);
		// The close link goes through the viewer's own client, which closes the image viewer.
		shadowOf(viewer).getWebViewClient().shouldOverrideUrlLoading(viewer, "closebtn://www.closeimage.com");
		// Bookmarking after the viewer closes stores a chapter bookmark for 10011.
		click(activity, R.id.btnBookmarkMe);
		MK_Bookmark stored = db.selectAllBookmarksForIssue("1001").get(0);
		assertEquals(MKConstants.BOOKMARK_CHAPTER, stored.getBookmarkType());
		assertEquals("10011", stored.getChapterId());

		click(activity, R.id.btnAllVideos);
		// The same list then holds the issue's videos: one entry, whose item is an MK_Video with
		// its caption.
		assertEquals(1, images.getAdapter().getCount());
		assertTrue(readable(images));
		assertEquals("Echocardiogram of a failing heart",
				((com.brimedex.entity.MK_Video) images.getAdapter().getItem(0)).getVideoCaption());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
	public void inPortraitEachHeaderControlIsWholeAndTouchableAndTheIssueNamed() {
		ContentActivity activity = open();
		// The qualifiers give an 800 by 1280 dp portrait screen; each header control must be
		// whole, apart from the rest and pressable at its centre there.
		assertWholeApartAndTouchable(activity, R.id.btnBackToLibrary, R.id.btnShowHideContent, R.id.btnAllImages,
				R.id.btnAllVideos, R.id.btnBookmarkMe, R.id.llHighlights, R.id.llBookmarks, R.id.etSearch, R.id.btnSearch);
		assertTrue(onScreen(activity.findViewById(R.id.tvJournalName)));
		assertTrue(onScreen(activity.findViewById(R.id.tvIssueVolumeNo)));
	}

	@Test
	public void aLinkInTheContentIsRecordedAsAnArticleLinkImpression() {
		ContentActivity activity = open();
		WebView web = activity.findViewById(R.id.contentWebView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// true means the client handled the link itself instead of loading it into the reader.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.org/reference"));

		assertEquals("http://www.example.org/reference", db.selectAllArticleLinkImpressions(0).get(0).getLink());
		// The impression carries the link and article number 1, the chapter showing.
		assertEquals(1, db.selectAllArticleLinkImpressions(0).get(0).getArticleNo());
		// The link is handed on as an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aBannerAdFromTheStandInIsShownForItsChapter() {
		app.getAdvertisementManager().checkForNewAdvertisement();
		StandIn.settle(); // this check and the one the app started at its creation, with their downloads
		// Waits until both advertisements are stored before the app restarts and reads them.
		StandIn.await("the ads downloaded", () -> db.selectAllDownloadedAdvertisements().size() == 2);
		app.onCreate(); // the app's next start
		ContentActivity activity = open();

		// Opening the first chapter shows the top banner with ad 502, sets currentAdArticleNo to 1
		// and records one impression for that ad.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flTopBannerAd).getVisibility());
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.wvTopBannerAd)).getLastLoadedUrl()
				.endsWith("/JCRT/Advertisements/Advertisement.Ad502/View/ad.html"));
		assertEquals(1, activity.currentAdArticleNo);
		assertEquals("502", db.selectAllAdImpressions(0).get(0).getAdUniqueIdentity());
	}

	@Test
	public void theReaderOpensAtTheChapterOfABookmarkAHighlightOrAnImage() {
		// SEARCHED_PREVIOUS 1 with chapter 10012 opens that chapter, the way a bookmark does.
		open(1, "10012", null);
		assertEquals("Beta blockers after infarction", ContentActivity.currentChapter.getTitle());
		// 4 with a search text opens chapter 10011, the way a highlight does.
		ContentActivity activity = open(4, "10011", "young adults");
		assertEquals("Heart failure in young adults", ContentActivity.currentChapter.getTitle());
		// 2 with 100113 opens chapter 10011 and shows its figure 1.3 in the image viewer.
		activity = open(2, "100113", null);
		assertEquals("Heart failure in young adults", ContentActivity.currentChapter.getTitle());
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.imageAndVideoWebView)).getLastLoadDataWithBaseURL().data
				.contains("Figure 1.3 of heart failure in young adults"));
	}

	@Test
	public void backToTheLibraryRecordsTheArticleImpression() {
		ContentActivity activity = open();
		click(activity, R.id.btnBackToLibrary);
		// The back button finishes the activity, and leaving writes the chapter's impression.
		assertTrue(activity.isFinishing());
		assertEquals(1, db.selectAllArticleImpressions(0).size());
	}
}
