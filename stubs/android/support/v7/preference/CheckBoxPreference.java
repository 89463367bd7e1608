/*
 * Stand-in for the Android support library's CheckBoxPreference, which the app only names.
 */
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No checkbox or checked state here, unlike the support library's CheckBoxPreference.
 */
public class CheckBoxPreference extends Preference {
    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
