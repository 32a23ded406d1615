/*
 * Drives the library's managers through the running BaseApplication and checks their results in
 * the application's database and on external storage under JCRT. Each test's JournalWebService is
 * started in @Before and stopped in @After. Issues are catalogued and downloaded through StandIn,
 * then updated, searched or synced. Background work is awaited, through conditions on database
 * rows or through StandIn.settle, before the asserts run. The database adapter is taken from the
 * application once per test, so the managers and the asserts share the same database.
 */
package com.brimedex.androidlibrary;

import static com.brimedex.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brimedex.StandIn;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.advertisement.MK_Advertisement;
import com.brimedex.entity.impression.MK_ArticleImpression;
import com.brimedex.entity.request.NewIssueRequest;
import com.brimedex.stub.webservice.JournalWebService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The managers of the library, as the application joins them, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	private JournalWebService service;
	private BaseApplication app;
	private BrimedexDBAdapter db;
	private File root;

	@Before
	public void start() throws Exception {
		service = StandIn.start();
		app = BaseApplication.getInstance();
		db = app.getDatabaseAdapter();
		// The root under which issues, journal info and advertisements are expected on disk.
		root = new File(Environment.getExternalStorageDirectory(), "JCRT");
	}

	@After
	public void stop() {
		service.stop();
	}

	@Test
	public void aDownloadedIssueIsReadIntoChaptersAndImagesAndIsSearchable() throws Exception {
		// Issue 1003 is downloaded whole. The asserts read back its two chapters, its first image
		// path, and the one chapter, 10032, whose text contains "marathon".
		StandIn.downloadIssue(StandIn.catalogueIssue("1003"));

		assertEquals(2, db.selectAllChapters("1003").size());
		assertEquals("Anticoagulation in atrial fibrillation", db.getChapterbyChapterId("10031").getTitle());
		assertEquals("Issue1003/Images/figure1.png", db.selectAllImages("1003").get(0).getImagefileURL());
		List<MK_Bookmark> found = db.searchText("marathon");
		assertEquals(1, found.size());
		assertEquals("10032", found.get(0).getChapterId());
	}

	@Test
	public void anIssueUpdateIsScheduledDownloadedAndApplied() throws Exception {
		// The German default locale is set before the issue is downloaded and updated, so the
		// whole update path, including the "1.1" it records, has to work under it.
		Locale.setDefault(Locale.GERMANY);
		MK_Issue issue = StandIn.catalogueIssue("1001");
		issue.setVersion("1.0");
		issue = StandIn.downloadIssue(issue);

		// Schedules the move from version 1.0, which was set on the issue before downloading, to
		// 1.1. The wait ends when the first update row for 1001 reaches state 3.
		app.getIssueManager().scheduleIssueUpdate(app, issue, "1.0", "1.1");
		await("the update applied", () -> db.selectAllIssueUpdates("1001").get(0).getState() == 3);

		assertEquals("1.1", db.selectAllIssueUpdates("1001").get(0).getUpdateVersion());
		assertEquals("Beta blockers after infarction (corrected)", db.getChapterbyChapterId("10012").getTitle());
		assertEquals("Echocardiogram", db.selectAllVideosForChapter("10012").get(0).getVideoCaption());
		// The update brings a video file along with the corrected chapter title, the video caption
		// and new searchable text.
		assertTrue(new File(root, "Issue/Issue1001/Videos/video1.mp4").exists());
		assertEquals(1, db.searchText("three years").size());
	}

	@Test
	public void anUpdateWithoutVideosIsAppliedToo() throws Exception {
		// Stops the default service so that a new one can take its port and serve a reduced copy
		// of the data.
		service.stop();
		Path data = Files.createTempDirectory("data");
		Path from = new File("stubs/webservice/data").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists each directory before its contents, so copying a directory creates
			// it, empty, ahead of the files copied into it. The root maps to the temp directory
			// itself, which REPLACE_EXISTING lets the copy replace while it is still empty.
			for (Path file : (Iterable<Path>) files::iterator) {
				// Every path containing Update.1.1/Videos is left out, the directory included, so
				// the 1.1 update is served without its videos.
				if (!file.toString().contains("Update.1.1/Videos")) {
					Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Assigned to the field so that @After stops this service rather than the one already
		// stopped.
		service = JournalWebService.start(JournalWebService.DEFAULT_PORT, data.toFile());
		MK_Issue issue = StandIn.catalogueIssue("1001");
		issue.setVersion("1.0");
		issue = StandIn.downloadIssue(issue);

		app.getIssueManager().scheduleIssueUpdate(app, issue, "1.0", "1.1");
		await("the update applied", () -> db.selectAllIssueUpdates("1001").get(0).getState() == 3);
		assertEquals("Beta blockers after infarction (corrected)", db.getChapterbyChapterId("10012").getTitle());
	}

	@Test
	public void impressionsAreSyncedAndThenMarkedSynced() {
		MK_ArticleImpression article = new MK_ArticleImpression();
		article.setTxId("tx-article");
		db.insertArticleImpression(article);
		// Three kinds of impression are made unsynced first: an article impression inserted
		// directly, an in-app billing impression, and an ad impression for the ad set as current
		// just before.
		app.getInAppBillingManager().createInAppBillingImpression("order-1", "jcrt.issue.1003", 1L, 1, "token", "1003");
		MK_Advertisement ad = new MK_Advertisement();
		ad.setAdId("ad501");
		ad.setUniqueIdentity("501");
		app.getAdvertisementManager().currentAdvertisement = ad;
		app.getAdvertisementManager().createAdImpression("1001", 1);

		app.getAnalyticsManager().synArticleImpressions();
		app.getInAppBillingManager().syncIABImpression();
		app.getAdvertisementManager().syncAdvertisementImpressions();
		// The wait ends only when no unsynced row of any of the three kinds is left.
		await("all impressions synced", () -> db.selectAllArticleImpressions(0).isEmpty()
				&& db.selectAllAsyncInAppBillingImpressions().isEmpty() && db.selectAllAdImpressions(0).isEmpty());

		assertEquals(1, db.selectAllArticleImpressions(1).size());
		// The service records the billing request, so the order id that was sent can be read back
		// from its JSON.
		assertEquals("order-1", service.recorded("inAppBilling").get(0).get("orderId").getAsString());
		assertEquals(1, db.selectAllAdImpressions(1).size());
	}

	@Test
	public void journalInfoIsDownloadedWhenTheServersVersionIsNewerAndNotAgainWhenEqual() {
		File index = new File(root, "Info/View/index.html");
		File downloads = new File(root, MKConstants.DOWNLOADS_DIRECTORY);
		// File.delete removes only an empty directory, so this also asserts that the downloads
		// directory existed and was empty. Without that directory, the journal info cannot be
		// downloaded.
		assertTrue(downloads.delete());
		app.getApplicaionManager().checkForApplicationResources("1.0");
		StandIn.settle();
		assertFalse(index.exists());
		// The stored version stays 0 after the failure, so the next check downloads again.
		assertEquals("a failed download is tried again", 0, db.selectApplicationInfo().getJournalInfoVersion());

		downloads.mkdirs();
		app.getApplicaionManager().checkForApplicationResources("1.0");
		StandIn.settle();
		assertTrue(index.exists());
		// After a successful download, the stored version becomes the server's, 2.
		assertEquals(2, db.selectApplicationInfo().getJournalInfoVersion());

		index.delete();
		// The stored and server versions are now equal, so no download happens and the deleted
		// index stays absent.
		app.getApplicaionManager().checkForApplicationResources("1.0");
		StandIn.settle();
		assertFalse(index.exists());
	}

	@Test
	public void anAdvertisementIsDownloadedAndSortedIntoItsListAndOneExpiresByDate() {
		AdvertisementManager ads = app.getAdvertisementManager();
		ads.checkForNewAdvertisement();
		StandIn.settle(); // this check and the one the app started at its creation, with their downloads
		await("both ads downloaded", () -> db.selectAllDownloadedAdvertisements().size() == 2);
		assertTrue(new File(root, "Advertisements/Advertisement.Ad501/View/ad.html").exists());

		ads.setNewAdvertisements();
		// Ad 501 lands in the coverflow list and ad 502 in the top banner list.
		assertEquals("501", ads.coverflowAdList.get(0).getUniqueIdentity());
		assertEquals("502", ads.topBannerAdList.get(0).getUniqueIdentity());

		MK_Advertisement old = new MK_Advertisement();
		old.setAdId("ad400");
		old.setUniqueIdentity("400");
		old.setDisplayType(2);
		old.setDisplayLocation(1);
		// The end date is one hour before now, in seconds: the current millisecond time divided by
		// 1000, minus 3600.
		old.setEndDate(System.currentTimeMillis() / 1000 - 3600);
		old.setState(2);
		old.setStatus(1);
		db.insertAdvertisement(old);
		ads.locallyCheckForExpiredAds();
		ads.setNewAdvertisements();
		// Only one coverflow ad remains after the expiry check, so the ad past its end date is
		// left out.
		assertEquals(1, ads.coverflowAdList.size());
	}

	@Test
	public void aLoggedInUsersBookmarksAreSynced() {
		MKUser user = new MKUser();
		user.setUserName("sync@example.org");
		user.setPassword("secret1");
		com.brimedex.entity.request.UserSignUpRequest signUp = new com.brimedex.entity.request.UserSignUpRequest();
		signUp.setUser(user);
		// Signs up first so that the login which follows finds the account. The password is sent
		// as its MD5, and the returned user is saved as the current one.
		app.getWebServiceObjectClient().signUpUser(signUp);
		app.saveUser(app.getWebServiceObjectClient()
				.loginUser("sync@example.org", com.brimedex.android.journal.jcrt.tab.AppUtility.getMD5ForString("secret1"), "JCRT", 2)
				.getData());
		MK_Bookmark bookmark = new MK_Bookmark();
		bookmark.setChapterId("10011");
		bookmark.setBookmarkType(MKConstants.BOOKMARK_CHAPTER);
		bookmark.setIssueUniqueIdentity("1001");
		bookmark.setStatus(1);
		bookmark.setVisibility(1);
		bookmark.setUpdatedOn(100);
		db.insertBookmark(bookmark);

		app.getSyncManager().syncBookmarks();
		// The wait ends once a server bookmark row exists. By then the local bookmark must carry a
		// uuid.
		await("the sync kept", () -> db.getServerBookmark() != null);
		assertTrue(db.selectAllUserBookmarks().get(0).getUuid() != null);

		assertEquals(1, db.selectAllUserBookmarks().size());
		// The server bookmark belongs to the logged-in user, and its JSON holds the synced chapter
		// id.
		assertEquals(app.getCurrentUser().getUserId(), db.getServerBookmark().getUserId());
		assertTrue(db.getServerBookmark().getBookmarkJson().contains("10011"));
	}
}
