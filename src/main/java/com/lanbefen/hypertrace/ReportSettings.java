/*
 * Holds app-wide report settings in static fields, with defaults of a ping timeout of 10, a TTL of
 * 30, a history length of 64 and the thermal theme. Each setter stores the new value and then
 * passes listeners.replay a callback that calls the matching SettingsListener hook with that
 * value. The field is therefore already updated when listeners run.
 */
package com.lanbefen.hypertrace;

public class ReportSettings {
	private static float pingTimeout = 10f;
	private static int ttl = 30;
	private static int historyLength = 64;
	private static ShadedBoxGraphView.Theme colorScheme = ShadedBoxGraphView.Theme.THERMAL;
	
	/**
	 * All setters share this one dispatcher.
	 */
	private static EventDispatcher<SettingsListener> listeners = new EventDispatcher<>();
	
	public static void setPingTimeout(float timeout) {
		pingTimeout = timeout;
		listeners.replay(new Callback<SettingsListener>() {
			@Override
			public void accept(SettingsListener listener) {
				listener.onPingTimeoutChanged(pingTimeout);
			}
		});
	}
	
	public static float getPingTimeout() {
		return pingTimeout;
	}
	
	public static void setTtl(int ttl) {
		ReportSettings.ttl = ttl;
		listeners.replay(new Callback<SettingsListener>() {
			@Override
			public void accept(SettingsListener listener) {
				listener.onTtlChanged(ReportSettings.ttl);
			}
		});
	}
	
	public static int getTtl() {
		return ttl;
	}
	
	public static void setHistoryLength(int length) {
		historyLength = length;
		listeners.replay(new Callback<SettingsListener>() {
			@Override
			public void accept(SettingsListener listener) {
				// length is the parameter, which equals the stored field at this point.
				listener.onHistoryLengthChanged(length);
			}
		});
	}
	
	public static int getHistoryLength() {
		return historyLength;
	}
	
	public static void setColorScheme(ShadedBoxGraphView.Theme scheme) {
		colorScheme = scheme;
		listeners.replay(new Callback<SettingsListener>() {
			@Override
			public void accept(SettingsListener listener) {
				listener.onColorSchemeChanged(colorScheme);
			}
		});
	}
	
	public static ShadedBoxGraphView.Theme getColorScheme() {
		return colorScheme;
	}
	
	/**
	 * The hooks are empty, so a subclass overrides only the changes it needs.
	 */
	public static class SettingsListener extends Listener {
		public void onPingTimeoutChanged(float timeout) {}
		public void onTtlChanged(int ttl) {}
		public void onColorSchemeChanged(ShadedBoxGraphView.Theme scheme) {}
		public void onHistoryLengthChanged(int length) {}
	}
}
