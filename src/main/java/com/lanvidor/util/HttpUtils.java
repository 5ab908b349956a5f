/*
 * Sends blocking HTTP requests with Apache's DefaultHttpClient and returns the response body as a
 * string. Every sender builds its own client, puts the shared static cookie list into a Cookie
 * header, executes, and returns the body decoded with the given charset only on status 200; any
 * other status, a missing body or any exception yields "". The cookie list is read from Cache
 * under Client.COOKIE_KEY when the class loads, and is replaced by sendPostMessageSaveCookie2,
 * which also writes it back to Cache. login() posts the stored credentials through that method
 * when no cookies are held, keeping cookies only when the reply carries an auth value.
 */
package com.lanvidor.util;

import android.util.Log;

import com.lanvidor.common.Cache;
import com.lanvidor.http.Client;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * Null means no cookies; the senders read it, while sendPostMessageSaveCookie2, login and
	 * clearCookies replace it.
	 */
	private static List<Cookie> cookies = fromCookieHeader(Cache.getInstance().getString(Client.COOKIE_KEY));

	/**    
	 * 功能：发送post请求，返回字符串数据    
	 *     
	 * @param path
	 *            ：请求url地址 
	 * @param encode
	 *            : 编码  
	 * @return：String字符串    
	 *     
	 */
	public static String sendPostMessage(String path, String encode) {
		// Callers cannot tell a failed request from an empty body, since both give "".
		String result = "";
		// A new client per call; shutting down its connection manager in finally releases the
		// connection on every exit path.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(path);
			if (cookies != null) {
				StringBuffer cookieBuffer = new StringBuffer();
				for (Cookie cookie : cookies) {
					// Only name and value are sent, as "a=1;b=2;" with a trailing ';'; domain,
					// path and expiry are not checked.
					cookieBuffer.append(cookie.getName() + "=" + cookie.getValue() + ";");
				}
				httpPost.setHeader("Cookie", cookieBuffer.toString());
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity, encode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**    
	 * 功能：发送Get请求，返回字符串数据    
	 *     
	 * @param path
	 *            ：请求url地址 
	 * @param encode
	 *            : 编码   
	 * @return：String字符串    
	 *     
	 */
	public static String sendGetMessage(String path, String encode) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(path);
			if (cookies != null) {
				StringBuffer cookieBuffer = new StringBuffer();
				for (Cookie cookie : cookies) {
					cookieBuffer.append(cookie.getName() + "=" + cookie.getValue() + ";");
				}
				httpGet.setHeader("Cookie", cookieBuffer.toString());
				// The version header is added only when cookies are present, because it sits
				// inside the cookie check.
				httpGet.addHeader("version", "1.0");
			}
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity, encode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**    
	 * 功能：发送post请求(带Entity)，返回字符串数据    
	 *     
	 * @param path
	 *            ：请求url地址 
	 * @param encode
	 *            : 编码  
	 * @param entity
	 *            : 请求参数 
	 * @return：String字符串    
	 *     
	 */
	public static String sendPostMessage(String path, String encode, HttpEntity entity) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(path);

			if (cookies != null) {
				StringBuffer cookieBuffer = new StringBuffer();
				for (Cookie cookie : cookies) {
					cookieBuffer.append(cookie.getName() + "=" + cookie.getValue() + ";");
				}
				httpPost.setHeader("Cookie", cookieBuffer.toString());
				httpPost.addHeader("version", "1.0");
			}

			httpPost.setEntity(entity);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity, encode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**    
	 * 功能：发送post请求(带Entity)，返回字符串数据    
	 *     
	 * @param path
	 *            ：请求url地址 
	 * @param encode
	 *            : 编码  
	 * @param entity
	 *            : 请求参数 
	 * @return：String字符串    
	 *     
	 */
	public static String sendPostMessageSaveCookie(String path, String encode, HttpEntity entity) {
		// Sends and reads exactly as the three-argument sendPostMessage; the cookies field and the
		// Cache entry are left unchanged.
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(path);

			if (cookies != null) {
				StringBuffer cookieBuffer = new StringBuffer();
				for (Cookie cookie : cookies) {
					cookieBuffer.append(cookie.getName() + "=" + cookie.getValue() + ";");
				}
				httpPost.setHeader("Cookie", cookieBuffer.toString());
				httpPost.addHeader("version", "1.0");
			}

			httpPost.setEntity(entity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity, encode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**    
	 * 功能：发送post请求(带Entity)，保存返回的Cookie，返回字符串数据    
	 *     
	 * @param path
	 *            ：请求url地址 
	 * @param encode
	 *            : 编码  
	 * @param entity
	 *            : 请求参数 
	 * @return：String字符串    
	 *     
	 */
	public static String sendPostMessageSaveCookie2(String path, String encode, HttpEntity entity) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(path);

			if (cookies != null) {
				StringBuffer cookieBuffer = new StringBuffer();
				for (Cookie cookie : cookies) {
					cookieBuffer.append(cookie.getName() + "=" + cookie.getValue() + ";");
				}
				httpPost.setHeader("Cookie", cookieBuffer.toString());
				httpPost.addHeader("version", "1.0");
			}

			httpPost.setEntity(entity);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			// This fresh client's cookie store holds only cookies the server set during this
			// exchange, since the old ones went out as a header; they replace the list even when
			// empty and before the status is checked.
			cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
			// Kept for Client (Retrofit) and later runs; User.loginOut and a failed login() remove it.
			Cache.getInstance().putString(Client.COOKIE_KEY, toCookieHeader(cookies));

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity, encode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Synchronized, so parallel callers post at most one login at a time. Any non-null cookies
	 * list, even an empty one, counts as logged in and returns true without a request.
	 */
	public synchronized static boolean login() {

		Log.i("zj", "login start: ");

		if (cookies == null) {
			String url = HttpUrlUtlis.postLogin();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Credentials come from PreferenceUtils, "" when none are saved; questionid is fixed
			// at "1" with an empty answer.
			params.add(new BasicNameValuePair("username", PreferenceUtils.getStringValue("username", "")));
			params.add(new BasicNameValuePair("password", PreferenceUtils.getStringValue("password", "")));
			params.add(new BasicNameValuePair("questionid", "1"));
			params.add(new BasicNameValuePair("answer", ""));
			try {
				// The form body is GBK-encoded, and the reply is decoded as gbk to match.
				HttpEntity httpEntity = new UrlEncodedFormEntity(params, "GBK");
				String result = sendPostMessageSaveCookie2(url, "gbk", httpEntity);
				// An empty result from a failed request makes new JSONObject throw JSONException,
				// which the catch below handles by clearing the cookies; a reply without Variables
				// or auth does the same.
				JSONObject variables = new JSONObject(result).getJSONObject("Variables");

				String auth = variables.getString("auth");
				// With org.json, a JSON null auth comes back from getString as the text "null",
				// which this test treats as a refused login.
				if (auth == null || auth.equals("null")) {
					// a failed login keeps no cookies, so the next login() tries again
					cookies = null;
					// Removing the cached header too keeps a later process start from loading the
					// cookies of the refused login.
					Cache.getInstance().removeValue(Client.COOKIE_KEY);
					return false;
				}

				String formhash = (String) variables.get("formhash");
				PreferenceUtils.setStringValue("formhash", formhash);
				Log.i("zj", "login result: " + result);

			} catch (JSONException e1) {
				e1.printStackTrace();
				cookies = null;
				Cache.getInstance().removeValue(Client.COOKIE_KEY);
				return false;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/** "name=value;name=value;", the form the Cookie header is sent in. */
	private static String toCookieHeader(List<Cookie> list) {
		// Writes the same "name=value;" form the senders put in the Cookie header, which
		// fromCookieHeader reads back.
		StringBuffer cookieBuffer = new StringBuffer();
		for (Cookie cookie : list) {
			cookieBuffer.append(cookie.getName() + "=" + cookie.getValue() + ";");
		}
		return cookieBuffer.toString();
	}

	/** The cookies saved by an earlier login, or null when there are none. */
	private static List<Cookie> fromCookieHeader(String header) {
		// An empty header, as written for an empty cookie list, also yields null, so a later start
		// treats it as no cookies.
		if (header == null || header.length() == 0) {
			return null;
		}
		List<Cookie> list = new ArrayList<Cookie>();
		// "sid=ab;uid=7;" splits into "sid=ab" and "uid=7", because split drops the trailing empty
		// piece; a piece with no '=' or starting with one is skipped, and a value keeps any later
		// '=', so "t=a=b" gives t with value "a=b".
		for (String pair : header.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				list.add(new BasicClientCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1)));
			}
		}
		return list;
	}

	public static List<Cookie> getCookies() {
		// Returns the shared list itself, not a copy.
		return cookies;
	}

	public static void clearCookies() {
		// Clears only the in-memory list; the Cache entry stays, so the next process start loads
		// it again, while the next login() call in this process posts anew.
		cookies = null;
	}
}
