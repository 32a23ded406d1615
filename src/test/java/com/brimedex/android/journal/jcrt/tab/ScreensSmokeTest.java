/*
 * Opens each screen of the app under Robolectric the way the app starts it: from the launcher
 * intent, or from an explicit intent carrying the extras the screen reads. Every test runs against
 * the JournalWebService that StandIn.start() returns in @Before and that @After stops, so screens
 * that fetch issues get its data. Storage write permission is granted on the application before
 * any activity is built. Tests that depend on background work hand await a condition, or idle the
 * main looper, before they assert.
 */
package com.brimedex.android.journal.jcrt.tab;

import static com.brimedex.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brimedex.StandIn;
import com.brimedex.stub.webservice.JournalWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Each screen opened through its real entry, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensSmokeTest {

	private JournalWebService service;

	@Before
	public void start() throws Exception {
		service = StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// Granted here, before any activity is built, so a storage permission check made while a
		// screen starts finds it already granted.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		service.stop();
	}

	@Test
	public void theLibraryOpensFromTheLauncherWithTheStandInsIssues() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		MainActivity activity = controller.get();
		TextView message = activity.findViewById(R.id.tvMessgaeText);
		// The first wait checks only the "Found" prefix, so it ends as soon as the check reports.
		// The exact message, with its count of 3, is asserted after both waits.
		await("the issue check", () -> message.getText().toString().startsWith("Found"));
		await("the cover flow", () -> ((TextView) activity.findViewById(R.id.tvIssueMonthYear)).getText().length() > 0);
		assertEquals("Found 3 new issues.", message.getText().toString());
		assertEquals("April 2024", ((TextView) activity.findViewById(R.id.tvIssueMonthYear)).getText().toString());
	}

	@Test
	public void theReaderOpensAnIssueDownloadedFromTheStandIn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class);
		intent.putExtra("ISSUE", StandIn.downloaded("1001"));
		intent.putExtra("CHAPTER_ID", "");
		ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		// Runs the tasks posted to the main looper during setup, so currentChapter and the issue
		// labels are set before the asserts read them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Heart failure in young adults", ContentActivity.currentChapter.getTitle());
		// Both labels keep the trailing "  |  " separator, so the expected strings include it.
		assertEquals("January  |  ", ((TextView) activity.findViewById(R.id.tvIssueMonth)).getText().toString());
		assertEquals("Vol. 12 No. 1  |  ", ((TextView) activity.findViewById(R.id.tvIssueVolumeNo)).getText().toString());
	}

	@Test
	public void theLoginScreenOpens() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.btnLogIn));
	}

	@Test
	public void theProfileOpensForALoggedInUser() {
		com.brimedex.entity.MKUser user = new com.brimedex.entity.MKUser();
		user.setUserId("user-1");
		user.setUserName("reader@example.org");
		user.setAuthenticationToken("token");
		// Saved before the activity is built, so the profile screen can read this user while it
		// starts.
		BaseApplication.getInstance().saveUser(user);
		UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		assertEquals("reader@example.org", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
	}

	@Test
	public void theVideoPlayerOpensWithTheExtrasTheLibrarySends() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.brimedex.videoplayer.VideoPlayerActivity.class);
		intent.putExtra("IS_FROM", 1);
		intent.putExtra("VIDEO_ID", "1001_intro");
		intent.putExtra("VIDEO_PATH", "file:///sdcard/JCRT/Issue/Issue1001/Videos/intro.mp4");
		intent.putExtra("VIDEO_FILE_URL", "Issue1001/Videos/intro.mp4");
		intent.putExtra("ISSUE_U_ID", "");
		intent.putExtra("ARTICLE_NO", 0);
		// ShadowMediaPlayer needs a MediaInfo registered for a data source before it can prepare
		// it. This one gives the file a 5000 ms duration and no preparation delay, under the same
		// URI that the VIDEO_PATH extra carries.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
				RuntimeEnvironment.getApplication(), android.net.Uri.parse("file:///sdcard/JCRT/Issue/Issue1001/Videos/intro.mp4")),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
		// Registered so that a MediaMetadataRetriever asked about this path reports a 640 by 360
		// video. The expected container width of 500 rests on these values together with the
		// layout the activity computes.
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata("file:///sdcard/JCRT/Issue/Issue1001/Videos/intro.mp4",
				android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata("file:///sdcard/JCRT/Issue/Issue1001/Videos/intro.mp4",
				android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
		com.brimedex.videoplayer.VideoPlayerActivity activity = Robolectric
				.buildActivity(com.brimedex.videoplayer.VideoPlayerActivity.class, intent).setup().get();
		assertEquals(500, activity.findViewById(R.id.videoSurfaceContainer).getLayoutParams().width);
	}
}
