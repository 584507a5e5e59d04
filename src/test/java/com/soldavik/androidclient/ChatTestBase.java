package com.soldavik.androidclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.chat.ChatFragment;

import com.soldavik.android.R;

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

	@After
	public void closeActivity() {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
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
		AdapterView<?> list = view(listId);
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}
}
