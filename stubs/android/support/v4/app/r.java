/*
 * Stand-in for the Android support library's FragmentTransaction (obfuscated name: r), handing the
 * work on to the framework FragmentTransaction.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;

public class r {
    private final FragmentTransaction transaction;

    public r(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Replaces the fragment in the container. */
    public r a(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Commits the transaction. */
    public int b() {
        return transaction.commit();
    }
}
