package com.kingyon.project.netutils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.JsonElement;

/**
 * Callbacks of a NetCloud request, on the main thread: onSuccess gets the envelope's content and
 * message, onErrorResponse a code other than success with its message, onFailure the HTTP status
 * (0 when no answer came). Made with an activity, it shows a progress dialog with the given text
 * (null for the default) while the request runs.
 */
public abstract class MyResponseHandler {
	private Activity activity;
	private String loadingText;
	private ProgressDialog dialog;

	public MyResponseHandler() {
	}

	public MyResponseHandler(Activity activity, String loadingText) {
		this.activity = activity;
		this.loadingText = loadingText;
	}

	public abstract void onSuccess(JsonElement data, String message);

	public abstract void onFailure(int code);

	public abstract void onErrorResponse(int code, String errorMessage);

	void onStart() {
		// Handlers made without an activity show no dialog. None is shown either once the activity
		// is finishing, which avoids adding a window to a closing activity.
		if (activity != null && !activity.isFinishing()) {
			dialog = ProgressDialog.show(activity, null, loadingText == null ? "处理中..." : loadingText);
		}
	}

	void onFinish() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared so a reused handler shows a fresh dialog. A second onFinish does nothing.
		dialog = null;
	}
}
