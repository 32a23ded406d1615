/*
 * Builds a bottom bar of controls for a player supplied through MediaPlayerControl and keeps it in
 * step with that player. show() refreshes the play/pause icon, makes the bar visible, restarts the
 * once-a-second update loop and reschedules the hide task, so each click or seek keeps the bar up
 * for another three seconds. The seek bar maps 0–1000 onto the duration in both directions. The
 * bar stays hidden until show() runs with a player set by setMediaPlayer.
 */
package com.brimedex.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The video player's controls, a bar over the bottom of the anchor view: play/pause, the progress
 * (which seeks when dragged), the time played and the length, and full screen. It shows for a few
 * seconds after show().
 */
public class VideoControllerView extends FrameLayout {

	public interface MediaPlayerControl {
		void start();
		void pause();
		int getDuration();
		int getCurrentPosition();
		void seekTo(int pos);
		boolean isPlaying();
		int getBufferPercentage();
		boolean canPause();
		boolean canSeekBackward();
		boolean canSeekForward();
		boolean isFullScreen();
		void toggleFullScreen();
	}

	/**
	 * Milliseconds the bar stays visible after the latest show().
	 */
	private static final int SHOW_TIMEOUT = 3000;

	private MediaPlayerControl player;
	private final ImageButton pauseButton;
	private final ImageButton fullscreenButton;
	private final SeekBar progress;
	private final TextView currentTime;
	private final TextView endTime;
	/**
	 * Bound to the main looper so the hide and update tasks change views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hide = new Runnable() {
		public void run() {
			setVisibility(View.GONE);
		}
	};
	/**
	 * True while the user holds the seek bar, so the update loop does not move the thumb under
	 * their finger.
	 */
	private boolean dragging;
	/** Keeps the progress and the time played current while the controls are shown. */
	private final Runnable update = new Runnable() {
		public void run() {
			// The loop ends itself once the bar is hidden, since it reposts only while visible;
			// show() starts it again.
			if (getVisibility() == View.VISIBLE) {
				if (!dragging) {
					showProgress();
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public VideoControllerView(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xCC000000);
		pauseButton = new ImageButton(context);
		pauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
				show();
			}
		});
		currentTime = new TextView(context);
		progress = new SeekBar(context);
		// Progress is in thousandths of the duration, finer than a percentage.
		progress.setMax(1000);
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				if (fromUser && player.canSeekForward()) {
					// Long arithmetic keeps the product from overflowing: a 3,600,000 ms duration
					// at value 1000 gives 3,600,000,000 before dividing back to 3,600,000.
					// canSeekForward gates seeks in both directions.
					player.seekTo((int) ((long) player.getDuration() * value / 1000L));
					show();
				}
			}

			public void onStartTrackingTouch(SeekBar bar) {
				dragging = true;
			}

			public void onStopTrackingTouch(SeekBar bar) {
				dragging = false;
			}
		});
		endTime = new TextView(context);
		fullscreenButton = new ImageButton(context);
		fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
		fullscreenButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				player.toggleFullScreen();
				show();
			}
		});
		bar.addView(pauseButton);
		bar.addView(currentTime);
		// Zero width with weight 1 gives the seek bar all the width the buttons and times leave.
		bar.addView(progress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(endTime);
		bar.addView(fullscreenButton);
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	/** Places the controls over the bottom of the anchor view. */
	public void setAnchorView(ViewGroup anchor) {
		// Detaches from any earlier parent first, since adding a view that already has a parent
		// throws IllegalStateException.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Shows the controls with the player's state, for a few seconds. */
	public void show() {
		if (player == null) {
			return;
		}
		pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
		pauseButton.setEnabled(player.canPause());
		setVisibility(View.VISIBLE);
		// Removing before running keeps a single update chain; otherwise each show() would start
		// another once-a-second loop.
		handler.removeCallbacks(update);
		update.run();
		// Rescheduling pushes the hide back, so the timeout counts from the latest show().
		handler.removeCallbacks(hide);
		handler.postDelayed(hide, SHOW_TIMEOUT);
	}

	private void showProgress() {
		int duration = player.getDuration();
		int position = player.getCurrentPosition();
		// E.g. 45,000 of 180,000 ms gives 250; a duration of zero or below shows 0 and avoids
		// dividing by zero.
		progress.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
		// Times 10 puts the buffer percentage on the same 0–1000 scale.
		progress.setSecondaryProgress(player.getBufferPercentage() * 10);
		currentTime.setText(time(position));
		endTime.setText(time(duration));
	}

	private static String time(int millis) {
		int seconds = millis / 1000;
		// Minutes are not wrapped into hours: 3,725,000 ms is 3725 s, shown as 62:05.
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
