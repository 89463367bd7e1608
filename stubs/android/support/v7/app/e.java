/*
 * Stand-in for the Android support library's AppCompatActivity under its obfuscated name; the
 * members are in AppCompatActivity.
 */
package android.support.v7.app;

public class e extends AppCompatActivity {
}
