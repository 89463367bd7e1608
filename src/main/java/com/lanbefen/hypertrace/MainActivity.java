/*
 * Hosts the navigation drawer and keeps the list of traced hosts. onCreate loads that history from
 * a JSON string in default shared preferences, sets up the toolbar and drawer, and shows the trace
 * launcher fragment. Drawer items and the options menu either swap the content fragment or start
 * the settings or about activity. As the launcher's history source and trace listener, the
 * activity lists the history newest first and writes it back to preferences after every add or
 * remove.
 */
package com.lanbefen.hypertrace;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.lanbefen.hypertrace.TraceLauncherFragment.HistoryDataSource;
import com.lanbefen.hypertrace.TraceLauncherFragment.HostTracedListener;
import com.lanbefen.hypertrace.free.R;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        HistoryDataSource,
        HostTracedListener
{
    private SharedPreferences preferences = null;
    private TraceHistory traceHistory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        traceHistory = new TraceHistory();

        // Without a saved string the history stays empty; it is loaded before the launcher
        // fragment is created below.
        String loadedTraceHistory = preferences.getString("traceHistory", null);
        if (loadedTraceHistory != null) {
            traceHistory.loadFromJson(loadedTraceHistory);
        }

        setContentView(R.layout.activity_main);

        NavigationView navigationView = (NavigationView)findViewById(R.id.mainNavView);
        LinearLayoutCompat navHeader = (LinearLayoutCompat)navigationView.getHeaderView(0).findViewById(R.id.mainNavHeader);
        navHeader.setBackgroundResource(R.drawable.ic_feature_background);

        Toolbar toolbar = (Toolbar)findViewById(R.id.mainAppBarToolbar);
        setSupportActionBar(toolbar);

        DrawerLayout navDrawer = (DrawerLayout)findViewById(R.id.mainDrawer);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, navDrawer, toolbar, R.string.navDrawerOpen, R.string.navDrawerClose
        );
        navDrawer.addDrawerListener(drawerToggle);
        // syncState matches the toolbar's drawer icon to whether the drawer is open now.
        drawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        // Marking the main item checked matches the fragment shown by the navigateTo call below.
        navigationView.setCheckedItem(R.id.nav_main);

        navigateTo(R.id.nav_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        Intent intent;

        // Only settings and about are handled here; any other item id throws.
        switch (id) {
            case R.id.mainMenuActionSettings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.mainMenuActionAbout:
                intent = new Intent(this, AboutActivity.class);
                break;
            default:
                throw new RuntimeException("Clicked an option that doesn't exist!");
        }
        startActivity(intent);

        return super.onOptionsItemSelected(item);
    }

    private void navigateTo(int itemId)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (itemId) {
            case R.id.nav_main:
                // replace swaps whatever fragment is in mainContent; the saved reports entry shows
                // ProUpgradeFragment rather than a report list.
                transaction.replace(R.id.mainContent, new TraceLauncherAdFragment());
                transaction.commit();
                return;
            // These two entries start another activity and never commit the transaction, so the
            // current fragment stays.
            case R.id.nav_prefs:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            case R.id.nav_about:
                startActivity(new Intent(this, AboutActivity.class));
                return;
            case R.id.nav_saved_reports:
                transaction.replace(R.id.mainContent, new ProUpgradeFragment());
                transaction.commit();
                return;
            default:
                throw new RuntimeException("Navigated to a page that doesn't exist!");
        }
    }

    @Override
    public void onHostTraced(String host)
    {
        if (traceHistory != null) {
            traceHistory.add(host);
        }
        if (preferences != null) {
            // The key is the one onCreate reads with loadFromJson; apply() writes it in the
            // background.
            preferences.edit().putString("traceHistory", traceHistory.toString()).apply();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        navigateTo(id);

        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.mainDrawer);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public String getHostAt(int position)
    {
        if (traceHistory != null) {
            // Positions count from the newest entry: with 5 entries, position 0 reads entry 4 and
            // position 4 reads entry 0.
            return traceHistory.getEntry(traceHistory.size() - 1 - position);
        } else {
            return null;
        }
    }

    @Override
    public void removeHostAt(int position)
    {
        if (traceHistory != null) {
            // Uses the same reversed index as getHostAt, so a list position removes the matching
            // entry.
            traceHistory.removeEntry(traceHistory.size() - 1 - position);
        }
        if (preferences != null) {
            preferences.edit().putString("traceHistory", traceHistory.toString()).apply();
        }
    }

    @Override
    public int getHostCount()
    {
        if (traceHistory != null) {
            return traceHistory.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.mainDrawer);
        // Back first closes an open drawer and only otherwise leaves the activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
}
