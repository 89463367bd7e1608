/*
 * Gives PreferenceActivity subclasses a getSupportActionBar that builds a new support ActionBar
 * around the platform action bar on every call.
 */
package com.lanbefen.hypertrace;

import android.app.ActionBar;
import android.preference.PreferenceActivity;

/**
 * A PreferenceActivity that hands out its action bar in the support library's form.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
	/**
	 * Null when the window has no action bar.
	 */
	public android.support.v7.app.ActionBar getSupportActionBar() {
		ActionBar actionBar = getActionBar();
		return actionBar != null ? new android.support.v7.app.ActionBar(actionBar) : null;
	}
}
