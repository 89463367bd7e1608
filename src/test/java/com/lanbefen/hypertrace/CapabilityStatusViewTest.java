/*
 * Checks the ping and Wi-Fi badges on MainActivity by drawing each badge into its own bitmap and
 * reading the centre pixel, while faking connectivity through the shadow ConnectivityManager and a
 * broadcast. A second test calls a ConnectivityReceiver directly to show how a listener added
 * during a dispatch is handled.
 */
package com.lanbefen.hypertrace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lanbefen.hypertrace.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapabilityStatusViewTest {
	/** The colour the badge shows at its centre. */
	private int shown(View badge) {
		// The badge must already be laid out, because createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888);
		badge.draw(new Canvas(bitmap));
		return bitmap.getPixel(badge.getWidth() / 2, badge.getHeight() / 2);
	}

	private void connect(Integer type) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null type clears the active network, which the badge shows as red. Any other type
		// builds a connected NetworkInfo of that type.
		shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Screen.settle handles what the broadcast queued before the caller draws a badge.
		Screen.settle();
	}

	@Test
	public void badgesShowPingAndWifiAndFollowThePausedState() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View pingBadge = controller.get().findViewById(R.id.capabilityStatusBadgePing);
		View wifiBadge = controller.get().findViewById(R.id.capabilityStatusBadgeWiFi);
		// One second of scheduled work passes before the first reading.
		Screen.runFor(1);
		assertEquals(Color.GREEN, shown(pingBadge));
		// Until a connectivity change arrives, the Wi-Fi badge shows the status its layout gives.
		assertEquals(Color.GRAY, shown(wifiBadge));

		connect(ConnectivityManager.TYPE_WIFI);
		assertEquals(Color.GREEN, shown(wifiBadge));
		connect(null);
		assertEquals(Color.RED, shown(wifiBadge));

		// While the activity is paused a Wi-Fi broadcast leaves the badge red. After resume the
		// next broadcast turns it green again.
		controller.pause();
		connect(ConnectivityManager.TYPE_WIFI);
		assertEquals(Color.RED, shown(wifiBadge));
		controller.resume();
		connect(ConnectivityManager.TYPE_WIFI);
		assertEquals(Color.GREEN, shown(wifiBadge));
	}

	@Test
	public void listenerAddedDuringADispatchJoinsFromTheNextOne() {
		final List<String> heard = new ArrayList<>();
		final ConnectivityReceiver receiver = new ConnectivityReceiver();
		final ConnectivityReceiver.ConnectionListener late = new ConnectivityReceiver.ConnectionListener() {
			public void onWifiAvailable() { heard.add("late wifi"); }
			public void onWifiUnavailable() { heard.add("late none"); }
		};
		receiver.addListener(new ConnectivityReceiver.ConnectionListener() {
			public void onWifiAvailable() { heard.add("wifi"); }
			public void onWifiUnavailable() {
				heard.add("none");
				receiver.addListener(late);
			}
		});
		// The first dispatch (no network) reaches only the first listener, which adds late during
		// it. The second dispatch (Wi-Fi) reaches both, giving none, wifi, late wifi.
		connect(null);
		// onReceive is called directly, so each dispatch happens once, right after the network
		// state is set.
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		connect(ConnectivityManager.TYPE_WIFI);
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(List.of("none", "wifi", "late wifi"), heard);
	}
}
