/*
 * Stand-in for the Android support library's Fragment under its obfuscated name; the members are
 * in Fragment.
 */
package android.support.v4.app;

public class h extends Fragment {
}
