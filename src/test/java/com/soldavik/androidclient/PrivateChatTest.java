/*
 * Checks private chats between Ann, played through the app's views, and users played by OtherUser.
 * Most tests enter the others before the login, so the Lobby's user list already holds them; the
 * test then reads each side's result: the app's tabs and lines, and the events of a given kind in
 * the other user's queue.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.soldavik.android.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 to 9: private chats, opened by you or by another user. */
public class PrivateChatTest extends ChatTestBase {

	@Test
	public void aLongPressOpensAPrivateChatAndSendingWorksBothWays() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		// The Lobby lists Bob then Ann, so position 1 is Ann herself, and pressing it opens
		// nothing and leaves the bottom line empty.
		longPress(R.id.listNames, 1);
		assertEquals("", bottom());
		longPress(R.id.listNames, 0);
		waitFor(() -> "Bob".equals(((Spinner) view(R.id.spinnerMainWindow)).getSelectedItem()) && view(R.id.buttonSendChat) != null);
		assertEquals("Bob (runner) quiet", bottom());
		// Bob's kind-6 event gives the chat id, which his own posts then send as their first
		// field.
		String id = bob.take(6).get("a").getAsString();

		type(R.id.editTextChatMessagePrivate, "psst");
		click(R.id.buttonSendChat);
		assertEquals(List.of("> psst"), items(R.id.listViewChatMessages));
		assertEquals("psst", bob.take(9).get("c").getAsString());
		bob.post("c", OtherUser.record(id, "JEN", "hey"));
		waitFor(() -> items(R.id.listViewChatMessages).contains("<Bob> hey"));

		// Action a with the chat id makes Bob leave: a third, time-stamped line appears and both
		// inputs are disabled.
		bob.post("a", OtherUser.record(id, "Ann"));
		waitFor(() -> items(R.id.listViewChatMessages).size() == 3);
		assertTrue(items(R.id.listViewChatMessages).get(2).matches("\\[.+\\] Bob left the chat"));
		assertFalse(view(R.id.editTextChatMessagePrivate).isEnabled());
		assertFalse(view(R.id.buttonSendChat).isEnabled());
	}

	@Test
	public void privateChatsPastTheLimitShowTheLimitMessage() throws Exception {
		for (String name : new String[] { "Bob", "Cat", "Dan", "Eve" }) {
			other("Lobby", name, name.toLowerCase());
		}
		login();
		enterTab("Lobby", "Ann", "reader");
		// Opening a chat shows its tab, so the Lobby is selected again each round; the item count
		// goes 3, 4, 5, and the fourth press is refused with the limit message.
		for (int i = 0; i < 3; i++) {
			select(1);
			longPress(R.id.listNames, i);
			int size = i + 3;
			waitFor(() -> chat().items.size() == size);
		}
		select(1);
		longPress(R.id.listNames, 3);
		assertEquals("Too many private chats are open", bottom());
		assertEquals(5, chat().items.size());
	}

	@Test
	public void anotherUsersChatOpensUnreadAndIsDeclinedPastTheLimit() throws Exception {
		// Written before the login, so the app starts with a limit of one incoming chat.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("inprivatelimit", "1").commit();
		OtherUser bob = other("Lobby", "Bob", "runner");
		OtherUser cat = other("Lobby", "Cat", "cook");
		login();
		enterTab("Lobby", "Ann", "reader");
		// Action e with room, sender and addressee opens a chat to Ann; it is added as a third tab
		// but the Lobby stays shown, and the cycle button counts 1.
		bob.post("e", OtherUser.record("Lobby", "Bob", "Ann"));
		waitFor(() -> chat().items.size() == 3);
		assertEquals("Bob", chat().items.get(2).getRoomId());
		assertEquals("Lobby", ((Spinner) view(R.id.spinnerMainWindow)).getSelectedItem());
		assertEquals("1", text(R.id.cycleButton));

		cat.post("e", OtherUser.record("Lobby", "Cat", "Ann"));
		int id = cat.take(6).get("a").getAsInt();
		// Past the limit Cat gets a kind-6 and then a kind-7 event with the same id, and no tab is
		// added.
		assertEquals(id, cat.take(7).get("a").getAsInt());
		assertEquals(3, chat().items.size());
	}

	@Test
	public void aChatFromAnIgnoredProfileIsDeclined() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		// The checkbox applies to the user picked last, here Bob.
		clickItem(R.id.listNames, 0);
		((CheckBox) view(R.id.checkBoxIgnore)).setChecked(true);
		bob.post("e", OtherUser.record("Lobby", "Bob", "Ann"));
		int id = bob.take(6).get("a").getAsInt();
		assertEquals(id, bob.take(7).get("a").getAsInt());
		assertEquals(2, chat().items.size());
	}
}
