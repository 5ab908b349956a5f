/*
 * Stand-in for the data behind the app's two servers (news service and Discuz-style forum) and the
 * fee service of the pellevik HttpClientTest driver: the in-memory state, seeded from seed.json.
 * The older screens add the app accounts of the news service (token, bookmarks), its comments with
 * their reply chains, praises and reports, the votes, the cities and the invite codes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class State {

	static class Board { int fid; String name; Map<String, String> types; }

	static class User {
		int uid; String username, password, mobile, credits;
		List<String> extcredits;
		int failures;
		List<Favorite> favorites = new ArrayList<>();
	}

	static class Favorite { int favid, tid; String dateline; }

	static class Attachment { int aid; String url, attachment; transient byte[] data; transient boolean used; }

	static class Post {
		int pid, authorid; String author, dateline, message;
		List<Attachment> attachments = new ArrayList<>();
		JsonObject votes;           // a poll on the post, as viewthread sends it
	}

	static class Topic {
		int tid, fid, authorid, views, typeid; String subject, author, dateline;
		List<Post> posts = new ArrayList<>();
	}

	/** An account of the news service (made by thirdPartyLogin); the token names it in requests. */
	static class AppUser {
		String objectId, token, registryFrom, username, nickname, sign, headImage, location;
		List<Bookmark> bookmarks = new ArrayList<>();
	}

	static class Bookmark { long favorateId; String newsId; }

	/** A news comment; parentId is the comment it answers (its floor chain runs up from there). */
	static class Comment {
		String objectId, newsId, author, nickname, parentId, content;   // author: AppUser objectId, else nickname
		long commentTime;
		List<String> praisedBy = new ArrayList<>();
	}

	static class Report { String commentId, reporter, reportType; long time; }

	static class VoteItem { String dabh, danr; int zcsl; }

	static class Vote {
		String voteId, newsId, voteTitle; int voteType, participants;
		List<VoteItem> voteItems;
		List<String> voters = new ArrayList<>();     // device ids that have voted
	}

	static class InviteCode { String yqm, phoneNumber, deviceId; }

	List<Board> boards;
	List<User> users;
	List<Topic> threads;        // newest first within each board
	List<JsonObject> categories, news, ads, versions, fees, cities, videos, signups;
	List<String> imagePrefixes;
	List<AppUser> appUsers;
	List<Comment> comments;     // oldest first
	List<Report> reports;
	List<Vote> votes;
	List<InviteCode> inviteCodes;

	transient Map<Integer, Attachment> attachments;
	transient Map<String, Integer> sessions;
	transient Map<String, byte[]> uploads;      // uploaded head images by path
	transient int nextTid, nextPid, nextAid, nextFavid, nextUser, nextComment;
	transient long nextBookmark;

	static State load(Path seed) throws IOException {
		State s;
		try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(r, State.class);
		}
		s.attachments = new LinkedHashMap<>();
		s.sessions = new HashMap<>();
		for (User u : s.users) {
			if (u.favorites == null) u.favorites = new ArrayList<>();
			for (Favorite f : u.favorites) s.nextFavid = Math.max(s.nextFavid, f.favid);
		}
		s.uploads = new HashMap<>();
		if (s.reports == null) s.reports = new ArrayList<>();
		if (s.signups == null) s.signups = new ArrayList<>();
		for (AppUser u : s.appUsers) {
			s.nextUser = Math.max(s.nextUser, Integer.parseInt(u.objectId.substring(1)));
			for (Bookmark b : u.bookmarks) s.nextBookmark = Math.max(s.nextBookmark, b.favorateId);
		}
		for (Comment c : s.comments) {
			s.nextComment = Math.max(s.nextComment, Integer.parseInt(c.objectId.substring(2)));
			if (c.praisedBy == null) c.praisedBy = new ArrayList<>();
		}
		for (Vote v : s.votes) if (v.voters == null) v.voters = new ArrayList<>();
		s.threads.sort((a, b) -> b.tid - a.tid);
		for (Topic t : s.threads) {
			s.nextTid = Math.max(s.nextTid, t.tid);
			for (Post p : t.posts) {
				s.nextPid = Math.max(s.nextPid, p.pid);
				for (Attachment a : p.attachments) {
					a.used = true;
					s.attachments.put(a.aid, a);
					s.nextAid = Math.max(s.nextAid, a.aid);
				}
			}
		}
		return s;
	}

	Board board(int fid) {
		for (Board b : boards) if (b.fid == fid) return b;
		return null;
	}

	Topic thread(int tid) {
		for (Topic t : threads) if (t.tid == tid) return t;
		return null;
	}

	User user(int uid) {
		for (User u : users) if (u.uid == uid) return u;
		return null;
	}

	User user(String name) {
		for (User u : users) if (u.username.equals(name)) return u;
		return null;
	}

	List<Topic> threads(int fid) {
		List<Topic> list = new ArrayList<>();
		for (Topic t : threads) if (t.fid == fid) list.add(t);
		return list;
	}

	AppUser appUser(String objectId) {
		for (AppUser u : appUsers) if (u.objectId.equals(objectId)) return u;
		return null;
	}

	Comment comment(String objectId) {
		for (Comment c : comments) if (c.objectId.equals(objectId)) return c;
		return null;
	}

	JsonObject news(String sysID) {
		for (JsonObject n : news) if (n.get("sysID").getAsString().equals(sysID)) return n;
		return null;
	}

	static <T> List<T> page(List<T> all, int page, int perPage) {
		int from = Math.max(0, (page - 1) * perPage);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + perPage)));
	}
}
