package com.soldavik.androidclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.chat.ChatFragment;

import com.soldavik.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServers;

/** Starts the stand-in servers and drives MainWindowActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {

	ActivityController<MainWindowActivity> controller;
	MainWindowActivity activity;

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	MainWindowActivity start() {
		controller = Robolectric.buildActivity(MainWindowActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return activity = controller.get();
	}

	/** Starts the app and waits until the login has filled the room list. */
	MainWindowActivity login() {
		start();
		waitFor(() -> view(R.id.buttonGetRooms).isEnabled());
		return activity;
	}

	/** Closes the app, and the chat server forgets this test's users. */
	@After
	public void closeActivity() {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		StubServers.chat.forgetSessions();
	}

	/** A second user who has entered the room. */
	OtherUser other(String room, String nickname, String profile) throws IOException {
		OtherUser other = new OtherUser();
		other.post("f", OtherUser.record(room, nickname, profile));
		other.take(3);
		return other;
	}

	/** Bob is in the Lobby; the app logs in and enters it as Ann. */
	OtherUser bobThenAnnInLobby() throws IOException {
		OtherUser bob = other("Lobby", "Bob", "runner");
		login();
		enterTab("Lobby", "Ann", "reader");
		return bob;
	}

	/** Picks the room in the list, types the name and profile and clicks Enter Room. */
	void enter(String room, String nickname, String profile) {
		clickItem(R.id.listRooms, indexOf(R.id.listRooms, room));
		waitFor(() -> view(R.id.buttonEnterRoom).isEnabled());
		type(R.id.editTextYourName, nickname);
		type(R.id.editTextYourProfile, profile);
		click(R.id.buttonEnterRoom);
	}

	/** Enters the room and waits for its tab. */
	void enterTab(String room, String nickname, String profile) {
		enter(room, nickname, profile);
		waitFor(() -> room.equals(((Spinner) view(R.id.spinnerMainWindow)).getSelectedItem()) && view(R.id.listViewChatMessages) != null);
	}

	/** Picks a tab in the spinner. */
	void select(int index) {
		((Spinner) view(R.id.spinnerMainWindow)).setSelection(index);
		waitFor(() -> chat().selectedItem == chat().items.get(index) && chat().currentIndex == index);
	}

	void longPress(int listId, int position) {
		AdapterView<?> list = view(listId);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<String> items(int listId) {
		AdapterView<?> list = view(listId);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			items.add((String) list.getItemAtPosition(i));
		}
		return items;
	}

	/** Turns the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	ChatFragment chat() {
		return (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag("persistFragment");
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	String bottom() {
		return text(R.id.textViewMainWindowBottomMessage);
	}

	void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	void click(int id) {
		assertTrue(view(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	void clickItem(int listId, int position) {
		AdapterView<?> list = view(listId);
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	int indexOf(int listId, String item) {
		return items(listId).indexOf(item);
	}
}
