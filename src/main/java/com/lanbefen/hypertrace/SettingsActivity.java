/*
 * Shows the settings screen as headers loaded from XML, with three preference fragments for
 * traceroute, reports and appearance. Each fragment inflates its XML and passes its keyed
 * preferences to bindPreferenceToValue. That method attaches one shared static listener, which
 * checks each new value and copies accepted ones into ReportSettings. Returning false from the
 * listener rejects the change, so invalid input never reaches ReportSettings. On extra-large
 * screens headers and content are shown side by side.
 */
package com.lanbefen.hypertrace;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v14.preference.PreferenceFragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SeekBarPreference;
import android.view.MenuItem;

import com.lanbefen.hypertrace.free.R;

import java.util.List;

public class SettingsActivity extends AppCompatPreferenceActivity {

  /**
   * One instance serves every bound preference and switches on its key. Returning false tells the
   * framework to reject the value, and any key not listed is rejected.
   */
  private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
      switch (preference.getKey()) {
        case "traceroute_timeout":
          int t = (Integer)value;
          // Only 1 to 60 is accepted; 0, negative values and 61 or more are rejected without
          // changing ReportSettings.
          if (t > 0) {
            if (t > 60) return false;
            ReportSettings.setPingTimeout(t);
            return true;
          }
          return false;
        case "traceroute_maxHops":
          int m = (Integer)value;
          // Only 1 to 50 hops is accepted. For example, 50 is stored and 51 is rejected.
          if (m > 0) {
            if (m > 50) return false;
            ReportSettings.setTtl(m);
            return true;
          }
          return false;
        case "reports_traceCacheSize":
          int ts = (Integer)value;
          // Only 1 to 300 entries is accepted.
          if (ts > 0) {
            if (ts > 300) return false;
            ReportSettings.setHistoryLength(ts);
            return true;
          }
          return false;
        case "appearance_defaultShadedBoxGraphTheme":
          String theme = (String)value;
          // Null or empty theme names are rejected; any other name goes through
          // ShadedBoxGraphView.Theme.fromName.
          if (theme != null) {
            if (theme.equals("")) return false;
            ReportSettings.setColorScheme(ShadedBoxGraphView.Theme.fromName(theme));
            return true;
          }
          return false;
        default:
          return false;
      }
    }
  };

  /**
   * Masks the screen-size bits out of screenLayout, so only the XLARGE size class passes this
   * check.
   */
  private static boolean isLargeScreen(Context context) {
    return (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  private void setupActionBar() {
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Attaches the listener and then calls it once with the stored value, so ReportSettings picks up
   * saved values when the screen opens. A SeekBar with no saved value reads 0, which every int
   * case rejects, so ReportSettings keeps its current value. Other preference types get the
   * listener but no initial call.
   */
  private static void bindPreferenceToValue(Preference prefrence) {
    prefrence.setOnPreferenceChangeListener(preferenceChangeListener);
    if (prefrence instanceof SeekBarPreference)
      preferenceChangeListener.onPreferenceChange(prefrence, PreferenceManager.getDefaultSharedPreferences(prefrence.getContext()).getInt(prefrence.getKey(), 0));
    else if (prefrence instanceof CheckBoxPreference)
      preferenceChangeListener.onPreferenceChange(prefrence, PreferenceManager.getDefaultSharedPreferences(prefrence.getContext()).getBoolean(prefrence.getKey(), true));
  }

  /**
   * Only these fragment class names may be loaded by this activity; any other name is refused.
   */
  @Override
  protected boolean isValidFragment(String fragmentName) {
    return PreferenceFragment.class.getName().equals(fragmentName)
      || TraceroutePreferenceFragment.class.getName().equals(fragmentName)
      || ReportsPreferenceFragment.class.getName().equals(fragmentName)
      || AppearancePreferenceFragment.class.getName().equals(fragmentName);
  }

  @TargetApi(11)
  @Override
  public void onBuildHeaders(List<PreferenceActivity.Header> headers) {
    loadHeadersFromResource(R.xml.pref_headers, headers);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupActionBar();
  }

  /**
   * Two-pane layout is used only when isLargeScreen reports an extra-large screen.
   */
  @Override
  public boolean onIsMultiPane() {
    return isLargeScreen(this);
  }

  @TargetApi(11)
  public static class TraceroutePreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    /**
     * The preferences must be inflated from XML before findPreference can return them to be bound.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      addPreferencesFromResource(R.xml.pref_traceroute);
      setHasOptionsMenu(true);
      bindPreferenceToValue(findPreference("traceroute_timeout"));
      bindPreferenceToValue(findPreference("traceroute_maxHops"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // Home starts a new SettingsActivity to go back to the header list instead of passing the
      // item to the default handling.
      if (id == android.R.id.home) {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
        return true;
      }
      return super.onOptionsItemSelected(item);
    }
  }

  @TargetApi(11)
  public static class ReportsPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      // Only the history size preference is bound here.
      addPreferencesFromResource(R.xml.pref_reports);
      setHasOptionsMenu(true);
      bindPreferenceToValue(findPreference("reports_traceCacheSize"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
        return true;
      }
      return super.onOptionsItemSelected(item);
    }
  }

  @TargetApi(11)
  public static class AppearancePreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      // The theme is the only preference bound here.
      addPreferencesFromResource(R.xml.pref_appearance);
      setHasOptionsMenu(true);
      bindPreferenceToValue(findPreference("appearance_defaultShadedBoxGraphTheme"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
        return true;
      }
      return super.onOptionsItemSelected(item);
    }
  }
}
