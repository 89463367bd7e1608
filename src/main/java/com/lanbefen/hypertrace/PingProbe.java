/*
 * Runs one ping to a host and tracks it through the states started, then completed or failed,
 * notifying PingProbeListener callbacks at each step. The constructor registers the listener and
 * starts at once, building a Pinger whose ResultHandler turns a reachable result into
 * markCompleted with its round-trip time and any other result into markFailed.
 */
package com.lanbefen.hypertrace;

public class PingProbe {
	public static class PingProbeListener extends Listener {
		public void onStarted(){}
		public void onCompleted(float rtt){}
		public void onFailed(){}
	}
	private class ResultHandler extends Pinger.ResultListener {
		@Override
		public void onResult(Pinger.Result result) {
			PingProbe.this.result = result;
			if(result.isReachable()) {
				PingProbe.this.markCompleted(result.getRtt());
			} else {
				markFailed();
			}
		}
	}
	private Observable<PingProbeListener> listeners = new Observable<PingProbeListener>();
	private Pinger.Result result = null;
	private boolean started = false;
	private boolean completed = false;
	private boolean failed = false;
	/**
	 * Negative infinity until a result arrives; a failure sets positive infinity.
	 */
	private float rtt = Float.NEGATIVE_INFINITY;
	public PingProbe(String host, PingProbeListener listener) {
		addListener(listener);
		if(!start(host)) {
			throw new IllegalStateException();
		}
	}
	public void addListener(PingProbeListener listener) {
		listeners.setValue(listener);
	}
	public boolean start(String host) {
		if(isStarted()) {
			return false;
		}
		// Timeout and TTL come from ReportSettings; the Pinger builder ignores a non-positive
		// timeout and a TTL below 1 and keeps its defaults.
		new Pinger.Builder()
			.setHost(host)
			.setTimeout(ReportSettings.getPingTimeout())
			.setTtl(ReportSettings.getTtl())
			.setListener(new ResultHandler())
			.build();
		
		markStarted();
		return true;
	}
	public boolean isStarted() {
		return started;
	}
	protected boolean markCompleted(final float rtt) {
		// Only a started probe that has not yet finished can complete, so a result that arrives
		// before markStarted has run, or a second result, is ignored and false is returned.
		if(!isStarted() || isCompleted() || isFailed()) {
			return false;
		} else {
			this.rtt = rtt;
			completed = true;
			listeners.subscribe(new Callback<PingProbeListener>() {
				@Override
				public void accept(PingProbeListener listener) {
					listener.onCompleted(PingProbe.this.rtt);
				}
			});
			return true;
		}		
	}
	public boolean isCompleted() {
		return completed;
	}
	public boolean isFailed() {
		return failed;
	}
	public float getRtt() {
		return rtt;
	}
	protected boolean markStarted() {
		if(isStarted() || isCompleted() || isFailed()) {
			return false;
		} else {
			started = true;
			listeners.subscribe(new Callback<PingProbeListener>() {
				@Override
				public void accept(PingProbeListener listener) {
					listener.onStarted();
				}
			});
			return true;
		}
	}
	protected boolean markFailed() {
		if(!isStarted() || isCompleted() || isFailed()) {
			return false;
		} else {
			rtt = Float.POSITIVE_INFINITY;
			failed = true;
			listeners.subscribe(new Callback<PingProbeListener>() {
				@Override
				public void accept(PingProbeListener listener) {
					listener.onFailed();
				}
			});
			return true;
		}
	}
}
