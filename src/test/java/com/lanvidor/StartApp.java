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
 * bottom-bar tab first. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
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
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screen" + (tab > 0 ? "-tab" + tab : "") + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	/** Runs the main looper while background calls (Rx io threads, the stand-in server) answer. */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}
}
