// Stand-in for the app maker's sign-in module (library.social.AuthorizeUtils over the WeChat, Sina
// Weibo and QQ sign-in services, which cannot be reached here), written from the project's callers:
// each auth call completes, on the main thread after the call returns, with a local user of the
// chosen platform. A test may set failNext to have the next auth call answer onError instead.
package com.kingyon.library.social;

import android.app.Activity;
import android.os.Handler;

public class AuthorizeUtils {
	/** Set only by a test: the next auth call answers onError (and clears this). */
	public static boolean failNext;

	public interface AuthorizeListener {
		void onError();

		void onComplete(AuthorizeUser user);
	}

	private final Activity activity;
	private final AuthorizeListener listener;

	public AuthorizeUtils(Activity activity, AuthorizeListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void authWechat() {
		authorize(new AuthorizeUser("wechat_local", "微信用户"));
	}

	public void authSina() {
		authorize(new AuthorizeUser("sina_local", "微博用户"));
	}

	public void authQQ() {
		authorize(new AuthorizeUser("qq_local", "QQ用户"));
	}

	private void authorize(final AuthorizeUser user) {
		final boolean fail = failNext;
		failNext = false;
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (fail) {
					listener.onError();
				} else {
					listener.onComplete(user);
				}
			}
		});
	}
}
