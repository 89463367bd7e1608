/*
 * Gives the UI tests a shared way to advance Robolectric's paused main looper, render the whole
 * window into a bitmap, search a view tree and restore ReportSettings to fixed values. settle
 * moves the looper clock on by 100 ms; runFor pairs that with real sleeps, so real background
 * threads and main-thread work move forward together.
 */
package com.lanbefen.hypertrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

/** Test helpers: let time pass, draw a screen, find a view. */
final class Screen {
	/** Lets background work (real pings) run in real time while the main looper keeps pace. */
	static void runFor(double seconds) throws InterruptedException {
		// The loop runs while i stays below seconds * 10, so fractions round up: 5.5 s runs 55
		// steps, and 0.05 s still runs one.
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			settle();
		}
	}

	/** Runs what the main looper has due, frames and layout included. */
	static void settle() {
		// Moving the looper clock on 100 ms runs everything that falls due in that window, delayed
		// posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Draws the window as the display would; views that fill themselves while drawing do so. */
	static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so an unlaid-out window still gets a
		// 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		// The second pass draws what the first draw posted and settle then ran.
		for (int pass = 0; pass < 2; pass++) {
			root.draw(new Canvas(bitmap));
			settle();
		}
		return bitmap;
	}

	static TextView withText(View view, final CharSequence text) {
		return (TextView) find(view, new Predicate<View>() {
			@Override
			public boolean test(View candidate) {
				// Only an exact match of the whole text counts; a TextView that merely contains
				// the text does not.
				return candidate instanceof TextView && text.toString().contentEquals(((TextView) candidate).getText());
			}
		});
	}

	/** The first view of the tree, depth first, that passes the test. */
	static View find(View view, Predicate<View> test) {
		if (test.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The values every test starts from: a 10 s timeout, 30 hops, a history of 64 and the THERMAL
	 * theme.
	 */
	static void resetSettings() {
		ReportSettings.setPingTimeout(10f);
		ReportSettings.setTtl(30);
		ReportSettings.setHistoryLength(64);
		ReportSettings.setColorScheme(ShadedBoxGraphView.Theme.THERMAL);
	}
}
