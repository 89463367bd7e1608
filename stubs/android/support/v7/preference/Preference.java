/*
 * Stand-in for the Android support library's Preference: the framework Preference, with the
 * support library's change listener.
 */
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, null is wrapped instead of clearing the listener, so a later change
     * throws NullPointerException.
     */
    public void setOnPreferenceChangeListener(final OnPreferenceChangeListener listener) {
        super.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
                return listener.onPreferenceChange(Preference.this, newValue);
            }
        });
    }
}
