/*
 * Drives the chat client's main screen. A retained ChatFragment tagged "persistFragment" keeps the
 * room list (items, selectedItem, currentIndex) across activity recreation, and this activity
 * swaps room fragments into the main layout and mirrors the rooms in a spinner. showFragment picks
 * a fragment class from the item kind (0 room list, 1 public, 2 private) and commits it only while
 * resumed. It then calls updateSelection and updateCycleCount to resync the spinner and the
 * unread-room counter. The spinner and the close and cycle buttons route back into showFragment,
 * removeCurrent and cycleToNext, and the pause and resume callbacks toggle resumed before asking
 * the fragment to updateRefreshInterval.
 */
package com.soldavik.androidclient;

import app.chat.ChatFragment;
import app.chat.PrivateChat;
import app.chat.PrivateChatFragment;
import app.chat.PublicChat;
import app.chat.PublicChatFragment;
import app.chat.RequestTask;
import app.chat.RoomFragmentBase;
import app.chat.RoomListFragment;
import app.chat.RoomListItem;
import app.chat.RoomListModel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldavik.android.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class MainWindowActivity extends FragmentActivity {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
	
	private boolean resumed = false;
	private final int initialPage = 1;
	private HorizontalScrollView scrollView;
	private TextView messageView;
	/**
	 * Backs the spinner adapter, and updateSelection rebuilds it in place so the adapter created
	 * in onCreate keeps seeing the same list object.
	 */
	private ArrayList<String> tabNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Spinner spinner;
	private Button closeButton;
	private Button cycleButton;

	/**
	 * Set in onCreate to the same object as the "persistFragment" fragment; it serves as a
	 * fallback where the tag lookup can still return null because the add transaction has not run
	 * yet.
	 */
	private ChatFragment stateFragment;
	public static SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Copies the name and profile preferences onto the RoomListModel, which sits at index 0 of
	 * items, where missing keys give empty strings, and then reloads the incoming-chat limit.
	 */
	private void applyPreferences(ChatFragment fragment) {
		
		RoomListModel list = (RoomListModel)fragment.items.get(0);		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		list.setName(preferences.getString("preferencename", ""));
		list.setProfile(preferences.getString("preferenceprofile", ""));
		
		fragment.maxIncomingChats = this.readPrivateLimit();
	}
	
	/**
	 * The limit is stored as a string preference; a missing key yields "3", and any parse failure,
	 * such as "abc" or "", also falls back to 3.
	 */
	private int readPrivateLimit() {
		try {
			return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("inprivatelimit", "3"));
		} catch (Exception exception) {
			return 3;
		}
	}
	
	public MainWindowActivity() {
		// adsEnabled is assigned only here, so onCreate always builds the banner.
		adsEnabled = true;
	}

    private AdView adView; 
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the preferences screen result is handled, and its result code is ignored, so the
		// preferences are re-applied even when the user just backs out.
		switch (requestCode) {
		  case PREFERENCE_REQUEST_CODE:
			  applyPreferences(stateFragment);
			  break;
		  default:
			  super.onActivityResult(requestCode, resultCode, data);
		}
	}
		
	private boolean messagesShown = true;
	
	/**
	 * Rebuilds the spinner entries from every item's room id in list order and selects the item
	 * whose tag is the same object (compared with ==) as the selection's tag; if none matches,
	 * index 0 is chosen. For example, ids [Main, A, B] with B selected give index 2, which is also
	 * stored as currentIndex, the position other methods treat as the current room.
	 */
	public final void updateSelection(RoomListItem selection) {
		
		tabNames.clear();
		
		int selectedIndex = 0;
				
		ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("persistFragment");
		if (fragment ==null)
			fragment = stateFragment;
		for (RoomListItem item : fragment.items) {
			if (item.getTag() == selection.getTag())
				selectedIndex = tabNames.size();
			tabNames.add(item.getRoomId());
		}
		
		adapter.notifyDataSetChanged();
		spinner.setSelection(selectedIndex);
		fragment.currentIndex = selectedIndex;
	}

	/**
	 * Does nothing once hideMessages has run; otherwise it scrolls the horizontal strip back to
	 * its start so the beginning of the new text is visible.
	 */
	public final void setBottomMessage(String message) {
		if (messagesShown) {
			messageView.setText(message);
			scrollView.scrollTo(0, 0);
			messageView.requestLayout();
		}
	}
	
	public final boolean isInForeground() {
		return resumed;
	}
	
	/**
	 * Closing the room list (kind 0) ends the activity. Closing a chat first sends a RequestTask,
	 * "d" with name and owner for public or "a" with chat id and name for private, then drops
	 * every item whose tag equals the selected one and shows index 0.
	 */
	protected final void removeCurrent() {
		
		ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("persistFragment");
		
		if (fragment.selectedItem.getKind() == 0) {
			// Retention is dropped so the fragment and its room list are not kept after the
			// activity finishes.
			fragment.setRetainInstance(false);
			this.finish();
		}
		else {
			if (fragment.selectedItem.getKind() == 1) {
				PublicChat chat = (PublicChat)fragment.selectedItem;
				new RequestTask(fragment).executeOnExecutor(ChatFragment.executor, new String[]{"d", chat.getName(), chat.getOwner()});
			}
	
			if (fragment.selectedItem.getKind() == 2) {
				PrivateChat chat = (PrivateChat)fragment.selectedItem;
				new RequestTask(fragment).executeOnExecutor(ChatFragment.executor, new String[]{"a", String.valueOf(chat.getChatId()), chat.getName()});
			}							
	
			// An explicit iterator is used so matching items can be removed while the list is
			// being walked.
			Iterator<RoomListItem> iterator = fragment.items.iterator();
			
			while (iterator.hasNext()) {
				if (iterator.next().getTag().equals(fragment.selectedItem.getTag()))
					synchronized (fragment.items) {
						iterator.remove();
					}
			}
			
			// Index 0 is assumed to be the RoomListModel, as the casts in applyPreferences and
			// onCreate require, so closing a chat always returns to the room list.
			showFragment(fragment.items.get(0));
		}
	}
	
	/**
	 * For a kind outside 0 to 2, newFragment stays null. For a private chat the bottom message
	 * becomes the name, then the profile in parentheses when it is non-empty, then the subtitle, for
	 * example "lobby (host) subtitle".
	 */
	public final void showFragment(RoomListItem selectedRoom) {
		
		selectedRoom.setUnread(false);
		
		RoomFragmentBase newFragment = null;
		
		if (selectedRoom.getKind() == 0) {
			closeButton.setEnabled(true);
			this.setBottomMessage("");			
			newFragment = RoomListFragment.newInstance((RoomListModel)selectedRoom);
		}

		if (selectedRoom.getKind() == 1) {
			
			((PublicChat)selectedRoom).setSelectedUser(null);
			
			closeButton.setEnabled(true);
			this.setBottomMessage("");			
			newFragment = PublicChatFragment.newInstance((PublicChat)selectedRoom);
		}		
		
		if (selectedRoom.getKind() == 2) {
			
			PrivateChat chat = (PrivateChat)selectedRoom;
			
			closeButton.setEnabled(true);
			this.setBottomMessage("");			
			newFragment = PrivateChatFragment.newInstance(chat);

			StringBuffer sb = new StringBuffer();
			sb.append(chat.getName() + " ");
			
			if (chat.getProfile() != null && chat.getProfile().length() > 0)
				sb.append("(" + chat.getProfile() + ") ");
			
			sb.append(chat.getSubtitle());
			
			this.setBottomMessage(sb.toString());
		}
		
		// Transactions are committed only while resumed, because committing after the state is
		// saved would throw. Otherwise the spinner is only resynced to the previous selectedItem,
		// and the requested room is not shown.
		if (resumed) {	
			
		updateSelection(selectedRoom);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The item's tag becomes the fragment tag, which lets refreshFragment find this fragment
		// later.
		transaction.replace(R.id.linearLayoutMainPageWindow, newFragment, selectedRoom.getTag());			
		stateFragment.selectedItem = selectedRoom;
		transaction.commit();
		}
		else {			
			updateSelection(stateFragment.selectedItem);
		}
		
		// Runs after updateSelection so the counter skips the newly set currentIndex.
		updateCycleCount();
	}
		
	@Override
	public void onBackPressed() {
		ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("persistFragment");
		// Back finishes the activity, so retention is released first so the fragment is not kept.
		fragment.setRetainInstance(false);
		super.onBackPressed();
	}
			
	/**
	 * Counts the items whose isUnread is true, skipping the index in currentIndex; for example,
	 * [list, A unread, B unread] with currentIndex 1 gives 1. The count shows in red when above
	 * zero and in black otherwise, and it is 0 when the fragment is missing.
	 */
	public final void updateCycleCount() {
		
		int count = 0;
	
		ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("persistFragment");
			
		if (fragment != null) {		
			for (int i = 0; i < fragment.items.size(); i++) {
				RoomListItem item = fragment.items.get(i);
				if (i == fragment.currentIndex)
					continue;
				
				if (item.isUnread())
						count++;
			}
		}
		
		cycleButton.setText(String.valueOf(count));
			
		if (count > 0)
			cycleButton.setTextColor(Color.RED);
		else
			cycleButton.setTextColor(Color.BLACK);		
	}
			
	/**
	 * Searches for an unread item from after currentIndex to the end, then from 0 up to currentIndex.
	 * Because 0 also means "not found", an unread item at index 0 is never chosen and both loops
	 * stop at the first hit. For example, currentIndex 2 with items 1 and 3 unread picks 3.
	 */
	protected final void cycleToNext() {
		
		ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("persistFragment");
		int nextUnreadFragment = 0;
		int i = fragment.currentIndex + 1;
		
		// Search from the room after the current one to the end, then wrap around to the start.
		while (i < fragment.items.size() && nextUnreadFragment == 0) {
			RoomListItem item = fragment.items.get(i);
			if (item.isUnread()) {
				nextUnreadFragment = i;
			}
			i++;
		}
			
		i = 0;
		
		while (i < fragment.currentIndex && nextUnreadFragment == 0) {
			RoomListItem item = fragment.items.get(i);
			if (item.isUnread()) {
				nextUnreadFragment = i;
			}
			i++;
		}
		
		// The target is fetched before any removal, so shifting the later indices cannot change
		// which item is shown.
		RoomListItem pendingSelection = fragment.items.get(nextUnreadFragment);
		
		RoomListItem currentItem = fragment.items.get(fragment.currentIndex);
		// A current item that is not ready is removed and the target shown even when nothing was
		// found, which lands on index 0.
		if (!currentItem.isReady()) {			
			synchronized (fragment.items) {
				fragment.items.remove(fragment.currentIndex);
			}
			showFragment(pendingSelection);
		}
		else if (nextUnreadFragment > 0) {
			showFragment(pendingSelection);
		}
		else {
			// Nothing was found and the current item is ready, so only the counter is refreshed.
			updateCycleCount();
		}
	}
	
	public final void refreshFragment(RoomListItem selectedItem) {
		RoomFragmentBase fragment = (RoomFragmentBase)getSupportFragmentManager().findFragmentByTag(selectedItem.getTag());
		// The room's fragment is absent unless it is the one currently committed, and then nothing
		// happens.
		if (fragment != null)
			fragment.refresh();
	}
	
	public final void hideMessages() {
		// One-way switch: messagesShown is only ever set to false after its initial true, so
		// bottom messages stay off for this instance.
		messagesShown = false;
	}
	
	public final boolean isMessagesShown() {
		return messagesShown;
	}
	
	private boolean adsEnabled;
	        
    @Override public void onCreate(Bundle savedInstanceState) {
    	 
    	try {
    		
    		super.onCreate(savedInstanceState);

    		// Set before the first showFragment call so the initial room fragment is committed
    		// during creation.
    		resumed = true;
    		
    		setContentView(R.layout.main_window);
  
    		FragmentManager fragmentManager = getSupportFragmentManager();
    		ChatFragment restoredFragment = (ChatFragment)fragmentManager.findFragmentByTag("persistFragment");

    		// A null result means no retained fragment survived, so a new one is built, marked
    		// retained so items outlive configuration changes, and its room list is named from
    		// resources.
    		if (restoredFragment == null) {
    		
    			restoredFragment = new ChatFragment();
    			restoredFragment.maxIncomingChats = this.readPrivateLimit();
    			restoredFragment.setRetainInstance(true);
    			((RoomListModel)restoredFragment.items.get(0)).setRoomId(this.getResources().getString(R.string.main));
    			applyPreferences(restoredFragment);
    		
    			FragmentTransaction transaction = fragmentManager.beginTransaction();
    			transaction.add(restoredFragment, "persistFragment");
    			transaction.commit();
    		}
    		else {
    			// A retained fragment keeps its rooms and only has its refresh interval updated.
    			restoredFragment.updateRefreshInterval();
    		}

    		this.stateFragment = restoredFragment;
    		   		    		
    		messageView = findViewById(R.id.textViewMainWindowBottomMessage);
              
    		scrollView = findViewById(R.id.horizontalScrollView1);
    		
    		spinner = findViewById(R.id.spinnerMainWindow);
    
    		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tabNames);
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spinner.setAdapter(adapter);
    		
    		// The listener compares spinner indices with currentIndex, which updateSelection keeps
    		// in step.
    		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    		
    		closeButton = findViewById(R.id.closeButton);
    		closeButton.setOnClickListener(new CloseClickListener(this));

    		cycleButton = findViewById(R.id.cycleButton);
    		cycleButton.setOnClickListener(new CycleClickListener(this));

    		
    		if (adsEnabled) {
    		// Create an ad.	 
	        adView = new AdView(this);
	        adView.setAdSize(AdSize.BANNER);
	        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
	        // Create an ad request.
	        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	    
	        // Add the AdView to the view hierarchy.
	        LinearLayout layout = findViewById(R.id.mainAdLayout);
	        layout.addView(adView);
	    
	        // Start loading the ad.
	        adView.loadAd(adRequestBuilder.build());
    		}
	        
    	    // A fresh fragment has no selection, so the room list is shown. A restored one only
    	    // resyncs the spinner, and passing items.get(0) sets both the spinner and currentIndex
    	    // to 0.
    	    if (restoredFragment.selectedItem == null) {
    	    	showFragment(restoredFragment.items.get(0));
    	    }
    	    else {
    	    	updateSelection(restoredFragment.items.get(0));
    	    }
    	    
    	    updateCycleCount();
        }
    	catch (Exception e) {
    		// Any failure during setup is shown in a long toast instead of propagating.
    		Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
    	}        
    }

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (adView != null) {
			adView.destroy();
		}
		
		// Retention is released only when the activity is finishing for good; on a configuration
		// change the fragment stays for the next instance.
		if (this.isFinishing()) {
		  FragmentManager fragmentManager = getSupportFragmentManager();
		  if (fragmentManager != null) {
			  ChatFragment fragment = (ChatFragment)fragmentManager.findFragmentByTag("persistFragment");
			  if (fragment == null) fragment = stateFragment;
			  fragment.setRetainInstance(false);
		  }
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {		
	    switch (item.getItemId()) {
	        case R.id.preferenceitem:
	        	// Started for a result so that onActivityResult can re-apply the changed
	        	// preferences.
	        	startActivityForResult(new Intent().setClass(MainWindowActivity.this, Preferences.class), PREFERENCE_REQUEST_CODE);
	            return true;
	     }
	     return super.onOptionsItemSelected(item);		
	}
	
	private static final int PREFERENCE_REQUEST_CODE = 1;
	
	@Override protected void onPause() {

		super.onPause();
		// resumed is cleared before the interval update, so later showFragment calls stop
		// committing transactions.
		resumed = false;
		ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("persistFragment");
		fragment.updateRefreshInterval();
	}
	
	@Override protected void onResume() {
		super.onResume();
		// resumed is set before the interval update, matching the order in onPause.
		resumed = true;
		ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("persistFragment");
		fragment.updateRefreshInterval();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.optionsmenu, menu);
		return true;
	}
}
