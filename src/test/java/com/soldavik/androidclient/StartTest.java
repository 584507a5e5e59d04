/*
 * Checks the start: the main screen as built before the login, the config that StubServers serves,
 * and the login's outcome. Config tests point StubServers.configFile at a temp file and then
 * restore the default, while another test changes the server's session limit; both are static, so
 * each is reset in a finally block.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.chat.PublicChat;
import app.chat.RoomListFragment;
import app.chat.RoomListModel;

import com.google.android.gms.ads.AdView;
import com.soldavik.android.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServers;

/** Job 1: the start, the config and the login. */
public class StartTest extends ChatTestBase {

	@Test
	public void startShowsTheMainScreenThenLogsIn() {
		// start() does not wait for the login, so these checks see the screen before any reply.
		start();
		Spinner spinner = view(R.id.spinnerMainWindow);
		assertEquals("Main", spinner.getItemAtPosition(0));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutMainPageWindow) instanceof RoomListFragment);
		assertEquals("0", text(R.id.cycleButton));
		assertTrue(((LinearLayout) view(R.id.mainAdLayout)).getChildAt(0) instanceof AdView);

		// Once the login has filled the room list, the welcome message, four rooms, enabled inputs
		// and a polling task are in place.
		waitFor(() -> view(R.id.buttonGetRooms).isEnabled());
		assertEquals("Welcome to the chat", bottom());
		assertEquals("Rooms: 4", text(R.id.textViewRoomsTitleRoomList));
		assertTrue(view(R.id.editTextYourName).isEnabled());
		assertTrue(view(R.id.buttonEnterRoom).isEnabled());
		assertTrue(chat().pollTask != null);
	}

	/** Starts with another config file, then puts the stubs' own back. */
	private void startWithConfig(String config) throws Exception {
		Path file = Files.createTempFile("android", ".txt");
		Files.writeString(file, config);
		StubServers.configFile = file;
		try {
			start();
			// The bottom line fills with the config's message or an error, so waiting for it is
			// enough for every config case.
			waitFor(() -> !bottom().isEmpty());
		} finally {
			// Restored even if start or the wait fails, since later tests read the same static
			// path.
			StubServers.configFile = Path.of("stubs/android.txt");
		}
	}

	@Test
	public void anUnsupportedVersionShowsItsMessageAndStops() throws Exception {
		startWithConfig("version.1.level=1.2\nversion.1.supported=false\nversion.1.message=Please update\n");
		// An unsupported version shows its message, and no polling task or rooms follow.
		assertEquals("Please update", bottom());
		assertNull(chat().pollTask);
		assertEquals("Rooms: 0", text(R.id.textViewRoomsTitleRoomList));
	}

	@Test
	public void theFirstVersionEntryThatPrefixesTheVersionGivesTheMessage() throws Exception {
		// Entry 1's level 2 is passed over, and entry 2's level 1.2.2 is used, so its message
		// replaces the top-level Hello; entry 3's level 1 comes later and is not used.
		startWithConfig("message=Hello\nversion.1.level=2\nversion.1.supported=false\n"
				+ "version.2.level=1.2.2\nversion.2.message=Still fine\nversion.3.level=1\nversion.3.message=Too late\n");
		assertEquals("Still fine", bottom());
		waitFor(() -> view(R.id.buttonGetRooms).isEnabled());
		assertEquals("Rooms: 4", text(R.id.textViewRoomsTitleRoomList));
	}

	@Test
	public void anUnreachableServerShowsTheError() throws Exception {
		// Only the servlet URL changes, and the login request fails, which shows an alert titled
		// Error.
		startWithConfig("message=Hi\nservlet.url=http://server.example:9/servlet/server\n");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Error", ((ShadowAlertDialog) Shadow.extract(dialog)).getTitle().toString());
	}

	@Test
	public void aRefusedLoginShowsTheDeniedLine() {
		// A limit of 0 makes the server refuse the login; the limit is set back to 20 in finally.
		StubServers.chat.maxSessions = 0;
		try {
			start();
			waitFor(() -> bottom().contains("Access denied"));
		} finally {
			StubServers.chat.maxSessions = 20;
		}
		// The refusal shows as a time-stamped "Access denied", the list counts one entry, and Get
		// Rooms stays disabled.
		assertTrue(bottom().matches("\\[[^\\]]+\\] Access denied"));
		assertEquals("Rooms: 1", text(R.id.textViewRoomsTitleRoomList));
		assertFalse(view(R.id.buttonGetRooms).isEnabled());
	}

	@Test
	public void aSessionTheServerForgotSaysDisconnectedEverywhere() {
		login();
		enterTab("Lobby", "Ann", "reader");
		// Once the server forgets the session, the next poll makes both the Lobby's first message
		// and the room list's first entry end with "] Disconnected", and public input is disabled.
		StubServers.chat.forgetSessions();
		waitFor(() -> bottom().endsWith("Disconnected"));
		assertTrue(chat().items.get(1) instanceof PublicChat);
		assertTrue(((PublicChat) chat().items.get(1)).getMessages().get(0).endsWith("] Disconnected"));
		assertTrue(((RoomListModel) chat().items.get(0)).getRoomNames().get(0).endsWith("] Disconnected"));
		assertFalse(view(R.id.editTextChatMessagePublic).isEnabled());
	}
}
