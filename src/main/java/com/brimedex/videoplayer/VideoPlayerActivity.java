/*
 * Plays one video, named by the launching intent, on a SurfaceView inside a container that is
 * sized either to a fixed 500px width or to fill the screen. Setup runs in a fixed order: onCreate
 * sets the data source and listeners, surfaceCreated attaches the surface and starts async
 * preparation, onPrepared binds the controller and starts playback, and completion reports an
 * impression and closes the activity. The activity also acts as the MediaPlayerControl, so the
 * on-screen controller drives the same player through it. The player is stopped on back and
 * released in onDestroy.
 */
package com.brimedex.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.android.journal.jcrt.tab.R;

import java.io.IOException;

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    private static final String tag = "VideoPlayerActivity";
    /**
     * Chooses the impression sent on completion: 1 is cover page, 2 is article, 3 is
     * advertisement; any other value sends none.
     */
    int isFrom;
    MediaPlayer player;
    VideoControllerView controller;
    FrameLayout videoSurfaceContainer;
    SurfaceView videoSurface;
    /**
     * Set once in onCreate from the file's metadata; both size methods scale from these values.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    boolean isFullScreen;
    /**
     * Keeps prepareAsync to a single call across repeated surfaceCreated callbacks.
     */
    boolean isPrepareStarted;

    private BaseApplication baseApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        baseApp = BaseApplication.getInstance();
        videoSurface = findViewById(R.id.videoSurface);
        videoSurface.getHolder().addCallback(this);
        videoSurfaceContainer = findViewById(R.id.videoSurfaceContainer);
        player = new MediaPlayer();

        controller = new VideoControllerView(VideoPlayerActivity.this);

        Intent i = getIntent();
        // The intent must carry extras; the path is used for playback and metadata, while the
        // other values are only passed on to the impression calls.
        final String videoPath = i.getExtras().getString("VIDEO_PATH");
        final String videoFileURL = i.getExtras().getString("VIDEO_FILE_URL");
        final String videoId = i.getExtras().getString("VIDEO_ID");
        final String issueUId = i.getExtras().getString("ISSUE_U_ID");
        final int articleNo = i.getExtras().getInt("ARTICLE_NO");
        isFrom = i.getExtras().getInt("IS_FROM");

        // Becomes true as soon as setDataSource returns, so an exception while adding listeners
        // still leaves playback going ahead.
        boolean isDataSourceSet = false;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(VideoPlayerActivity.this, Uri.parse(videoPath));
            isDataSourceSet = true;
            player.setOnPreparedListener(VideoPlayerActivity.this);

            // At the end of playback, position and duration are read from the finished player,
            // reported by source type, and then the activity is closed.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(tag, "PLAY BACK COMPLETE");
                    int currentPosition = mp.getCurrentPosition();
                    int duration = mp.getDuration();

                    if (isFrom == 1) {
                        baseApp.createCoverpageVideoImpression(videoId, videoFileURL, duration, currentPosition);

                    } else if (isFrom == 2) {
                        baseApp.createArticleVideoImpression(videoId, videoFileURL, duration, currentPosition);

                    } else if (isFrom == 3) {
                        BaseApplication.getInstance().getAdvertisementManager().createAdVideoImpression(issueUId, articleNo, videoId, duration, currentPosition);
                    }

                    VideoPlayerActivity.this.finish();
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isDataSourceSet) {
            // The video can't be opened: there is nothing to play
            finish();
            return;
        }
        // A separate retriever reads the same URI only to learn the video's pixel size before the
        // player is prepared.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(VideoPlayerActivity.this, Uri.parse(videoPath));
        String height = metaRetriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        String width = metaRetriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        // Both keys must yield decimal strings; Integer.parseInt throws NumberFormatException on a
        // missing or non-numeric value.
        videoWidth = Integer.parseInt(width);
        videoHeight = Integer.parseInt(height);
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Normal size: fixed 500px width, height keeps the video's aspect ratio
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoSurfaceContainer.getLayoutParams();
        // Example: a 1920x1080 video gives ratio 500/1920 ≈ 0.2604, so the container becomes
        // 500x281.
        float ratio = 500.0F / videoWidth;
        lp.width = 500;
        lp.height = (int) (videoHeight * ratio);
        videoSurfaceContainer.setLayoutParams(lp);

        isFullScreen = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the container for the new orientation while keeping the current full or
        // normal mode.
        super.onConfigurationChanged(newConfig);

        if (isFullScreen()) {
            setFullScreenSize();
        } else {
            setNormalScreenSize();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed; each touch only asks the controller to
        // show.
        controller.show();
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The display is attached on every surface creation, because a recreated surface needs to
        // be set on the player again.
        player.setDisplay(surfaceHolder);
        // The surface is created again when the screen comes back; the player is prepared once
        if (!isPrepareStarted) {
            isPrepareStarted = true;
            player.prepareAsync();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The controller is bound and anchored only here, so its controls act on the player only
        // after preparation has finished.
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        player.start();
    }

    // Implementing VideoControllerView.MediaPlayerControl
    @Override
    public boolean canPause() {
        // The MediaPlayerControl methods below pass straight through to the player; pausing and
        // seeking are always allowed, and buffering is always reported as 0.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    @Override
    public void toggleFullScreen() {

        // The layout is resized first and the flag is flipped afterward, so isFullScreen still
        // reports the old mode during the resize.
        if (isFullScreen()) {

            setNormalScreenSize();
            isFullScreen = false;
        } else {
            Log.d(tag, "CurrentPosition " + player.getCurrentPosition() + " & Duration " + player.getDuration());

            setFullScreenSize();
            isFullScreen = true;
        }
    }

    /**
     * Repeats the sizing from onCreate: a width of 500px, with the height scaled by the same
     * ratio.
     */
    private void setNormalScreenSize() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoSurfaceContainer.getLayoutParams();
        float ratio = 500.0F / videoWidth;
        lp.height = (int) (videoHeight * ratio);
        lp.width = 500;
        videoSurfaceContainer.setLayoutParams(lp);
    }

    private void setFullScreenSize() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoSurfaceContainer.getLayoutParams();
        // Portrait fits the video to the screen width. Landscape scales from the screen height but
        // sets the width to the screen width. Any other orientation value leaves the params
        // unchanged.
        int orientation = getResources().getConfiguration().orientation;
        float ratio;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: on a 1080px-wide portrait screen, a 1920x1080 video gives ratio 0.5625 and
            // a height of 607.
            ratio = ((float) displaymetrics.widthPixels) / (float) (videoWidth * 1.0);
            lp.width = displaymetrics.widthPixels;
            lp.height = (int) (videoHeight * ratio);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: on a landscape screen 1080px tall, a 1280x720 video gives ratio 1.5, so the
            // height is 1080 and the width is the full screen width.
            ratio = ((float) displaymetrics.heightPixels) / (float) (videoHeight * 1.0);
            lp.width = displaymetrics.widthPixels;
            lp.height = (int) (videoHeight * ratio);
        }
        videoSurfaceContainer.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before the activity finishes, so no completion impression is sent on
        // back.
        player.stop();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the native player; after this, no MediaPlayerControl call may reach it.
        player.release();
        super.onDestroy();
    }
}
