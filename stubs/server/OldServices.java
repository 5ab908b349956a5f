/*
 * Stand-in for what the older screens call beside the program's services, part of StandInServer (same
 * state, same request plumbing): the news service's vote, comment, city and invite-code services (envelope
 * {state, message, results}), its app-account services that the older screens reach through NetCloud
 * (envelope {message, code, content}; lsxw/services/... and app/services/... name the same service), and
 * the pages and files those screens load: the sign-up pages (mqxbm.aspx), the city service pages with the
 * video page app/zaixiantishi.html and its videos, and the uploaded head images.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class OldServices {

	/** The NetCloud envelope's code for success (the app's FeedBack.SUCCESS). */
	static final int SUCCESS = 200;
	static final String BASE = "http://mobile.news.example:8083/";

	private final State state;

	OldServices(State state) {
		this.state = state;
	}

	/** A service of the news service that the older screens call, or null when the name is none of them. */
	StandInServer.Res service(StandInServer.Req req, String service) {
		switch (service) {
			case "getVoteNews": return voteNews(req);
			case "getVotesByNewsID": return votesByNews(req);
			case "voteNews": return vote(req);
			case "getCommentsByNewsID": return commentList(req);
			case "commentNews": return commentNews(req);
			case "getAllCity": return cities();
			case "YqmRegist": return inviteCode(req);
			case "newsCommentService!getNewsComment": return newsComments(req);
			case "newsCommentTheCommentService!getMoreNewsCommentTheComment": return floors(req);
			case "userCommentNews": return commentNewsAsUser(req);
			case "userReplyComment": return replyComment(req);
			case "praiseService!praiseComment": return praise(req, true);
			case "praiseService!cancelPraiseComment": return praise(req, false);
			case "reportService!reportComment": return report(req);
			case "userAddFavorateNews": return addBookmark(req);
			case "userCencelFavorateNews": return cancelBookmark(req);
			case "userCencelFavorateNews!batchCancelFavorite": return cancelBookmarks(req);
			case "userMyFavorateNews": return bookmarks(req);
			case "thirdPartyLogin": return thirdPartyLogin(req);
			case "userService!modifyUserInfoById": return modifyInfo(req);
			case "userService!modifyAppUserProfile": return modifyHeadImage(req);
			case "userReplyMyComment": return repliesToMe(req);
			default: return null;
		}
	}

	/** A page or file of the older screens' web views and player, or null when the path is none of them. */
	StandInServer.Res page(StandInServer.Req req) {
		String p = req.path;
		byte[] upload = state.uploads.get(p);
		if (upload != null) return new StandInServer.Res(p.endsWith(".png") ? "image/png" : "image/jpeg", upload);
		if (p.equals("mqxbm.aspx")) return signup(req);
		if (p.equals("app/city.html")) return cityPage(req);
		if (p.equals("app/zaixiantishi.html")) return videoPage(req);
		if (p.startsWith("app/video/")) {
			JsonObject v = video(p.substring("app/video/".length()));
			return v == null ? null : new StandInServer.Res("video/mp4", mp4(v.get("seconds").getAsInt()));
		}
		return null;
	}

	/* ------------------------------------------------------------------ news service: votes, comments, cities, invite codes */

	private StandInServer.Res voteNews(StandInServer.Req req) {
		List<JsonObject> all = new ArrayList<>();
		for (State.Vote v : state.votes) {
			JsonObject n = state.news(v.newsId), o = listItem(n);
			o.addProperty("voteId", v.voteId);
			o.addProperty("voteNumber", String.valueOf(v.participants));
			all.add(o);
		}
		return results(State.page(all, intOf(param(req, "pageIndex"), 1), intOf(param(req, "pageSize"), 15)), "成功");
	}

	private StandInServer.Res votesByNews(StandInServer.Req req) {
		String newsId = param(req, "newsSysID"), device = param(req, "deviceID");
		State.Vote v = voteOf(newsId, null);
		if (v == null) return results(new ArrayList<>(), "该新闻没有投票");
		JsonObject o = listItem(state.news(v.newsId));
		o.addProperty("voteTitle", v.voteTitle);
		o.addProperty("voteId", v.voteId);
		o.addProperty("voteType", v.voteType);
		o.addProperty("voteNumber", String.valueOf(v.participants));
		o.addProperty("isVote", device != null && v.voters.contains(device) ? 0 : 1);
		o.add("voteItems", voteItems(v));
		return results(Collections.singletonList(o), "成功");
	}

	private StandInServer.Res vote(StandInServer.Req req) {
		State.Vote v = voteOf(null, param(req, "voteId"));
		String device = param(req, "deviceID");
		List<String> ids = Arrays.asList(param(req, "itemId") == null ? new String[0] : param(req, "itemId").split(","));
		String error = null;
		if (v == null) error = "投票不存在";
		else if (device == null) error = "缺少设备标识";
		else if (v.voters.contains(device)) error = "您已经投过票了";
		else if (ids.isEmpty() || (v.voteType == 1 && ids.size() > 1)) error = v.voteType == 1 ? "该投票只能选择一项" : "请选择投票选项";
		else for (String id : ids) if (v.voteItems.stream().noneMatch(i -> i.dabh.equals(id))) error = "投票选项不存在";
		if (error == null) {
			for (State.VoteItem i : v.voteItems) if (ids.contains(i.dabh)) i.zcsl++;
			v.voters.add(device);
			v.participants++;
		}
		JsonObject o = new JsonObject();
		o.addProperty("state", error == null ? "1" : "0");
		o.addProperty("message", error == null ? "投票成功" : error);
		if (v != null) {
			JsonObject result = new JsonObject();
			result.add("voteItems", voteItems(v));
			o.add("result", result);
		}
		return StandInServer.json(o);
	}

	private State.Vote voteOf(String newsId, String voteId) {
		for (State.Vote v : state.votes) if (v.newsId.equals(newsId) || v.voteId.equals(voteId)) return v;
		return null;
	}

	private static JsonArray voteItems(State.Vote v) {
		JsonArray items = new JsonArray();
		for (State.VoteItem i : v.voteItems) {
			JsonObject o = new JsonObject();
			o.addProperty("dabh", i.dabh);
			o.addProperty("danr", i.danr);
			o.addProperty("zcsl", i.zcsl);
			items.add(o);
		}
		return items;
	}

	/** The older comment list: newest first, a reply begins with "@" and the name it answers. */
	private StandInServer.Res commentList(StandInServer.Req req) {
		List<JsonObject> all = new ArrayList<>();
		for (State.Comment c : newestFirst(param(req, "newsSysID"))) {
			JsonObject o = new JsonObject();
			State.Comment parent = c.parentId == null ? null : state.comment(c.parentId);
			o.addProperty("commentContent", (parent == null ? "" : "@" + name(parent) + " ") + c.content);
			o.addProperty("commentUserName", name(c));
			o.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(c.commentTime)));
			all.add(o);
		}
		return results(State.page(all, intOf(param(req, "pageIndex"), 1), intOf(param(req, "pageSize"), 20)), "成功");
	}

	/** A comment by a forum member (or an anonymous reader), as the older article screen sends it. */
	private StandInServer.Res commentNews(StandInServer.Req req) {
		JsonObject n = state.news(String.valueOf(param(req, "newsSysID")));
		String content = param(req, "commentContent");
		if (n == null || content == null || content.trim().isEmpty()) return results(new ArrayList<>(), n == null ? "新闻不存在" : "评论内容不能为空");
		String name = param(req, "username");
		State.User member = state.user(intOf(param(req, "userid"), 0));
		State.Comment parent = state.comment(String.valueOf(param(req, "parentSystemid")));
		State.Comment c = addComment(n, null, name != null ? name : member != null ? member.username : "海棠网友", content.trim(), parent);
		JsonObject o = new JsonObject();
		o.addProperty("commentId", c.objectId);
		return results(Collections.singletonList(o), "评论成功");
	}

	private StandInServer.Res cities() {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject c : state.cities) {
			JsonObject o = new JsonObject();
			for (String k : new String[]{"cityName", "cityImg", "cityBgColor", "cityUrl"}) o.add(k, c.get(k));
			all.add(o);
		}
		return results(all, "成功");
	}

	/** An invite code is good once: the first phone that redeems it keeps it. */
	private StandInServer.Res inviteCode(StandInServer.Req req) {
		String code = param(req, "yqm"), phone = param(req, "phoneNumber");
		State.InviteCode found = null;
		for (State.InviteCode c : state.inviteCodes) if (c.yqm.equalsIgnoreCase(String.valueOf(code).trim())) found = c;
		String message;
		if (phone == null || phone.trim().isEmpty()) message = "请输入手机号";
		else if (found == null) message = "邀请码不存在";
		else if (found.phoneNumber != null) message = "邀请码已被使用";
		else {
			found.phoneNumber = phone;
			found.deviceId = param(req, "deviceId");
			message = null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("state", message == null ? "1" : "0");
		o.addProperty("message", message == null ? "邀请码验证成功" : message);
		return StandInServer.json(o);
	}

	/* ------------------------------------------------------------------ NetCloud services: comments */

	private StandInServer.Res newsComments(StandInServer.Req req) {
		State.AppUser me = me(req);
		List<JsonObject> all = new ArrayList<>();
		for (State.Comment c : newestFirst(param(req, "newsId"))) {
			JsonObject o = commentJson(c, me);
			List<State.Comment> chain = chain(c);
			boolean more = chain.size() > 3;
			if (more) chain = Arrays.asList(chain.get(0), chain.get(1), chain.get(chain.size() - 1));
			JsonArray parent = new JsonArray();
			for (State.Comment f : chain) parent.add(floor(f, me));
			o.add("parent", parent);
			o.addProperty("hasMore", more);
			all.add(o);
		}
		return cloud(pageOf(req, all), "成功");
	}

	/** The whole floor chain above a comment, oldest first, each floor numbered. */
	private StandInServer.Res floors(StandInServer.Req req) {
		State.Comment c = state.comment(String.valueOf(param(req, "commentId")));
		if (c == null) return error(404, "评论不存在");
		JsonArray list = new JsonArray();
		for (State.Comment f : chain(c)) list.add(floor(f, me(req)));
		return cloud(list, "成功");
	}

	private StandInServer.Res commentNewsAsUser(StandInServer.Req req) {
		State.AppUser me = me(req);
		JsonObject n = state.news(String.valueOf(param(req, "newsId")));
		String content = param(req, "content");
		if (me == null) return error(401, "请先登录");
		if (n == null) return error(404, "新闻不存在");
		if (content == null || content.trim().isEmpty()) return error(400, "评论内容不能为空");
		return cloud(commentJson(addComment(n, me, null, content.trim(), null), me), "评论成功");
	}

	private StandInServer.Res replyComment(StandInServer.Req req) {
		State.AppUser me = me(req);
		State.Comment parent = state.comment(String.valueOf(param(req, "commentId")));
		String content = param(req, "content");
		if (me == null) return error(401, "请先登录");
		if (parent == null) return error(404, "评论不存在");
		if (content == null || content.trim().isEmpty()) return error(400, "回复内容不能为空");
		return cloud(commentJson(addComment(state.news(parent.newsId), me, null, content.trim(), parent), me), "回复成功");
	}

	private StandInServer.Res praise(StandInServer.Req req, boolean on) {
		State.AppUser me = me(req);
		State.Comment c = state.comment(String.valueOf(param(req, "commentId")));
		if (me == null) return error(401, "请先登录");
		if (c == null) return error(404, "评论不存在");
		if (on == c.praisedBy.contains(me.objectId)) return error(409, on ? "您已经赞过了" : "您还没有赞过");
		if (on) c.praisedBy.add(me.objectId);
		else c.praisedBy.remove(me.objectId);
		JsonObject o = new JsonObject();
		o.addProperty("praisedTotal", c.praisedBy.size());
		o.addProperty("hasPraised", on);
		return cloud(o, on ? "点赞成功" : "已取消点赞");
	}

	private StandInServer.Res report(StandInServer.Req req) {
		State.Comment c = state.comment(String.valueOf(param(req, "commentId")));
		if (c == null) return error(404, "评论不存在");
		State.Report r = new State.Report();
		r.commentId = c.objectId;
		State.AppUser me = me(req);
		r.reporter = me == null ? null : me.objectId;
		r.reportType = param(req, "reportType");
		r.time = System.currentTimeMillis();
		state.reports.add(r);
		JsonObject o = new JsonObject();
		o.addProperty("reports", state.reports.stream().filter(x -> x.commentId.equals(c.objectId)).count());
		return cloud(o, "举报成功，我们会尽快处理");
	}

	/** Replies by others to the signed-in user's comments, newest first. */
	private StandInServer.Res repliesToMe(StandInServer.Req req) {
		State.AppUser me = me(req);
		if (me == null) return error(401, "请先登录");
		List<JsonObject> all = new ArrayList<>();
		List<State.Comment> newest = new ArrayList<>(state.comments);
		Collections.reverse(newest);
		for (State.Comment c : newest) {
			State.Comment parent = c.parentId == null ? null : state.comment(c.parentId);
			if (parent == null || !me.objectId.equals(parent.author) || me.objectId.equals(c.author)) continue;
			JsonObject o = commentJson(c, me);
			o.addProperty("CommentObjectId", c.newsId);
			o.addProperty("parentCommentContent", parent.content);
			o.addProperty("parentCommentUserName", name(parent));
			o.add("location", o.getAsJsonObject("author").get("location"));
			all.add(o);
		}
		return cloud(pageOf(req, all), "成功");
	}

	private State.Comment addComment(JsonObject news, State.AppUser author, String nickname, String content, State.Comment parent) {
		State.Comment c = new State.Comment();
		c.objectId = String.format("CM%03d", ++state.nextComment);
		c.newsId = StandInServer.str(news, "sysID");
		c.author = author == null ? null : author.objectId;
		c.nickname = nickname;
		c.parentId = parent == null ? null : parent.objectId;
		c.content = content;
		c.commentTime = System.currentTimeMillis();
		state.comments.add(c);
		return c;
	}

	private List<State.Comment> newestFirst(String newsId) {
		List<State.Comment> list = new ArrayList<>();
		for (State.Comment c : state.comments) if (c.newsId.equals(newsId)) list.add(0, c);
		return list;
	}

	/** The comments a comment answers, from the first floor down to the one it replies to. */
	private List<State.Comment> chain(State.Comment c) {
		List<State.Comment> chain = new ArrayList<>();
		for (State.Comment p = c.parentId == null ? null : state.comment(c.parentId); p != null; p = p.parentId == null ? null : state.comment(p.parentId)) {
			chain.add(0, p);
		}
		return chain;
	}

	private JsonObject floor(State.Comment f, State.AppUser me) {
		JsonObject o = commentJson(f, me);
		o.addProperty("num", chain(f).size() + 1);
		return o;
	}

	int commentCount(String newsId) {
		int n = 0;
		for (State.Comment c : state.comments) if (c.newsId.equals(newsId)) n++;
		return n;
	}

	private JsonObject commentJson(State.Comment c, State.AppUser me) {
		JsonObject o = new JsonObject();
		o.addProperty("objectId", c.objectId);
		o.addProperty("content", c.content);
		o.addProperty("commentTime", c.commentTime);
		o.addProperty("praisedTotal", c.praisedBy.size());
		o.addProperty("hasPraised", me != null && c.praisedBy.contains(me.objectId));
		JsonObject n = state.news(c.newsId);
		o.addProperty("CommentObjectTitle", n == null ? "" : StandInServer.str(n, "newsTitle"));
		State.AppUser a = c.author == null ? null : state.appUser(c.author);
		JsonObject author = a != null ? account(a) : new JsonObject();
		if (a == null) author.addProperty("nickname", c.nickname);
		author.addProperty("location", a == null ? "" : a.location);
		o.add("author", author);
		return o;
	}

	private String name(State.Comment c) {
		State.AppUser a = c.author == null ? null : state.appUser(c.author);
		return a != null ? a.nickname : c.nickname;
	}

	/* ------------------------------------------------------------------ NetCloud services: bookmarks and the account */

	private StandInServer.Res addBookmark(StandInServer.Req req) {
		State.AppUser me = me(req);
		String newsId = param(req, "newsId");
		if (me == null) return error(401, "请先登录");
		if (newsId == null || state.news(newsId) == null) return error(404, "新闻不存在");
		if (bookmarked(me, newsId)) return error(409, "您已经收藏过了");
		State.Bookmark b = new State.Bookmark();
		b.favorateId = ++state.nextBookmark;
		b.newsId = newsId;
		me.bookmarks.add(b);
		JsonObject o = new JsonObject();
		o.addProperty("favorateId", b.favorateId);
		return cloud(o, "收藏成功");
	}

	private StandInServer.Res cancelBookmark(StandInServer.Req req) {
		State.AppUser me = me(req);
		if (me == null) return error(401, "请先登录");
		String newsId = param(req, "newsId");
		return me.bookmarks.removeIf(b -> b.newsId.equals(newsId)) ? cloud(null, "已取消收藏") : error(404, "您没有收藏这条新闻");
	}

	private StandInServer.Res cancelBookmarks(StandInServer.Req req) {
		State.AppUser me = me(req);
		if (me == null) return error(401, "请先登录");
		List<String> ids = Arrays.asList(String.valueOf(param(req, "favorateIds")).split(","));
		int before = me.bookmarks.size();
		me.bookmarks.removeIf(b -> ids.contains(String.valueOf(b.favorateId)));
		return before == me.bookmarks.size() ? error(404, "没有找到要删除的收藏") : cloud(null, "已删除 " + (before - me.bookmarks.size()) + " 条收藏");
	}

	private StandInServer.Res bookmarks(StandInServer.Req req) {
		State.AppUser me = me(req);
		if (me == null) return error(401, "请先登录");
		List<JsonObject> all = new ArrayList<>();
		for (State.Bookmark b : me.bookmarks) {
			JsonObject n = state.news(b.newsId), o = new JsonObject();
			o.addProperty("favorateId", b.favorateId);
			o.addProperty("objectId", b.newsId);
			o.addProperty("summary", n == null ? "" : StandInServer.str(n, "newsTitle"));
			all.add(0, o);
		}
		JsonArray list = new JsonArray();
		State.page(all, intOf(param(req, "pageIndex"), 1), intOf(param(req, "pageSize"), 20)).forEach(list::add);
		return cloud(list, "成功");
	}

	boolean bookmarked(String token, String newsId) {
		State.AppUser u = byToken(token);
		return u != null && bookmarked(u, newsId);
	}

	private static boolean bookmarked(State.AppUser u, String newsId) {
		return u.bookmarks.stream().anyMatch(b -> b.newsId.equals(newsId));
	}

	/** The app account of a user of another platform (or of the forum: HAITANG_SQ), made at the first sign-in. */
	private StandInServer.Res thirdPartyLogin(StandInServer.Req req) {
		String from = param(req, "registryFrom"), name = param(req, "username");
		if (from == null || from.isEmpty() || name == null || name.isEmpty()) return error(400, "缺少登录信息");
		State.AppUser u = null;
		for (State.AppUser each : state.appUsers) if (each.registryFrom.equals(from) && each.username.equals(name)) u = each;
		String location = param(req, "location");
		if (u == null) {
			u = new State.AppUser();
			u.objectId = "U" + ++state.nextUser;
			u.token = UUID.randomUUID().toString().replace("-", "");
			u.registryFrom = from;
			u.username = name;
			u.nickname = or(param(req, "nickname"), name);
			u.sign = or(param(req, "sign"), "");
			u.headImage = or(param(req, "headImage"), BASE + "lsxw/upload/head/" + u.objectId.toLowerCase() + ".png");
			state.appUsers.add(u);
		}
		if (location != null && !location.isEmpty()) u.location = location;
		JsonObject o = new JsonObject();
		o.addProperty("id", u.objectId);
		o.addProperty("token", u.token);
		o.add("account", account(u));
		return cloud(o, "登录成功");
	}

	private StandInServer.Res modifyInfo(StandInServer.Req req) {
		State.AppUser me = me(req);
		if (me == null) return error(401, "请先登录");
		if (!me.objectId.equals(param(req, "objectId"))) return error(403, "只能修改自己的资料");
		String nickname = param(req, "nickname");
		if (nickname == null || nickname.trim().isEmpty()) return error(400, "昵称不能为空");
		me.nickname = nickname.trim();
		me.sign = or(param(req, "sign"), "");
		return cloud(account(me), "修改成功");
	}

	/** The new head image is kept and served from app/upload/head/. */
	private StandInServer.Res modifyHeadImage(StandInServer.Req req) {
		State.AppUser me = me(req);
		byte[] image = req.files.get("image");
		if (me == null) return error(401, "请先登录");
		if (!me.objectId.equals(param(req, "objectId"))) return error(403, "只能修改自己的资料");
		if (image == null || image.length == 0) return error(400, "请选择图片");
		String name = req.fileNames.getOrDefault("image", "head.jpg").toLowerCase();
		String path = "app/upload/head/" + me.objectId.toLowerCase() + "-" + (state.uploads.size() + 1) + (name.endsWith(".png") ? ".png" : ".jpg");
		state.uploads.put(path, image);
		me.headImage = BASE + path;
		return cloud(account(me), "头像修改成功");
	}

	private static JsonObject account(State.AppUser u) {
		JsonObject o = new JsonObject(), head = new JsonObject();
		o.addProperty("objectId", u.objectId);
		o.addProperty("nickname", u.nickname);
		o.addProperty("sign", u.sign);
		head.addProperty("url", u.headImage);
		o.add("headImage", head);
		return o;
	}

	private State.AppUser me(StandInServer.Req req) {
		return byToken(param(req, "token"));
	}

	private State.AppUser byToken(String token) {
		for (State.AppUser u : state.appUsers) if (u.token.equals(token)) return u;
		return null;
	}

	/* ------------------------------------------------------------------ pages and files */

	/** The sign-up page of an event: the form, and on a POST the stored sign-up. */
	private StandInServer.Res signup(StandInServer.Req req) {
		String host = String.valueOf(req.host).replaceAll(":\\d+$", "");
		String title = host.startsWith("js.") ? "乐山马拉松志愿者报名" : "嘉州绿道骑行活动报名";
		String name = req.form.getOrDefault("name", "").trim(), phone = req.form.getOrDefault("phone", "").trim();
		String tip = "";
		if (req.method.equals("POST")) {
			if (name.isEmpty() || !phone.matches("\\d{11}")) {
				tip = "请填写姓名和正确的手机号码";
			} else {
				JsonObject s = new JsonObject();
				s.addProperty("host", host);
				s.addProperty("name", name);
				s.addProperty("phone", phone);
				s.addProperty("time", StandInServer.now());
				state.signups.add(s);
				tip = "报名成功，" + html(name) + "，您是第 " + count(host) + " 位报名者";
			}
		}
		return html(title, "<p>已报名 " + count(host) + " 人</p><form method=\"post\"><p>姓名 <input name=\"name\"></p>"
				+ "<p>手机 <input name=\"phone\"></p><button type=\"submit\">提交报名</button></form><div class=\"tip\">" + tip + "</div>");
	}

	private long count(String host) {
		return state.signups.stream().filter(s -> StandInServer.str(s, "host").equals(host)).count();
	}

	private StandInServer.Res cityPage(StandInServer.Req req) {
		for (JsonObject c : state.cities) {
			if (!StandInServer.str(c, "cityUrl").endsWith("?name=" + req.query.get("name"))) continue;
			StringBuilder sb = new StringBuilder("<ul>");
			for (JsonElement s : c.getAsJsonArray("services")) sb.append("<li>").append(html(s.getAsString())).append("</li>");
			JsonObject v = video(StandInServer.str(c, "video"));
			if (v != null) {
				sb.append("</ul><p><a href=\"http://mobile.portal.example:8083/app/zaixiantishi.html?playvidoe/").append(BASE).append("app/video/")
						.append(StandInServer.str(v, "file")).append("\">").append(html(StandInServer.str(v, "title"))).append("（视频）</a></p>");
			}
			return html(StandInServer.str(c, "cityName") + " 便民服务", sb.toString());
		}
		return null;
	}

	/** The video page: app/zaixiantishi.html?playvidoe/<video address>. */
	private StandInServer.Res videoPage(StandInServer.Req req) {
		for (String key : req.query.keySet()) {
			if (!key.startsWith("playvidoe/")) continue;
			String url = key.substring("playvidoe/".length());
			JsonObject v = video(url.substring(url.lastIndexOf('/') + 1));
			if (v == null) return null;
			return html(StandInServer.str(v, "title"), "<video controls src=\"" + html(url) + "\"></video><p>时长 " + v.get("seconds").getAsInt() + " 秒</p>");
		}
		return null;
	}

	private JsonObject video(String file) {
		for (JsonObject v : state.videos) if (StandInServer.str(v, "file").equals(file)) return v;
		return null;
	}

	/** A small MP4 (ISO base media) file: a file-type box and a movie header with the video's length. */
	static byte[] mp4(int seconds) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeInt(24);
			out.writeBytes("ftypisom");
			out.writeInt(0x200);
			out.writeBytes("isommp41");
			out.writeInt(8 + 108);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.writeInt(0);                      // version, flags
			out.writeInt(0);                      // creation time
			out.writeInt(0);                      // modification time
			out.writeInt(1000);                   // time scale
			out.writeInt(seconds * 1000);         // duration
			out.writeInt(0x00010000);             // rate 1.0
			out.writeShort(0x0100);               // volume 1.0
			out.write(new byte[10]);
			for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) out.writeInt(m);
			out.write(new byte[24]);
			out.writeInt(1);                      // next track id
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static StandInServer.Res html(String title, String body) {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>" + html(title) + "</h3>" + body + "</body></html>";
		return new StandInServer.Res("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/* ------------------------------------------------------------------ envelopes and parameters */

	/** A news list item as the older lists read it (types -1: a news item). */
	static JsonObject listItem(JsonObject n) {
		JsonObject o = new JsonObject();
		for (String k : new String[]{"newsTitle", "postTime", "description", "newsImage", "topicId", "topicName"}) o.add(k, n.get(k));
		o.addProperty("sysId", StandInServer.str(n, "sysID"));
		o.addProperty("types", -1);
		return o;
	}

	private static StandInServer.Res results(List<JsonObject> list, String message) {
		JsonObject o = new JsonObject();
		JsonArray results = new JsonArray();
		list.forEach(results::add);
		o.addProperty("state", list.isEmpty() && !message.equals("成功") ? "0" : "1");
		o.addProperty("message", message);
		o.addProperty("count", String.valueOf(list.size()));
		o.add("results", results);
		return StandInServer.json(o);
	}

	private static JsonObject pageOf(StandInServer.Req req, List<JsonObject> all) {
		int page = intOf(param(req, "pageIndex"), 1), size = intOf(param(req, "pageSize"), 20);
		JsonObject o = new JsonObject();
		JsonArray contents = new JsonArray();
		State.page(all, page, size).forEach(contents::add);
		o.addProperty("currentPage", page);
		o.addProperty("hasNext", page * size < all.size());
		o.add("contents", contents);
		return o;
	}

	private static StandInServer.Res cloud(JsonElement content, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		o.addProperty("code", SUCCESS);
		if (content != null) o.add("content", content);
		return StandInServer.json(o);
	}

	private static StandInServer.Res error(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		o.addProperty("code", code);
		return StandInServer.json(o);
	}

	/** A parameter from the form (POST) or the query (GET). */
	static String param(StandInServer.Req req, String key) {
		return req.form.containsKey(key) ? req.form.get(key) : req.query.get(key);
	}

	private static String or(String s, String def) {
		return s == null || s.isEmpty() ? def : s;
	}

	private static int intOf(String s, int def) {
		return StandInServer.intOf(s, def);
	}
}
