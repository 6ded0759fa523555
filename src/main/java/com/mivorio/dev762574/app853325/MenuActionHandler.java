/*
 * Makes the toolbar's home/up item act as Back and returns true; any other item returns false, so
 * the caller handles it.
 */
package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.view.MenuItem;

/**
 * The menu items that every screen shares.
 */
public final class MenuActionHandler {
    public static boolean handle(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
