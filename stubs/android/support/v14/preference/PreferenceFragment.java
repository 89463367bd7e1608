/*
 * Stand-in for the Android support library's PreferenceFragment: the framework PreferenceFragment,
 * so PreferenceActivity's headers can show it, building its preferences in onCreatePreferences.
 */
package android.support.v14.preference;

import android.os.Bundle;
import android.support.v7.preference.Preference;

public abstract class PreferenceFragment extends android.preference.PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootKey is always null here, whereas the support library passes the fragment's root-key
        // argument.
        onCreatePreferences(savedInstanceState, null);
    }

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    public Preference findPreference(String key) {
        return (Preference) super.findPreference(key);
    }
}
