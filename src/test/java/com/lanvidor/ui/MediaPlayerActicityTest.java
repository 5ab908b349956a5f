/*
 * Opens MediaPlayerActicity with a video_url extra and moves the main looper's clock forward to
 * check the seek bar, the time label and the pause button. The first test registers a 4000 ms
 * media info for its address, so the shadow player reports that length. The second test registers
 * nothing for its address and expects the failure text in the time label.
 */
package com.lanvidor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video player (util.Player). Robolectric's player decodes nothing: it is given the seeded video's length (szq.mp4, 4 s). */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActicityTest {

	private static MediaPlayerActicity play(String url) {
		return Robolectric.buildActivity(MediaPlayerActicity.class, new Intent().putExtra("video_url", url)).setup().get();
	}

	@Test
	public void playsTheVideoAndPausesOnTheButton() {
		String url = "http://mobile.news.example:8083/app/video/szq.mp4";
		// Must be registered before play(url) builds the activity, so the shadow player already
		// knows the address when the screen opens it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
		MediaPlayerActicity player = play(url);
		// After 1100 ms of looper time the label must read 00:01/00:04, so the shown time is cut
		// down to whole seconds: 1100 ms shows as one second and 4000 ms as four.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		SeekBar bar = (SeekBar) player.findViewById(R.id.skbProgress);
		assertEquals(4000, bar.getMax());
		assertEquals("00:01/00:04", ((TextView) player.findViewById(R.id.textView1)).getText().toString());
		// Starting and stopping a touch without moving the bar must not stall playback: 1500 ms
		// later the progress must be greater than it was at the touch.
		SeekBar.OnSeekBarChangeListener touch = shadowOf(bar).getOnSeekBarChangeListener();
		int touched = bar.getProgress();
		touch.onStartTrackingTouch(bar);
		touch.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue("a touch that moves nothing goes on playing", bar.getProgress() > touched);
		// After the pause button, another 1500 ms of looper time must leave the progress exactly
		// where it stood.
		player.findViewById(R.id.btnPause).performClick();
		int at = bar.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(at, bar.getProgress());
	}

	@Test
	public void aVideoThatCannotBeOpenedSaysSo() {
		MediaPlayerActicity player = play("http://mobile.news.example:8083/app/video/none.mp4");
		assertEquals("视频无法播放", ((TextView) player.findViewById(R.id.textView1)).getText().toString());
	}
}
