/*
 * The base of every screen. onCreate has the subclass inflate its layout, makes the toolbar the
 * action bar with the screen's title, enables the swipe container only where the subclass wants
 * it, and builds the navigation drawer. The drawer lists the titles array; the positions in
 * getActivityClasses name, in the same order, the class each entry opens. The current screen is
 * found by looking up its simple class name in that list. It decides whether the toolbar shows the
 * drawer toggle or an up arrow, and which entry is checked. Data loading is routed through
 * loadData, which also runs after any permission answer.
 */
package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;

/**
 * Base of every screen: its layout, toolbar and title, and the drawer of the app's screens.
 */
public abstract class MivorioActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /** A flag worked out once and kept */
    public static final class CachedFlag {
        /**
         * Marks value as already worked out, so false here means value has not been computed yet.
         */
        public boolean isSet;
        public boolean value;
    }

    /** The drawer's state: busy while it is dragged or settling */
    static final class Navigation extends DrawerLayout.SimpleDrawerListener {
        boolean busy;

        @Override
        public void onDrawerStateChanged(int newState) {
            // Only STATE_IDLE clears busy; dragging and settling both set it.
            busy = newState != DrawerLayout.STATE_IDLE;
        }
    }

    /**
     * Registered as a drawer listener in onCreate. Other code can read busy to know whether the
     * drawer is moving.
     */
    final Navigation navigation = new Navigation();
    /**
     * Cleared by loadData.
     */
    protected boolean loadPending;
    protected boolean postponeTransition;

    protected abstract String getActivityTitle();

    protected abstract boolean isFeatureEnabled();

    protected abstract void inflateLayout();

    public abstract String[] getActivityClasses();

    public abstract ViewProvider getViewProvider();

    protected abstract boolean usesSwipeRefresh();

    protected abstract void selectPosition(int position);

    public void setupContentAd() {
    }

    /** True while the app's runtime permissions are being asked for: the data is loaded once they are answered */
    protected boolean checkAccess(Activity activity) {
        // Only TRUE, meaning a permission request was just issued, gives true. FALSE (all granted)
        // and null (refused again, or the package lookup failed) both give false.
        return Boolean.TRUE.equals(PermissionChecker.check(activity));
    }

    protected void loadData() {
        // Subclasses that override this should call through, so the pending flag is cleared and
        // the ad is set up.
        loadPending = false;
        setupContentAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whether or not the permissions were granted, so loading always resumes after the
        // dialog.
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById below needs the subclass's layout, which must
        // contain toolbar, drawer_layout and drawer_list.
        inflateLayout();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getActivityTitle());
        View swipeRefresh = findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            // The swipe container is optional; layouts without one skip this.
            swipeRefresh.setEnabled(usesSwipeRefresh());
        }

        // The screens listed in the drawer show the drawer toggle, others the up arrow
        int current = Arrays.asList(getActivityClasses()).indexOf(getClass().getSimpleName());
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new DrawerToggle(this, this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(toggle);
        drawerLayout.addDrawerListener(navigation);
        // current is -1 for a screen missing from the class list, which then gets the up arrow
        // instead of the drawer icon.
        toggle.setDrawerIndicatorEnabled(current >= 0);
        // This listener handles toolbar navigation clicks while the drawer indicator is disabled,
        // that is, clicks on the up arrow.
        toggle.setToolbarNavigationClickListener(new UpClickListener(this));
        // Called after the indicator choice so the icon drawn matches it.
        toggle.syncState();

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        // Marks the row of the current screen, found by the same index used for the toggle.
        drawerList.setItemChecked(current, true);
        drawerList.setOnItemClickListener(this);

        if (!isFeatureEnabled()) {
            // Checked only after setup is complete. A disabled screen still builds its views and
            // then finishes.
            finish();
        }
    }

    /** Opens the screen picked in the drawer: an activity, or a class that runs its own intent */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        try {
            // Each entry is a simple class name in the app's package, for example "Youtube176806"
            // becomes the package name followed by ".Youtube176806".
            Class<?> screen = Class.forName(getPackageName() + "." + getActivityClasses()[position]);
            if (!Activity.class.isAssignableFrom(screen)) {
                // A non-activity entry needs a public no-argument constructor and a
                // runIntent(Context) method.
                screen.getMethod("runIntent", Context.class).invoke(screen.newInstance(), this);
            } else if (screen != getClass()) {
                startActivity(new Intent(this, screen));
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a misspelled entry, are rethrown unchecked and crash
            // the click.
            throw new IllegalStateException(e);
        }
    }
}
