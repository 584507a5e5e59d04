/*
 * Stand-in for the chat servlet the client talks to: a small working chat server on the JDK's
 * HttpServer. Sessions are kept by cookie, each has a queue of events that goes out with its next
 * request, and rooms with their capacities come from stubs/rooms.properties.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Each request is handled under the server's own lock: the query parameter a picks the action, and
 * the form field p carries a JSON record whose a, b and c strings the action reads. Action z logs
 * in without a session. Every other action needs the sid cookie to name a known session and the
 * query parameter s to match that session's key, or the reply is a single event 11. Actions change
 * rooms and private chats and queue events for this and other sessions. Each reply drains the
 * caller's queue as a JSON array of objects, where a is the event code and b is the event's value
 * as a JSON string.
 */
public final class ChatServer {

	static final class Session {
		final long id;
		final List<Object[]> queue = new ArrayList<>();
		final Map<String, Member> members = new HashMap<>();

		Session(long id) {
			this.id = id;
		}

		String key() {
			String text = Long.toString(Math.abs(id * 5003L), 24);
			return text.substring(text.length() - 1);
		}
	}

	/** A session's user in one room. */
	static final class Member {
		final Session session;
		final String room;
		final String nickname;
		final String profile;
		int points;

		Member(Session session, String room, String nickname, String profile) {
			this.session = session;
			this.room = room;
			this.nickname = nickname;
			this.profile = profile;
		}

		String status() {
			return points == 0 ? "quiet" : "chatting";
		}

		int level() {
			return 1 + points / 10;
		}

		String[] row() {
			return new String[] { nickname, status(), profile, String.valueOf(level()), String.valueOf(points) };
		}
	}

	static final class Room {
		final int capacity;
		final Map<String, Member> members = new LinkedHashMap<>();

		Room(int capacity) {
			this.capacity = capacity;
		}

		List<String[]> rows() {
			List<String[]> rows = new ArrayList<>();
			for (Member member : members.values()) {
				rows.add(member.row());
			}
			return rows;
		}
	}

	/** Both sides of a private chat: index 0 opened it. */
	static final class Channel {
		final Member[] sides;

		Channel(Member opener, Member other) {
			sides = new Member[] { opener, other };
		}
	}

	private final Gson gson = new Gson();
	private long nextSession = System.nanoTime() % 100000;
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, Room> rooms = new TreeMap<>();
	final Map<Integer, Channel> channels = new HashMap<>();
	private int nextChannel = 1;
	public volatile int maxSessions;
	private HttpServer http;

	public ChatServer(String settingsFile) throws IOException {
		Properties settings = new Properties();
		try (Reader reader = new FileReader(settingsFile, StandardCharsets.UTF_8)) {
			settings.load(reader);
		}
		maxSessions = Integer.parseInt(settings.getProperty("sessions.max", "20"));
		for (String name : settings.stringPropertyNames()) {
			if (name.startsWith("room.")) {
				rooms.put(name.substring(5), new Room(Integer.parseInt(settings.getProperty(name))));
			}
		}
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/servlet/server", this::handle);
		http.start();
	}

