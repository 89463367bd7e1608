/*
 * Tells registered listeners, in the order they were added, whether the active network is Wi-Fi
 * each time a broadcast arrives. A listener added while a dispatch is running goes into a pending
 * list and is appended only after the loop ends. Such a listener misses the event in progress, and
 * the list being iterated does not grow during the loop.
 */
package com.lanbefen.hypertrace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityReceiver extends BroadcastReceiver {
	public interface ConnectionListener {
		public void onWifiAvailable();
		public void onWifiUnavailable();
	}
	
	/**
	 * This is true only while a dispatch loop runs, and addListener reads it to choose which list
	 * to add to.
	 */
	private boolean dispatching = false;

	private List<ConnectionListener> listeners = new ArrayList<>();
	private List<ConnectionListener> pendingListeners = new ArrayList<>();

	public ConnectivityReceiver() {
	}
	
	/**
	 * The initial listener goes straight into the main list because no dispatch can be running
	 * yet.
	 */
	public ConnectivityReceiver(ConnectionListener initial) {
		this.addListener(initial);
	}
	
	private void dispatchWifi() {
		dispatching = true;
		
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onWifiAvailable();
		}
		
		dispatching = false;
		
		for (int i = 0; i < pendingListeners.size(); i++) {
			listeners.add(pendingListeners.get(i));
		}
		pendingListeners.clear();
	}
	
	private void dispatchNotWifi() {
		dispatching = true;
		
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onWifiUnavailable();
		}
		
		dispatching = false;
		
		for (int i = 0; i < pendingListeners.size(); i++) {
			listeners.add(pendingListeners.get(i));
		}
		pendingListeners.clear();
	}
	
	public static boolean isOnWifi(Context c) {
		ConnectivityManager conn = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
		// When there is no active network, this reports that the device is not on Wi-Fi.
		return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	public void addListener(ConnectionListener listener) {
		if (dispatching) {
			pendingListeners.add(listener);
		}
		else {
			listeners.add(listener);
		}
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		if (isOnWifi(context)) {
			dispatchWifi();
		}
		else {
			dispatchNotWifi();
		}
    }

}
