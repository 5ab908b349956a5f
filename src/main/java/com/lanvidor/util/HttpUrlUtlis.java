/*
 * Builds request addresses as plain strings without sending anything: one group points at the news
 * services under BASE_SERVER, the other at the forum's api/mobile/index.php. Methods with variable
 * input collect parameters in a TreeMap and pass it to builder, which URL-encodes each value and
 * joins the pairs in alphabetical key order behind a '?'. The rest return fixed strings or fill a
 * String.format pattern directly, where values go in without encoding. getNewsForIdUrl is the only
 * method that reads app state, adding the logged-in user's token from BaseApplication.
 */
package com.lanvidor.util;

import android.text.TextUtils;

import com.lanvidor.ui.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HttpUrlUtlis {
	/**
	 * Public and mutable; postInviteCode, postGetNewVersion and getBmServiceAllUrl append
	 * "services/..." to it at call time, so a change applies to their next result, while _SERVER
	 * does not follow it.
	 */
	public static String BASE_SERVER = "http://mobile.news.example:8083/lsxw/";
	/**
	 * %s receives the service name with its query, e.g. "getNewsByID?newsSysID=12".
	 */
	private static String _SERVER = "http://mobile.news.example:8083/lsxw/services/%s";
	public static String BASE_BBS_SERVER = "http://bbs.news.example/";

	/**获取所有的栏目
	 * @param categoryID
	 */
	public static String getAllCategoryUrl(String categoryID) {
		// Returns the bare getAllCategory address; getchildCagegoryUrl is the variant whose
		// address carries a categoryID.
		return String.format(_SERVER, "getAllCategory");
	}

	/**获取子栏目
	 * @param categoryID 栏目id
	 */
	public static String getchildCagegoryUrl(String categoryID) {

		// categoryID is put in as is, without URL encoding, so it must already be safe to place in
		// a query.
		return String.format("http://mobile.news.example:8083/lsxw/services/getAllCategory?categoryID=%s", categoryID);
	}

	/**获取栏目的新闻
	 * @param categoryID
	 * @param pageIndex
	 * @param pageSize
	 */
	public static String getNewsByCategoryIdUrl(String categoryID, int pageIndex, int pageSize) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("categoryID", categoryID);
		// Unlike Http, pageIndex is always sent, even when 0: ("7", 1, 20) gives
		// ".../services/getNewsByCategoryID?categoryID=7&pageIndex=1&pageSize=20".
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		return String.format(_SERVER, "getNewsByCategoryID" + builder(map));
	}

	/**获取栏目的新闻  带不带置顶
	 * @param categoryID 栏目id
	 * @param pageIndex
	 * @param pageSize
	 * @param isTopic 是否带置顶
	 */
	public static String getNewsTopByCategoryIdUrl(String categoryID, int pageIndex, int pageSize, int isTopic) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("categoryID", categoryID);
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		// isTopic sorts between categoryID and pageIndex, so ("7", 1, 20, 1) gives
		// "?categoryID=7&isTopic=1&pageIndex=1&pageSize=20".
		map.put("isTopic", isTopic + "");
		return String.format(_SERVER, "getNewsByCategoryID" + builder(map));
	}

	/**获取单个新闻内容
	 * @param newsSysID
	 */
	public static String getNewsForIdUrl(String newsSysID) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("newsSysID", newsSysID);
		// The token is added only when BaseApplication holds a user; without one the address
		// carries newsSysID alone.
		if (BaseApplication.getInstance().getLsxwUser() != null) {
			map.put("token", BaseApplication.getInstance().getLsxwUser().getToken());
		}
		return String.format(_SERVER, "getNewsByID" + builder(map));
	}

	/**获取投票列表
	 * @param pageIndex
	 * @param pageSize
	 */
	public static String getVoteNewsUrl(int pageIndex, int pageSize) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		return String.format(_SERVER, "getVoteNews" + builder(map));
	}

	/** 获取新闻评论列表
	 * @param newsSysID  新闻id
	 */
	public static String getCommentsByNewsIDUrl(String newsSysID, int pageIndex, int pageSize) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("newsSysID", newsSysID);
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		return String.format(_SERVER, "getCommentsByNewsID" + builder(map));
	}

	/** 对新闻发表评论
	 * @param info  评论信息
	 */
	public static String getPostCommentNewsUrl(String[] info) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		// info needs at least seven entries; entries 3 to 6 are dropped when null or empty, so the
		// query may carry as few as three keys.
		map.put("newsSysID", info[0]);
		map.put("newsTitle", info[1]);
		map.put("commentContent", info[2]);
		if (!isEmpty(info[3]))
			map.put("userid", info[3]);
		if (!isEmpty(info[4]))
			map.put("username", info[4]);
		if (!isEmpty(info[5]))
			map.put("parentSystemid", info[5]);
		if (!isEmpty(info[6]))
			map.put("parentUserName", info[6]);

		return String.format(_SERVER, "commentNews" + builder(map));
	}

	/**获取新闻评论投票列表
	 * @param newsSysID  新闻id
	 * @param deviceID   设备唯一标识
	 */
	public static String getVotesByNewsIDUrl(String newsSysID, String deviceID) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("newsSysID", newsSysID);
		map.put("deviceID", deviceID);
		return String.format(_SERVER, "getVotesByNewsID" + builder(map));
	}

	/** 登录（密码不放进地址，随 POST 正文的 password 字段发送）
	 * @param userName
	 * @param questionid
	 * @param answer
	 */
	public static String postLogin(String userName, String questionid, String answer) {
		// The pattern has no '?' because builder's result already begins with one.
		String urlFormat = "http://bbs.news.example/api/mobile/index.php%1$s";
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("module", "login");
		map.put("version", "1");
		map.put("loginsubmit", "yes");
		map.put("loginfield", "auto");
		map.put("mobile", "no");

		// Sorted, the query reads answer, loginfield, loginsubmit, mobile, module, questionid,
		// username, version.
		map.put("username", userName);
		map.put("questionid", questionid);
		map.put("answer", answer);
		return String.format(urlFormat, builder(map));
	}

	public static String postLogin() {

		// Fixed address used by HttpUtils.login, which sends username, password, questionid and
		// answer as a GBK form body instead.
		return "http://bbs.news.example/api/mobile/index.php?module=login&version=1&loginsubmit=yes&loginfield=auto&mobile=no";
	}

	public static String outLogin() {

		// A fixed address; no user value goes into it.
		return "http://bbs.news.example/api/mobile/user/logoutToken?osType=ios&ver=ios_1&build=ios_iphone-20130114";
	}

	//邀请码
	public static String postInviteCode() {
		return BASE_SERVER + "services/YqmRegist";
	}

	//检测更新
	public static String postGetNewVersion() {
		return BASE_SERVER + "services/getNewVersion";
	}

	/**获取所有城市
	 * @param url
	 */
	public static String getBmServiceAllUrl(String url) {
		return BASE_SERVER + "services/getAllCity";

	}

	public static String getPostVoteNewsUrl(String voteId, String items, String deviceID) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("voteId", voteId);
		// items is sent under the key itemId.
		map.put("itemId", items);
		map.put("deviceID", deviceID);
		return String.format(_SERVER, "voteNews" + builder(map));
	}

	/** 获取个人信息
	 * @param uid
	 */
	public static String getPersonInfo(String uid) {
		String urlFormat = "http://bbs.news.example/api/mobile/index.php?%1$s";
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("module", "profile");
		map.put("version", "1");
		map.put("mobile", "no");
		return String.format(urlFormat, builder(map));
	}

	/** 获取个人信息
	 * @param uid
	 */
	public static String logOutPersonInfo(String uid) {
		// Builds exactly the same address as getPersonInfo for the same uid.
		String urlFormat = "http://bbs.news.example/api/mobile/index.php?%1$s";
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("module", "profile");
		map.put("version", "1");
		map.put("mobile", "no");
		return String.format(urlFormat, builder(map));
	}

	/** 获取申请过的活动中的广告位
	 * @param adPosition  广告位名称
	 */
	public static String getAdsByPositionUrl(String adPosition) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		// Unlike Http.requestAdsByPosition, the key is sent even for an empty adPosition, so ""
		// gives "?adPosition=".
		map.put("adPosition", adPosition);
		return String.format(_SERVER, "getAdsByPosition" + builder(map));
	}

	/** 广告点击
	 * @param adId  广告位id
	 */
	public static String getClickAdsUrl(String adId) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		// The ad id travels under the key clickAd, the same word as the service name.
		map.put("clickAd", adId);
		return String.format(_SERVER, "clickAd" + builder(map));
	}

	private static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/** 获得参数
	 * @param map
	 */
	public static String builder(TreeMap<String, String> map) {
		// Works as Http.builder: "&key=value" per entry with only the value UTF-8 encoded, then
		// the first '&' dropped and '?' prefixed, so {pageIndex=1, pageSize=20} gives
		// "?pageIndex=1&pageSize=20". Each key is also written to the log before it is appended.
		// An empty map throws StringIndexOutOfBoundsException from substring(1); every caller in
		// this class adds at least one entry.
		StringBuilder param = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			try {
				LoggerUtils.i("le", "e.getKey()== " + e.getKey());

				param.append("&").append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				try {
					param.append("&").append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), (String) null));
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				e1.printStackTrace();
			}
		}
		return "?" + param.substring(1);
	}

	//获取广告
	public static String getAdvUrl() {
		// No query string, so builder is not used.
		return String.format(_SERVER, "getAllAds");
	}

	/**论坛接口 */
	/** 获取论坛列表
	 */
	public static String getForumCategoryUrl() {
		return "http://bbs.news.example/api/mobile/index.php?module=forumindex&version=1&mobile=no";
	}

	/** 获取论坛导航
	 */
	public static String getForumTypeIdUrl() {
		return "http://bbs.news.example/api/mobile/index.php?module=forumnav&version=1&mobile=no";
	}

	/** 发帖
	 */
	public static String getForumSubmitUrl(int fid) {
		// fid goes into the fixed query through %d; nothing else in the address varies.
		return String.format("http://bbs.news.example/api/mobile/index.php?module=newthread&version=1&fid=%d&topicsubmit=yes&mobile=no", fid);
	}

	public static String getCheckForumAuth(int fid) {
		return String.format("http://bbs.news.example/api/mobile/index.php?module=newthread&version=1&submodule=checkpost&fid=%d&mobile=no", fid);
	}

	public static String getCheckForumAuthUrl(int fid) {
		return String.format("http://bbs.news.example/api/mobile/index.php?module=secure&version=1&type=post&mobile=no", fid);
	}

	/** 获取论坛列表
	 * @param fid
	 * @param page
	 */
	public static String getForumList(String fid, int page) {
		// fid is inserted as text without encoding and page as a decimal number.
		return String.format("http://bbs.news.example/api/mobile/index.php?module=forumdisplay&fid=%s&page=%d&version=1&mobile=no",
				fid, page);
	}

	/** 获取论坛回复
	 * @param tid
	 * @param page
	 */
	public static String getForumReplyList(int tid, int page) {
		return String.format("http://bbs.news.example//api/mobile/index.php?module=viewthread&version=1&tid=%d&page=%d&submodule=checkpost&mobile=no", tid, page);
	}

	/** 回复的内容,走回复的接口
	 */
	public static String getForumReplyUrl(String tid) {
		// tid is inserted as given, without encoding.
		return String.format("http://bbs.news.example/api/mobile/index.php?module=sendreply&version=1&tid=%s&replysubmit=yes&mobile=no", tid);
	}

	/** 收藏文章的地址
	 */
	public static String getForumCollectedUrl(String tid) {
		// The thread id is sent as the id parameter.
		return String.format("http://bbs.news.example/api/mobile/index.php?module=favthread&version=1&id=%s&favoritesubmit=true&mobile=no", tid);
	}

	/** 获取上传图片的 url
	 */
	public static String getUploadImageUrl(int fid) {
		return String.format("http://bbs.news.example/api/mobile/index.php?module=forumupload&version=1&fid=%d&simple=1&mobile=no", fid);
	}

	/** 获取上传图片的 url
	 */
	public static String getUploadImageUrl() {
		// The bare index.php with no query; the fid overload is the one that adds the upload
		// module parameters.
		return "http://bbs.news.example/api/mobile/index.php";
	}

}
