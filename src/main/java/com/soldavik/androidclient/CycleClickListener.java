/*
 * Click handler for the cycle button that forwards to cycleToNext, jumping to the next unread room
 * or refreshing the count.
 */
package com.soldavik.androidclient;

import android.view.View;

final class CycleClickListener implements View.OnClickListener {

	final MainWindowActivity activity; 
			
	CycleClickListener(MainWindowActivity activity) {
		this.activity = activity;
	}
			
	@Override public final void onClick(View view) {					
		activity.cycleToNext();				
	}
}
