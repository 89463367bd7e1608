/*
 * Stand-in for the Android support library's ViewCompat (obfuscated name: r), handing the work on
 * to the framework View's elevation.
 */
package android.support.v4.h;

import android.view.View;

public class r {
    /** The view's elevation. */
    public static float l(View view) {
        return view.getElevation();
    }

    /** Sets the view's elevation. */
    public static void a(View view, float elevation) {
        view.setElevation(elevation);
    }
}
