/*
 * Runs screens under Robolectric to check the drawer contents, the store and alternate-market
 * entries, drawer navigation, the up-button rules and the toolbar menu. Dashboard is a minimal
 * concrete subclass whose class is not in the drawer list. It therefore gets the up arrow and
 * opens the first screen when picked.
 */
package com.mivorio.dev762574.app853325;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /** DashboardActivity is abstract and nothing in the app extends it */
    public static class Dashboard extends DashboardActivity {
        protected String getActivityTitle() { return "Dashboard"; }
        protected boolean isFeatureEnabled() { return true; }
        protected void inflateLayout() { setContentView(R.layout.youtube_main); }
        public String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }
        public ViewProvider getViewProvider() { return new BindingViewProvider(); }
        protected boolean usesSwipeRefresh() { return false; }
        protected RecyclerView.Adapter<Song> createAdapter() { return new VideoAdapter(this, "16:9"); }
        protected boolean shouldHideActionBar() { return true; }
        protected boolean shouldShowAds() { return true; }
    }

    /**
     * Returns the current refresh item object. Comparing the objects across calls shows whether
     * the menu was rebuilt.
     */
    private static MenuItem refreshItem(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
    }

    /**
     * Registers a fake app that handles ACTION_VIEW for exactly this link, so resolveActivity
     * finds a handler for it.
     */
    private static void installViewerFor(String link) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "com.example.viewer.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), viewer);
    }

    private static String pick(Activity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // When no activity starts, the latest toast text is returned instead. An old toast can
        // linger, which is why the toast is reset before one check.
        return started == null ? ShadowToast.getTextOfLatestToast() : started.getDataString();
    }

    @Test
    public void drawerListsTheScreensMarksThisOneAndRefreshesTheMenuWhenOpenedOrClosed() {
        Youtube176806 activity = Robolectric.buildActivity(Youtube176806.class).setup().get();
        ListView entries = (ListView) activity.findViewById(R.id.drawer_list);
        assertEquals(4, entries.getCount());
        assertEquals("Videos", entries.getItemAtPosition(0));
        assertEquals("Rate this app", entries.getItemAtPosition(2));
        // The launcher screen is the first class in the list, so row 0 is checked.
        assertEquals(0, entries.getCheckedItemPosition());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        MenuItem closed = refreshItem(activity);
        drawer.openDrawer(GravityCompat.START, false);
        // Idling the main looper lets the posted drawer callbacks run before the menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem opened = refreshItem(activity);
        // Opening and then closing the drawer should each rebuild the menu, seen as a new refresh
        // item object each time.
        assertNotSame(closed, opened);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(opened, refreshItem(activity));
    }

    @Test
    public void storeEntriesOpenTheStoreAppElseTheWebElseTellTheUser() {
        Youtube176806 activity = Robolectric.buildActivity(Youtube176806.class).setup().get();
        String details = "details?id=com.mivorio.dev762574.app853325";
        // Entry 2 with no handler installed shows the toast.
        assertEquals("Unable to open the store link", pick(activity, 2));
        installViewerFor("http://play.google.com/store/apps/" + details);
        assertEquals("http://play.google.com/store/apps/" + details, pick(activity, 2));
        installViewerFor("market://" + details);
        // Once both handlers exist, the store app link wins over the web address.
        assertEquals("market://" + details, pick(activity, 2));

        installViewerFor("https://apps.example/search?q=mivorio");
        // alternateMarket is static, so it is restored in finally to keep it from leaking into
        // other tests.
        MarketUtils.alternateMarket = "https://apps.example/";
        try {
            assertEquals("https://apps.example/search?q=mivorio", pick(activity, 3));
        } finally {
            MarketUtils.alternateMarket = null;
        }

        ShadowBuild.setManufacturer("Amazon");
        installViewerFor("amzn://apps/com.mivorio.dev762574.app853325");
        // On an Amazon device, the same entry opens the Amazon store scheme instead.
        assertEquals("amzn://apps/com.mivorio.dev762574.app853325", pick(activity, 2));
        ShadowToast.reset();
        // Without the reset, the earlier toast would make this pass even if entry 1 showed nothing
        // new.
        assertEquals("Unable to open the store link", pick(activity, 1));
    }

    @Test
    public void pickingAScreenOpensItsActivity() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        shadowOf((ListView) dashboard.findViewById(R.id.drawer_list)).performItemClick(0);
        // Dashboard is not in the class list, so picking row 0 starts the first listed screen
        // instead of doing nothing.
        assertEquals(Youtube176806.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upClickGoesBackUnlessTheDrawerIsBusyOrPermissionsAreBeingAsked() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Toolbar toolbar = (Toolbar) dashboard.findViewById(R.id.toolbar);
        ImageButton up = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            up = toolbar.getChildAt(i) instanceof ImageButton ? (ImageButton) toolbar.getChildAt(i) : up;
        }
        dashboard.navigation.busy = true;
        // While the drawer reports busy, the up click must not leave the screen.
        up.performClick();
        assertFalse(dashboard.isFinishing());
        dashboard.navigation.busy = false;

        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(dashboard.getPackageManager()).addPermissionInfo(camera);
        // Adds a dangerous CAMERA permission to the requested set. INTERNET is there to show that
        // normal permissions are not asked for.
        shadowOf(dashboard.getPackageManager()).getInternalMutablePackageInfo(dashboard.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA};
        up.performClick();
        assertFalse(dashboard.isFinishing());
        // Only the missing dangerous permission is requested, and the screen stays open while the
        // request is pending.
        assertEquals(Manifest.permission.CAMERA, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        up.performClick();
        // Once CAMERA is granted, the up click finishes the screen.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void shareItemStartsAChooserAndOtherItemsGoThroughTheSharedHandler() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertFalse(dashboard.getSupportActionBar().isShowing());
        // Dashboard hides the action bar and registers its ad container, from shouldHideActionBar
        // and shouldShowAds.
        assertSame(dashboard.findViewById(R.id.contentAdLayout), AdManager.bannerContainer);

        assertEquals("Share", ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().findItem(R.id.share).getTitle());
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the app name followed by the store address built from the package
        // name.
        assertEquals("Mivorio Videos http://play.google.com/store/apps/details?id=com.mivorio.dev762574.app853325",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // refresh is not handled on this screen, so the click returns false and the screen stays
        // open.
        assertFalse(shadowOf(dashboard).clickMenuItem(R.id.refresh));
        assertFalse(dashboard.isFinishing());
        // home is handled and finishes the screen, like the up arrow.
        assertTrue(shadowOf(dashboard).clickMenuItem(android.R.id.home));
        assertTrue(dashboard.isFinishing());
    }
}
