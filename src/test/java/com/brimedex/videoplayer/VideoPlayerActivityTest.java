/*
 * Drives VideoPlayerActivity under Robolectric from the screens that start it: the library's cover
 * video, the library's advertisement web view and the reader's article web view. play checks that
 * the video file exists, registers a 5000 ms, 640x360 video with Robolectric's media shadows and
 * builds the activity. show then makes the MediaPlayer strict and creates its surface, after which
 * the player is expected to be playing. finishPlaying idles past the end so completion fires, and
 * each test checks the video impression row the player writes to the app database.
 */
package com.brimedex.videoplayer;

import static com.brimedex.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.brimedex.StandIn;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.android.journal.jcrt.tab.ContentActivity;
import com.brimedex.android.journal.jcrt.tab.MainActivity;
import com.brimedex.android.journal.jcrt.tab.R;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.impression.MK_ArticleVideoImpression;
import com.brimedex.stub.webservice.JournalWebService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video player, opened with the extras the library and the reader send; ShadowMediaPlayer plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	private JournalWebService service;
	private ActivityController<VideoPlayerActivity> controller;
	private BaseApplication app;
	private BrimedexDBAdapter db;

	@Before
	public void start() throws Exception {
		service = StandIn.start();
		app = BaseApplication.getInstance();
		db = app.getDatabaseAdapter();
		// The permission is granted before any activity is built, since the videos these tests
		// open lie on external storage.
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		StandIn.settle();
		service.stop();
	}

	/** Opens the player with the intent a screen started; the media framework knows a 5 s, 640x360 video there. */
	private VideoPlayerActivity play(Intent intent) {
		String path = intent.getStringExtra("VIDEO_PATH");
		assertTrue(path, new java.io.File(Uri.parse(path).getPath()).isFile()); // where the app looks for it
		// MediaInfo(5000, 0) gives a 5000 ms duration and no preparation delay. It is keyed by the
		// context-and-Uri data source, so it applies only if the player opens the video that way.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
		controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		return show(controller.get());
	}

	/** The player's surface appears, the media framework as strict as a device's. */
	private static VideoPlayerActivity show(VideoPlayerActivity player) {
		// EMULATE makes a call in a wrong state fail as on a device instead of being ignored; it
		// is set first so that every later call is checked.
		shadowOf(player.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		SurfaceView surface = player.findViewById(R.id.videoSurface);
		// The surface callback is called by hand, and idling the main looper then runs what the
		// player posted there.
		player.surfaceCreated(surface.getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	private static ImageButton playPause(VideoPlayerActivity player) {
		// Controls are found by position: the bar is the controller's first child, and its
		// children 0, 1 and 2 serve as play/pause, time text and seek bar.
		ViewGroup bar = (ViewGroup) ((ViewGroup) player.controller).getChildAt(0);
		return (ImageButton) bar.getChildAt(0);
	}

	private static void finishPlaying(VideoPlayerActivity player) {
		// Six seconds passes the registered 5000 ms duration, so the completion callback fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	@Test
	public void theCoverPageVideoPlaysPausesAndOnCompletionRecordsACoverPageImpression() throws Exception {
		StandIn.downloaded("1001");
		MainActivity library = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.settle();
		// The flow's child 0 is its row of covers, so this clicks the cover at index 1.
		fr.missingfeature.CoverFlowView flow = library.findViewById(R.id.coverflow);
		((ViewGroup) flow.getChildAt(0)).getChildAt(1).performClick();
		library.findViewById(R.id.ivVideoThumbnail).performClick();
		Intent intent = shadowOf(library).getNextStartedActivity();
		// IS_FROM tells the player which screen started it. The cover video sends 1, and its
		// impression is recorded as article 0.
		assertEquals(1, intent.getIntExtra("IS_FROM", 0));

		VideoPlayerActivity player = play(intent);
		MediaPlayer media = player.player;
		assertTrue(media.isPlaying());
		player.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, player.controller.getVisibility());
		playPause(player).performClick();
		assertFalse(media.isPlaying());
		playPause(player).performClick();
		assertTrue(media.isPlaying());
		ViewGroup bar = (ViewGroup) ((ViewGroup) player.controller).getChildAt(0);
		android.widget.SeekBar seek = (android.widget.SeekBar) bar.getChildAt(2);
		// These numbers fit a bar of 1000 steps over the 5000 ms video. 600 steps is 3000 ms, and
		// one second later 4000 ms shows as 0:04 and as 800 on the bar.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 600, true); // dragged to 0:03
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0:04", ((android.widget.TextView) bar.getChildAt(1)).getText().toString());
		assertEquals(800, seek.getProgress());
		player.surfaceCreated(((SurfaceView) player.findViewById(R.id.videoSurface)).getHolder()); // back from the background
		assertTrue(media.isPlaying());

		finishPlaying(player);
		assertTrue(player.isFinishing());
		MK_ArticleVideoImpression impression = db.selectAllArticleVideoImpressions(0).get(0);
		assertEquals("1001_intro", impression.getVideoId());
		assertEquals("1001", impression.getIssue());
		assertEquals(0, impression.getArticleNo());
		assertEquals(5000f, impression.getDuration(), 0f);
		controller.destroy();
		// Destroying the activity releases the player, leaving it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());

		// This activity is built without play, so nothing is registered for this path and the file
		// does not exist.
		intent.putExtra("VIDEO_PATH", "file:///sdcard/JCRT/Issue/Issue1001/Videos/missing.mp4");
		assertTrue("a video that can't be opened closes the player",
				Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void completionRecordsAnArticleOrAnAdvertisementVideoImpressionAsTheScreenSays() throws Exception {
		app.getAdvertisementManager().checkForNewAdvertisement();
		StandIn.settle(); // this check and the one the app started at its creation, with their downloads
		await("the ads downloaded", () -> db.selectAllDownloadedAdvertisements().size() == 2);
		app.onCreate(); // the app's next start

		Intent reader = new Intent(app, ContentActivity.class);
		reader.putExtra("ISSUE", StandIn.downloaded("1001"));
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, reader).setup().get();
		WebView page = content.findViewById(R.id.contentWebView);
		// The article page's client handles the articlevideosrc scheme and starts the player. The
		// file name without its extension, heart, becomes the video id.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "articlevideosrc://../Videos/heart.mp4");
		VideoPlayerActivity player = play(shadowOf(content).getNextStartedActivity());
		// recreate builds a new activity with its own MediaPlayer, so show runs again for it.
		player = show(controller.recreate().get()); // turned, or brought back after the system closed it
		assertTrue(player.player.isPlaying());
		finishPlaying(player);
		MK_ArticleVideoImpression impression = db.selectAllArticleVideoImpressions(0).get(0);
		assertEquals("heart", impression.getVideoId());
		assertEquals("1001", impression.getIssue());
		assertEquals(1, impression.getArticleNo());

		MainActivity library = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView ad = library.findViewById(R.id.wvCoverflowAd);
		// The advertisement web view uses advideosrc instead, and its impression goes to the ad
		// video table with the ad's id.
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "advideosrc://../Video/spot.mp4");
		player = play(shadowOf(library).getNextStartedActivity());
		finishPlaying(player);
		assertEquals("spot", db.selectAllAdVideoImpressions(0).get(0).getVideoId());
		assertEquals("ad501", db.selectAllAdVideoImpressions(0).get(0).getAdId());
	}
}
