/*
 * Runs doWork on a new thread once start is called. The subclass's work calls deliver, which
 * clears the thread reference and completes the callback if one was set.
 */
package com.lanbefen.hypertrace;

public abstract class BackgroundTask<T> {
	private ValueFuture<T> callback = null;
	private Thread thread = null;
	
	public abstract void doWork();
	
	public void setCallback(ValueFuture<T> callback) {
		this.callback = callback;
	}
	
	protected boolean deliver(T result) {
		this.thread = null;
		if (this.callback != null) {
			if (this.callback.complete(result)) {
				return true;
			}
		}
		return false;
	}
	
	public void start() {
		this.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				doWork();
			}
		});
		this.thread.start();
	}
}
