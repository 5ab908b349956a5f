/*
 * Sends news-service requests through HttpRequest as UTF-8 forms and shows the handler's progress
 * dialog for as long as each request runs. The answer is parsed into a FeedBack envelope, and that
 * envelope decides which handler callback fires. The single enum instance owns the headers, and
 * each request sends a copy of them, so a later addNormalHeader leaves requests already in flight
 * unchanged.
 */
package com.kingyon.project.netutils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the news services: form requests in UTF-8 whose {message, code, content} answer is
 * unwrapped for the handler.
 */
public enum NetCloud {
	INSTANCE;

	private static final String CHARSET = "UTF-8";
	private final Map<String, String> headers = new HashMap<String, String>();

	/**
	 * Sends the headers every request of the app carries from now on.
	 */
	public void addNormalHeader() {
		headers.put("version", "1.0");
	}

	public void get(String url, Map<String, String> params, MyResponseHandler handler) {
		send(HttpRequest.withQuery(url, params, CHARSET), null, handler);
	}

	public void post(String url, Map<String, String> params, MyResponseHandler handler) {
		send(url, HttpRequest.encode(params, CHARSET), handler);
	}

	private void send(String url, String form, final MyResponseHandler handler) {
		// Runs before execute, so the dialog is showing before any answer can arrive. onFinish is
		// called on both the success and the failure paths.
		handler.onStart();
		HttpRequest.execute(url, form, CHARSET, new HashMap<String, String>(headers), new HttpRequest.Listener() {
			@Override
			public void onResponse(String body) {
				handler.onFinish();
				FeedBack feedBack = null;
				try {
					feedBack = new Gson().fromJson(body, FeedBack.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				// Gson yields null for an empty body, so an empty or unparsable answer is reported
				// as onFailure with status 200.
				if (feedBack == null) {
					handler.onFailure(HttpURLConnection.HTTP_OK);
				} else if (feedBack.getCode() == FeedBack.SUCCESS) {
					handler.onSuccess(feedBack.getContent(), feedBack.getMessage());
				} else {
					handler.onErrorResponse(feedBack.getCode(), feedBack.getMessage());
				}
			}

			@Override
			public void onFailure(int code) {
				handler.onFinish();
				handler.onFailure(code);
			}
		});
	}
}
