/*
 * Turns spinner picks into room switches. An index that differs from the fragment's currentIndex
 * shows that item, while picking the current index again is ignored, so the setSelection call in
 * updateSelection, which also sets currentIndex, does not re-enter showFragment.
 */
package com.soldavik.androidclient;

import app.chat.ChatFragment;
import app.chat.RoomListItem;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final MainWindowActivity activity;
	
	SpinnerSelectionListener(MainWindowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
		
		ChatFragment fragment = (ChatFragment)activity.getSupportFragmentManager().findFragmentByTag("persistFragment");
		if (index != fragment.currentIndex) {
			RoomListItem item = fragment.items.get(index);
			activity.showFragment(item);
		}				
	}

	@Override public final void onNothingSelected(AdapterView<?> adapter) {}
}
