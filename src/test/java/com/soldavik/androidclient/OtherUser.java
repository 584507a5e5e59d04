/*
 * Acts as a second chat user by posting form requests straight to the chat server that StubServers
 * runs. Each reply is a JSON array of events, which post unpacks into one queue tagged by kind;
 * take removes them by kind, polling and turning the app's main looper until one arrives.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A second user, driven over HTTP against the chat server stand-in. */
final class OtherUser {

	private final Gson gson = new Gson();
	private final List<JsonObject> events = new ArrayList<>();
	private String cookie;
	private String key = "0";

	OtherUser() throws IOException {
		post("z", null);
		// The first reply's kind-0 event carries a number in d; the key becomes the last base-24
		// digit of the absolute value of that number times 5003, and every later request sends it
		// as s.
		String text = Long.toString(Math.abs(Long.parseLong(take(0).get("d").getAsString()) * 5003L), 24);
		key = text.substring(text.length() - 1);
	}

	void post(String action, Object record) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://server.example:8080/servlet/server?a=" + action + "&s=" + key).openConnection();
		connection.setDoOutput(true);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = connection.getOutputStream()) {
			// A null record sends an empty p field, as the polls in take do.
			out.write(("p=" + (record == null ? "" : URLEncoder.encode(gson.toJson(record), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
		}
		String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (connection.getHeaderField("Set-Cookie") != null) {
			// Only the cookie's name=value part is kept, so later requests stay in the same server
			// session.
			cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
		}
		for (JsonElement token : gson.fromJson(body, JsonArray.class)) {
			// Each token holds its kind in a and the event as a JSON string in b; the kind is
			// copied in as "event" so take can match on it.
			JsonObject event = gson.fromJson(token.getAsJsonObject().get("b").getAsString(), JsonObject.class);
			event.addProperty("event", token.getAsJsonObject().get("a").getAsInt());
			events.add(event);
		}
	}

	/** Polls, while the app's main looper turns, until an event of this kind has come, and takes it. */
	JsonObject take(int kind) throws IOException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Iterator<JsonObject> iterator = events.iterator();
			while (iterator.hasNext()) {
				JsonObject event = iterator.next();
				// The oldest matching event is taken, and events of other kinds stay queued.
				if (event.get("event").getAsInt() == kind) {
					iterator.remove();
					return event;
				}
			}
			assertTrue("no event " + kind, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			post("", null);
		}
	}

	static Object record(String... values) {
		JsonObject record = new JsonObject();
		for (int i = 0; i < values.length; i++) {
			// Values get keys a, b, c in order: record("Lobby", "Bob", "hi") gives
			// {"a":"Lobby","b":"Bob","c":"hi"}.
			record.addProperty(String.valueOf((char) ('a' + i)), values[i]);
		}
		return record;
	}
}
