/*
 * Stand-in for the Android support library's AppCompatActivity, handing the work on to the
 * framework Activity: the Toolbar becomes the framework action bar and fragments go through the
 * framework FragmentManager.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    /** Makes the toolbar this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        // Each call wraps anew; the support library returns one manager.
        return new FragmentManager(getFragmentManager());
    }
}
