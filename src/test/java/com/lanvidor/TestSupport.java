package com.lanvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanvidor.common.Cache;
import com.lanvidor.http.domain.User;
import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.StartActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Shared steps of the program's tests: the stand-in server, the main looper, starting screens as the program starts them. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * The application the server was last started for; a different one means a new test.
	 */
	private static Object serverFor;

	/** Starts the in-process stand-in server; each test (a new application) gets it fresh from its seed. */
	public static void server() {
		try {
			// Compared by identity: a new application stops the server and starts it afresh from
			// its seed, while later calls within the same test do not stop it.
			if (serverFor != RuntimeEnvironment.getApplication()) {
				StandInServer.stop();
				serverFor = RuntimeEnvironment.getApplication();
			}
			StandInServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper while background calls (Rx io threads, raw HTTP threads) answer. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// Each pass moves the looper clock 100 ms per 30 ms of sleep, so posted delays run
				// ahead of wall time.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The activity the program started last, created and resumed as the system would. */
	public static <T extends Activity> T started(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails if nothing was started, or if a different screen was.
		assertNotNull("no activity started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The launcher on a later start (the guide already seen): splash, then the main tab host. */
	public static MainActivity launchMain() {
		server();
		// notFirst marks the guide as seen, so the splash goes on to MainActivity.
		Cache.getInstance().putBoolean("notFirst", true);
		Robolectric.buildActivity(StartActivity.class).setup();
		settle(2100);
		// The splash must have started MainActivity within the wait above, or started() fails.
		MainActivity main = started(MainActivity.class);
		// Lets MainActivity's first loads answer before the caller looks.
		settle(1500);
		return main;
	}

	private static boolean failed() {
		String toast = ShadowToast.getTextOfLatestToast();
		// No toast means no answer yet; any toast other than 登陆成功 counts as failure.
		return toast != null && !toast.equals("登陆成功");
	}

	/** Signs in through the older sign-in screen (forum account, 登录) and returns that screen once it has finished. */
	public static com.lanvidor.ui.LoginActivity oldSignIn(String account, String password) {
		server();
		com.lanvidor.ui.LoginActivity login = Robolectric.buildActivity(com.lanvidor.ui.LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Waits up to 50 rounds of 100 ms, ending early when the screen finishes or any toast
		// appears.
		for (int i = 0; i < 50 && !login.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) settle(100);
		return login;
	}

	/** Signs in through the login screen, as 我 -> 点击登录 does; returns the stored user. */
	public static User signIn(String account, String password) {
		server();
		AccountActivity login = Robolectric.buildActivity(AccountActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// Ends early on finish or on a failure toast; the success toast alone does not end the
		// wait.
		for (int i = 0; i < 50 && !login.isFinishing() && !failed(); i++) settle(100);
		return User.getCurrentUser();
	}
}
