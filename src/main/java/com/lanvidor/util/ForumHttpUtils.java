/*
 * Sends forum actions for a thread id: posting a reply, and adding the thread through the
 * collected URL. Both methods first GET the forum auth URL through CommunityCloud and read a
 * formhash from Variables. The follow-up request carries that formhash, so it runs only after that
 * first call succeeds. reply builds a GBK form and posts it on its own thread, reporting back
 * through the handler. collected posts through CommunityCloud and shows the server's message as a
 * toast.
 */
package com.lanvidor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kingyon.project.netutils.CommunityCloud;
import com.kingyon.project.netutils.CommunityHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 论坛相关处理类
 */
public class ForumHttpUtils {
	
	public static void reply(final Context context, final String tid,
			final String content, final String imageID, final Handler handler) {
		CommunityCloud.INSTANCE.get(HttpUrlUtlis.getCheckForumAuth(37), new CommunityHandler() {
			@Override
			public void onSuccess(JsonElement data, String message) {
				try {
					JSONObject object = new JSONObject(data.toString());
					// If Variables or formhash is absent, this throws; the catch below prints the
					// exception, and no reply is sent and no handler message is posted.
					String formhash = object.getJSONObject("Variables").getString(
							"formhash");

					// 获取formHash成功
					List<BasicNameValuePair> pairList = new ArrayList<>();
					// Fixed fields are mobiletype 1 and allownoticeauthor 1, plus the formhash and
					// the reply text.
					pairList.add(new BasicNameValuePair("mobiletype", "1"));
					pairList.add(new BasicNameValuePair("formhash", formhash));
					pairList.add(new BasicNameValuePair("message", content));
					pairList.add(new BasicNameValuePair("allownoticeauthor",
							"1"));
					// 带有图片
					if (imageID != null && !imageID.equals("")) {
						// An attachment adds a key such as attachnew[55][description] for imageID
						// 55, with an empty value.
						StringBuilder sb = new StringBuilder();
						sb.append("attachnew").append("[").append(imageID)
								.append("]").append("[description]");
						pairList.add(new BasicNameValuePair(sb.toString(), ""));
					}

					// GBK here matches the gbk charset passed to sendPostMessageSaveCookie.
					final HttpEntity httpEntity = new UrlEncodedFormEntity(
							pairList, "GBK");
					// The post runs on a new thread. The result returns through the handler as
					// what 0, with the server's messagestr (or 回复失败) in obj.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String result = HttpUtils.sendPostMessageSaveCookie(
									HttpUrlUtlis.getForumReplyUrl(tid), "gbk",
									httpEntity);
							JsonParser parser = new JsonParser();
							// Parsing assumes a Message object holding messagestr. A failed post
							// (empty or other body) is told to the handler as 回复失败.
							String message = "回复失败";
							try {
								JsonObject json = parser.parse(result).getAsJsonObject();
								message = json.get("Message")
										.getAsJsonObject().get("messagestr")
										.getAsString();
							} catch (Exception e) {
								e.printStackTrace();
							}

							Message msg = new Message();
							msg.what = 0;
							msg.obj = message;
							handler.sendMessage(msg);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code) {

			}

			@Override
			public void onErrorResponse(int code, String errorMessage) {

			}
		});
	}

	public static void collected(final Context context, final String tid) {
		CommunityCloud.INSTANCE.get(HttpUrlUtlis.getCheckForumAuth(37), new CommunityHandler() {
			@Override
			public void onSuccess(JsonElement data, String message) {
				try {
					String result = data.toString();
					JSONObject object = new JSONObject(result);
					String formhash = object.getJSONObject("Variables").getString("formhash");
					// Only the formhash goes in the body; the thread id travels in the collected
					// URL.
					Map<String, String> params = new HashMap<>();
					params.put("formhash", formhash);

					CommunityCloud.INSTANCE.post(HttpUrlUtlis.getForumCollectedUrl(tid), params, new CommunityHandler() {
						@Override
						public void onSuccess(JsonElement data, String message) {
							// The toast shows the server's Message.messagestr text.
							String messagestr = data.getAsJsonObject().get("Message").getAsJsonObject().get("messagestr").getAsString();
							Toast.makeText(context, messagestr, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int code) {

						}

						@Override
						public void onErrorResponse(int code, String errorMessage) {

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code) {

			}

			@Override
			public void onErrorResponse(int code, String errorMessage) {

			}
		});
	}
}
