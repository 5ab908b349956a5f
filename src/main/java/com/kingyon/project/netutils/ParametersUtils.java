package com.kingyon.project.netutils;

import com.lanvidor.entity.UserEntity;
import com.lanvidor.ui.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Form parameters of the news services. Requests made for the signed-in user carry its token,
 * like the services' other callers (NewService) send it.
 */
public class ParametersUtils {
	/**
	 * Sent as text; every list page asks for 20 items.
	 */
	private static final String PAGE_SIZE = "20";

	/**
	 * A new map with the signed-in user's token, empty when nobody is signed in.
	 */
	private static Map<String, String> withToken() {
		// A fresh map each call, so callers may add to it or replace entries.
		Map<String, String> params = new HashMap<String, String>();
		UserEntity user = BaseApplication.getInstance().getLsxwUser();
		// When signed out, the token key is left out entirely rather than sent empty.
		if (user != null && user.getToken() != null) {
			params.put("token", user.getToken());
		}
		return params;
	}

	/**
	 * Sign-in of a user of another platform (registryFrom: TENCENT_QQ, TENCENT_WEI_XIN,
	 * XINLANG_WEI_BO, HAITANG_SQ); the caller may replace location.
	 */
	public static Map<String, String> getParamsThirdLogin(String username, String nickname, String sex, String sign,
			String registryFrom, String headImage, String location) {
		// Carries no token, since the user is not signed in yet. Null arguments go out as empty
		// values through HttpRequest.encode.
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("sign", sign);
		params.put("registryFrom", registryFrom);
		params.put("headImage", headImage);
		params.put("location", location);
		return params;
	}

	public static Map<String, String> getParamsEditAvatar(String objectId) {
		Map<String, String> params = withToken();
		params.put("objectId", objectId);
		return params;
	}

	public static Map<String, String> getParamsEditInfo(String objectId, String nickname, String sign) {
		Map<String, String> params = withToken();
		params.put("objectId", objectId);
		params.put("nickname", nickname);
		params.put("sign", sign);
		return params;
	}

	/**
	 * A page of a list: pageIndex and pageSize for the news services (the forum's lists put page in their address).
	 */
	public static Map<String, String> getParamsNormalList(int page) {
		Map<String, String> params = withToken();
		params.put("pageIndex", String.valueOf(page));
		params.put("pageSize", PAGE_SIZE);
		return params;
	}

	/**
	 * ids: the favorateIds to remove, joined by commas.
	 */
	public static Map<String, String> getCancelFavorate(String ids) {
		Map<String, String> params = withToken();
		params.put("favorateIds", ids);
		return params;
	}

	public static Map<String, String> dealNews(String newsId) {
		Map<String, String> params = withToken();
		params.put("newsId", newsId);
		return params;
	}

	public static Map<String, String> dealNews(String newsId, int pageIndex) {
		// Builds on dealNews, so the map already holds the token and newsId.
		Map<String, String> params = dealNews(newsId);
		params.put("pageIndex", String.valueOf(pageIndex));
		return params;
	}

	public static Map<String, String> paramaterCommentNews(String newsId, String content) {
		Map<String, String> params = dealNews(newsId);
		params.put("content", content);
		return params;
	}

	public static Map<String, String> commentPraiseParams(String commentId) {
		Map<String, String> params = withToken();
		params.put("commentId", commentId);
		return params;
	}

	public static Map<String, String> replyComment(String commentId, String content) {
		Map<String, String> params = commentPraiseParams(commentId);
		params.put("content", content);
		return params;
	}

	public static Map<String, String> getCommentofComments(String commentId) {
		// Same parameters as a praise: the token and commentId.
		return commentPraiseParams(commentId);
	}

	public static Map<String, String> commentReportParams(String commentId, String reportType) {
		Map<String, String> params = commentPraiseParams(commentId);
		params.put("reportType", reportType);
		return params;
	}
}
