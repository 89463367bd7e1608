/*
 * Keeps one trace session for a host. The constructor creates a TraceSession, and when that
 * reports a HostList the monitor starts a 1000 ms Handler loop that creates a Hop over that list
 * on each tick. At most maxHops hops are held in a RingList. Each Hop reports through a
 * HopListener, which updates the counters, the min, max and mean RTT and the loss ratio, and fans
 * events out to SessionListeners. start, pause, resume and cancelScheduler steer the loop through
 * the running and scheduled flags.
 */
package com.lanbefen.hypertrace;

import android.os.Handler;

import java.util.Date;
import java.util.List;

/**
 * Runs a trace: resolves the host list, then starts one Hop per scheduler tick and keeps running
 * RTT and loss figures for listeners.
 */
public class TraceMonitor implements PingDataSource {
	/**
	 * The empty defaults let a listener override only the events it needs.
	 */
	public static class SessionListener extends Listener {
		public void onHopAdded(Hop hop){}
		public void onProbeRtt(int hop, int probe, float rtt){}
		public void onHostsResolved(HostList conf){}
		public void onUpdate(){}
	}
	/**
	 * addListener registers listeners through dispatch, and each notify method walks them through
	 * replay.
	 */
	private EventDispatcher<SessionListener> listeners = new EventDispatcher<>();
	private String host = "";
	private Date startTime = new Date();
	/**
	 * A RingList of capacity maxHops. Once it is full, list positions no longer equal hop sequence
	 * numbers.
	 */
	private List<Hop> hops;
	private TraceSession resolver = null;
	/**
	 * Null until onTraceComplete. startHop and getAddress read it, and the loop starts only after
	 * it is set.
	 */
	private HostList hostList = null;
	private int maxHops;
	/**
	 * Sequence number for the next hop. It keeps growing while the ring list drops old hops.
	 */
	private int nextHopIndex = 0;
	/**
	 * Counts hops whose last host has neither completed nor failed.
	 */
	private int activeProbes = 0;
	private int successfulHops = 0;
	private int failedHops = 0;
	/**
	 * Counts the RTT samples that the average is taken over.
	 */
	private int rttSamples = 0;
	private float averageRtt = 0;
	private float minRtt = Float.NaN;
	private float maxRtt = Float.NaN;
	private float lossRatio = 0;
	private class PingScheduler implements Runnable {
		@Override
		public void run() {
			// At most 8 hops are in flight. A full tick starts nothing and just reschedules.
			if(activeProbes < 8) {
				startHop();
			}
			// Must be cleared before scheduleNext, or nothing is posted and the 1000 ms loop stops
			// until cancelScheduler or start.
			scheduled = false;
			scheduleNext();
		}
	}
	private PingScheduler scheduler = new PingScheduler();
	/**
	 * Set by start and by onTraceComplete, cleared by pause, and checked by resume.
	 */
	private boolean running = false;
	/**
	 * True while a post of the scheduler is pending.
	 */
	private boolean scheduled = false; 
	/**
	 * Created on the thread that builds the monitor, so that thread needs a Looper, and the ticks
	 * run on it.
	 */
	private Handler handler = new Handler();
	/**
	 * The scheduled flag keeps at most one post pending at a time.
	 */
	private void scheduleNext() {
		if(!scheduled) {
    		scheduled = true;
    		handler.postDelayed(scheduler, 1000);
    	}
	}
	private boolean startHop() {
		Hop hop = new Hop(hostList);
		// Counted before the hop can report, so the next tick's cap check sees it at once.
		activeProbes++;
		// The post-increment gives this hop the current number and advances it, so the first hop
		// is 0.
		hop.addListener(new HopListener(hop, nextHopIndex++));
		hops.add(hop);
		return true;
	}
	/**
	 * Listeners are registered before the resolver is created, so they are in place when hosts are
	 * reported.
	 */
	public TraceMonitor(String host, int maxHops, SessionListener...listeners) {
		this.maxHops = maxHops;
		this.hops = new RingList<Hop>(maxHops);
		this.host = host;
		for(int i = 0; i < listeners.length; i++) {
			addListener(listeners[i]);
		}
		// The session reports its resolved hosts to ResolveListener.
		this.resolver = new TraceSession(this.host, new ResolveListener());
	}
	/**
	 * Synchronized on the monitor, so notifications and addListener never use the dispatcher at
	 * the same time.
	 */
	private synchronized void notifyHopAdded(final Hop hop) {
		listeners.replay(new Callback<SessionListener>() {
			@Override
			public void accept(SessionListener value) {
				value.onHopAdded(hop);
			}
		});		
	}
	private synchronized void notifyHostsResolved(final HostList hosts) {
		listeners.replay(new Callback<SessionListener>() {
			@Override
			public void accept(SessionListener value) {
				value.onHostsResolved(hosts);
			}
		});			
	}
	/**
	 * Example: with 3 hops held and nextHopIndex 5, hop 4 maps to position 2 and hop 2 to position
	 * 0.
	 */
	private synchronized void notifyProbeRtt(final int hopIndex, final int probeIndex, final float rtt) {
		listeners.replay(new Callback<SessionListener>() {
			@Override
			public void accept(SessionListener value) {
				// Map the hop's sequence number to its current position in the hop list.
				value.onProbeRtt(hops.size()-1-((nextHopIndex-1)-hopIndex), probeIndex, rtt);
			}
		});		
	}
	private synchronized void notifyUpdate() {
		listeners.replay(new Callback<SessionListener>() {
			@Override
			public void accept(SessionListener value) {
				value.onUpdate();
			}
		});				
	}
	@Override
	public float getRtt(int hop, int probe) {
		// getHop returns null for a bad position, so an out-of-range hop or a missing probe yields
		// NaN.
		Hop hopObject = getHop(hop);
		if(hopObject != null) {
			PingProbe probeObject = hopObject.getProbe(probe);
			if(probeObject != null) {
				return probeObject.getRtt();
			}
		}
		return Float.NaN;
	}
	@Override
	public int getHostCount() {
		// 0 before resolution.
		if(hostList != null) {
			return hostList.getCount();
		}
		return 0;
	}
	@Override
	public String getAddress(int index) {
		// Only valid once hosts are resolved, because hostList stays null until then.
		return hostList.getEntry(index).getAddress();
	}
	/**
	 * Called from HopListener.onRtt with a hop's final RTT. The statistics are updated before
	 * listeners hear onUpdate.
	 */
	public void recordRtt(float rtt) {
		updateStats(rtt);
		notifyUpdate();
	}
	/**
	 * Only forwards the value. Per-probe RTTs do not enter the statistics.
	 */
	public void recordProbe(int hop, int probe, float rtt) {
		notifyProbeRtt(hop, probe, rtt);		
	}
	public synchronized void addListener(SessionListener listener) {
		listeners.dispatch(listener);
	}
	@Override
	public int getHopCount() {
		return hops.size();
	}
	/**
	 * Returns null rather than throwing for an index outside the list.
	 */
	public Hop getHop(int index) {
		try {
			return hops.get(index);
		} catch(IndexOutOfBoundsException e) {
			return null;
		}
	}
	public int getSuccessfulHops() {
		return successfulHops;
	}
	protected void updateStats(float rtt) {
		// A NaN min or max means no sample yet, so the first sample sets both.
		if(!Float.isNaN(minRtt)) {
			minRtt = Math.min(minRtt, rtt);
		} else {
			minRtt = rtt;
		}
		if(!Float.isNaN(maxRtt)) {
			maxRtt = Math.max(maxRtt, rtt);
		} else {
			maxRtt = rtt;
		}
		// Incremental mean over n = rttSamples samples. With average 10, n 3 and a new rtt of 16, the
		// result is (10*2 + 16)/3 = 12.
		rttSamples++;
		averageRtt = (float)((((double)averageRtt)*(rttSamples-1)+rtt)/rttSamples);
	}
	public int getFailedHops() {
		return failedHops;
	}
	public float getLossRatio() {
		return lossRatio;
	}
	public float getAverageRtt() {
		return averageRtt;
	}
	public float getMaxRtt() {
		return maxRtt;
	}
	public float getMinRtt() {
		return minRtt;
	}
	/**
	 * Both onReady and onHopFailed call this, so the ratio is current after every hop that ends.
	 */
	protected void updateLoss() {
		// Failures per success, not per attempt. For example, 2 failed and 8 successful give 0.25,
		// and no successes gives 0.
		lossRatio = successfulHops != 0 ? ((float)failedHops)/((float)successfulHops) : 0;
		notifyUpdate();
	}
	public void onHopFailed() {
		failedHops++;
		updateLoss();
		notifyUpdate();
	}
	/**
	 * Leaves running as it is, so resume can restart the loop afterwards. pause clears running
	 * first.
	 */
	public void cancelScheduler() {
		if(handler != null) {
			handler.removeCallbacks(scheduler);
		}
		scheduled = false;
	}
	public void pause() {
		running = false;
		cancelScheduler();
	}
	/**
	 * Reschedules only while running is set. pause clears it.
	 */
	public void resume() {
		if(running) {
			scheduleNext();
		}
	}
	/**
	 * The scheduled flag keeps this from queuing a second post when a tick is already pending.
	 */
	public void start() {
		running = true;
		scheduleNext();
	}
	/**
	 * Ties one Hop to its sequence number and routes its events into the monitor's counters and
	 * notifications.
	 */
	private class HopListener extends Hop.HopObserver {
		Hop hop;
		int hopIndex;
		public HopListener(Hop hop, int index) {
			this.hop = hop;
			hopIndex = index;
		}
		@Override
		public void onReady() {
			// Listeners hear onHopAdded before successfulHops grows, so a count read there is the
			// old one. The onUpdate that follows sees the new count.
			notifyHopAdded(hop);
			// Counts hops that reported onReady, which comes after all their probes are created.
			successfulHops++;
			updateLoss();
			notifyUpdate();
		}
		@Override
		public void onRtt(float rtt) {
			// onRtt and onFinished come only from a hop's last host, so each hop decrements
			// activeProbes once.
			activeProbes--;
			recordRtt(rtt);
		}
		@Override
		public void onProbeDone(int index) {}
		@Override
		public void onProbeRtt(int index, float rtt) {
			// Passes the hop's sequence number. notifyProbeRtt turns it into a list position.
			recordProbe(hopIndex, index, rtt);
		}
		@Override
		public void onFinished() {
			// A hop that finishes without an RTT counts as failed.
			activeProbes--;
			onHopFailed();
		}
	}
	private class ResolveListener extends TraceSession.TraceObserver {
		@Override
		public void onTraceComplete(HostList hosts) {
			// hostList is set before listeners are told, so getHostCount and getAddress work
			// inside onHostsResolved.
			hostList = hosts;
			notifyHostsResolved(hosts);
			// Scheduling begins only here, once hops have a host list to probe.
			running = true;
			scheduleNext();
		}		
	}
}
