/*
 * Pings every host of a HostList through one PingProbe each and forwards the probe results to
 * HopObserver callbacks. Each probe gets a ProbeObserver that knows its index and whether it
 * belongs to the last host. Results of earlier probes are reported with onProbeRtt or onProbeDone
 * only, while the last probe also raises onRtt on success or onFinished on failure. onReady is
 * issued after the probes are created.
 */
package com.lanbefen.hypertrace;

import java.util.ArrayList;
import java.util.List;

public class Hop {
	public static class HopObserver extends Listener {
		public void onReady(){}
		public void onRtt(float rtt){}
		public void onProbeDone(int index){}
		public void onProbeRtt(int index, float rtt){}
		public void onFinished(){}
	}
	private class ProbeObserver extends PingProbe.PingProbeListener {
		int index;
		boolean last;
		public ProbeObserver(int index, boolean last) {
			this.index = index;
			this.last = last;
		}
		@Override
		public void onStarted(){}
		@Override
		public void onCompleted(final float rtt) {
			if(!last) {
				listeners.observe(new Callback<Hop.HopObserver>() {
					@Override
					public void accept(HopObserver value) {
						value.onProbeRtt(index, rtt);					
					}
				});
			} else {
				listeners.subscribe(new Callback<Hop.HopObserver>() {
					@Override
					public void accept(HopObserver value) {
						value.onProbeRtt(index, rtt);
						value.onRtt(rtt);					
					}
				});				
			}
		}
		@Override
		public void onFailed() {
			if(!last) {
				listeners.observe(new Callback<Hop.HopObserver>() {
					@Override
					public void accept(HopObserver value) {
						value.onProbeDone(index);
					}
				});
			} else {
				listeners.subscribe(new Callback<Hop.HopObserver>() {
					@Override
					public void accept(HopObserver value) {
						value.onProbeDone(index);
						value.onFinished();
					}
				});
			}
		}
	}
	private Observable<HopObserver> listeners = new Observable<HopObserver>();
	private boolean alive = true;
	private boolean complete = false;
	private List<PingProbe> probes = new ArrayList<PingProbe>();
	private PingProbe currentProbe = null;
	private HostList hostList;
	public Hop(HostList list) {
		hostList = list;
		createProbes();
	}
	private void createProbes() {
		if(hostList != null) {
			for(int i = 0; i < hostList.getCount(); i++) {
				// The last flag is set for index getCount()-1 only: with three hosts, only the
				// probe at index 2 is last. PingProbe starts pinging as it is built and throws
				// IllegalStateException if it cannot start.
				probes.add(new PingProbe(hostList.getName(i), new ProbeObserver(i, i == hostList.getCount()-1)));
			}
		}
		listeners.subscribe(new Callback<Hop.HopObserver>() {
			@Override
			public void accept(HopObserver value) {
				value.onReady();					
			}
		});					
	}
	public PingProbe getProbe(int index) {
		// An index outside the probe list yields null instead of an exception.
		try {
			return probes.get(index);
		} catch(IndexOutOfBoundsException e) {
			return null;
		}
	}
	public void addListener(HopObserver listener) {
		listeners.setValue(listener);
	}
}
