/*
 * Stand-in for the servers the code talks to: the news service (http://mobile.news.example:8083/lsxw/services/...),
 * the Discuz-style forum (http://<forum host>/api/mobile/index.php?module=..., attachment and image files, the
 * /khd/khd.html page) and the fee service of the pellevik HttpClientTest driver (/Service.asmx/Getcrmfee_BY_Number);
 * OldServices adds what the older screens call (NetCloud services, votes, cities, their pages and files).
 * All host names are one server with one state; it listens on 127.0.0.1 (or -Dstandin.address) ports 80 and 8083.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {

	static final int[] PORTS = {80, 8083};
	static final String COOKIE = "lsxw_auth";
	private static final Charset GBK = Charset.forName("GBK");
	private static StandInServer running;

	private final State state;
	private final OldServices old;
	private final List<HttpServer> servers = new ArrayList<>();
	private final Map<ServerSocket, Thread> fronts = new HashMap<>();
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in-server");
		t.setDaemon(true);
		return t;
	});
	private final String salt = Integer.toHexString(new java.util.Random().nextInt());

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on 127.0.0.1 ports 80, 8083");
	}

	/**
	 * Starts the server once per JVM; later calls return the running instance. A test JVM may load this
	 * class twice (plain and in Robolectric's sandbox): a system property marks the one already listening.
	 */
	public static synchronized StandInServer start() throws IOException {
		if (running == null && System.getProperty("standin.running") == null) {
			StandInServer s = new StandInServer(State.load(Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"))));
			InetAddress address = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
			for (int port : PORTS) {
				HttpServer http = HttpServer.create(new InetSocketAddress(address, 0), 50);
				http.createContext("/", s::handle);
				http.setExecutor(POOL);
				http.start();
				s.servers.add(http);
				ServerSocket front = new ServerSocket();
				front.setReuseAddress(true);
				front.bind(new InetSocketAddress(address, port), 50);
				Thread t = new Thread(() -> accept(front, http.getAddress()), "stand-in-front");
				t.setDaemon(true);
				t.start();
				s.fronts.put(front, t);
			}
			running = s;
			System.setProperty("standin.running", "true");
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			for (Map.Entry<ServerSocket, Thread> front : running.fronts.entrySet()) {
				try {
					front.getKey().close();
					front.getValue().join(2000);   // the port is free once the accepting thread has left accept()
				} catch (IOException | InterruptedException e) {
					e.printStackTrace();
				}
			}
			for (HttpServer http : running.servers) http.stop(0);
			running = null;
			System.clearProperty("standin.running");
		}
	}

	private StandInServer(State state) {
		this.state = state;
		this.old = new OldServices(state);
	}

	/* ------------------------------------------------------------------ request plumbing */

	/**
	 * The HttpServer refuses a request path that begins with "//", which the older screens' thread address
	 * has (http://bbs.news.example//api/...). So each port is a front that hands every connection to the
	 * HttpServer on a loopback port of its own, with the path's leading slashes folded to one and the
	 * connection closed after its one exchange.
	 */
	private static void accept(ServerSocket front, InetSocketAddress inner) {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				POOL.execute(() -> relay(client, inner));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private static void relay(Socket client, InetSocketAddress inner) {
		try (Socket c = client; Socket server = new Socket(inner.getAddress(), inner.getPort())) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b, n = 0; n < 4; ) {
				if ((b = in.read()) < 0) return;
				head.write(b);
				n = b == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : b == '\r' ? 1 : 0;
			}
			String[] lines = head.toString("ISO-8859-1").split("\r\n");
			StringBuilder sb = new StringBuilder(lines[0].replaceFirst(" /+", " /")).append("\r\n");
			for (int i = 1; i < lines.length; i++) {
				if (!lines[i].toLowerCase().startsWith("connection:")) sb.append(lines[i]).append("\r\n");
			}
			OutputStream out = server.getOutputStream();
			out.write(sb.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			POOL.execute(() -> pipe(in, out));
			pipe(server.getInputStream(), c.getOutputStream());
		} catch (IOException e) {
			// the client or the server went away
		}
	}

	private static void pipe(InputStream in, OutputStream out) {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
			out.flush();
		} catch (IOException e) {
			// the other side closed
		}
	}

	static class Req {
		String method, path, contentType, host;
		Map<String, String> query, form = new HashMap<>(), cookies = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		Map<String, String> fileNames = new HashMap<>();
	}

	static class Res {
		int status = 200;
		String type;
		byte[] body;
		Map<String, String> headers = new HashMap<>();

		Res(String type, byte[] body) { this.type = type; this.body = body; }
	}

	private void handle(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req req = new Req();
			URI uri = ex.getRequestURI();
			req.method = ex.getRequestMethod();
			req.path = uri.getRawPath().replaceAll("/+", "/").replaceAll("^/", "");
			req.host = ex.getRequestHeaders().getFirst("Host");
			req.query = decodeForm(uri.getRawQuery() == null ? "" : uri.getRawQuery(), null);
			req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0) req.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
				}
			}
			byte[] body = readAll(ex.getRequestBody());
			String ct = req.contentType == null ? "" : req.contentType.toLowerCase();
			if (ct.startsWith("multipart/form-data")) {
				parseMultipart(req, body);
			} else if (body.length > 0) {
				req.form = decodeForm(new String(body, StandardCharsets.ISO_8859_1), charsetOf(req.contentType));
			}
			synchronized (state) {
				res = route(req);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			res = new Res("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			res.status = 500;
		}
		if (res == null) {
			res = new Res("text/html; charset=utf-8", "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
			res.status = 404;
		}
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.getResponseHeaders().set("Connection", "close");   // one exchange a connection (see relay)
		for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(res.body);
		}
	}

	private Res route(Req req) {
		String p = req.path;
		if (p.equals("api/mobile/index.php")) return forum(req);
		if (p.startsWith("lsxw/services/")) return news(req, p.substring("lsxw/services/".length()));
		if (p.startsWith("app/services/")) return news(req, p.substring("app/services/".length()));
		if (p.equals("Service.asmx/Getcrmfee_BY_Number")) return fee(req);
		if (p.equals("khd/khd.html")) return khd();
		if (p.equals("member.php") || p.equals("plugin.php")) return webPage(req);
		for (JsonObject v : state.versions) {
			if (URI.create(str(v, "xzdz")).getPath().equals("/" + p)) return new Res("application/vnd.android.package-archive", apk(v));
		}
		if (p.startsWith("data/attachment/forum/")) {
			String file = p.substring("data/attachment/forum/".length());
			for (State.Attachment a : state.attachments.values()) {
				if (a.attachment.equals(file)) return new Res("image/png", a.data != null ? a.data : png(p));
			}
			return null;
		}
		Res page = old.page(req);
		if (page != null) return page;
		for (String prefix : state.imagePrefixes) {
			if (p.startsWith(prefix)) return new Res("image/png", png(p + "?" + req.query.get("uid")));
		}
		return null;
	}

	/* ------------------------------------------------------------------ news service */

	private Res news(Req req, String service) {
		Res older = old.service(req, service);
		if (older != null) return older;
		JsonArray results = new JsonArray();
		String message = "成功";
		switch (service) {
			case "getAllAds":
				state.ads.forEach(results::add);
				break;
			case "getAllCategory": {
				String parent = req.query.getOrDefault("categoryID", "");
				for (JsonObject c : state.categories) if (parent.equals(str(c, "parentID"))) results.add(c);
				break;
			}
			case "getNewsByCategoryID": {
				String id = req.query.getOrDefault("categoryID", "");
				List<JsonObject> all = new ArrayList<>();
				for (JsonObject n : state.news) if (id.equals(str(n, "categoryID")) || id.equals(str(n, "topicId"))) all.add(n);
				for (JsonObject n : State.page(all, intOf(req.query.get("pageIndex"), 1), intOf(req.query.get("pageSize"), 15))) {
					JsonObject o = OldServices.listItem(n);
					o.addProperty("commentNumber", String.valueOf(comments(n)));
					results.add(o);
				}
				break;
			}
			case "getNewsByID":
			case "getNewsByTID": {
				String key = service.equals("getNewsByID") ? "sysID" : "tid";
				String want = req.query.get(service.equals("getNewsByID") ? "newsSysID" : "tid");
				for (JsonObject n : state.news) {
					if (want != null && want.equals(str(n, key))) results.add(newsDetail(n, sessionUser(req), req.query.get("token")));
				}
				if (results.size() == 0) message = "新闻不存在";
				break;
			}
			case "getNewVersion": {
				JsonObject o = new JsonObject();
				JsonArray list = new JsonArray();
				for (JsonObject v : state.versions) {
					if (str(v, "type").equals(req.query.getOrDefault("type", "1"))) {
						JsonObject r = v.deepCopy();
						r.remove("type");
						list.add(r);
					}
				}
				o.add("results", list);
				return json(o);
			}
			default:
				message = "未知服务: " + service;
		}
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		o.addProperty("state", results.size() > 0 || message.equals("成功") ? "1" : "0");
		o.addProperty("count", String.valueOf(results.size()));
		o.add("results", results);
		return json(o);
	}

	/** The replies to the article's forum thread and the comments of the app's readers. */
	private int comments(JsonObject news) {
		State.Topic t = state.thread(intOf(str(news, "tid"), 0));
		return (t == null ? 0 : t.posts.size() - 1) + old.commentCount(str(news, "sysID"));
	}

	/**
	 * isFavorite: bookmarked by the token's app user, else the article's thread is a forum favourite of the
	 * session's user. images: the pictures the content places by id (<image id='..'/>), as {id, imageUrl};
	 * pictures in <img> tags are in the content itself, so the list is empty for them.
	 */
	private JsonObject newsDetail(JsonObject n, State.User user, String token) {
		JsonObject o = n.deepCopy();
		o.addProperty("commentsNumber", String.valueOf(comments(n)));
		boolean fav = false;
		if (token != null) fav = old.bookmarked(token, str(n, "sysID"));
		else if (user != null) for (State.Favorite f : user.favorites) fav |= String.valueOf(f.tid).equals(str(n, "tid"));
		o.addProperty("isFavorite", fav);
		if (!o.has("images")) o.add("images", new JsonArray());
		return o;
	}

	/* ------------------------------------------------------------------ forum */

	private Res forum(Req req) {
		String module = req.query.getOrDefault("module", "");
		State.User me = sessionUser(req);
		JsonObject v = new JsonObject();
		v.addProperty("cookiepre", COOKIE.replace("auth", ""));
		v.addProperty("member_uid", me == null ? "0" : String.valueOf(me.uid));
		v.addProperty("member_username", me == null ? "" : me.username);
		v.addProperty("formhash", formhash(me));
		Res res = new Res(null, null);
		String[] msg = null;
		switch (module) {
			case "forumdisplay": {
				State.Board b = state.board(intOf(req.query.get("fid"), 0));
				if (b == null) {
					msg = new String[]{"forum_nonexistence", "抱歉，指定的版块不存在"};
					break;
				}
				List<State.Topic> all = state.threads(b.fid);
				JsonObject forum = new JsonObject();
				forum.addProperty("fid", String.valueOf(b.fid));
				forum.addProperty("name", b.name);
				forum.addProperty("threads", String.valueOf(all.size()));
				v.add("forum", forum);
				JsonArray list = new JsonArray();
				for (State.Topic t : State.page(all, intOf(req.query.get("page"), 1), intOf(req.query.get("tpp"), 20))) list.add(threadJson(t));
				v.add("forum_threadlist", list);
				break;
			}
			case "viewthread": {
				State.Topic t = state.thread(intOf(req.query.get("tid"), 0));
				if (t == null) {
					msg = new String[]{"thread_nonexistence", "抱歉，指定的主题不存在或已被删除或正在被审核"};
					break;
				}
				int page = intOf(req.query.get("page"), 1);
				if (page == 1) t.views++;
				v.addProperty("fid", String.valueOf(t.fid));
				JsonObject thread = threadJson(t);
				thread.addProperty("dateline", String.valueOf(seconds(t.dateline)));   // the thread record: a Unix time
				v.add("thread", thread);
				JsonArray list = new JsonArray();
				List<State.Post> posts = State.page(t.posts, page, intOf(req.query.get("tpp"), 10));
				for (State.Post p : posts) list.add(postJson(t, p));
				v.add("postlist", list);
				if (!posts.isEmpty() && posts.get(0) == t.posts.get(0) && t.posts.get(0).votes != null) v.add("special_poll", t.posts.get(0).votes);
				break;
			}
			case "newthread":
				if (!"yes".equals(req.query.get("topicsubmit"))) {
					JsonObject perm = new JsonObject();
					perm.addProperty("allowpost", me == null ? "0" : "1");
					perm.addProperty("allowreply", me == null ? "0" : "1");
					if (me != null) perm.addProperty("uploadhash", uploadhash(me.uid));
					v.addProperty("fid", req.query.get("fid"));
					v.add("allowperm", perm);
				} else {
					msg = newThread(req, me, v);
				}
				break;
			case "sendreply":
				msg = reply(req, me, v);
				break;
			case "login":
				msg = login(req, v, res);
				break;
			case "profile": {
				State.User u = state.user(intOf(req.query.get("uid"), me == null ? 0 : me.uid));
				if (u == null) {
					msg = new String[]{"space_does_not_exist", "抱歉，您指定的用户空间不存在"};
					break;
				}
				JsonObject space = new JsonObject();
				space.addProperty("uid", String.valueOf(u.uid));
				space.addProperty("username", u.username);
				if (!u.mobile.isEmpty()) space.addProperty("mobile", u.mobile); // an unbound user's profile has no mobile
				space.addProperty("credits", u.credits);
				for (int i = 0; i < 5; i++) space.addProperty("extcredits" + (i + 1), u.extcredits.get(i));
				v.add("space", space);
				break;
			}
			case "mythread": {
				if (me == null) {
					msg = toLogin();
					break;
				}
				List<State.Topic> mine = new ArrayList<>();
				for (State.Topic t : state.threads) if (t.authorid == me.uid) mine.add(t);
				mine.sort((a, b) -> b.tid - a.tid);
				JsonArray data = new JsonArray();
				// 50 a page, or the pageSize the older screens send with their lists
				for (State.Topic t : State.page(mine, intOf(req.query.get("page"), 1), intOf(req.query.get("pageSize"), 50))) {
					JsonObject o = new JsonObject();
					o.addProperty("tid", String.valueOf(t.tid));
					o.addProperty("fid", String.valueOf(t.fid));
					o.addProperty("subject", t.subject);
					o.addProperty("replies", String.valueOf(t.posts.size() - 1));
					o.addProperty("dateline", t.dateline.replace(" ", "&nbsp;"));
					o.addProperty("lastpost", t.posts.get(t.posts.size() - 1).dateline.replace(" ", "&nbsp;"));
					data.add(o);
				}
				v.add("data", data);
				break;
			}
			case "myfavthread": {
				if (me == null) {
					msg = toLogin();
					break;
				}
				List<State.Favorite> favs = new ArrayList<>(me.favorites);
				java.util.Collections.reverse(favs);
				JsonArray list = new JsonArray();
				for (State.Favorite f : State.page(favs, intOf(req.query.get("page"), 1), 20)) {
					State.Topic t = state.thread(f.tid);
					JsonObject o = new JsonObject();
					o.addProperty("favid", String.valueOf(f.favid));
					o.addProperty("uid", String.valueOf(me.uid));
					o.addProperty("id", String.valueOf(f.tid));
					o.addProperty("idtype", "tid");
					o.addProperty("spaceuid", "0");
					o.addProperty("title", t.subject);
					o.addProperty("description", "");
					o.addProperty("dateline", f.dateline);
					o.addProperty("icon", "");
					o.addProperty("replies", String.valueOf(t.posts.size() - 1));
					o.addProperty("author", t.author);
					o.addProperty("url", "forum.php?mod=viewthread&tid=" + f.tid);
					list.add(o);
				}
				v.add("list", list);
				v.addProperty("count", String.valueOf(favs.size()));
				break;
			}
			case "favthread": {
				State.Topic t = state.thread(intOf(req.query.get("id"), 0));
				if (me == null) {
					msg = toLogin();
				} else if (t == null) {
					msg = new String[]{"thread_nonexistence", "抱歉，指定的主题不存在或已被删除或正在被审核"};
				} else if (me.favorites.stream().anyMatch(f -> f.tid == t.tid)) {
					msg = new String[]{"favorite_repeat", "抱歉，您已收藏，请勿重复收藏"};
				} else {
					State.Favorite f = new State.Favorite();
					f.favid = ++state.nextFavid;
					f.tid = t.tid;
					f.dateline = now();
					me.favorites.add(f);
					v.addProperty("favid", String.valueOf(f.favid));
					msg = new String[]{"favorite_do_success", "信息收藏成功"};
				}
				break;
			}
			case "forumindex":
			case "forumnav": {
				JsonArray list = new JsonArray();
				for (State.Board b : state.boards) {
					JsonObject o = new JsonObject();
					o.addProperty("fid", String.valueOf(b.fid));
					o.addProperty("name", b.name);
					o.addProperty("threads", String.valueOf(state.threads(b.fid).size()));
					if (module.equals("forumnav")) {
						JsonObject types = new JsonObject(), threadtypes = new JsonObject();
						if (b.types != null) b.types.forEach(types::addProperty);
						threadtypes.add("types", types);
						o.add("threadtypes", threadtypes);
					}
					list.add(o);
				}
				v.add(module.equals("forumnav") ? "forums" : "forumlist", list);
				break;
			}
			case "forumupload":
				return new Res("text/plain; charset=gbk", upload(req).getBytes(StandardCharsets.US_ASCII));
			default:
				msg = new String[]{"undefined_action", "未定义操作"};
		}
		JsonObject o = new JsonObject();
		o.addProperty("Version", "1");
		o.addProperty("Charset", "GBK");
		o.add("Variables", v);
		if (msg != null) {
			JsonObject m = new JsonObject();
			m.addProperty("messageval", msg[0]);
			m.addProperty("messagestr", msg[1]);
			o.add("Message", m);
		}
		Res json = json(o);
		json.headers.putAll(res.headers);
		return json;
	}

	private JsonObject threadJson(State.Topic t) {
		JsonObject o = new JsonObject();
		boolean pic = t.posts.stream().anyMatch(p -> !p.attachments.isEmpty());
		o.addProperty("tid", String.valueOf(t.tid));
		o.addProperty("fid", String.valueOf(t.fid));
		o.addProperty("typeid", String.valueOf(t.typeid));
		o.addProperty("author", t.author);
		o.addProperty("authorid", String.valueOf(t.authorid));
		o.addProperty("subject", t.subject);
		o.addProperty("dateline", t.dateline);
		o.addProperty("lastpost", t.posts.get(t.posts.size() - 1).dateline.replace(" ", "&nbsp;"));
		o.addProperty("lastposter", t.posts.get(t.posts.size() - 1).author);
		o.addProperty("views", String.valueOf(t.views));
		o.addProperty("replies", String.valueOf(t.posts.size() - 1));
		o.addProperty("attachment", pic ? "2" : "0");
		return o;
	}

	private JsonObject postJson(State.Topic t, State.Post p) {
		JsonObject o = new JsonObject();
		o.addProperty("pid", String.valueOf(p.pid));
		o.addProperty("tid", String.valueOf(t.tid));
		o.addProperty("first", p == t.posts.get(0) ? "1" : "0");
		o.addProperty("author", p.author);
		o.addProperty("authorid", String.valueOf(p.authorid));
		o.addProperty("dateline", p.dateline);
		o.addProperty("message", p.message);
		if (!p.attachments.isEmpty()) {
			JsonObject atts = new JsonObject();
			for (State.Attachment a : p.attachments) {
				JsonObject ao = new JsonObject();
				ao.addProperty("aid", a.aid);
				ao.addProperty("attachment", a.attachment);
				ao.addProperty("url", a.url);
				ao.addProperty("isimage", "1");
				atts.add(String.valueOf(a.aid), ao);
			}
			o.add("attachments", atts);
		}
		if (p.votes != null) o.add("votes", p.votes);
		return o;
	}

	private String[] login(Req req, JsonObject v, Res res) {
		String name = req.form.getOrDefault("username", req.query.getOrDefault("username", ""));
		String password = req.form.getOrDefault("password", "");
		State.User u = state.user(name);
		if (u == null || !u.password.equals(password)) {
			int left = 4;
			if (u != null) left = Math.max(0, 4 - u.failures++);
			return new String[]{"login_invalid", "登录失败，您还可以尝试 " + left + " 次"};
		}
		u.failures = 0;
		String sid = UUID.randomUUID().toString().replace("-", "");
		state.sessions.put(sid, u.uid);
		res.headers.put("Set-Cookie", COOKIE + "=" + sid + "; path=/");
		v.addProperty("auth", sid);
		v.addProperty("member_uid", String.valueOf(u.uid));
		v.addProperty("member_username", u.username);
		v.addProperty("member_avatar", "http://bbs.forum.example/uc_server/avatar.php?uid=" + u.uid + "&size=middle");
		v.addProperty("groupid", "10");
		v.addProperty("formhash", formhash(u));
		return new String[]{"login_succeed", "欢迎您回来，" + u.username + "，现在将转入登录前页面"};
	}

	private String[] newThread(Req req, State.User me, JsonObject v) {
		State.Board b = state.board(intOf(req.query.get("fid"), 0));
		if (me == null) return toLogin();
		if (b == null) return new String[]{"forum_nonexistence", "抱歉，指定的版块不存在"};
		String subject = req.form.getOrDefault("subject", "").trim(), message = req.form.getOrDefault("message", "").trim();
		if (subject.isEmpty() || message.isEmpty()) return new String[]{"post_sm_isnull", "抱歉，您尚未输入标题或内容"};
		State.Topic t = new State.Topic();
		t.tid = ++state.nextTid;
		t.fid = b.fid;
		t.typeid = intOf(req.form.get("typeid"), 0);
		t.subject = subject;
		t.author = me.username;
		t.authorid = me.uid;
		t.dateline = now();
		State.Post p = newPost(me, message);
		attachNew(req, p);
		t.posts.add(p);
		state.threads.add(0, t);
		v.addProperty("tid", String.valueOf(t.tid));
		v.addProperty("pid", String.valueOf(p.pid));
		return new String[]{"post_newthread_mod_succeed", "新主题发布成功"};
	}

	private String[] reply(Req req, State.User me, JsonObject v) {
		State.Topic t = state.thread(intOf(req.query.get("tid"), 0));
		if (me == null) return toLogin();
		if (t == null) return new String[]{"thread_nonexistence", "抱歉，指定的主题不存在或已被删除或正在被审核"};
		String message = req.form.getOrDefault("message", "").trim();
		if (message.isEmpty()) return new String[]{"post_sm_isnull", "抱歉，您尚未输入标题或内容"};
		State.Post p = newPost(me, message);
		attachNew(req, p);
		t.posts.add(p);
		v.addProperty("tid", String.valueOf(t.tid));
		v.addProperty("pid", String.valueOf(p.pid));
		// news comments (fid 1807) are published at once; other boards answer with the moderated token
		return t.fid == 1807 ? new String[]{"post_reply_succeed", "回复发布成功"}
				: new String[]{"post_reply_mod_succeed", "回复发布成功"};
	}

	/** A new thread's or reply's pictures: the uploads its form names as attachnew[aid][description], each used once. */
	private void attachNew(Req req, State.Post p) {
		for (String key : req.form.keySet()) {
			Matcher m = Pattern.compile("attachnew\\[(\\d+)]\\[description]").matcher(key);
			State.Attachment a = m.matches() ? state.attachments.get(Integer.parseInt(m.group(1))) : null;
			if (a != null && !a.used) {
				a.used = true;
				p.attachments.add(a);
			}
		}
	}

	private State.Post newPost(State.User me, String message) {
		State.Post p = new State.Post();
		p.pid = ++state.nextPid;
		p.author = me.username;
		p.authorid = me.uid;
		p.dateline = now();
		p.message = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br />");
		return p;
	}

	private String upload(Req req) {
		int uid = intOf(req.form.get("uid"), 0);
		byte[] data = req.files.get("Filedata");
		if (state.user(uid) == null || !uploadhash(uid).equals(req.form.get("hash"))) return "DISCUZUPLOAD|5|0|0";
		if (data == null || data.length == 0) return "DISCUZUPLOAD|2|0|0";
		String name = req.fileNames.getOrDefault("Filedata", "file.jpg");
		State.Attachment a = new State.Attachment();
		a.aid = ++state.nextAid;
		a.url = "data/attachment/forum/";
		a.attachment = new SimpleDateFormat("yyyyMM/dd/").format(new Date()) + "up_" + a.aid + name.replaceAll("^.*?(\\.[A-Za-z0-9]+)?$", "$1");
		a.data = data;
		state.attachments.put(a.aid, a);
		return "DISCUZUPLOAD|0|" + a.aid + "|1";
	}

	private static String[] toLogin() {
		return new String[]{"to_login", "请先登录后才能继续浏览"};
	}

	private State.User sessionUser(Req req) {
		Integer uid = state.sessions.get(req.cookies.getOrDefault(COOKIE, ""));
		return uid == null ? null : state.user(uid);
	}

	private String formhash(State.User u) {
		return hex("form" + (u == null ? 0 : u.uid) + salt).substring(0, 8);
	}

	private String uploadhash(int uid) {
		return hex("upload" + uid + salt);
	}

	/* ------------------------------------------------------------------ fee service, pages, files */

	private Res fee(Req req) {
		String number = req.form.getOrDefault("Number", req.query.get("Number"));
		JsonObject o = new JsonObject();
		if (number == null) {
			o.addProperty("state", "0");
			o.addProperty("message", "缺少参数 Number");
		} else {
			o.addProperty("state", "0");
			o.addProperty("message", "未找到号码 " + number + " 的费用记录");
			for (JsonObject f : state.fees) {
				if (number.equals(str(f, "number"))) {
					o.addProperty("state", "1");
					o.addProperty("message", "成功");
					o.add("result", f);
				}
			}
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
				+ ascii(new Gson().toJson(o)).replace("&", "&amp;").replace("<", "&lt;") + "</string>";
		return new Res("text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private Res khd() {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>客户端下载</title></head><body><h3>客户端下载</h3>");
		for (JsonObject v : state.versions) {
			sb.append("<p>版本 ").append(str(v, "bbh")).append("（").append(str(v, "fbsj")).append("）</p><p>")
					.append(str(v, "xgnr").replace("\n", "<br>")).append("</p><p><a href=\"").append(str(v, "xzdz")).append("\">下载安装</a></p>");
		}
		return new Res("text/html; charset=utf-8", sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The register, forget-password, login and mobile-binding pages the app's hidden WebViews fill in. */
	private Res webPage(Req req) {
		String page = req.query.getOrDefault("mod", "") + req.query.getOrDefault("id", "");
		Map<String, String> f = req.form;
		boolean post = req.method.equals("POST");
		String tip = "";
		String[] fields, buttons;
		String button = "button2", extra = "";
		Res res = new Res("text/html; charset=utf-8", null);
		State.User me = sessionUser(req);
		if (page.equals("register")) {
			fields = new String[]{"signup-username", "signup-mobile", "signup-password", "signup-verifycode"};
			buttons = new String[]{"send", "registersubmit"};
			extra = "<a class=\"cd-signup\" href=\"#\">注册</a>";
			if (post && f.containsKey("send")) tip = sendCode(f.get("signup-mobile"));
			else if (post && !codeOk(f.get("signup-mobile"), f.get("signup-verifycode"))) tip = "验证码错误";
			else if (post && state.user(f.get("signup-username")) != null) tip = "该用户名已被注册";
			else if (post) {
				State.User u = new State.User();
				u.uid = state.users.stream().mapToInt(x -> x.uid).max().orElse(0) + 1;
				u.username = f.get("signup-username");
				u.password = f.get("signup-password");
				u.mobile = f.get("signup-mobile");
				u.credits = "0";
				u.extcredits = java.util.Arrays.asList("0", "0", "0", "0", "0");
				state.users.add(u);
				tip = "注册成功";
			}
		} else if (page.equals("mobilegetpasswdzhanmishu_sms:getpassword")) {
			fields = new String[]{"lostpw_mobileusername", "lostpw_mobile", "lostpw_passwd", "lostpw_passwd1", "sms_verify"};
			buttons = new String[]{"zmspwdsend", "get_pwdsubmit"};
			button = "button";
			State.User u = state.user(f.getOrDefault("lostpw_mobileusername", ""));
			if (post && (u == null || !u.mobile.equals(f.get("lostpw_mobile")))) tip = "用户名与手机号不匹配";
			else if (post && f.containsKey("zmspwdsend")) tip = sendCode(u.mobile);
			else if (post && !codeOk(u.mobile, f.get("sms_verify"))) tip = "验证码错误";
			else if (post && !f.get("lostpw_passwd").equals(f.get("lostpw_passwd1"))) tip = "两次输入的密码不一致";
			else if (post) {
				u.password = f.get("lostpw_passwd");
				tip = "密码重置成功";
			}
		} else if (page.equals("logging")) {
			fields = new String[]{"username", "password"};
			buttons = new String[]{"submit"};
			if (post) tip = login(req, new JsonObject(), res)[1];
		} else if (page.equals("zhanmishu_sms:verify")) {
			fields = new String[]{"mobileverify_mobile", "verifycode"};
			buttons = new String[]{"send", "send_verify_Button"};
			if (post && me == null) tip = toLogin()[1];
			else if (post && f.containsKey("send")) tip = sendCode(f.get("mobileverify_mobile"));
			else if (post && !codeOk(f.get("mobileverify_mobile"), f.get("verifycode"))) tip = "验证码错误";
			else if (post) {
				me.mobile = f.get("mobileverify_mobile");
				tip = "手机绑定成功";
			}
		} else {
			return null;
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>").append(extra).append("<form method=\"post\">");
		for (String k : fields) {
			sb.append("<p><input id=\"").append(k).append("\" name=\"").append(k).append("\" value=\"")
					.append(f.getOrDefault(k, "").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"></p>");
		}
		for (String b : buttons) sb.append("<button type=\"submit\" id=\"").append(b).append("\" name=\"").append(b).append("\" value=\"1\">").append(b).append("</button>");
		sb.append("</form><div class=\"tip\">").append(tip).append("</div><button class=\"").append(button).append("\">确定</button></body></html>");
		res.body = sb.toString().getBytes(StandardCharsets.UTF_8);
		return res;
	}

	private final Map<String, String> smsCodes = new HashMap<>();

	/** Stands in for the SMS: the code is printed on the server's console. */
	private String sendCode(String mobile) {
		if (mobile == null || !mobile.matches("\\d{11}")) return "请输入正确的手机号码";
		String code = String.format("%06d", new java.util.Random().nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return "验证码已发送，请注意查收";
	}

	private boolean codeOk(String mobile, String code) {
		return mobile != null && code != null && code.equals(smsCodes.get(mobile));
	}

	private static byte[] apk(JsonObject version) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bos)) {
				// The download is a zip whose only entry is version.txt, holding the version's bbh
				// value. A real APK also carries an AndroidManifest.xml and a signature, so this
				// file can be matched against the version list but cannot be installed.
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(str(version, "bbh").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small solid-colour PNG whose colour follows from the path. */
	private static byte[] png(String key) {
		try {
			BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(key.hashCode() | 0x404040).getRGB();
			java.util.Random grain = new java.util.Random(key.hashCode());
			for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb ^ (grain.nextInt() & 0x0f0f0f));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/* ------------------------------------------------------------------ encoding helpers */

	static Res json(JsonElement o) {
		return new Res("application/json; charset=utf-8", ascii(new Gson().toJson(o)).getBytes(StandardCharsets.US_ASCII));
	}

	/** Escapes every non-ASCII char as \\uXXXX (they occur only inside JSON strings). */
	static String ascii(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c < 0x80) sb.append(c);
			else sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int intOf(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date());
	}

	/** A forum date ("2017-5-2 09:01", in the zone now() writes) as a Unix time. */
	private static long seconds(String dateline) {
		try {
			return new SimpleDateFormat("yyyy-M-d HH:mm").parse(dateline).getTime() / 1000;
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static Charset charsetOf(String contentType) {
		Matcher m = Pattern.compile("charset=\"?([\\w.-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType == null ? "" : contentType);
		return m.find() ? Charset.forName(m.group(1)) : null;
	}

	/** Bytes in the given charset; without one UTF-8 when the bytes are valid UTF-8, else GBK (the forum's charset). */
	private static String decode(byte[] bytes, Charset cs) {
		if (cs != null) return new String(bytes, cs);
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, GBK);
		}
	}

	private static Map<String, String> decodeForm(String raw, Charset cs) {
		Map<String, String> map = new HashMap<>();
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), val = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(unescape(k), cs), decode(unescape(val), cs));
		}
		return map;
	}

	private static byte[] unescape(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') bos.write(' ');
			else if (c == '%' && i + 2 < s.length()) {
				bos.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else bos.write(c);
		}
		return bos.toByteArray();
	}

	private static void parseMultipart(Req req, byte[] body) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(req.contentType);
		if (!bm.find()) return;
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
			int sep = part.indexOf("\r\n\r\n");
			if (sep < 0) continue;
			String head = part.substring(0, sep);
			String data = part.substring(sep + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				req.files.put(name.group(1), bytes);
				req.fileNames.put(name.group(1), file.group(1));
			} else {
				req.form.put(name.group(1), decode(bytes, charsetOf(head)));
			}
		}
	}
}
