/*
 * Stand-in for the data behind the app's two servers (news service and Discuz-style forum) and the
 * fee service of the pellevik HttpClientTest driver: the in-memory state, seeded from seed.json.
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

	static class Board { int fid; String name; }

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

	List<Board> boards;
	List<User> users;
	List<Topic> threads;        // newest first within each board
	List<JsonObject> categories, news, ads, versions, fees;
	List<String> imagePrefixes;

	transient Map<Integer, Attachment> attachments;
	transient Map<String, Integer> sessions;
	transient int nextTid, nextPid, nextAid, nextFavid;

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

	static <T> List<T> page(List<T> all, int page, int perPage) {
		int from = Math.max(0, (page - 1) * perPage);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + perPage)));
	}
}
