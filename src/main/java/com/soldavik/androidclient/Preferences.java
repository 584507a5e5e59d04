/*
 * The screen behind the options menu. It edits the preferencename, preferenceprofile and
 * inprivatelimit preferences that MainWindowActivity reads when it comes back.
 */
package com.soldavik.androidclient;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.soldavik.android.R;

public class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
