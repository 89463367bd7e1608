/*
 * Records dispatched values and fans each one out to the subscribed callbacks. A new subscriber is
 * first replayed the recorded history, so it sees earlier values as well as later ones. Values
 * dispatched from inside a replay go to a pending list and join the history when the replay ends.
 */
package com.lanbefen.hypertrace;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher<T extends Listener> {
	private boolean done = false;
	private boolean buffering = false;
	private List<Callback<T>> listeners = new ArrayList<Callback<T>>();
	private List<T> pending = new ArrayList<T>();
	private List<T> history = new ArrayList<T>();
	public synchronized EventDispatcher<T> replay(Callback<T> listener) {
		beginBuffering();
		for(int i = 0; i < history.size(); i++) {
			Listener obj = history.get(i);
			if(obj != null) {
				if(obj.isActive()) {
					listener.accept(history.get(i));
				} else {
					// Entries that report inactive are dropped, and stepping i back keeps the
					// entry that slides into this slot from being skipped.
					history.remove(i);
					i--;
				}
			}
		}
		endBuffering();
		return this;
	}
	public synchronized EventDispatcher<T> dispatch(T value) {
		if(value != null) {
			for(int i = 0; i < listeners.size(); i++) {
				listeners.get(i).accept(value);
			}
			if(!isDone()) {
				(buffering ? pending : history).add(value);
			}
		}
		return this;
	}
	public boolean isDone() {
		return done;
	}
	public synchronized EventDispatcher<T> subscribe(Callback<T> listener) {
		listeners.add(listener);
		return this.replay(listener);	
	}
	protected synchronized void beginBuffering() {
		buffering = true;
	}
	protected synchronized void endBuffering() {
		buffering = false;
		history.addAll(pending);
		pending.clear();
	}
}
