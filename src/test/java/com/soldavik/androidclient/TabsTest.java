/*
 * Checks how tabs are switched and closed, how the preference screen changes the app, and how
 * polling and logout follow the activity lifecycle. Tests read which fragment the main page holds,
 * and confirm server-side effects from the events Bob receives.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;

import app.chat.PublicChatFragment;
import app.chat.RoomListFragment;

import com.soldavik.android.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** Jobs 10 to 12: tabs, preferences and the lifecycle. */
public class TabsTest extends ChatTestBase {

	/**
	 * Returns the fragment in the main page container, which changes when tabs are switched.
	 */
	private Object shownFragment() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutMainPageWindow);
	}

	@Test
	public void theSpinnerAndCycleSwitchTabs() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		select(0);
		assertTrue(shownFragment() instanceof RoomListFragment);
		bob.post("b", OtherUser.record("Lobby", "Bob", "back?"));
		waitFor(() -> text(R.id.cycleButton).equals("1"));
		// The cycle button goes to the tab with the unread line, and the count returns to 0.
		click(R.id.cycleButton);
		waitFor(() -> shownFragment() instanceof PublicChatFragment);
		assertEquals("0", text(R.id.cycleButton));
		assertTrue(items(R.id.listViewChatMessages).contains("<Bob> back?"));
		select(0);
		select(1);
		assertTrue(shownFragment() instanceof PublicChatFragment);
	}

	@Test
	public void cycleOnAChatItsPartnerLeftClosesItAndShowsTheRoomList() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		longPress(R.id.listNames, 0);
		waitFor(() -> view(R.id.buttonSendChat) != null);
		// Bob leaves the private chat by posting action a with the id from his kind-6 event.
		bob.post("a", OtherUser.record(bob.take(6).get("a").getAsString(), "Ann"));
		waitFor(() -> !view(R.id.buttonSendChat).isEnabled());
		// Cycling from a chat whose partner left closes it and shows the room list, leaving only
		// Main and Lobby.
		click(R.id.cycleButton);
		waitFor(() -> shownFragment() instanceof RoomListFragment);
		assertEquals(List.of("Main", "Lobby"), items(R.id.spinnerMainWindow));
	}

	@Test
	public void closeLeavesRoomsAndChatsThenEndsOnTheRoomList() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		bob.post("e", OtherUser.record("Lobby", "Bob", "Ann"));
		int id = bob.take(6).get("a").getAsInt();
		waitFor(() -> chat().items.size() == 3);
		select(2);
		click(R.id.closeButton);
		// Closing the incoming chat sends Bob a kind-7 event with the chat's id.
		assertEquals(id, bob.take(7).get("a").getAsInt());
		waitFor(() -> shownFragment() instanceof RoomListFragment);
		assertEquals(2, chat().items.size());

		select(1);
		click(R.id.closeButton);
		// Closing the Lobby sends Bob a kind-5 event naming Ann.
		assertEquals("Ann", bob.take(5).get("b").getAsString());
		waitFor(() -> shownFragment() instanceof RoomListFragment);
		assertEquals(1, chat().items.size());

		// With only the Main tab left, closing ends the activity.
		click(R.id.closeButton);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void preferencesFillTheInputsAndSetTheLimit() {
		login();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The options item starts the Preferences screen, which is then built to check that it
		// loads its preference XML.
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.preferenceitem)));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(Preferences.class, started).setup();

		// The preferences are written while the activity is stopped, then the result and the
		// restart bring them in: name, profile and a limit of 5.
		controller.pause().stop();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preferencename", "Zed")
				.putString("preferenceprofile", "painter").putString("inprivatelimit", "5").commit();
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		controller.restart().resume();
		waitFor(() -> text(R.id.editTextYourName).equals("Zed"));
		assertEquals("painter", text(R.id.editTextYourProfile));
		assertEquals(5, chat().maxIncomingChats);

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("inprivatelimit", "many").commit();
		// After a cancelled result, with the non-number "many" stored, the limit is 3.
		shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertEquals(3, chat().maxIncomingChats);
	}

	@Test
	public void pollingFollowsPauseAndResumeAndClosingLogsOut() throws Exception {
		OtherUser bob = bobThenAnnInLobby();
		bob.post("b", OtherUser.record("Lobby", "Bob", "one"));
		waitFor(() -> items(R.id.listViewChatMessages).contains("<Bob> one"));

		controller.pause();
		Thread.sleep(1500);
		bob.post("b", OtherUser.record("Lobby", "Bob", "two"));
		// The looper turns for three seconds while paused without Bob's second line arriving, so
		// no polls are made; after the resume it comes.
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(items(R.id.listViewChatMessages).contains("<Bob> two"));
		controller.resume();
		waitFor(() -> items(R.id.listViewChatMessages).contains("<Bob> two"));

		activity.finish();
		controller.pause().stop().destroy();
		// Finishing and destroying the activity logs Ann out, which Bob sees as a kind-5 event
		// naming Ann.
		assertEquals("Ann", bob.take(5).get("b").getAsString());
	}
}
