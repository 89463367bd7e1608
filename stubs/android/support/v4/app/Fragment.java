/*
 * Stand-in for the Android support library's Fragment: the framework Fragment under this name,
 * with its lifecycle.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
