/*
 * Base activity for dashboard-style screens that subclasses configure through shouldHideActionBar
 * and shouldShowAds. onCreate either hides the action bar or finds this screen's position in
 * getActivityClasses. It also optionally shows a banner and always preloads ads. The options menu
 * inflates a menu resource and adds an always-visible share item. Share is handled here, and every
 * other item goes first to MenuActionHandler and then to the superclass.
 */
package com.mivorio.dev762574.app853325;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{

    private ImageView backgroundImage;
    int selectedIndex;

    public DashboardActivity()
    {
        // -1 means "not found", and onCreate only computes the index while it is still -1.
        selectedIndex = -1;
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAds();

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if (shouldHideActionBar())
        {
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null)
                actionbar.hide();
        } else
        if (selectedIndex == -1)
        {
            // The class name is compared with the package name plus "." plus each entry. For
            // example, in package p with entries {A, B}, class p.B gives index 1, and a class
            // matching no entry leaves -1. This runs only when the action bar is not hidden.
            String as[] = getActivityClasses();
            String s = getClass().getName();
            String s1 = getPackageName() + ".";
            int i = 0;
            int j = as.length;
            while (i < j && !s.equals(s1 + as[i]))
                i++;
            selectedIndex = i < j ? i : -1;
        }
        if (shouldShowAds())
        {
            // The layout set by the superclass must contain contentAdLayout when ads are enabled.
            LinearLayout linearlayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdManager.showBanner(this, linearlayout);
        }
        AdManager.preload();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuinflater = getMenuInflater();
        if (menuinflater != null)
        {
            menuinflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (menuitem != null)
        {
            menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menuitem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // The image and background drawables are cleared so the view no longer holds references to
        // them after destruction.
        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        if (menuitem.getItemId() == R.id.share)
        {
            Intent intent = MarketUtils.createShareIntent(this);
            startActivity(intent);
            return true;
        }
        // True from MenuActionHandler means the item was consumed; otherwise the superclass gets
        // it.
        if (!MenuActionHandler.handle(this, menuitem))
            return super.onOptionsItemSelected(menuitem);
        else
            return true;
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

}
