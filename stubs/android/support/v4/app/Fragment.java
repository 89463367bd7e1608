/*
 * Stand-in for the Android support library's Fragment (obfuscated name: h), handing the work on
 * to the framework Fragment and its lifecycle.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** Builds the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** The activity the fragment is attached to. */
    public final Activity d() {
        return getActivity();
    }

    /** Called on resume. */
    public void m() {
    }

    /** Called on pause. */
    public void n() {
    }

    /** Called on detach. */
    public void s() {
    }

    @Override
    public void onResume() {
        super.onResume();
        m();
    }

    @Override
    public void onPause() {
        super.onPause();
        n();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        s();
    }

    /** Starts an activity. */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
