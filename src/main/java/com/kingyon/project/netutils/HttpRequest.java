package com.kingyon.project.netutils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP exchange of NetCloud and CommunityCloud over HttpURLConnection: it runs on a worker
 * thread and its answer is handed to the listener on the main thread.
 */
class HttpRequest {
	interface Listener {
		void onResponse(String body);

		/**
		 * code is the HTTP status, or 0 when no answer came.
		 */
		void onFailure(int code);
	}

	/**
	 * Cached pool: each request takes an idle or new thread, so requests do not queue behind each
	 * other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Listener callbacks are posted here, so handlers may touch views.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * "a=1&b=2" with names and values URL-encoded in charset; "" for no parameters.
	 */
	static String encode(Map<String, String> params, String charset) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Null values are sent empty, e.g. {a=null} gives "a=".
					String value = entry.getValue() == null ? "" : entry.getValue();
					sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
				}
			} catch (IOException e) {
				// Only an unsupported charset throws here; it is rethrown unchecked.
				throw new IllegalArgumentException(e);
			}
		}
		return sb.toString();
	}

	/**
	 * The url with the parameters added to its query.
	 */
	static String withQuery(String url, Map<String, String> params, String charset) {
		String query = encode(params, charset);
		if (query.length() == 0) {
			return url;
		}
		// Joins with '&' when the url already has a query: "x?a=1" plus b=2 gives "x?a=1&b=2".
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/**
	 * GET when form is null, else a form POST of form (already encoded in charset); the answer is
	 * read in charset.
	 */
	static void execute(final String url, final String form, final String charset,
			final Map<String, String> headers, final Listener listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when connecting fails, and the listener then gets onFailure(0).
				int code = 0;
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(20 * 1000);
					for (Map.Entry<String, String> header : headers.entrySet()) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
					if (form != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						// Names the charset the form was encoded in; it must match the charset
						// passed to encode().
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes(charset));
						out.close();
					}
					code = conn.getResponseCode();
					// Only 200 reads a body. Any other status, including other 2xx codes, ends in
					// onFailure with that code.
					if (code == HttpURLConnection.HTTP_OK) {
						body = read(conn.getInputStream(), charset);
					}
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final int status = code;
				final String answer = body;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// A null body covers both non-200 answers and I/O errors.
						if (answer != null) {
							listener.onResponse(answer);
						} else {
							listener.onFailure(status);
						}
					}
				});
			}
		});
	}

	private static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int n;
		while ((n = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, n);
		}
		in.close();
		// Decoding happens only after all bytes are read, so multi-byte characters are never split
		// across reads.
		return buffer.toString(charset);
	}
}
