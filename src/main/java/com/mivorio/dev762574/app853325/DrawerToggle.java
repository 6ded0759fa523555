package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Drawer toggle bound to a MivorioActivity that invalidates the activity's options menu whenever
 * the drawer finishes opening or closing. This rebuilds the menu for the new drawer state. The
 * drawer_open and drawer_close strings serve as the toggle's accessibility descriptions.
 */
final class DrawerToggle extends ActionBarDrawerToggle {
    final MivorioActivity owner;

    DrawerToggle(MivorioActivity owner, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this.owner = owner;
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        this.owner.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        this.owner.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
    }
}
