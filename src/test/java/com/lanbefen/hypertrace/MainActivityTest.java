/*
 * Drives the main screen in Robolectric. Each test resets ReportSettings, seeds default shared
 * preferences where it needs stored state, and builds a fresh MainActivity. It then types, clicks,
 * swipes or opens the drawer, and checks the content fragment, the next started activity and what
 * the activity wrote back to preferences. Helpers open the drawer through the toolbar's navigation
 * button, pick drawer items by their visible text, and read the host extra from a started
 * LiveReportActivity intent. Every interaction is followed by Screen.settle, so posted work and
 * layout run before anything is asserted.
 */
package com.lanbefen.hypertrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.lanbefen.hypertrace.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The app's default shared preferences. Tests write to them before start() to play stored
	 * state, and read them afterwards to see what the activity saved.
	 */
	private SharedPreferences preferences;

	@Before
	public void setUp() {
		// ReportSettings is read and written through static calls, so its values would carry over
		// between tests in the same JVM; they are put back to fixed defaults first.
		Screen.resetSettings();
		preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private MainActivity start() {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views exist; settle then runs what the first frames posted.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle();
		return activity;
	}

	private Fragment content(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.mainContent);
	}

	private DrawerLayout drawer(Activity activity) {
		return activity.findViewById(R.id.mainDrawer);
	}

	/**
	 * The navigation button has no id here, so it is found among the toolbar's children by its
	 * content description. A child without one becomes the string "null" and never matches; if
	 * nothing matches, nothing is clicked.
	 */
	private void openDrawer(Activity activity) {
		Toolbar toolbar = activity.findViewById(R.id.mainAppBarToolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (activity.getString(R.string.navDrawerOpen).contentEquals(String.valueOf(toolbar.getChildAt(i).getContentDescription()))) {
				toolbar.getChildAt(i).performClick();
			}
		}
	}

	/**
	 * title is a string resource id. The item is matched by its exact text anywhere under the
	 * navigation view; if no view has that text, withText returns null and the click throws
	 * NullPointerException.
	 */
	private void pickDrawerItem(Activity activity, int title) {
		Screen.withText(activity.findViewById(R.id.mainNavView), activity.getString(title)).performClick();
		Screen.settle();
	}

	/**
	 * Consumes the next started intent, so a second call sees the one after. It fails unless that
	 * intent targets LiveReportActivity, and returns the host extra, or null when the extra is
	 * absent.
	 */
	private String startedHost(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveReportActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("com.lanbefen.hypertrace.HOST");
	}

	/**
	 * Builds a single-pointer event whose down time and event time are both now, at coordinates
	 * relative to the view, and dispatches it as a real touch would be. The event is recycled once
	 * it has been dispatched.
	 */
	private void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void startLoadsStoredSettingsAndOpensTheTraceLauncher() {
		// commit rather than apply, so the values are written before the application reads them
		// below.
		preferences.edit().putInt("traceroute_timeout", 5).putInt("traceroute_maxHops", 12)
				.putString("appearance_defaultShadedBoxGraphTheme", "redToBlue").commit();
		// Running the application's onCreate again reloads ReportSettings from the seeded
		// preferences, replacing the defaults that setUp had just put in place.
		RuntimeEnvironment.getApplication().onCreate();
		// The int 5 stored for the timeout comes back as 5f, and the stored name "redToBlue" comes
		// back as the RED_TO_BLUE theme.
		assertEquals(5f, ReportSettings.getPingTimeout(), 0f);
		assertEquals(12, ReportSettings.getTtl());
		assertEquals(ShadedBoxGraphView.Theme.RED_TO_BLUE, ReportSettings.getColorScheme());

		MainActivity activity = start();
		assertNotNull(activity.getActionBar());
		assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.mainAppBarToolbar)).getTitle());
		// The app bar menu holds exactly two items, the settings and about actions used in
		// optionsMenuOpensSettingsAndAbout.
		assertEquals(2, ((Toolbar) activity.findViewById(R.id.mainAppBarToolbar)).getMenu().size());
		assertFalse(drawer(activity).isDrawerOpen(Gravity.START));
		assertTrue(content(activity) instanceof TraceLauncherAdFragment);
		assertNotNull(activity.findViewById(R.id.traceInputHostField));
		assertNotNull(activity.findViewById(R.id.capabilityStatusBadgePing));
		assertNotNull(activity.findViewById(R.id.capabilityStatusBadgeWiFi));
		assertNotNull(activity.findViewById(R.id.mainTraceHistory));
	}

	@Test
	public void tracingAHostOpensTheReportAndJoinsTheHistory() throws Exception {
		MainActivity activity = start();
		((EditText) activity.findViewById(R.id.traceInputHostField)).setText(" 127.0.0.1 ");
		// The host was typed with spaces around it; the expectations below show that it is trimmed
		// before the report starts and before it is saved.
		activity.findViewById(R.id.traceInputExecuteButton).performClick();
		Screen.settle();

		assertEquals("127.0.0.1", startedHost(activity));
		// History is saved as a JSON array of host strings under the key traceHistory, and the
		// list shows the new entry straight away.
		assertEquals("[\"127.0.0.1\"]", preferences.getString("traceHistory", null));
		RecyclerView history = activity.findViewById(R.id.mainTraceHistory);
		assertEquals(1, history.getChildCount());
		assertNotNull(Screen.withText(history, "127.0.0.1"));
	}

	@Test
	public void aFieldOfSpacesOnlyShowsTheNoHostToast() {
		MainActivity activity = start();
		((EditText) activity.findViewById(R.id.traceInputHostField)).setText("   ");
		activity.findViewById(R.id.traceInputExecuteButton).performClick();
		Screen.settle();

		assertEquals(activity.getString(R.string.noHostToast), ShadowToast.getTextOfLatestToast());
		// A blank field only raises the toast: no activity is started, and the traceHistory key is
		// never written.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(preferences.getString("traceHistory", null));
	}

	@Test
	public void historyShowsNewestFirstAndOpensOrRemovesARow() {
		// Stored oldest first; the list below must show the entries in the reverse order.
		preferences.edit().putString("traceHistory", "[\"first.invalid\",\"second.invalid\",\"third.invalid\"]").commit();
		MainActivity activity = start();
		RecyclerView history = activity.findViewById(R.id.mainTraceHistory);
		assertEquals(3, history.getChildCount());
		String[] shown = new String[3];
		int[] colours = new int[3];
		for (int i = 0; i < 3; i++) {
			View row = history.getChildAt(i);
			shown[i] = ((TextView) row.findViewById(R.id.itemTraceHistoryHostname)).getText().toString();
			colours[i] = ((ColorDrawable) row.findViewById(R.id.itemTraceHistoryContainer).getBackground()).getColor();
		}
		assertEquals("third.invalid", shown[0]);
		assertEquals("second.invalid", shown[1]);
		assertEquals("first.invalid", shown[2]);
		// Row backgrounds alternate: the first and third rows share a colour, and the middle row
		// has a different one.
		assertEquals(colours[0], colours[2]);
		assertTrue(colours[0] != colours[1]);

		// Clicking a row starts a report for that row's host, here the middle entry.
		history.getChildAt(1).performClick();
		assertEquals("second.invalid", startedHost(activity));

		// Swipe the newest row to the left: it follows the finger, lifted above the others, and
		// goes once released past half its width.
		View row = history.getChildAt(0);
		// The touch points are in the RecyclerView's coordinates: halfway down the newest row and
		// 10 px in from its right edge.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = row.getWidth() - 10f;
		touch(history, MotionEvent.ACTION_DOWN, x, y);
		touch(history, MotionEvent.ACTION_MOVE, x - 30, y);
		touch(history, MotionEvent.ACTION_MOVE, x - 250, y);
		// The first move goes 30 px and the second 250 px from the down point; the row's
		// translation equals the whole 250 px distance from the down point.
		assertEquals(-250f, row.getTranslationX(), 0f);
		assertTrue(row.getElevation() > history.getChildAt(1).getElevation());
		touch(history, MotionEvent.ACTION_UP, x - 250, y);
		Screen.settle();

		// After settling, the row view's translation is back at 0, and the removed entry was the
		// newest one, so the stored array keeps the other two in their oldest-first order.
		assertEquals(0f, row.getTranslationX(), 0f);
		assertEquals("[\"first.invalid\",\"second.invalid\"]", preferences.getString("traceHistory", null));
		assertEquals(2, history.getChildCount());
		assertNull(Screen.withText(history, "third.invalid"));
	}

	@Test
	public void drawerGoesWhereEachItemSaysAndBackClosesIt() {
		MainActivity activity = start();
		openDrawer(activity);
		// Back with the drawer open only closes the drawer; the activity is not finishing.
		assertTrue(drawer(activity).isDrawerOpen(Gravity.START));
		activity.onBackPressed();
		assertFalse(drawer(activity).isDrawerOpen(Gravity.START));
		assertFalse(activity.isFinishing());

		openDrawer(activity);
		pickDrawerItem(activity, R.string.navSavedReports);
		// In this build, Saved reports shows ProUpgradeFragment as the content, and picking the
		// item also closes the drawer.
		assertTrue(content(activity) instanceof ProUpgradeFragment);
		assertFalse(drawer(activity).isDrawerOpen(Gravity.START));

		openDrawer(activity);
		pickDrawerItem(activity, R.string.navTrace);
		assertTrue(content(activity) instanceof TraceLauncherAdFragment);

		openDrawer(activity);
		pickDrawerItem(activity, R.string.navSettings);
		// Settings and About start their own activities instead of replacing the content fragment.
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		openDrawer(activity);
		pickDrawerItem(activity, R.string.navAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsMenuOpensSettingsAndAbout() {
		MainActivity activity = start();
		// clickMenuItem goes through the activity's options-item handling, so each action is
		// checked without opening the overflow.
		shadowOf(activity).clickMenuItem(R.id.mainMenuActionSettings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.mainMenuActionAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedReportsBuyButtonOpensTheProStorePage() {
		MainActivity activity = start();
		openDrawer(activity);
		pickDrawerItem(activity, R.string.navSavedReports);
		activity.findViewById(R.id.freeSavedReportsBuyButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The buy button starts a VIEW intent for the store page, and nothing is bought inside the
		// app.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.netprobe.pro", intent.getDataString());
	}

	@Test
	public void traceLauncherShowsABanner() {
		MainActivity activity = start();
		ViewGroup frame = activity.findViewById(R.id.mainBannerAdFrame);
		assertTrue(frame.getChildAt(0) instanceof AdView);
		assertTrue(frame.getChildAt(0).isShown());
		// The banner is expected to be 50 dp tall, converted to pixels with the display density,
		// within 1 px; at density 1 that is 50 px.
		assertEquals(50 * activity.getResources().getDisplayMetrics().density, frame.getChildAt(0).getHeight(), 1f);
	}
}
