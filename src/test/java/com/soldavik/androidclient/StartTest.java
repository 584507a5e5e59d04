package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.Spinner;

import app.chat.RoomListFragment;

import com.google.android.gms.ads.AdView;
import com.soldavik.android.R;

import org.junit.Test;

/** Job 1: the start, the config and the login. */
public class StartTest extends ChatTestBase {

	@Test
	public void startShowsTheMainScreenThenLogsIn() {
		start();
		Spinner spinner = view(R.id.spinnerMainWindow);
		assertEquals("Main", spinner.getItemAtPosition(0));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutMainPageWindow) instanceof RoomListFragment);
		assertEquals("0", text(R.id.cycleButton));
		assertTrue(((LinearLayout) view(R.id.mainAdLayout)).getChildAt(0) instanceof AdView);

		waitFor(() -> view(R.id.buttonGetRooms).isEnabled());
		assertEquals("Welcome to the chat", bottom());
		assertEquals("Rooms: 4", text(R.id.textViewRoomsTitleRoomList));
		assertTrue(view(R.id.editTextYourName).isEnabled());
		assertTrue(view(R.id.buttonEnterRoom).isEnabled());
		assertTrue(chat().pollTask != null);
	}
}
