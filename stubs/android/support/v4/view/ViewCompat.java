/*
 * Stand-in for the Android support library's ViewCompat, handing the work on to the framework
 * View's elevation.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static float getElevation(View view) {
        return view.getElevation();
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
