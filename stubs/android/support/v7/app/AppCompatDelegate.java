/*
 * Stand-in for the Android support library's AppCompatDelegate. The framework inflates vector
 * drawables from resources itself from API 21 on, so there is nothing to enable.
 */
package android.support.v7.app;

public class AppCompatDelegate {
    /** Enables vector drawables from resources: the framework always does. */
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