	/** Forgets every session, with the rooms' users and the private chats, as a restarted server would. */
	public synchronized void forgetSessions() {
		sessions.clear();
		channels.clear();
		for (Room room : rooms.values()) {
			room.members.clear();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		JsonObject record = null;
		String p = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("p");
		if (p != null && !p.isEmpty()) {
			record = gson.fromJson(p, JsonObject.class);
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String token = cookie == null ? null : cookie.replaceAll(".*sid=([0-9]+).*", "$1");
		String answer;
		synchronized (this) {
			String action = query.getOrDefault("a", "");
			if (action.equals("z")) {
				answer = login(exchange);
			} else {
				Session session = sessions.get(token);
				if (session == null || !session.key().equals(query.get("s"))) {
					answer = "[" + token(11, new JsonObject()) + "]";
				} else {
					act(session, action, record);
					answer = drain(session);
				}
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String login(HttpExchange exchange) {
		Map<String, Object> record = new HashMap<>();
		if (sessions.size() >= maxSessions) {
			record.put("a", 2);
		} else {
			Session session = new Session(++nextSession);
			sessions.put(String.valueOf(session.id), session);
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session.id + "; Path=/");
			record.put("a", 1);
			record.put("b", rooms.keySet());
			record.put("d", String.valueOf(session.id));
		}
		return "[" + token(0, record) + "]";
	}

	private void act(Session session, String action, JsonObject record) {
		String a = text(record, "a"), b = text(record, "b"), c = text(record, "c");
		switch (action) {
		case "h":
			session.queue.add(new Object[] { 1, Map.of("a", rooms.keySet()) });
			break;
		case "g": {
			Room room = rooms.get(b);
			session.queue.add(new Object[] { 2, Map.of("c", room == null ? List.of() : room.rows()) });
			break;
		}
		case "f":
			enter(session, a, b, c);
			break;
		case "b": {
			Member speaker = session.members.get(a);
			if (speaker != null) {
				speaker.points++;
				for (Member member : rooms.get(a).members.values()) {
					if (member != speaker) {
						member.session.queue.add(new Object[] { 8, Map.of("a", a, "b", speaker.nickname, "c", c) });
					}
				}
			}
			break;
		}
		case "d": {
			Member member = session.members.get(a);
			if (member != null) {
				leave(member);
			}
			break;
		}
		case "e": {
			Member opener = session.members.get(a);
			Member other = rooms.containsKey(a) ? rooms.get(a).members.get(c) : null;
			if (opener != null && other != null && other != opener) {
				int id = nextChannel++;
				channels.put(id, new Channel(opener, other));
				opener.session.queue.add(new Object[] { 6, contact(id, other) });
				other.session.queue.add(new Object[] { 6, contact(id, opener) });
			}
			break;
		}
		case "c": {
			Member[] sides = sides(session, a);
			if (sides != null) {
				sides[1].session.queue.add(new Object[] { 9, Map.of("a", Integer.parseInt(a), "b", sides[0].nickname, "c", c) });
			}
			break;
		}
		case "a":
			closeChannel(session, a);
			break;
		case "x":
			for (Member member : new ArrayList<>(session.members.values())) {
				leave(member);
			}
			for (Integer id : new ArrayList<>(channels.keySet())) {
				closeChannel(session, String.valueOf(id));
			}
			sessions.remove(String.valueOf(session.id));
			break;
		default:
			break;
		}
	}

	private void enter(Session session, String roomName, String nickname, String profile) {
		Room room = rooms.get(roomName);
		int code;
		if (room == null) {
			code = 5;
		} else if (room.members.containsKey(nickname)) {
			code = room.members.get(nickname).session == session ? 4 : 3;
		} else if (room.members.size() >= room.capacity) {
			code = 2;
		} else {
			Member old = session.members.get(roomName);
			if (old != null) {
				leave(old);
			}
			Member entered = new Member(session, roomName, nickname, profile == null ? "" : profile);
			for (Member member : room.members.values()) {
				member.session.queue.add(new Object[] { 4, Map.of("a", roomName, "b", nickname, "c", entered.status(),
						"d", entered.profile, "e", entered.level(), "f", entered.points) });
			}
			room.members.put(nickname, entered);
			session.members.put(roomName, entered);
			session.queue.add(new Object[] { 3, Map.of("a", 1, "b", roomName, "c", nickname, "f", room.rows()) });
			return;
		}
		Map<String, Object> table = new HashMap<>();
		table.put("a", code);
		table.put("b", roomName);
		session.queue.add(new Object[] { 3, table });
	}

	private void leave(Member member) {
		Room room = rooms.get(member.room);
		for (Member other : room.members.values()) {
			other.session.queue.add(new Object[] { 5, Map.of("a", member.room, "b", member.nickname) });
		}
		room.members.remove(member.nickname);
		member.session.members.remove(member.room);
	}

	private static Map<String, Object> contact(int id, Member other) {
		return Map.of("a", id, "b", other.nickname, "c", other.status(), "d", other.profile);
	}

	/** Ends a private chat of this session's and tells the other side. */
	private void closeChannel(Session session, String id) {
		Member[] sides = sides(session, id);
		if (sides != null) {
			channels.remove(Integer.valueOf(id));
			sides[1].session.queue.add(new Object[] { 7, Map.of("a", Integer.valueOf(id)) });
		}
	}

	/** The session's side of a private chat first, then the other side; null if it has none. */
	private Member[] sides(Session session, String id) {
		Channel channel = id == null ? null : channels.get(Integer.valueOf(id));
		if (channel == null) {
			return null;
		}
		for (int i = 0; i < 2; i++) {
			if (channel.sides[i].session == session) {
				return new Member[] { channel.sides[i], channel.sides[1 - i] };
			}
		}
		return null;
	}

	private String drain(Session session) {
		StringBuilder answer = new StringBuilder("[");
		for (Object[] event : session.queue) {
			answer.append(answer.length() > 1 ? "," : "").append(token((Integer) event[0], event[1]));
		}
		session.queue.clear();
		return answer.append("]").toString();
	}

	private String token(int event, Object value) {
		JsonObject token = new JsonObject();
		token.addProperty("a", event);
		token.addProperty("b", gson.toJson(value));
		return gson.toJson(token);
	}

	private static String text(JsonObject record, String key) {
		return record == null || !record.has(key) || record.get(key).isJsonNull() ? null : record.get(key).getAsString();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<>();
		if (form != null) {
			for (String pair : form.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				} else if (!pair.isEmpty()) {
					values.put(pair, "");
				}
			}
		}
		return values;
	}
}
