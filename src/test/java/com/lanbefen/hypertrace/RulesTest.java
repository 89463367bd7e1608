/*
 * Checks the small building blocks in isolation, with no activity built: collections, delivery of
 * values to callbacks, colour blending, text formatting, the history store, the heatmap adapter
 * and theme lookups. Delivery is recorded by callbacks that append each value's name to a shared
 * list, so both the order and the count of deliveries can be asserted. The Robolectric runner
 * supplies the resources read by the theme check.
 */
package com.lanbefen.hypertrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbefen.hypertrace.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The rules the jobs rest on: lists, listener delivery, colours, formats, history, themes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * A minimal Listener subtype that carries a name, so each delivery can be recorded by its
	 * name.
	 */
	private static class Named extends Listener {
		final String name;

		Named(String name) {
			this.name = name;
		}
	}

	/**
	 * Several callbacks may append to one list, which then shows every delivery in the order it
	 * happened.
	 */
	private static Callback<Named> collectInto(final List<String> heard) {
		return new Callback<Named>() {
			@Override
			public void accept(Named value) {
				heard.add(value.name);
			}
		};
	}

	@Test
	public void ringListOverwritesTheOldestOnceFull() {
		RingList<String> ring = new RingList<>(3);
		ring.add("a");
		ring.add("b");
		assertEquals("a", ring.get(0));
		ring.add("c");
		// The list is already full when "d" is added, so "a", the oldest, is dropped; index 0 is
		// always the oldest element held.
		ring.add("d");
		assertEquals(3, ring.size());
		assertEquals("b", ring.get(0));
		assertEquals("d", ring.get(2));
		try {
			// Index 3 is past both the size and the capacity, so get must throw
			// IndexOutOfBoundsException.
			ring.get(3);
			throw new AssertionError("index past the capacity");
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void eventDispatcherReachesListenersAddedBeforeAndAfter() {
		List<String> heard = new ArrayList<>();
		EventDispatcher<Named> dispatcher = new EventDispatcher<>();
		// Dispatched before any subscriber exists, "early" is kept and delivered when the callback
		// subscribes, ahead of "late".
		dispatcher.dispatch(new Named("early"));
		dispatcher.subscribe(collectInto(heard));
		dispatcher.dispatch(new Named("late"));
		assertEquals(List.of("early", "late"), heard);

		heard.clear();
		// replay sends every past event, in order, to a callback added now.
		dispatcher.replay(collectInto(heard));
		assertEquals(List.of("early", "late"), heard);
	}

	@Test
	public void observableDeliversOnceOrToEverySubscriber() {
		List<String> heard = new ArrayList<>();
		Observable<Named> observable = new Observable<>();
		observable.observe(collectInto(heard));
		observable.subscribe(collectInto(heard));
		// Nothing is delivered before a value has been set.
		assertTrue(heard.isEmpty());
		observable.setValue(new Named("first"));
		assertEquals(List.of("first"), heard);
		observable.observe(collectInto(heard));
		observable.setValue(new Named("second"));
		// All three callbacks write to one list, so these lists check how many deliveries each
		// value caused, not which callback made each one.
		assertEquals(List.of("first", "first", "second"), heard);
	}

	@Test
	public void valueFutureCompletesOnceForListenersBeforeAndAfter() throws Exception {
		final List<String> heard = new ArrayList<>();
		BackgroundTask<String> idle = new BackgroundTask<String>() {
			@Override
			public void doWork() {
			}
		};
		// The task does nothing, and the future is completed by hand below.
		ValueFuture<String> future = new ValueFuture<>(idle, new ValueFuture.ValueListener<String>() {
			@Override
			public void onValue(String value) {
				heard.add("before " + value);
			}
		});
		assertFalse(future.isDone());
		assertTrue(future.complete("one"));
		// Only the first complete counts: it returns true, and later calls return false and change
		// nothing.
		assertFalse(future.complete("two"));
		future.addListener(new ValueFuture.ValueListener<String>() {
			@Override
			public void onValue(String value) {
				heard.add("after " + value);
			}
		});
		// A listener added after completion hears the stored value at once, and the earlier
		// listener is not called again.
		assertEquals(List.of("before one", "after one"), heard);
	}

	@Test
	public void colorScaleBlendsBetweenStopsAndClampsOutside() {
		// NaN and positive infinity get stops of their own, which colorAt must match exactly
		// instead of blending them.
		ColorScale scale = new ColorScale.Builder()
				.addStop(0f, 0xff000000)
				.addStop(1f, 0xffffffff)
				.addStop(Float.NaN, 0xff0000ff)
				.addStop(Float.POSITIVE_INFINITY, 0xffff0000)
				.build();
		assertEquals(0xff000000, scale.colorAt(0f));
		assertEquals(0xffbababa, scale.colorAt(0.5f));
		// Values outside the finite stops clamp: 3 gives the colour of the stop at 1, and -3 the
		// colour of the stop at 0.
		assertEquals(0xffffffff, scale.colorAt(3f));
		assertEquals(0xff000000, scale.colorAt(-3f));
		assertEquals(0xff0000ff, scale.colorAt(Float.NaN));
		assertEquals(0xffff0000, scale.colorAt(Float.POSITIVE_INFINITY));
		// Negative infinity has no stop and gives 0, as does any value on a scale with no stops.
		assertEquals(0, scale.colorAt(Float.NEGATIVE_INFINITY));
		assertEquals(0, new ColorScale.Builder().build().colorAt(0.5f));
	}

	@Test
	public void displayUtilsFormatAndStrip() {
		// Fixes the decimal separator to a dot; the default locale stays changed for the rest of
		// the JVM.
		Locale.setDefault(Locale.US);
		// Alpha is blended like the colour channels: halfway from 0x00 to 0xff gives 0x80.
		assertEquals(0x80bababa, DisplayUtils.blendColors(0.5f, 0x00000000, 0xffffffff));
		// The unit follows the size of the value in seconds, and the second argument is the number
		// of decimals: 0.0042 s gives "4.2 ms", 1.5 s with two decimals gives "1.50 s", and zero
		// falls through to ns.
		assertEquals("4.2 ms", DisplayUtils.formatDuration(0.0042, 1));
		assertEquals("1.50 s", DisplayUtils.formatDuration(1.5, 2));
		assertEquals("42.0 us", DisplayUtils.formatDuration(0.000042, 1));
		assertEquals("0.0 ns", DisplayUtils.formatDuration(0, 1));
		assertEquals("25%", DisplayUtils.formatPercent(0.25, 0));
		// stripInvalid trims the text and drops characters not allowed in a host name, inner
		// spaces and '!' included, while keeping the colons of IPv6 addresses; text that is all
		// whitespace becomes empty.
		assertEquals("127.0.0.1", DisplayUtils.stripInvalid(" 127.0.0.1 "));
		assertEquals("fe80::1", DisplayUtils.stripInvalid("fe80::1"));
		assertEquals("my-host.example", DisplayUtils.stripInvalid("my-host!.exam ple"));
		assertEquals("", DisplayUtils.stripInvalid("  \t "));
	}

	@Test
	public void traceHistoryKeeps256AndRoundTripsThroughJson() {
		TraceHistory history = new TraceHistory();
		for (int i = 0; i < 300; i++) {
			history.add("host" + i);
		}
		// Only the newest 256 of 300 entries are kept, so the oldest held is host44, because 300 -
		// 256 = 44.
		assertEquals(256, history.size());
		assertEquals("host44", history.getEntry(0));
		history.removeEntry(0);
		assertEquals("host45", history.getEntry(0));

		TraceHistory restored = new TraceHistory();
		// toString gives the JSON that loadFromJson reads back: 255 entries, the newest last.
		assertTrue(restored.loadFromJson(history.toString()));
		assertEquals(255, restored.size());
		assertEquals("host299", restored.getEntry(254));
		assertFalse(restored.loadFromJson("not json"));
		// Text that does not parse returns false and leaves the entries already loaded untouched.
		assertEquals(255, restored.size());
	}

	@Test
	public void heatmapRangeLeavesOutUnfinishedAndFailedCells() {
		// Two rounds of two hosts: round 0 has 0.002 and a failure, round 1 0.004 and no answer yet.
		final float[][] rtt = {{0.002f, Float.POSITIVE_INFINITY}, {0.004f, Float.NEGATIVE_INFINITY}};
		// Rows are the rounds from getHopCount and columns the hosts. valueAt takes the host first
		// and the round second, so valueAt(0, 1) reads rtt[1][0].
		HeatmapAdapter adapter = new HeatmapAdapter(new PingDataSource() {
			public int getHopCount() { return rtt.length; }
			public float getRtt(int hopIndex, int probeIndex) { return rtt[hopIndex][probeIndex]; }
			public int getHostCount() { return 2; }
			public String getAddress(int index) { return "10.0.0." + index; }
		});
		assertEquals(2, adapter.getRowCount());
		assertEquals(2, adapter.getColumnCount());
		assertEquals(0.004f, adapter.valueAt(0, 1), 0f);
		assertEquals(Float.POSITIVE_INFINITY, adapter.valueAt(1, 0), 0f);
		assertEquals("10.0.0.1", adapter.getLabel(1));
		assertEquals(0.002f, adapter.getMinValue(), 0f);
		// The range skips positive infinity (failed) and negative infinity (no answer yet), which
		// leaves 0.002 to 0.004.
		assertEquals(0.004f, adapter.getMaxValue(), 0f);

		HeatmapAdapter empty = new HeatmapAdapter();
		// An adapter with no source falls back to the range 0 to 1 and gives NaN for every cell.
		assertEquals(0f, empty.getMinValue(), 0f);
		assertEquals(1f, empty.getMaxValue(), 0f);
		assertTrue(Float.isNaN(empty.valueAt(0, 0)));
	}

	@Test
	public void themeNamesIndicesAndResourcesAgree() {
		String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gradientThemeNames);
		assertEquals(8, RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gradientThemes).length);
		assertEquals(8, names.length);
		// For each of the eight names, lookup by name, lookup by position and toIndex must agree.
		for (int i = 0; i < names.length; i++) {
			ShadedBoxGraphView.Theme theme = ShadedBoxGraphView.Theme.fromName(names[i]);
			assertEquals(theme, ShadedBoxGraphView.Theme.fromIndex(i));
			assertEquals(i, ShadedBoxGraphView.Theme.toIndex(theme));
		}
		assertEquals(ShadedBoxGraphView.Theme.THERMAL, ShadedBoxGraphView.Theme.fromName("unknown"));
		// An unknown name and an index past the last theme both fall back to THERMAL.
		assertEquals(ShadedBoxGraphView.Theme.THERMAL, ShadedBoxGraphView.Theme.fromIndex(8));
	}
}
