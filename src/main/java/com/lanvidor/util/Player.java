package com.lanvidor.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Plays a video URL on a SurfaceView. It starts loading at once and plays when ready; the SeekBar
 * runs in milliseconds (max = duration, secondary progress = buffered), the TextView shows
 * "played/total" and the ProgressBar shows while loading or buffering.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
		SurfaceHolder.Callback {

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private TextView timeText;
	private ProgressBar progressBar;
	/** MediaPlayer may be started, paused or asked its times only once it is prepared. */
	private boolean prepared = false;
	private Handler handler = new Handler();
	/**
	 * Reposts itself every second while playing. It stops once paused or ended, and play() starts
	 * it again.
	 */
	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				skbProgress.setProgress(mediaPlayer.getCurrentPosition());
				showTime();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(SurfaceView surfaceView, SeekBar skbProgress, TextView timeText, String url, ProgressBar progressBar) {
		this.skbProgress = skbProgress;
		this.timeText = timeText;
		this.progressBar = progressBar;
		surfaceView.getHolder().addCallback(this);
		// Listeners are set before prepareAsync, so onPrepared and onError cannot be missed.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnErrorListener(this);
		progressBar.setVisibility(View.VISIBLE);
		try {
			mediaPlayer.setDataSource(url);
			// Returns at once. onPrepared or onError follows later.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			progressBar.setVisibility(View.GONE);
			timeText.setText("视频无法播放");
		}
	}

	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	public void play() {
		if (prepared) {
			mediaPlayer.start();
			// Removing first keeps a single update loop when play is called repeatedly.
			handler.removeCallbacks(updateTask);
			handler.post(updateTask);
		}
	}

	public void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		progressBar.setVisibility(View.GONE);
		// The maximum is the duration in milliseconds, so getCurrentPosition fits the bar
		// directly.
		skbProgress.setMax(mp.getDuration());
		play();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// For example, a 60000 ms video buffered to 50 percent marks 30000.
		skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			progressBar.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			progressBar.setVisibility(View.GONE);
		}
		// false leaves the info event unhandled for MediaPlayer.
		return false;
	}

	/** The screen pauses while the SeekBar is dragged; playing goes on from the new position. */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		play();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		progressBar.setVisibility(View.GONE);
		timeText.setText("视频无法播放");
		// true marks the error handled, so MediaPlayer does not go on to report completion.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Video frames show only once the surface exists. Preparing can finish earlier.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** The surface goes when the screen is left or closed, so playing stops with it. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		pause();
		mediaPlayer.setDisplay(null);
	}

	private void showTime() {
		timeText.setText(formatTime(mediaPlayer.getCurrentPosition()) + "/" + formatTime(mediaPlayer.getDuration()));
	}

	/** 75000 ms gives "01:15". */
	private static String formatTime(int millis) {
		int seconds = millis / 1000;
		// Minutes are not wrapped into hours. 3725000 ms gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
