/*
 * Shows a live trace report for the host named in the intent extra. onCreate reads the host,
 * starts a background lookup, and builds a TraceMonitor whose TraceListener feeds the heat-map
 * graph and the overview panel. It also wires the toggle to start and pause the monitor. A
 * successful lookup chains a one-shot ping, and failure at either step finishes the activity.
 * ReportDataProvider and the listener read the activity's fields directly, which is why they
 * null-check monitor, graphView and overviewView. onPause and onResume stop and restart the
 * monitor's tick.
 */
package com.lanbefen.hypertrace;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanbefen.hypertrace.free.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Startup sequence: resolve the host, then ping it once, and close with a toast if either step
 * fails. The session and graph are set up meanwhile.
 */
public class LiveReportBaseActivity extends AppCompatActivity {
	/**
	 * Shared by both tasks. The ping task reuses UNKNOWN_HOST for a ping that reports failure.
	 */
	private enum ResolveResult {
		UNKNOWN_HOST,
		SUCCESS
	}
	
	private class HostResolveTask extends AsyncTask<String, Void, ResolveResult> {
		/**
		 * Hides the activity's host field inside the task. It is written in doInBackground and
		 * read in onResolved, which AsyncTask runs only after doInBackground has returned.
		 */
		private String host = "";
		
		@Override
		protected ResolveResult doInBackground(String... hosts) {
			return resolveHost(hosts);
		}
		
		protected ResolveResult resolveHost(String... hosts) {
			// Only the first argument is used. It is kept so the follow-up PingTask pings the same
			// host.
			host = hosts[0];
			// Only UnknownHostException becomes a result value.
			try {
				// The address is discarded; only whether resolution throws matters.
				InetAddress.getByName(host);
			}
			catch (UnknownHostException e) {
				return ResolveResult.UNKNOWN_HOST;
			}
			return ResolveResult.SUCCESS;
		}
		
		@Override
		protected void onPostExecute(ResolveResult result) {
			onResolved(result);
		}
		
		/**
		 * This runs on the UI thread via onPostExecute, so the toast and finish are called there.
		 */
		protected void onResolved(ResolveResult result) {
			switch (result) {
			case UNKNOWN_HOST:
				Toast.makeText(getApplicationContext(), R.string.hostNotFoundToast, Toast.LENGTH_SHORT).show();
				// Finishing leads to onPause, which cancels the monitor's pending tick.
				finish();
				break;
			default:
				// The ping starts only after resolution succeeds.
				new PingTask().execute(host);
				break;
			}
		}
	}
	
	/**
	 * Runs only after a successful lookup. Its one visible effect is closing the activity when the
	 * ping fails.
	 */
	private class PingTask extends AsyncTask<String, Void, ResolveResult> {
		@Override
		protected ResolveResult doInBackground(String... hosts) {
			return pingHost(hosts);
		}
		
		protected ResolveResult pingHost(String... hosts) {
			// One probe with the configured TTL and a timeout truncated to whole seconds. A false
			// result is reported as UNKNOWN_HOST and closes the activity.
			boolean s = CommandRunner.succeeds(
					"ping", "-c", "1", 
					"-t", Integer.toString(ReportSettings.getTtl()), 
					"-W", Integer.toString((int)ReportSettings.getPingTimeout()), 
					hosts[0]);
			// Example: a TTL of 30 and a timeout of 2.7 give the command ping -c 1 -t 30 -W 2
			// followed by the host, and s is whatever CommandRunner.succeeds reports for it.
			if (s) {
				return ResolveResult.SUCCESS;
			}
			return ResolveResult.UNKNOWN_HOST;
		}
		
		@Override
		protected void onPostExecute(ResolveResult result) {
			onPingResult(result);
		}
		
