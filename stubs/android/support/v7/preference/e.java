/*
 * Stand-in for the Android support library's PreferenceManager (obfuscated name: e), handing the
 * work on to the framework PreferenceManager, so both read the same file.
 */
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class e {
    /** The default shared preferences. */
    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
