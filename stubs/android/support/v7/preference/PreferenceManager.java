/*
 * Stand-in for the Android support library's PreferenceManager, handing the work on to the
 * framework PreferenceManager, so both read the same file.
 */
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
