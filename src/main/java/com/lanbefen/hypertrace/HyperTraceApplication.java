/*
 * Keeps a static reference to the application context and, at startup, copies saved trace and
 * appearance preferences into ReportSettings. The static block enables AppCompat vector drawables
 * from resources before any activity is created.
 */
package com.lanbefen.hypertrace;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.PreferenceManager;

public class HyperTraceApplication extends Application
{
    private static Context instance = null;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 marks a missing key, so only values of zero or more are applied; a stored timeout of
        // 5 becomes 5.0f.
        int pingTimeout = settings.getInt("traceroute_timeout", -1);
        int maxHops = settings.getInt("traceroute_maxHops", -1);
        String defaultShadedBoxGraphTheme = settings.getString(
                "appearance_defaultShadedBoxGraphTheme", null
        );

        // Load up any default settings from preferences
        if (pingTimeout > -1) {
            ReportSettings.setPingTimeout((float)pingTimeout);
        }
        if (maxHops > -1) {
            ReportSettings.setTtl(maxHops);
        }
        if (defaultShadedBoxGraphTheme != null) {
            ReportSettings.setColorScheme(ShadedBoxGraphView.Theme.fromName(
                    defaultShadedBoxGraphTheme
            ));
        }
    }

}
