/*
 * Shows two status badges: one reports whether a single ping to the loopback address succeeds, the
 * other follows Wi-Fi availability. Construction inflates the layout, binds both badges, starts
 * the ping as a background task whose result a ValueFuture hands to PingObserver, and registers a
 * connectivity broadcast receiver whose listener recolors the Wi-Fi badge. pause() unregisters
 * that receiver from the view's context and resume() registers it again, so the two calls should
 * be paired.
 */
package com.lanbefen.hypertrace;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanbefen.hypertrace.free.R;

public class CapabilityStatusView extends FrameLayout
{
    private StatusBadgeView pingBadge = null;
    private StatusBadgeView wifiBadge = null;

    private ValueFuture<Boolean> pingState = null;
    private boolean initialized = false;
    private ConnectivityReceiver connectivityReceiver = null;

    public CapabilityStatusView(Context context)
    {
        super(context);
        init(null, 0);
    }
    
    public CapabilityStatusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0);
    }
    
    public CapabilityStatusView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }
    
    /**
     * All three constructors end here; the styled attributes are obtained and recycled without any
     * value being read.
     */
    private void init(AttributeSet attrs, int defStyle)
    {
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                attrs, AppResources.StyleableAttrs.CapabilityStatusView,
                defStyle, 0
        );

        styledAttributes.recycle();

        // The badges can be looked up only after this layout is added, because findViewById
        // searches this view's children.
        addView(inflate(getContext(), R.layout.view_capability_status, null));

        if (pingBadge == null) { bindPingBadge(); }
        if (wifiBadge == null) { bindWifiBadge(); }

        // The ping runs once per constructed view; resume() does not start another one.
        initPingState();
        registerConnectivityReceiver();

        initialized = true;
    }

    private void bindPingBadge()
    {
        pingBadge = (StatusBadgeView)findViewById(R.id.capabilityStatusBadgePing);
    }

    private void bindWifiBadge()
    {
        wifiBadge = (StatusBadgeView)findViewById(R.id.capabilityStatusBadgeWiFi);
    }

    private void initPingState()
    {
        BackgroundTask<Boolean> task = new PingTask();
        pingState = new ValueFuture<>(task, new PingObserver());
    }

    private void registerConnectivityReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // A new IntentFilter is built on each call, but the receiver is created once and reused,
        // so resume() after pause() registers the same object again.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(new ConnectivityListener());
        }

        getContext().registerReceiver(connectivityReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver()
    {
        getContext().unregisterReceiver(connectivityReceiver);
    }

    public void pause()
    {
        unregisterConnectivityReceiver();
    }

    public void resume()
    {
        // initialized becomes true only at the end of init(), after the first registration.
        if (initialized) {
            registerConnectivityReceiver();
        }
    }

    private class ConnectivityListener implements ConnectivityReceiver.ConnectionListener
    {
        @Override
        public void onWifiAvailable()
        {
            // The null checks keep a broadcast that arrives before the badge is bound from
            // failing.
            if (wifiBadge != null) {
                wifiBadge.setStatus(StatusBadgeView.Status.SUCCESS);
            }
        }

        @Override
        public void onWifiUnavailable()
        {
            if (wifiBadge != null) {
                wifiBadge.setStatus(StatusBadgeView.Status.DANGER);
            }

        }
    }

    private class PingObserver extends ValueFuture.ValueListener<Boolean>
    {
        @Override
        public void onValue(Boolean value)
        {
            if (pingBadge != null) {
                // true maps to SUCCESS and false to DANGER.
                pingBadge.setStatus(
                    value ? StatusBadgeView.Status.SUCCESS : StatusBadgeView.Status.DANGER
                );
            }
        }
    }

    private class PingTask extends BackgroundTask<Boolean>
    {
        @Override
        public void doWork()
        {
            // The badge reflects whatever CommandRunner.succeeds reports; -c 1 limits the ping to
            // one packet.
            boolean success = CommandRunner.succeeds(
                    "ping", "-c", "1", "127.0.0.1"
            );
            deliver(success);
        }
    }
}
