/*
 * Holds the single result of a BackgroundTask and delivers it to ValueListeners, whether they are
 * added before or after completion.
 */
package com.lanbefen.hypertrace;

public class ValueFuture<T> {
	public static class ValueListener<T> extends Listener {
		public void onValue(T value){};
	}
	private EventDispatcher<ValueListener<T>> listeners = new EventDispatcher<ValueListener<T>>();
	private BackgroundTask<T> source = null;
	private boolean done = false;
	private T value = null;
	public ValueFuture(BackgroundTask<T> source, ValueListener<T> listener) {
		this.source = source;
		this.source.setCallback(this);
		this.source.start();
		addListener(listener);
	}
	public void addListener(ValueListener<T> listener) {
		// Listeners are recorded as dispatched values; once complete has subscribed its callback,
		// a later listener is handed the value immediately.
		listeners.dispatch(listener);
	}
	public boolean isDone() {
		return done;
	}
	public boolean complete(T value) {
		// Only the first call stores a value.
		if(isDone()) {
			return false;
		}
		this.value = value;
		done = true;
		listeners.subscribe(new Callback<ValueListener<T>>() {
			@Override
			public void accept(ValueListener<T> value) {
				value.onValue(ValueFuture.this.value);
			}
		});
		return true;
	}
}
