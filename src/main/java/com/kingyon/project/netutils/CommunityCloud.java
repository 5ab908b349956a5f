package com.kingyon.project.netutils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lanvidor.util.HttpUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Client of the Discuz forum API: GBK forms and answers, the whole answer handed to the handler.
 * Requests carry the forum session: the cookie given by addCookie, else the cookies that the
 * forum sign-in saved in HttpUtils.
 */
public enum CommunityCloud {
	/**
	 * Enum singleton: one header map and one cookie are shared by every forum request.
	 */
	INSTANCE;

	private static final String CHARSET = "GBK";
	private final Map<String, String> headers = new HashMap<String, String>();
	private String cookie;

	/**
	 * Drops the headers and the cookie, as before a new sign-in.
	 */
	public void rebuildInstance() {
		headers.clear();
		cookie = null;
	}

	public void addNormalHeader() {
		headers.put("version", "1.0");
	}

	/**
	 * The Cookie header ("name=value;...") of the signed-in session.
	 */
	public void addCookie(String cookie) {
		this.cookie = cookie;
	}

	public void get(String url, CommunityHandler handler) {
		get(url, null, handler);
	}

	public void get(String url, Map<String, String> params, CommunityHandler handler) {
		send(HttpRequest.withQuery(url, params, CHARSET), null, handler);
	}

	public void post(String url, Map<String, String> params, CommunityHandler handler) {
		send(url, HttpRequest.encode(params, CHARSET), handler);
	}

	private void send(String url, String form, final CommunityHandler handler) {
		// Copied per request, so header changes on the main thread cannot race the worker thread
		// that sends this request.
		Map<String, String> requestHeaders = new HashMap<String, String>(headers);
		String sessionCookie = getCookie();
		if (sessionCookie != null) {
			requestHeaders.put("Cookie", sessionCookie);
		}
		HttpRequest.execute(url, form, CHARSET, requestHeaders, new HttpRequest.Listener() {
			@Override
			public void onResponse(String body) {
				JsonElement data = null;
				try {
					data = new JsonParser().parse(body);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if (data == null || !data.isJsonObject()) {
					// The status is always 200 here, because HttpRequest calls onResponse only for
					// HTTP_OK answers.
					handler.onErrorResponse(HttpURLConnection.HTTP_OK, body);
					return;
				}
				// Stays "" when the answer has no Message object or no messagestr.
				String message = "";
				JsonElement msg = data.getAsJsonObject().get("Message");
				if (msg != null && msg.isJsonObject()) {
					JsonObject msgObject = msg.getAsJsonObject();
					if (msgObject.has("messagestr")) {
						message = msgObject.get("messagestr").getAsString();
					}
				}
				handler.onSuccess(data, message);
			}

			@Override
			public void onFailure(int code) {
				handler.onFailure(code);
			}
		});
	}

	private String getCookie() {
		// A cookie set by addCookie takes precedence over the saved ones.
		if (cookie != null) {
			return cookie;
		}
		List<Cookie> cookies = HttpUtils.getCookies();
		// No saved cookies means no Cookie header is sent at all.
		if (cookies == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Cookie c : cookies) {
			// Each pair ends with ';', e.g. "a=1;b=2;". An empty list gives "", which still sends
			// an empty Cookie header.
			sb.append(c.getName()).append('=').append(c.getValue()).append(';');
		}
		return sb.toString();
	}
}
