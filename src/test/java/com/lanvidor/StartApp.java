package com.lanvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvidor.ui.GuideActivity;
import com.lanvidor.ui.StartActivity;
import com.lanvidor.widget.BottomBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The program's start (README): the stand-in server, then the manifest's launcher activity under
 * Robolectric, past the splash, printing what the resumed screen shows and writing a screenshot to
 * target/screen.png. On a first launch it goes on from the guide with its button. -Dtab=N selects a
 * bottom-bar tab first. -Dactivity=CLASS starts one screen from the intent the system would send instead
 * (-Dextra.KEY=VALUE), -Dsignin=NAME/PASSWORD signs in through the older sign-in screen first
 * (target/screen-CLASS.png). Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// The part before the first '/' is the name and the rest the password, which may itself
		// hold '/'.
		String signIn = System.getProperty("signin");
		if (signIn != null) {
			// the older sign-in screen, as its user signs in: name, password, 登录
			Activity login = Robolectric.buildActivity(com.lanvidor.ui.LoginActivity.class).setup().get();
			((TextView) login.findViewById(com.lanvidor.ui.R.id.user_name)).setText(signIn.substring(0, signIn.indexOf('/')));
			((TextView) login.findViewById(com.lanvidor.ui.R.id.password)).setText(signIn.substring(signIn.indexOf('/') + 1));
			login.findViewById(com.lanvidor.ui.R.id.login_btn).performClick();
			settle(3000);
			// Drops what the sign-in started, so the loop below sees only the launcher's own next
			// screen.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		}
		String screen = System.getProperty("activity");
		String images = System.getProperty("images");
		if (images != null) {
			// the image list a calling screen hands ImageDetailsActivity through the application
			List<com.lanvidor.entity.ImageEntity> list = new ArrayList<>();
			// Each comma-separated URL becomes one ImageEntity, in order.
			for (String url : images.split(",")) {
				list.add(new com.lanvidor.entity.ImageEntity());
				list.get(list.size() - 1).setImageUrl(url);
			}
			com.lanvidor.ui.BaseApplication.getInstance().setImageEntityList(list);
		}
		String video = System.getProperty("extra.video_url");
		if (video != null) {
			// Robolectric's media player decodes nothing: it plays the length the served file's MP4 movie header gives
			try (java.io.InputStream in = new java.net.URL(video).openStream()) {
				byte[] data = in.readAllBytes();
				// ISO-8859-1 maps each byte to one char, so the string index is the byte offset.
				// After the mvhd type come 4 bytes of version and flags and two 4-byte times, so
				// +16 reaches the timescale, followed by the duration.
				java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(data, new String(data, "ISO-8859-1").indexOf("mvhd") + 16, 8);
				int scale = header.getInt();
				// Milliseconds are the duration times 1000 over the timescale: 3000 at scale 600
				// gives 5000 ms. The long product keeps large durations from overflowing.
				org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video),
						new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (header.getInt() * 1000L / scale), 0));
			} catch (Exception e) {
				// Without a readable header the screen still starts, only without media info.
				System.out.println("video not served: " + e);
			}
		}
		// A class name without a dot is looked up in com.lanvidor.ui.
		Activity activity = screen == null ? Robolectric.buildActivity(StartActivity.class).setup().get()
				: Robolectric.buildActivity(Class.forName(screen.contains(".") ? screen : "com.lanvidor.ui." + screen).asSubclass(Activity.class), intent()).setup().get();
		// Takes at most three hops (splash, guide, main), and only without -Dactivity; it stops
		// when nothing new is started.
		for (int i = 0; i < 3 && screen == null; i++) {
			settle(2500);
			if (activity instanceof GuideActivity) {
				// first launch: the guide's button, as a user goes on from it
				activity.findViewById(com.lanvidor.ui.R.id.start).performClick();
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) break;
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		int tab = Integer.getInteger("tab", 0);
		View bar = activity.findViewById(com.lanvidor.ui.R.id.bottomBar);
		// Tab 0 is the default and needs no call; on a screen without a BottomBar, -Dtab is
		// ignored.
		if (tab > 0 && bar instanceof BottomBar) {
			((BottomBar) bar).setCurrentItem(tab);
		}
		settle(3000);
		View decor = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collect(decor, texts);
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		for (String text : texts) System.out.println("  " + text);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = new ArrayList<>();
			collect(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("Dialog over it:");
			for (String text : dialogTexts) System.out.println("  " + text);
		}
		int w = decor.getResources().getDisplayMetrics().widthPixels;
		int h = decor.getResources().getDisplayMetrics().heightPixels;
		// The decor is measured and laid out to the full display, so it draws at that size into
		// the bitmap.
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The file is screen-CLASS.png with -Dactivity, else screen-tabN.png for a tab above 0,
		// else screen.png.
		File out = new File("target/screen" + (screen != null ? "-" + activity.getClass().getSimpleName() : tab > 0 ? "-tab" + tab : "") + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	/**
	 * The intent the system would send to -Dactivity: each -Dextra.KEY=VALUE as a string extra; a value
	 * "Name{...}" is JSON read into com.lanvidor.entity.Name, the class the screen casts the extra to; "int:N" is an
	 * int extra. -Dimages=URL,URL is the image list a calling screen leaves in the application (ImageDetailsActivity).
	 */
	private static Intent intent() throws Exception {
		Intent intent = new Intent();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (!name.startsWith("extra.")) continue;
			String value = System.getProperty(name);
			// json > 0 requires a class name before '{', so a value starting with '{' stays a
			// plain string.
			int json = value.indexOf('{');
			if (json > 0 && value.matches("[A-Za-z]+\\{.*")) {
				Class<?> type = Class.forName("com.lanvidor.entity." + value.substring(0, json));
				// substring(6) strips "extra."; the parsed object must be Serializable, or the
				// cast fails.
				intent.putExtra(name.substring(6), (java.io.Serializable) new com.google.gson.Gson().fromJson(value.substring(json), type));
			} else if (value.matches("int:-?\\d+")) {
				// extra.count=int:3 gives the int extra count = 3; a value beyond int range
				// throws.
				intent.putExtra(name.substring(6), Integer.parseInt(value.substring(4)));
			} else {
				intent.putExtra(name.substring(6), value);
			}
		}
		return intent;
	}

	/** Runs the main looper while background calls (Rx io threads, the stand-in server) answer. */
	static void settle(long millis) throws InterruptedException {
		// Each pass moves the looper clock 100 ms but sleeps only 50 ms, so delayed posts up to
		// about twice the wait get run.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views, and everything under them, are left out.
		if (!view.isShown()) return;
		if (view instanceof android.webkit.WebView) {
			// Robolectric's WebView loads and draws nothing: the page it was given, or its text when given as data
			org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) view);
			String data = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data : null;
			// A loaded URL wins over data; a WebView given neither prints a null page.
			if (web.getLastLoadedUrl() != null || data == null) {
				texts.add("[web page] " + web.getLastLoadedUrl());
			} else {
				String text = org.jsoup.Jsoup.parse(data).text();
				// Web text prints in 60-char lines, at most four: 300 chars give lines at 0, 60,
				// 120 and 180, the last ending in "…".
				for (int i = 0; i < text.length() && i < 240; i += 60) {
					texts.add((i == 0 ? "[web page text] " : "  ") + text.substring(i, Math.min(text.length(), i + 60))
							+ (i + 60 >= 240 && text.length() > 240 ? "…" : ""));
				}
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}
}
