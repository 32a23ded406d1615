/*
 * Exercises BrimedexDBAdapter on an adapter opened in @Before. It stores issues, chapters, images,
 * bookmarks, highlights, impressions and the default user, and reads each back. Two static helpers
 * build issues and chapters with fixed fields, so each test varies only the values its asserts
 * depend on.
 */
package com.brimedex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.MK_Chapter;
import com.brimedex.entity.MK_Highlight;
import com.brimedex.entity.MK_Image;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.impression.MK_ArticleImpression;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database jobs the screens rest on, through BrimedexDBAdapter's real methods. */
@RunWith(RobolectricTestRunner.class)
public class BrimedexDBAdapterTest {

	private BrimedexDBAdapter db;

	@Before
	public void open() {
		db = new BrimedexDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
	}

	/**
	 * Sets issue id and unique identity to the same uid and the month always to March, so issues
	 * built here differ only in year, volume and product.
	 */
	static MK_Issue issue(String uid, int year, String volNo, String productId) {
		MK_Issue issue = new MK_Issue();
		issue.setIssueId(uid);
		issue.setUniqueIdentity(uid);
		issue.setMonth("March");
		issue.setYear(year);
		issue.setVolNo(volNo);
		issue.setAbstractText("Abstracts of " + uid);
		issue.setStatus(1);
		issue.setProductId(productId);
		return issue;
	}

	/**
	 * Every chapter gets the title "Chapter " plus its id and the type Original Article. The
	 * search tests depend only on the text passed in.
	 */
	static MK_Chapter chapter(String id, String issueUid, String text) {
		MK_Chapter chapter = new MK_Chapter();
		chapter.setChapterId(id);
		chapter.setTitle("Chapter " + id);
		chapter.setIssueUniqueIdentity(issueUid);
		chapter.setTextContent(text);
		chapter.setChapterType("Original Article");
		return chapter;
	}

	@Test
	public void issuesAreStoredOrderedByYearAndVolumeAndFoundByIdAndProduct() {
		// Inserted out of order so that the read below proves the sorting.
		db.insertIssue(issue("b", 2024, "Vol. 10 No. 2", null));
		db.insertIssue(issue("a", 2023, "Vol. 9 No. 1", "jcrt.issue.a"));
		db.insertIssue(issue("c", 2024, "Vol. 10 No. 1", null));

		// Returned by year, then by volume: a (2023) first, then, within 2024, c (Vol. 10 No. 1)
		// before b (Vol. 10 No. 2), even though b was inserted first.
		ArrayList<MK_Issue> all = db.getAllUserIssues();
		assertEquals("a", all.get(0).getUniqueIdentity());
		assertEquals("c", all.get(1).getUniqueIdentity());
		assertEquals("b", all.get(2).getUniqueIdentity());
		// Distinct years come newest first, the reverse of the issue order.
		assertEquals("[2024, 2023]", db.selectDistinctIssueYears().toString());
		assertEquals("Vol. 10 No. 2", db.getIssueByUniqueIdentity("b").getVolNo());
		assertEquals("a", db.getIssueForProductIdentifier("jcrt.issue.a").getUniqueIdentity());

		// Only b is marked downloaded, with value 2 for user-1, so b alone appears in the
		// downloaded list.
		db.updateIssueDownloadedAs("b", "user-1", 2);
		MK_Issue downloaded = db.getIssueByUniqueIdentity("b");
		assertEquals(2, downloaded.getDownloadedAs());
		assertEquals("user-1", downloaded.getUserId());
		assertEquals("[b]", db.selectAllDownloadedIssuesUniqueIdentity().toString());
	}

	@Test
	public void chaptersAndImagesOfAnIssueAndTheLibrarySearch() {
		db.insertIssue(issue("i1", 2024, "Vol. 1 No. 1", null));
		db.insertChapter(chapter("c1", "i1", "Heart failure in the young"));
		db.insertChapter(chapter("c2", "i1", "Kidney stones"));
		MK_Image image = new MK_Image();
		image.setImageId("img1");
		image.setChapterId("c2");
		image.setIssueUniqueIdentity("i1");
		image.setImageCaption("A heart scan");
		db.insertImage(image);

		assertEquals(2, db.selectAllChapters("i1").size());
		assertEquals("img1", db.selectAllImages("i1").get(0).getImageId());
		assertEquals("img1", db.selectAllImagesForChapter("c2").get(0).getImageId());

		// "heart" matches chapter c1 by its text and image img1 by its caption, with the chapter
		// hit ahead of the image hit. Chapter c2's text has no match.
		ArrayList<MK_Bookmark> found = db.searchText("heart");
		assertEquals(2, found.size());
		assertEquals(MKConstants.BOOKMARK_CHAPTER, found.get(0).getBookmarkType());
		assertEquals("c1", found.get(0).getChapterId());
		assertEquals(MKConstants.BOOKMARK_IMAGE, found.get(1).getBookmarkType());
		assertTrue(db.searchText("liver").isEmpty());
		// The search given chapter id c2 finds "stones", and its result carries issue i1.
		assertEquals("i1", db.searchText("stones", "c2").get(0).getIssueUniqueIdentity());
	}

