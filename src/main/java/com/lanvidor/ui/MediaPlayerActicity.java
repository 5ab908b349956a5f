/*
 * Plays the video whose address arrives in the "video_url" intent extra, on a landscape screen
 * with no title bar. The surface, seek bar, time text and progress bar are all handed to Player,
 * which drives playback from there. ClickEvent toggles play and pause from the pause button, and
 * shows the tool layout when the surface is tapped. mHandler hides that layout again three seconds
 * later. SeekBarChangeEvent pauses the underlying media player while the user drags, then seeks on
 * release, or simply resumes if the thumb never moved.
 */
package com.lanvidor.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvidor.util.Player;

public class MediaPlayerActicity extends Activity{
	private Player player;
	private SurfaceView surfaceView;
	private ProgressBar progressBar1;
	private SeekBar skbProgress;
	private ImageView btnPause;
	private TextView textViews;
	private LinearLayout toolLayout;
	// 判断当前播放状态是否为该页面
	private boolean isPres = false;
	private String playUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which Android rejects once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.mediaplay);
		// Passed to Player unchanged, so a missing extra reaches it as null.
		playUrl = getIntent().getStringExtra("video_url");
		Log.e("ShopFragement", "shouldOverrideUrlLoading=====url="+playUrl);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		
		skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		toolLayout=(LinearLayout) findViewById(R.id.layout_tools);
		skbProgress.setSecondaryProgress(0);
		textViews = (TextView) this.findViewById(R.id.textView1);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		progressBar1 = (ProgressBar) this.findViewById(R.id.progressBar1);
		// Created only after every view it needs has been looked up.
		player = new Player(surfaceView, skbProgress, textViews,playUrl,progressBar1);
		surfaceView.setOnClickListener(new ClickEvent());
		btnPause = (ImageView) this.findViewById(R.id.btnPause);
		// One listener type serves both the surface and the button; onClick tells them apart by
		// comparing view identity.
		btnPause.setOnClickListener(new ClickEvent());
		btnPause.setImageResource(R.drawable.pause); 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Taps on the pause button do nothing until this has run.
		isPres = true;
	}

	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btnPause) { 
				if (isPres) { 
					// The icon shows the action the next tap performs: "plays" after pausing,
					// "pause" after resuming.
					if (player.isPlaying()) {
						player.pause();
						btnPause.setImageResource(R.drawable.plays); 
					} else {
						player.play();
						btnPause.setImageResource(R.drawable.pause); 
					}
				}
			} else if (v == surfaceView) {
				// Only a hidden toolbar is shown, so a tap while it is visible queues no extra
				// hide message.
				if(toolLayout.getVisibility()==View.GONE){
					toolLayout.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(0, 3000);
				}
			}
		}
	} 
	// 工具栏显示3秒后自动隐藏
	private Handler mHandler = new Handler() {
		// Overriding dispatchMessage rather than handleMessage makes every message hide the
		// toolbar, whatever its what value.
		@Override
		public void dispatchMessage(Message msg) {
			toolLayout.setVisibility(View.GONE);
		};
	};
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Stays -1 until the user drags (and again after each seek), so a touch without movement causes no seek.
		 */
		int progress=-1;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress updates pushed by Player arrive with fromUser false and are ignored, so
			// only a drag sets the target.
			if(fromUser){
				this.progress=progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Pausing during the drag stops the playback position from moving underneath the
			// thumb.
			player.mediaPlayer.pause();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(progress!=-1){
				// The bar value goes to seekTo unchanged, so it is read as milliseconds. For
				// example, releasing at 45000 seeks 45 seconds into the video.
				player.mediaPlayer.seekTo(progress);  
				Log.i("Dream", progress+"======="+player.mediaPlayer.getDuration());
				progress=-1;
			}else{
				// A touch with no drag just resumes playback.
				player.play();
			}
			// Playing goes on after the release (after the seek, Player.onSeekComplete plays).
			btnPause.setImageResource(R.drawable.pause);
		}

	}
	
	
}
