/*
 * Checks the room list screen: filtering rooms, listing a picked room's users, and entering rooms
 * with their error messages and limits. Each request disables its button until the reply comes, so
 * the tests wait for the button before reading results.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import app.chat.RoomListModel;

import com.soldavik.android.R;

import java.util.List;

import org.junit.Test;

/** Jobs 2 to 4: the room list, a room's users and entering rooms. */
public class RoomListTest extends ChatTestBase {

	@Test
	public void getRoomsKeepsNamesContainingTheFilterInAnyCase() {
		login();
		// "mU" keeps Music, so the filter is a substring match that ignores case.
		type(R.id.editTextRoomFilter, "mU");
		click(R.id.buttonGetRooms);
		waitFor(() -> view(R.id.buttonGetRooms).isEnabled());
		assertEquals(List.of("Music"), items(R.id.listRooms));
		assertEquals("Rooms: 1", text(R.id.textViewRoomsTitleRoomList));

		// An empty filter brings back all four rooms.
		type(R.id.editTextRoomFilter, "");
		click(R.id.buttonGetRooms);
		waitFor(() -> view(R.id.buttonGetRooms).isEnabled());
		assertEquals(List.of("Lobby", "Music", "Quiet", "Sports"), items(R.id.listRooms));
	}

	@Test
	public void pickingARoomListsItsUsersAndTappingOneShowsThem() throws Exception {
		other("Sports", "Bob", "runner");
		login();
		clickItem(R.id.listRooms, indexOf(R.id.listRooms, "Sports"));
		waitFor(() -> view(R.id.buttonEnterRoom).isEnabled());
		assertEquals(List.of("Bob"), items(R.id.listNames));
		assertEquals("Users: 1", text(R.id.textViewUsersTitleRoomList));
		clickItem(R.id.listNames, 0);
		assertEquals("Bob (runner) quiet", bottom());
	}

	@Test
	public void enterRoomOpensAPublicTabWithItsUsers() throws Exception {
		other("Lobby", "Bob", "runner");
		login();
		enterTab("Lobby", "Ann", "reader");
		assertEquals(2, chat().items.size());
		assertEquals(List.of("Bob", "Ann"), items(R.id.listNames));
		assertEquals("Users: 2", text(R.id.textViewUsersTitlePublicRoom));
	}

	@Test
	public void enterRoomErrorsShowTheirMessage() throws Exception {
		// With Bob in Quiet and Cat in Lobby, the next two entries fail as full and as a taken
		// name.
		other("Quiet", "Bob", "runner");
		other("Lobby", "Cat", "cook");
		login();
		enter("Quiet", "Ann", "");
		waitFor(() -> view(R.id.buttonEnterRoom).isEnabled());
		assertEquals("The room is full", bottom());

		enter("Lobby", "Cat", "");
		waitFor(() -> view(R.id.buttonEnterRoom).isEnabled());
		assertEquals("That name is taken in this room", bottom());

		RoomListModel list = (RoomListModel) chat().items.get(0);
		// Gone is added only to the app's model and redrawn, so it can be picked although the
		// server has no such room; no tab is added.
		list.getRoomNames().add("Gone");
		activity.refreshFragment(list);
		enter("Gone", "Ann", "");
		waitFor(() -> view(R.id.buttonEnterRoom).isEnabled());
		assertEquals("The room does not exist", bottom());
		assertEquals(1, chat().items.size());
	}

	@Test
	public void anEmptyNameSendsNothing() {
		login();
		enter("Lobby", "", "");
		// An empty name sends nothing, so the button never turns off and no tab appears.
		assertTrue(view(R.id.buttonEnterRoom).isEnabled());
		assertEquals(1, chat().items.size());
	}

	@Test
	public void anOpenRoomIsShownAgainAndThePublicLimitHolds() {
		login();
		enterTab("Lobby", "Ann", "");
		select(0);
		// Entering an open room again only shows its tab, so the count stays 2.
		enterTab("Lobby", "Ann", "");
		assertEquals(2, chat().items.size());

		select(0);
		enterTab("Music", "Ann", "");
		select(0);
		enterTab("Sports", "Ann", "");
		select(0);
		// Lobby, Music and Sports are open, so a fourth public room is refused, and the Main tab
		// stays shown.
		enter("Quiet", "Ann", "");
		assertEquals("Too many rooms are open", bottom());
		assertEquals(4, chat().items.size());
		assertEquals("Main", ((Spinner) view(R.id.spinnerMainWindow)).getSelectedItem());
	}
}