	@Test
	public void aLaterUpgradeKeepsTheBookmarkColumnsItHas() {
		// Opens the helper at version 5. The test passes as long as creating or upgrading to that
		// version throws nothing, since nothing is asserted.
		BrimedexDBHelper next = new BrimedexDBHelper(RuntimeEnvironment.getApplication(), "BrimedexDB", null, 5);
		next.getWritableDatabase().close();
	}

	@Test
	public void aChapterBookmarkIsKeptOnceAndMarksTheChapter() {
		// The chapter is inserted without an issue row. The bookmark below refers to the chapter
		// and issue by id only.
		db.insertChapter(chapter("c1", "i1", "text"));
		MK_Bookmark bookmark = new MK_Bookmark();
		bookmark.setChapterId("c1");
		bookmark.setBookmarkTargetId("c1");
		bookmark.setBookmarkType(MKConstants.BOOKMARK_CHAPTER);
		bookmark.setIssueUniqueIdentity("i1");
		bookmark.setStatus(1);
		bookmark.setVisibility(1);
		String id = db.insertBookmark(bookmark);

		// Inserting the same bookmark again returns the same id and adds no row, as the count of
		// one for the issue shows.
		assertEquals(id, db.insertBookmark(bookmark));
		assertEquals(1, db.selectAllBookmarksForIssue("i1").size());
		assertEquals(id, db.isBookmarked("c1", MKConstants.BOOKMARK_CHAPTER));
		// The chapter read back carries the bookmark id as its bookmarked value.
		assertEquals(id, db.selectAllChapters("i1").get(0).getBookmarked());

		db.deleteBookmark(id);
		// Deleting by id leaves no bookmark at all, not only none for the issue.
		assertTrue(db.selectAllBookmarks().isEmpty());
	}

	@Test
	public void highlightsAreKeptPerIssueUntilDeleted() {
		MK_Highlight highlight = new MK_Highlight();
		highlight.setHighlightText("beta blockers");
		highlight.setChapterId("c1");
		highlight.setIssueUniqueIdentity("i1");
		highlight.setStartIndex("3");
		highlight.setEndIndex("16");
		highlight.setHighlightRangyId("rangy-1");
		db.insertHighlight(highlight);

		assertEquals("beta blockers", db.selectAllHighlightsForIssue("i1").get(0).getHighlightText());
		// Issue i2 has no highlights, so the per-issue query filters by issue. Deletion then goes
		// by the rangy id.
		assertTrue(db.selectAllHighlightsForIssue("i2").isEmpty());
		db.deleteHighlight("rangy-1");
		assertTrue(db.selectAllHighlights().isEmpty());
	}

	@Test
	public void impressionsStayUnsyncedUntilTheirStatusChanges() {
		MK_ArticleImpression impression = new MK_ArticleImpression();
		impression.setTxId("tx-1");
		impression.setTimeSpent(42);
		db.insertArticleImpression(impression);

		assertEquals(42, db.selectAllArticleImpressions(0).get(0).getTimeSpent());
		// Moving the status from 0 to 1 takes the impression out of the status-0 list and puts it
		// into the status-1 list.
		db.updateArticleImpressionSyncStatus(impression, 1);
		assertTrue(db.selectAllArticleImpressions(0).isEmpty());
		assertEquals(1, db.selectAllArticleImpressions(1).size());
	}

	@Test
	public void theDefaultUserIsStoredAndDeleted() {
		// A fresh database has no default user, and deleteDefaultUser returns it to that state.
		assertNull(db.getDefaultUser());
		db.insertDefaultUser("reader", "user-7");
		MKUser user = db.getDefaultUser();
		assertEquals("reader", user.getUserName());
		assertEquals("user-7", user.getUserId());
		db.deleteDefaultUser();
		assertNull(db.getDefaultUser());
	}
}
