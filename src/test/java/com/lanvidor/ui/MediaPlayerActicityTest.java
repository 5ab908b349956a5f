package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The video player through util.Player. Robolectric's media player decodes nothing: the test gives it the
 * length of the stand-in's video (seed: szq.mp4, 4 s) so that it prepares and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActicityTest {

	private static MediaPlayerActicity play(String url) {
		return Robolectric.buildActivity(MediaPlayerActicity.class, new Intent().putExtra("video_url", url)).setup().get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void playsTheVideoAndPausesOnTheButton() {
		server();
		String url = "http://mobile.news.example:8083/app/video/szq.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
		MediaPlayerActicity player = play(url);
		idle(1100);
		SeekBar bar = (SeekBar) player.findViewById(R.id.skbProgress);
		TextView time = (TextView) player.findViewById(R.id.textView1);
		assertEquals(4000, bar.getMax());
		assertEquals("00:01/00:04", time.getText().toString());

		ImageView pause = (ImageView) player.findViewById(R.id.btnPause);
		pause.performClick();
		assertEquals(R.drawable.plays, shadowOf(pause.getDrawable()).getCreatedFromResId());
		int at = bar.getProgress();
		idle(1500);
		assertEquals(at, bar.getProgress());
		pause.performClick();
		idle(1100);
		assertEquals(R.drawable.pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
		assertEquals("00:02/00:04", time.getText().toString());
	}

	@Test
	public void aVideoThatCannotBeOpenedSaysSo() {
		MediaPlayerActicity player = play("http://mobile.news.example:8083/app/video/none.mp4");
		assertEquals("视频无法播放", ((TextView) player.findViewById(R.id.textView1)).getText().toString());
	}
}
