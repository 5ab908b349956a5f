/*
 * Issues calls to the news web service through a single enum instance, Request. Each request
 * method collects its query parameters in a TreeMap, so keys come out in alphabetical order. It
 * turns them into a query string with builder, appends that to the service name and hands the
 * result to setConfig. setConfig fills _SERVER with it, attaches a WebParser and launches a
 * WebTerminal console through the shared HttpController, passing along the caller's listener. The
 * config field is replaced on every call, while one WebMessage instance is passed to every
 * console.
 */
package com.lanvidor.util;

import android.text.TextUtils;

import com.pellevik.summary.interactive.network.consoles.NetworkConfig;
import com.pellevik.summary.interactive.network.consoles.WebMessage;
import com.pellevik.summary.interactive.network.consoles.WebParser;
import com.pellevik.summary.interactive.network.consoles.WebTerminal;
import com.pellevik.summary.interactive.network.controller.ControllerFactory;
import com.pellevik.summary.interactive.network.controller.HttpController;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public enum Http {
	Request;
	/**
	 * Public and not final, so reassigning it changes the host for every later request; %1$s
	 * receives the service name with its query string, e.g. "getNewsByID?newsSysID=12".
	 */
	public static String _SERVER = "http://203.0.113.52:8083/lsxw/services/%1$s";

	private NetworkConfig config;
	/**
	 * Created once with the enum constant and handed to every console launched, whatever the
	 * service.
	 */
	private WebMessage messages = new WebMessage();
	private HttpController httpController = (HttpController) ControllerFactory.createHttpController();

	/**
	 * A fresh NetworkConfig is built on each call, so settings from an earlier request never carry
	 * into the next one.
	 */
	public void setConfig(String serviceName, OnReceiveListener<WebMessage> listner) {
		config = new NetworkConfig(String.format(_SERVER, serviceName));
		config.setParser(new WebParser());
		httpController.quickLunchConsole(WebTerminal.class, config, messages, listner);
	}

	/**获取所有的栏目
	 * @param categoryID
	 * @param listner
	 */
	public void requestAllCategory(String categoryID, OnReceiveListener<WebMessage> listner) {
		// Calls the service with no query string, so builder is not involved.
		setConfig("getAllCategory", listner);
	}

	/**获取栏目的新闻
	 * @param categoryID
	 * @param pageIndex
	 * @param pageSize
	 * @param listner
	 */
	public void requestNewsByCategoryId(String categoryID, int pageIndex, int pageSize, OnReceiveListener<WebMessage> listner) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("categoryID", categoryID);
		// A zero pageIndex is left out of the query: ("5", 0, 20) gives
		// "?categoryID=5&pageSize=20", while ("5", 2, 20) gives
		// "?categoryID=5&pageIndex=2&pageSize=20".
		if (pageIndex != 0)
			map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		setConfig("getNewsByCategoryID" + builder(map), listner);
	}

	/**获取单个新闻内容
	 * @param newsSysID
	 * @param listner
	 */
	public void requestNewsForId(String newsSysID, OnReceiveListener<WebMessage> listner) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("newsSysID", newsSysID);
		setConfig("getNewsByID" + builder(map), listner);
	}

	/**获取投票列表
	 * @param pageIndex
	 * @param pageSize
	 * @param listner
	 */
	public void requestVoteNews(int pageIndex, int pageSize, OnReceiveListener<WebMessage> listner) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		if (pageIndex != 0)
			map.put("pageIndex", pageIndex + "");
		// pageSize is always present, so the map is never empty when it reaches builder.
		map.put("pageSize", pageSize + "");
		setConfig("getVoteNews" + builder(map), listner);
	}

	/** 获取新闻评论列表
	 * @param newsSysID  新闻id
	 * @param listner
	 */
	public void requestCommentsByNewsID(String newsSysID, int pageIndex, int pageSize, OnReceiveListener<WebMessage> listner) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("newsSysID", newsSysID);
		if (pageIndex != 0)
			map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		setConfig("getCommentsByNewsID" + builder(map), listner);
	}

	/** 对新闻发表评论
	 * @param info  评论信息
	 * @param listner
	 */
	public void requestCommentNews(String[] info, OnReceiveListener<WebMessage> listner) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		// info must hold at least seven entries; entries 0 to 2 are always sent, and entries 3 to
		// 6 only when TextUtils.isEmpty finds them neither null nor empty.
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

		setConfig("commentNews" + builder(map), listner);
	}

	/**获取新闻评论投票列表
	 * @param newsSysID  新闻id
	 * @param deviceID   设备唯一标识
	 */
	public void requestVotesByNewsID(String newsSysID, String deviceID, OnReceiveListener<WebMessage> listner) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("newsSysID", newsSysID);
		map.put("deviceID", deviceID);
		setConfig("getVotesByNewsID" + builder(map), listner);
	}

	/** 新闻评论投票
	 * @param voteId
	 * @param items
	 * @param deviceID
	 */
	public void requestVoteNews(String voteId, String items, String deviceID, OnReceiveListener<WebMessage> listner) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("voteId", voteId);
		// The items argument goes out under the key itemId.
		map.put("itemId", items);
		map.put("deviceID", deviceID);
		setConfig("voteNews" + builder(map), listner);
	}

	/** 获取申请过的活动中的广告位
	 * @param adPosition  广告位名称
	 */
	public void requestAdsByPosition(String adPosition, OnReceiveListener<WebMessage> listner) {
		String params = "";
		// The check keeps an empty map away from builder; with no position the service name is
		// just "getAdsByPosition" with no query.
		if (!TextUtils.isEmpty(adPosition)) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("adPosition", adPosition);
			params = builder(map);
		}
		setConfig("getAdsByPosition" + params, listner);
	}

	/** 广告点击
	 * @param adId  广告位id
	 */
	public void requestClickAds(String adId, OnReceiveListener<WebMessage> listner) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		// The ad id is sent under the key clickAd, the same word as the service name.
		map.put("clickAd", adId);
		setConfig("clickAd" + builder(map), listner);
	}

	private boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/** 获得参数
	 * @param map
	 */
	public String builder(TreeMap<String, String> map) {
		// Each entry becomes "&key=value" with only the value URL-encoded as UTF-8, then the
		// leading '&' is dropped and '?' prefixed: {newsSysID="1 2", pageSize="10"} gives
		// "?newsSysID=1+2&pageSize=10". The map must hold at least one entry, since substring(1)
		// of an empty builder throws StringIndexOutOfBoundsException.
		StringBuilder param = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			try {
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

}
