/*
 * Click handler for the close button that forwards to the activity's removeCurrent, closing the
 * selected room or the activity.
 */
package com.soldavik.androidclient;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final MainWindowActivity activity; 
			
	CloseClickListener(MainWindowActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onClick(View view) {					
		activity.removeCurrent();				
	}
}
