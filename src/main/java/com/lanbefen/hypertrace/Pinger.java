/*
 * Runs the system ping command once for a host and turns its output into Result objects for
 * ResultListener callbacks. Builder holds the host, TTL, timeout and listener, and build starts
 * the process right away. Each output line passed back by CommandRunner is classified on its own
 * by marker strings and regular expressions, producing a Result that becomes lastResult and is
 * handed to the listeners.
 */
package com.lanbefen.hypertrace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pinger {
	public class Result {
		private boolean valid = false;
		private boolean reachable = false;
		private boolean success = false;
		private String hostName = ""; 
		private String address = "";
		private float rtt = Float.NaN;
		private Result(boolean valid, boolean reachable, boolean success, String host, String address, float rtt) {
			this.valid = valid;
			this.reachable = reachable;
			this.success = success;
			this.hostName = host;
			this.address = address;
			this.rtt = rtt;
		}
		public boolean isValid() {
			return valid;
		}
		public boolean isReachable() {
			return reachable;
		}
		public boolean isSuccess() {
			return success;
		}
		public String getHostName() {
			return hostName;
		}
		public String getAddress() {
			return address;
		}
		public float getRtt() {
			return rtt;
		}		
	}
	public static class ResultListener extends Listener {
		public void onResult(Result result){}
	}
	public static class Builder {
		private String host = null;
		/**
		 * Defaults kept when a setter rejects its argument: TTL 30 and a timeout of 30 seconds.
		 */
		private int ttl = 30;
		private float timeout = 30.0f;
		private ResultListener listener = null;
		public Builder setTimeout(float seconds) {
			if(seconds <= 0) {
				return this;
			}
			this.timeout = seconds;
			return this;
		}
		public Builder setTtl(int ttl) {
			if(ttl >= 1) {
				this.ttl = ttl;
			}
			return this;
		}
		public Builder setListener(ResultListener listener) {
			this.listener = listener;
			return this;
		}
		public Builder setHost(String host) {
			this.host = host;
			return this;
		}
		public Pinger build() {
			return new Pinger(this);
		}
		public String getHost() {
			return host;
		}
		public int getTtl() {
			return ttl;
		}
		public float getTimeout() {
			return timeout;
		}
		public ResultListener getListener() {
			return listener;
		}
	}
	private class ProcessOutputHandler extends CommandRunner.CommandOutput {
		@Override
		public void onLine(String line) {
			onOutput(line);
		}		
	}
	private static String unknownHostMarker = "unknown host";
	/**
	 * The leading space keeps lines such as "100% packet loss" from matching.
	 */
	private static String packetLossMarker = " 0% packet loss";
	private static String hopLimitMarker = "Time exceeded: Hop limit";
	private static String ttlMarker = "Time to live exceeded";

	/**
	 * Captures the min, avg, max and mdev figures of the summary line, all in milliseconds.
	 */
	private static Pattern rttPattern = Pattern.compile("rtt min/avg/max/mdev = ([0-9\\.]+?)/([0-9\\.]+?)/([0-9\\.]+?)/([0-9\\.]+?) ms");
	private static Pattern fromHostPattern = Pattern.compile("[fF]rom ([^ ]+?):?? ");
	private static Pattern fromAddressPattern = Pattern.compile("[fF]rom [^ ]+? \\(([^)]+?)\\):");

	private Observable<ResultListener> listeners = new Observable<ResultListener>();
	private CommandRunner process = null;
	private Result lastResult = null;
	
	private static boolean hasUnknownHost(String line) {
		return line.contains(unknownHostMarker);
	}
	private static boolean hasNoPacketLoss(String line) {
		return line.contains(packetLossMarker);
	}
	private static boolean hasTimeExceeded(String line) {
		return line.contains(hopLimitMarker) || line.contains(ttlMarker);
	}
	private static String parseHost(String line) {
		Matcher m = fromHostPattern.matcher(line);
		if(m.find()) {
			if(m.group(1)!=null) {
				return m.group(1);
			} else {
				return "invalid";
			}
		}
		return "invalid";
	}
	private static String parseAddress(String line) {
		Matcher m = fromAddressPattern.matcher(line);
		if(m.find()) {
			if(m.group(1)!=null) {
				return m.group(1);
			} else {
				return "invalid";
			}
		}
		return "invalid";
	}
	private static float parseRtt(String line) {
		Matcher m = rttPattern.matcher(line);
		if(m.find()) {
			// Only the minimum is used, divided by 1000 to give seconds: a minimum of 12.5 ms
			// yields 0.0125.
			return Float.parseFloat(m.group(1))/1000.0f;
		} else {
			return Float.NaN;
		}
	}
	private Pinger(Builder spec) {
		addListener(spec.getListener());
		startProcess(spec.getHost(), spec.getTtl(), spec.getTimeout());
	}
	private void startProcess(String host, int ttl, float timeout) {
		// With no host the empty line is classified: it holds no marker, so the result is valid
		// but unreachable, with host and address "invalid" and rtt NaN.
		if(host == null) {
			/* No host given: report a result for empty output. */
			onOutput("");
		} else {
			// One echo request with the given TTL; the timeout is rounded up to whole seconds, so
			// 2.5 becomes 3.
			this.process = new CommandRunner(
				new ProcessOutputHandler(), 
				"ping", 
				"-c", "1", 
				"-t", Integer.toString(ttl), 
				"-W", Integer.toString((int)Math.ceil(timeout)), 
				host
			);
		}
	}
	private void onOutput(String line) {
		Result result;
		if(!hasUnknownHost(line)) {
			// Reachable means the line carries the no-loss marker; success additionally requires
			// that no time-exceeded marker is present.
			boolean hasPacketLoss = hasNoPacketLoss(line);
			boolean hasTimeExceeded = hasTimeExceeded(line);
			String host = parseHost(line);
			String address = parseAddress(line);
			// Lines without a parenthesized address fall back to the parsed host, which may itself
			// be "invalid".
			if(address.equals("invalid"))
				address = host;
			boolean success = hasPacketLoss && !hasTimeExceeded;
			result = new Result(true, hasPacketLoss, success, host, address, parseRtt(line));
		} else {
			/* We get this if we couldn't resolve the host name we tried to look up. */
			result = new Result(false, false, false, "invalid", "invalid", Float.NEGATIVE_INFINITY);
		}
		lastResult = result;
		listeners.subscribe(new Callback<ResultListener>() {
			@Override
			public void accept(Pinger.ResultListener value) {
				value.onResult(lastResult);
			}
		});
		process = null;
	}
	public void addListener(ResultListener listener) {
		listeners.setValue(listener);
	}
}
