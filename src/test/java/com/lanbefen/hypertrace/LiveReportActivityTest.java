/*
 * Drives LiveReportActivity under Robolectric with real lookups and pings against loopback, an
 * invalid name and the broadcast address, advancing time with Screen helpers. It checks the
 * overlay, the key table, the heat-map data and the overview texts after a few ticks. It checks
 * that the toggle and the activity's pause and resume stop and restart hop creation, and that the
 * theme spinner changes the legend. It also checks that a failed lookup or ping closes the report
 * with the matching toast, and that a banner is shown.
 */
package com.lanbefen.hypertrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdView;
import com.lanbefen.hypertrace.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveReportActivityTest {
	@Before
	public void setUp() {
		// Settings are reset for every test, and the 1-second timeout makes ping get -W 1, so
		// failing pings end within the time the tests allow.
		Screen.resetSettings();
		ReportSettings.setPingTimeout(1f);
	}

	private ActivityController<LiveReportActivity> open(String host) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveReportActivity.class);
		intent.putExtra("com.lanbefen.hypertrace.HOST", host);
		// setup takes the activity through create, start, resume and visible, so the resolve task
		// and the monitor are already started on return.
		return Robolectric.buildActivity(LiveReportActivity.class, intent).setup();
	}

	private String text(LiveReportActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void reportOfLoopbackFindsTheRouteAndProbesItEverySecond() throws Exception {
		LiveReportActivity activity = open("127.0.0.1").get();
		// 3.5 seconds cover the lookup, the route trace and at least two 1000 ms ticks, hence
		// rounds of at least 2.
		Screen.runFor(3.5);
		Screen.draw(activity);

		assertEquals(View.GONE, activity.findViewById(R.id.progressOverlay).getVisibility());
		TableLayout keyTable = activity.findViewById(R.id.sbgKeyTable);
		// Loopback gives a one-host route, so there is one key row and one heat-map row.
		assertEquals(1, keyTable.getChildCount());
		assertEquals("127.0.0.1", ((TextView) ((TableRow) keyTable.getChildAt(0)).getChildAt(0)).getText().toString());

		GraphData heatMap = activity.matrixAdapter;
		int rounds = heatMap.getColumnCount();
		assertTrue(rounds >= 2);
		assertEquals(1, heatMap.getRowCount());
		float rtt = heatMap.valueAt(0, 0);
		assertTrue(rtt > 0f && rtt < 1f);
		// Cell (0, 0) is the first probe of the first column, and it must lie inside the adapter's
		// reported range.
		assertTrue(heatMap.getMinValue() <= rtt && rtt <= heatMap.getMaxValue());

		assertEquals("127.0.0.1", text(activity, R.id.pingHostValue));
		// The ping count shown must equal the number of columns, and with no drops the loss reads
		// 0.0%.
		assertEquals(Integer.toString(rounds), text(activity, R.id.pingCountValue));
		assertEquals("0", text(activity, R.id.pingDropCountValue));
		assertEquals("0.0%", text(activity, R.id.packetLossValue));
		assertTrue(text(activity, R.id.pingAvgRttValue).matches("[0-9.]+ (ms|us)"));
		assertTrue(text(activity, R.id.pingMinRttValue).matches("[0-9.]+ (ms|us)"));

		// The toggle pauses and restarts probing.
		View playPause = activity.findViewById(R.id.liveReportPlayPauseButton);
		playPause.performClick();
		// The hop count is read right after the click, and it must not grow over the next two and
		// a half ticks.
		int paused = activity.monitor.getHopCount();
		Screen.runFor(2.5);
		assertEquals(paused, activity.monitor.getHopCount());
		playPause.performClick();
		Screen.runFor(2.5);
		assertTrue(activity.monitor.getHopCount() > paused);
	}

	@Test
	public void pauseStopsTheSchedulerAndResumeRestartsIt() throws Exception {
		ActivityController<LiveReportActivity> controller = open("127.0.0.1");
		// 1.5 seconds allow resolution and the first tick. controller.pause then runs onPause,
		// which cancels the tick but leaves running set, so resume restarts it.
		Screen.runFor(1.5);
		controller.pause();
		int paused = controller.get().monitor.getHopCount();
		Screen.runFor(2.5);
		assertEquals(paused, controller.get().monitor.getHopCount());
		controller.resume();
		Screen.runFor(2.5);
		assertTrue(controller.get().monitor.getHopCount() > paused);
	}

	@Test
	public void legendFollowsTheThemePickedInTheSpinner() throws Exception {
		LiveReportActivity activity = open("127.0.0.1").get();
		Screen.draw(activity);
		FlexboxLayout legend = activity.findViewById(R.id.sbgLegend);
		// The default theme's legend has four children, and grayscale has two.
		assertEquals(4, legend.getChildCount());
		((Spinner) activity.findViewById(R.id.sbgThemeSpinner)).setSelection(ShadedBoxGraphView.Theme.toIndex(ShadedBoxGraphView.Theme.GRAYSCALE));
		// The legend reflects the new theme only after settle and a fresh draw.
		Screen.settle();
		Screen.draw(activity);
		assertEquals(2, legend.getChildCount());
		// Both colour boxes with their labels fit on one line of the legend.
		assertEquals(legend.getChildAt(0).getTop(), legend.getChildAt(1).getTop());
	}

	private void assertClosesWithToast(String host, double seconds, int toast) throws Exception {
		LiveReportActivity activity = open(host).get();
		Screen.runFor(seconds);
		assertTrue(activity.isFinishing());
		// ShadowToast keeps the latest toast text, so the check also shows which of the two
		// failure paths ran.
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownHostClosesTheReportWithAToast() throws Exception {
		// Names under .invalid do not resolve, so the lookup fails within the first second.
		assertClosesWithToast("nosuchhost.invalid", 1, R.string.hostNotFoundToast);
	}

	@Test
	public void hostThatDoesNotAnswerThePingClosesTheReportWithAToast() throws Exception {
		// Resolves, but ping refuses the broadcast address without sending anything.
		assertClosesWithToast("255.255.255.255", 1.5, R.string.pingHostNotFoundToast);
	}

	@Test
	public void liveReportShowsABanner() {
		LiveReportActivity activity = open("127.0.0.1").get();
		ViewGroup frame = activity.findViewById(R.id.liveReportBannerAdFrame);
		// The banner is expected as the frame's first child and visible on screen.
		assertTrue(frame.getChildAt(0) instanceof AdView);
		assertTrue(frame.getChildAt(0).isShown());
		assertFalse(activity.isFinishing());
	}
}
