/*
 * Drives the Youtube176806 activity end to end under Robolectric. Opening it loads its feed
 * through YouTubeService, and AndroidHost.settle() is called wherever a test must wait for that
 * work and the list updates that follow. The tests cover the cards the list shows, the five-minute
 * freshness rule, the refresh menu item and both pull gestures, paging at the end of the list, a
 * second feed screen, opening a video on tap, and the error path. Loading state is read from the
 * toolbar's refresh item, whose action view is expanded while a load runs, and from the swipe
 * layouts. Broadcasts and started services are read from the application shadow.
 */
package com.mivorio.dev762574.app853325;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mivorio.dev762574.app853325.host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class Youtube176806Test {
    private final Application application = RuntimeEnvironment.getApplication();
    private ActivityController<Youtube176806> controller;
    private Youtube176806 activity;

    @Before
    public void open() throws Exception {
        // Called before the activity is built, because building it starts the first feed load.
        AndroidHost.route();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(Youtube176806.class).setup();
        activity = controller.get();
    }

    /**
     * Returns null until the list has laid out that position, so callers settle or scroll first.
     */
    private Song card(int position) {
        return (Song) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private MenuItem refreshItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
    }

    /**
     * Sends a down event, ten evenly spaced moves 10 ms apart, and an up event, all at x 100. A
     * drag from 50 to 450 moves 40 px per step.
     */
    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void openingListsTheChannelsVideosAsTintedCardsNewestFirst() throws Exception {
        AndroidHost.settle();
        assertEquals(10, activity.recyclerView.getAdapter().getItemCount());
        Song first = card(0);
        assertEquals("Unboxing the new studio mic", first.title);
        Drawable thumb = first.binding.albumArt.getDrawable();
        // While a crossfade runs, the image view holds a TransitionDrawable whose layer 1 is the
        // loaded image.
        if (thumb instanceof TransitionDrawable) {
            thumb = ((TransitionDrawable) thumb).getDrawable(1);
        }
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) thumb).getBitmap().getConfig());
        // The card's image keeps the 16:9 ratio within 0.02.
        assertEquals(16f / 9, (float) first.binding.albumArt.getWidth() / first.binding.albumArt.getHeight(), 0.02f);
        // The card with a thumbnail shows this background color, while the entry added below
        // without a thumbnail gets white.
        assertEquals(0xFFC62828, first.binding.card.getCardBackgroundColor().getDefaultColor());

        // Adds an entry to the first channel with no thumbnail. Its 2099 pubdate puts it at the
        // top of the list.
        ContentValues plain = new ContentValues();
        try (Cursor channels = application.getContentResolver().query(VideoContract.ChannelColumns.CONTENT_URI, null, null, null, null)) {
            channels.moveToFirst();
            plain.put("channel_id", channels.getLong(channels.getColumnIndexOrThrow("_id")));
        }
        plain.put("title", "No thumbnail");
        plain.put("pubdate", "2099-01-01T00:00:00Z");
        application.getContentResolver().insert(VideoContract.EntryColumns.CONTENT_URI, plain);
        AndroidHost.settle();
        // The list picks up the insert by itself once the work has settled.
        assertEquals("No thumbnail", card(0).title);
        assertEquals(Color.WHITE, card(0).binding.card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void feedIsKeptForFiveMinutesThenFetchedAgainWithTheIndicatorTurning() throws Exception {
        AndroidHost.settle();
        // A second screen opened while the stored feed is fresh starts no service.
        Robolectric.buildActivity(Youtube176806.class).setup();
        assertNull(shadowOf(application).getNextStartedService());

        ContentValues stale = new ContentValues();
        stale.put("last_update", "2000-01-01T00:00:00.000Z");
        // Marking every channel as last updated in 2000 makes the feed stale, so the next resume
        // fetches again.
        application.getContentResolver().update(VideoContract.ChannelColumns.CONTENT_URI, stale, null, null);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        final boolean[] whileRunning = new boolean[2];
        IntentFilter starting = new IntentFilter("com.mivorio.dev762574.app853325.intent.action.FEED_STARTING");
        starting.addCategory(Intent.CATEGORY_DEFAULT);
        controller.pause().resume();
        // The receiver is registered after resume but still sees FEED_STARTING, which is delivered
        // while settle runs the load.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both indicators are recorded at start time, when they must be on; after the load
                // both must be off.
                whileRunning[0] = MenuItemCompat.isActionViewExpanded(refreshItem());
                whileRunning[1] = swipe.isRefreshing();
            }
        }, starting);
        AndroidHost.settle();
        assertTrue(whileRunning[0]);
        assertTrue(whileRunning[1]);
        assertFalse(MenuItemCompat.isActionViewExpanded(refreshItem()));
        assertFalse(swipe.isRefreshing());
        try (Cursor channels = application.getContentResolver().query(VideoContract.ChannelColumns.CONTENT_URI, null, null, null, null)) {
            channels.moveToFirst();
            // The stored last_update must sort after the first 10 characters of the current
            // timestamp. A value written during this run does, and the 2000 value does not.
            assertTrue(channels.getString(channels.getColumnIndexOrThrow("last_update")).compareTo(TimestampUtil.getCurrentDate().substring(0, 10)) > 0);
        }
    }

    /**
     * Counts the FEED_PROCESSED broadcasts so far, one per completed load.
     */
    private int feedsProcessed() {
        int processed = 0;
        for (Intent broadcast : shadowOf(application).getBroadcastIntents()) {
            processed += broadcast.getAction().endsWith("FEED_PROCESSED") ? 1 : 0;
        }
        return processed;
    }

    @Test
    public void refreshItemAndPullDownFetchAgainAtOnce() throws Exception {
        AndroidHost.settle();
        assertEquals(1, feedsProcessed());
        // The refresh menu item starts a load at once, without waiting out the five minutes.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        AndroidHost.settle();
        assertEquals(2, feedsProcessed());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // A 400 px pull down from y 50 sets the layout refreshing.
        drag(swipe, 50, 450);
        assertTrue(swipe.isRefreshing());
        // the spinner's move into place ends: a drawn animation, which Robolectric does not draw
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // The spinner is the layout's ImageView child, at index 0 or 1, and the end of its
        // animation is what starts the load.
        animationEnd.invoke(swipe.getChildAt(swipe.getChildAt(0) instanceof ImageView ? 0 : 1));
        AndroidHost.settle();
        // There are three loads: opening, the menu item and the pull.
        assertEquals(3, feedsProcessed());
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPageUnderTheFirst() throws Exception {
        AndroidHost.settle();
        // Scrolls to the last of the 10 cards, so the list is at its end before the pull up.
        activity.recyclerView.scrollToPosition(9);
        AndroidHost.settle();
        final int[] scrolled = new int[1];
        activity.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled[0] += dy;
            }
        });
        BottomSwipeRefreshLayout bottom = (BottomSwipeRefreshLayout) activity.findViewById(R.id.bottom_swipe_container);
        // A pull up from 380 to 100 at the end marks the bottom layout refreshing and starts the
        // service with NEXT_PAGE true.
        drag(bottom, 380, 100);
        assertTrue(bottom.refreshing);
        assertTrue(shadowOf(application).peekNextStartedService().getBooleanExtra("NEXT_PAGE", false));
        AndroidHost.settle();
        assertEquals(12, activity.recyclerView.getAdapter().getItemCount());
        assertFalse(bottom.refreshing);
        // The two new cards go under the existing ones, and the list scrolls down 64 px in total.
        assertEquals(64, scrolled[0]);
        activity.recyclerView.scrollToPosition(11);
        AndroidHost.settle();
        assertEquals("Street food market", card(11).title);
    }

    /** A second feed screen, on another feed */
    public static class OtherFeed extends YouTubeActivityBase {
        /**
         * A search feed URL, so this screen's feed differs from the main screen's; swipe refresh
         * is also turned off below.
         */
        protected String getFeedUrl() { return YouTubeServiceTest.API + "search?part=snippet&q=PASTA"; }
        protected void onFeedRefreshed() { }
        protected void onFeedLoading() { }
        protected String getActivityTitle() { return "Other"; }
        protected boolean isFeatureEnabled() { return true; }
        protected void inflateLayout() { setContentView(R.layout.youtube_main); }
        public String[] getActivityClasses() { return new String[0]; }
        public ViewProvider getViewProvider() { return new BindingViewProvider(); }
        protected boolean usesSwipeRefresh() { return false; }
        protected RecyclerView.Adapter<Song> createAdapter() { return new VideoAdapter(this, "16:9"); }
    }

    @Test
    public void eachFeedScreenRefreshesItsOwnFeed() throws Exception {
        AndroidHost.settle();
        // Opening OtherFeed and settling runs that screen's own load first.
        Robolectric.buildActivity(OtherFeed.class).setup();
        AndroidHost.settle();
        // forceRefresh on the first screen must start the service with that screen's URL resource,
        // not the other screen's search URL.
        activity.forceRefresh();
        assertEquals(activity.getString(R.string.Youtube176806_youtube_feed_url),
                shadowOf(application).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void tappingACardOpensItsVideoWithTheRowsViews() throws Exception {
        AndroidHost.settle();
        // A click on the first card must start a VIEW activity for its video's watch page, with an
        // options bundle.
        card(0).binding.card.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=mvVideo0001", started.intent.getDataString());
        assertNotNull(started.options);
    }

    @Test
    public void serviceErrorsShowOnTheScreenAndStopTheIndicator() throws Exception {
        String standIn = System.getProperty("youtube.standin.port");
        // The port property is pointed at a closed port and the active network is removed, so the
        // load started on opening fails during settle.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("youtube.standin.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            AndroidHost.settle();
        } finally {
            System.setProperty("youtube.standin.port", standIn);
        }
        assertEquals("No data connection", ShadowToast.getTextOfLatestToast());
        // The failure must also stop the swipe spinner and collapse the refresh item.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
        assertFalse(MenuItemCompat.isActionViewExpanded(refreshItem()));
    }
}
