/*
 * Base for callback objects; EventDispatcher.replay drops entries whose isActive returns false.
 */
package com.lanbefen.hypertrace;

public class Listener {
	private boolean active = true;
	public synchronized boolean isActive() {
		return active;
	}
}
