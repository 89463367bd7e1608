/*
 * Opens SettingsActivity in Robolectric, either on its header list or directly on one preference
 * page through PreferenceActivity's show-fragment extra. Widget tests move a seek bar or pick from
 * a theme dialog, then read default shared preferences and ReportSettings. Range checks skip the
 * widgets and call each preference's change listener directly through offer, so only the
 * listener's answer and its effect on ReportSettings are checked.
 */
package com.lanbefen.hypertrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v14.preference.PreferenceFragment;
import android.support.v7.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lanbefen.hypertrace.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private SharedPreferences preferences;

	@Before
	public void setUp() {
		Screen.resetSettings();
		preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private SettingsActivity openPage(Class<?> page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
		// Naming a page class in this extra makes the activity open on that page instead of on the
		// header list.
		intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getName());
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		Screen.settle();
		return activity;
	}

	private PreferenceFragment fragment(SettingsActivity activity) {
		// Assumes the page fragment is the first fragment the activity's fragment manager holds.
		return (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
	}

	private SeekBar seekBar(View view) {
		return (SeekBar) Screen.find(view, new Predicate<View>() {
			@Override
			public boolean test(View candidate) {
				return candidate instanceof SeekBar;
			}
		});
	}

	/** What the preference's change listener says to a new value. */
	private boolean offer(Preference preference, Object value) {
		// Returns whether the listener accepts the value. This throws NullPointerException if the
		// preference has no change listener.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void headersListTheThreePages() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Screen.settle();
		ListView headers = activity.getListView();
		assertEquals(3, headers.getAdapter().getCount());
		assertNotNull(Screen.withText(headers, activity.getString(R.string.prefHeaderTraceroute)));
		assertNotNull(Screen.withText(headers, activity.getString(R.string.prefHeaderReports)));
		assertNotNull(Screen.withText(headers, activity.getString(R.string.prefHeaderAppearance)));
		// Clicking the second header, at position 1, replaces the list with the reports page.
		headers.performItemClick(headers.getChildAt(1), 1, 1);
		Screen.settle();
		assertTrue(fragment(activity) instanceof SettingsActivity.ReportsPreferenceFragment);
		assertNotNull(Screen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.prefTraceCacheSize)));
	}

	@Test
	public void seekBarStoresAValueInRangeAndReachesReportSettings() {
		SettingsActivity activity = openPage(SettingsActivity.TraceroutePreferenceFragment.class);
		assertNotNull(Screen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.prefMaxHops)));
		SeekBar timeout = seekBar(activity.getWindow().getDecorView());
		// The bar's progress is the stored value minus one, so a timeout of 10 shows as 9, and
		// setting progress 4 stores 5 and puts 5 s into ReportSettings at once.
		assertEquals(10 - 1, timeout.getProgress());
		timeout.setProgress(5 - 1);
		assertEquals(5, preferences.getInt("traceroute_timeout", -1));
		assertEquals(5f, ReportSettings.getPingTimeout(), 0f);
		assertNotNull(Screen.withText(activity.getWindow().getDecorView(), "5"));
	}

	@Test
	public void valuesOutsideTheirRangeAreRefused() {
		// Each preference comes from its own activity, opened on the page that holds it.
		Preference timeout = fragment(openPage(SettingsActivity.TraceroutePreferenceFragment.class)).findPreference("traceroute_timeout");
		Preference maxHops = fragment(openPage(SettingsActivity.TraceroutePreferenceFragment.class)).findPreference("traceroute_maxHops");
		Preference cache = fragment(openPage(SettingsActivity.ReportsPreferenceFragment.class)).findPreference("reports_traceCacheSize");
		Preference theme = fragment(openPage(SettingsActivity.AppearancePreferenceFragment.class)).findPreference("appearance_defaultShadedBoxGraphTheme");

		// Each limit is probed on both sides: the timeout accepts 1 to 60, the hop count 1 to 50,
		// the cache at most 300, and an empty theme name is refused. An accepted value goes
		// straight into ReportSettings, and a refused one leaves it unchanged, which is why the
		// theme is still THERMAL.
		assertFalse(offer(timeout, 0));
		assertFalse(offer(timeout, 61));
		assertTrue(offer(timeout, 60));
		assertFalse(offer(maxHops, 0));
		assertFalse(offer(maxHops, 51));
		assertTrue(offer(maxHops, 50));
		assertFalse(offer(cache, 301));
		assertTrue(offer(cache, 300));
		assertFalse(offer(theme, ""));
		assertEquals(60f, ReportSettings.getPingTimeout(), 0f);
		assertEquals(50, ReportSettings.getTtl());
		assertEquals(300, ReportSettings.getHistoryLength());
		assertEquals(ShadedBoxGraphView.Theme.THERMAL, ReportSettings.getColorScheme());
	}

	@Test
	public void themeListStoresThePickedTheme() {
		SettingsActivity activity = openPage(SettingsActivity.AppearancePreferenceFragment.class);
		ListView list = fragment(activity).getView().findViewById(android.R.id.list);
		// The first row of the appearance page is the theme preference, and clicking it opens the
		// list dialog read just below.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picking position 3 stores the theme's key name, updates ReportSettings, closes the
		// dialog and shows the matching display name from gradientThemes.
		dialog.getListView().performItemClick(null, 3, 3);
		Screen.settle();

		assertEquals("grayscaleReverse", preferences.getString("appearance_defaultShadedBoxGraphTheme", null));
		assertEquals(ShadedBoxGraphView.Theme.GRAYSCALE_REVERSE, ReportSettings.getColorScheme());
		assertFalse(dialog.isShowing());
		assertNotNull(Screen.withText(activity.getWindow().getDecorView(), activity.getResources().getStringArray(R.array.gradientThemes)[3]));
	}
}
