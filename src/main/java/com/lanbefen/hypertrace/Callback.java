/*
 * Single-method callback that receives one listener-typed value per call.
 */
package com.lanbefen.hypertrace;

public interface Callback<T extends Listener> {
	void accept(T value);
}