		/**
		 * SUCCESS changes nothing. The report keeps running, and only onHostsResolved removes the
		 * overlay.
		 */
		protected void onPingResult(ResolveResult result) {
			switch (result) {
			case UNKNOWN_HOST:
				Toast.makeText(getApplicationContext(), R.string.pingHostNotFoundToast, Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Before the session exists, counts and the average return -1, while min, max and loss return
	 * NaN.
	 */
	private class ReportDataProvider implements TraceOverviewView.OverviewData {
		@Override
		public String getHost() {
			// The host comes from the activity field and not from the monitor, so it can be shown
			// before the session exists.
			if (host != null) {
				return host;
			}
			// Shown when the intent carried no host extra.
			return "---";
		}

		@Override
		public int getPingCount() {
			if (monitor != null) {
				return monitor.getSuccessfulHops();
			}
			return -1;
		}

		@Override
		public int getDropCount() {
			if (monitor != null) {
				return monitor.getFailedHops();
			}
			return -1;
		}

		@Override
		public float getAvgRtt() {
			if (monitor != null) {
				return monitor.getAverageRtt();
			}
			return -1;
		}

		@Override
		public float getMaxRtt() {
			if (monitor != null) {
				return monitor.getMaxRtt();
			}
			return Float.NaN;
		}

		@Override
		public float getMinRtt() {
			if (monitor != null) {
				return monitor.getMinRtt();
			}
			return Float.NaN;
		}

		@Override
		public float getPacketLoss() {
			if (monitor != null) {
				return monitor.getLossRatio();
			}
			return Float.NaN;
		}
	}

	/**
	 * Set once in onCreate from the intent extra and passed unchanged to the resolve task and the
	 * monitor.
	 */
	protected String host = null;
	
	protected FrameLayout progressOverlay = null;
	protected ToggleButton playPauseButton = null;
	protected HeatmapAdapter matrixAdapter = null;
	protected ShadedBoxGraphView graphView = null;
	/**
	 * Made by the field initialiser before onCreate runs. It reads the other fields afresh on
	 * every call, so it reflects the monitor once that exists.
	 */
	protected TraceOverviewView.OverviewData overviewSource = new ReportDataProvider();
	protected TraceOverviewView overviewView = null;
	protected TraceMonitor monitor = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_report);

		progressOverlay = (FrameLayout)this.findViewById(R.id.progressOverlay);
		progressOverlay.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		// Uses the same extra key the tests and the launcher put. Without the extra, host is null
		// and is still handed to the resolve task and the monitor.
		host = intent.getStringExtra("com.lanbefen.hypertrace.HOST");
		
		// Resolution runs in the background while the views and the session are built below.
		new HostResolveTask().execute(host);
		
		// Initialize the graph and the informative overlay
		FrameLayout graphFrame = (FrameLayout)findViewById(R.id.liveReportGraphFrame);
		FrameLayout overviewFrame = (FrameLayout)findViewById(R.id.liveReportOverviewFrame);

		// Connect our listener to the traceroute
		monitor = new TraceMonitor(host, ReportSettings.getHistoryLength(), new TraceListener());
		// The adapter and the graph both read from the monitor, so the monitor is built first.
		// graphView and overviewView are still null at that point, which TraceListener's null
		// checks cover.
		matrixAdapter = new HeatmapAdapter(monitor);
		graphView = new ShadedBoxGraphView(matrixAdapter, ReportSettings.getColorScheme(), this);
		overviewView = new TraceOverviewView(overviewSource, this);
		
		playPauseButton = (ToggleButton)findViewById(R.id.liveReportPlayPauseButton);
		// Checked starts the session and unchecked pauses it.
		playPauseButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (monitor != null) {
					if (isChecked) {
						// start sets running and posts a tick. pause clears running and cancels
						// the pending tick, so a later onResume does not restart it.
						monitor.start();
					}
					else {
						monitor.pause();
					}
				}
			}
		});
		
		// The views are attached only after the monitor, adapter and overview exist.
		graphFrame.addView(graphView);
		overviewFrame.addView(overviewView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (monitor != null) {
			// onResume calls resume to pair with this cancelScheduler.
			monitor.cancelScheduler();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (monitor != null) {
			// resume reschedules only while running, so a session paused with the toggle stays
			// paused across onPause and onResume.
			monitor.resume();
		}
	}
	
	/**
	 * Only the overlay change is posted to the UI thread. The other calls run on whatever thread
	 * invokes the callback.
	 */
	private class TraceListener extends TraceMonitor.SessionListener {
        @Override
        public void onProbeRtt(int hopIndex, int probeIndex, float rtt) {
        	// The index passed here is the hop's current list position, computed in
        	// TraceMonitor.notifyProbeRtt, and not its sequence number.
        	if (graphView != null) {
        		graphView.updateForSize(hopIndex, probeIndex);
        	}
        }

        @Override
        public void onHopAdded(final Hop newHop) {
        	if (graphView != null) {
        		graphView.refresh();
            }
        }

		@Override
		public void onUpdate() {
			if (overviewView != null) {
				// onUpdate fires after each recorded RTT, each failed hop and each ready hop.
				overviewView.refresh();
			}
		}

		@Override
		public void onHostsResolved(HostList hosts) {
			// The progress overlay stays up until the session reports its hosts resolved.
			runOnUiThread(() -> { progressOverlay.setVisibility(View.GONE); });
			
			if (graphView != null) {
				graphView.resetKeyTable();
			}
		}
    }
}
