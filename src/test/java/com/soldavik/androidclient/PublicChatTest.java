/*
 * Checks talk in a public room: Ann's lines go out and show as "> text", other users' lines show
 * as "<name> text", and users who come and go change the user list and its title. Tabs off screen
 * count new lines on the cycle button, and the ignore box follows the user picked in the list.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import app.chat.PublicChat;

import com.soldavik.android.R;

import java.util.List;

import org.junit.Test;

/** Jobs 5 and 6: talking in a public room, and a user picked in it. */
public class PublicChatTest extends ChatTestBase {

	@Test
	public void sendShowsTheLineAndOthersLinesArrive() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		bob.take(4);
		type(R.id.editTextChatMessagePublic, "hello");
		click(R.id.buttonSendPublic);
		// A sent line is shown at once and the input is cleared; Bob then gets it as a kind-8
		// event with the text in c.
		assertEquals(List.of("> hello"), items(R.id.listViewChatMessages));
		assertEquals("", text(R.id.editTextChatMessagePublic));
		assertEquals("hello", bob.take(8).get("c").getAsString());

		bob.post("b", OtherUser.record("Lobby", "Bob", "hi Ann"));
		waitFor(() -> items(R.id.listViewChatMessages).contains("<Bob> hi Ann"));
	}

	@Test
	public void arrivalsAndDeparturesUpdateTheUsers() throws Exception {
		login();
		enterTab("Lobby", "Ann", "reader");
		OtherUser cat = other("Lobby", "Cat", "cook");
		waitFor(() -> text(R.id.textViewUsersTitlePublicRoom).equals("Users: 2"));
		// Users are listed in the order they entered.
		assertEquals(List.of("Ann", "Cat"), items(R.id.listNames));
		PublicChat lobby = (PublicChat) chat().items.get(1);
		// Cat is also put into the Lobby model by hand, so after action d the name must be gone
		// from the user map, and the title drops to Users: 1.
		lobby.addUser(new String[] { "Cat", "away", "cook", "0", "0" });
		cat.post("d", OtherUser.record("Lobby", "Cat"));
		waitFor(() -> !lobby.getUserMap().containsKey("Cat"));
		assertEquals("Users: 1", text(R.id.textViewUsersTitlePublicRoom));
		assertEquals(List.of("Ann"), items(R.id.listNames));
	}

	@Test
	public void aLineInATabNotOnScreenIsCountedInRed() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		// With the Main tab shown, the Lobby is off screen, so Bob's line only raises the cycle
		// count.
		select(0);
		bob.post("b", OtherUser.record("Lobby", "Bob", "anyone?"));
		waitFor(() -> text(R.id.cycleButton).equals("1"));
		assertEquals(Color.RED, ((TextView) view(R.id.cycleButton)).getCurrentTextColor());
	}

	@Test
	public void tappingAUserShowsThemAndIgnoringDropsTheirLines() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		CheckBox ignore = view(R.id.checkBoxIgnore);
		ignore.setChecked(true);
		// With no user picked, ticking the box does not stick.
		assertFalse(ignore.isChecked());

		clickItem(R.id.listNames, 0);
		assertEquals("Bob (runner) quiet", bottom());
		assertFalse(ignore.isChecked());
		ignore.setChecked(true);
		bob.post("b", OtherUser.record("Lobby", "Bob", "ignored"));
		bob.post("b", OtherUser.record("Lobby", "Bob", "still ignored"));
		type(R.id.editTextChatMessagePublic, "ping");
		click(R.id.buttonSendPublic);
		bob.take(8);
		OtherUser cat = other("Lobby", "Cat", "cook");
		// Cat's line is posted after Bob's two, so by the time it shows, Bob's would have shown as
		// well; the exact list proves they were dropped.
		cat.post("b", OtherUser.record("Lobby", "Cat", "heard"));
		waitFor(() -> items(R.id.listViewChatMessages).contains("<Cat> heard"));
		assertEquals(List.of("> ping", "<Cat> heard"), items(R.id.listViewChatMessages));

		// The box shows the state of whichever user is picked: Cat, index 1, is not ignored, and
		// Bob, index 0, is.
		clickItem(R.id.listNames, 1);
		assertFalse(ignore.isChecked());
		clickItem(R.id.listNames, 0);
		assertTrue(ignore.isChecked());
	}
}
