/*
 * Runs one Robolectric test class from a plain main method and turns its outcome into the exit
 * code. A system property carries the optional host into the test. The test drives MainActivity,
 * and LiveReportActivity when a host is given, using Screen helpers to advance time and to draw.
 * The recursive print walks each view tree and reports texts, hints, badge colours sampled from
 * the drawn bitmap, list sizes and graph sizes.
 */
package com.lanbefen.hypertrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbefen.hypertrace.free.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as Android does (the manifest's Application, then MainActivity
 * through its lifecycle), prints the texts the screen shows and saves it as target/main.png. Given
 * a host, it types it into the trace field, presses execute, opens the activity the press started,
 * lets it run for some seconds and prints and saves that screen (target/report.png).
 */
public class AppLauncher {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (args.length > 0) {
			// The test class runs inside Robolectric's sandbox, so the host travels as a system
			// property rather than a static field of this class.
			System.setProperty("hypertrace.host", args[0]);
		}
		// Exit code 0 only when every test passed.
		System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void run() throws Exception {
			Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Two seconds of scheduled work run before the first capture.
			Screen.runFor(2);
			show(main, "target/main.png");

			String host = System.getProperty("hypertrace.host");
			if (host == null) {
				// Without a host, only the main screen is shown.
				return;
			}
			((EditText) main.findViewById(R.id.traceInputHostField)).setText(host);
			main.findViewById(R.id.traceInputExecuteButton).performClick();
			// Runs the work the click posted to the main looper, so any toast and started intent
			// are recorded before they are read.
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent started = shadowOf(main).getNextStartedActivity();
			if (started == null) {
				System.out.println("no activity started");
				return;
			}
			System.out.println("started " + started.getComponent().getShortClassName() + " for " + started.getStringExtra("com.lanbefen.hypertrace.HOST"));
			// Built from the captured intent, so the report gets the same HOST extra.
			Activity report = Robolectric.buildActivity(LiveReportActivity.class, started).setup().get();
			// At most eight one-second steps, stopping early once the report is finishing, for
			// example after a failed lookup or ping.
			for (int second = 0; second < 8 && !report.isFinishing(); second++) {
				Screen.runFor(1);
			}
			if (report.isFinishing()) {
				System.out.println("the report closed; toast: " + ShadowToast.getTextOfLatestToast());
				return;
			}
			show(report, "target/report.png");
		}

		private static void show(Activity activity, String png) throws Exception {
			View root = activity.getWindow().getDecorView();
			// The graph and the overview fill their views while drawing.
			Bitmap bitmap = Screen.draw(activity);
			System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
			print(root, bitmap, "");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + png);
		}

		private static void print(View view, Bitmap bitmap, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			// Resource names are looked up only for positive ids whose top byte is 0x7f. Other ids
			// print without a name.
			String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
			// Branch order matters: EditText is a TextView, so a field with text prints through
			// the TextView branch, and only an empty one reaches the hint branch.
			if (view instanceof com.google.android.gms.ads.AdView) {
				System.out.println(indent + "banner placeholder " + view.getWidth() + "x" + view.getHeight());
			} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println(indent + (id != null ? id + ": " : "") + ((TextView) view).getText());
			} else if (view instanceof EditText) {
				System.out.println(indent + (id != null ? id + ": " : "") + "[" + ((EditText) view).getHint() + "]");
			} else if (view instanceof BadgeView) {
				int[] at = new int[2];
				view.getLocationInWindow(at);
				// The sample point is the badge's centre, taken from its window location and read
				// from the screen bitmap.
				int colour = bitmap.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
				System.out.println(indent + (id != null ? id + ": " : "") + "badge #" + Integer.toHexString(colour));
			} else if (view instanceof android.widget.AdapterView) {
				System.out.println(indent + (id != null ? id + ": " : "") + "list, " + ((android.widget.AdapterView<?>) view).getCount() + " rows");
			} else if (view instanceof ShadedBoxGraphPlotView) {
				System.out.println(indent + "heat map " + view.getWidth() + "x" + view.getHeight());
			}
			// Children print even when their parent printed a line, indented two more spaces per
			// level. Invisible subtrees were already skipped whole.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i), bitmap, indent + "  ");
				}
			}
		}
	}
}
