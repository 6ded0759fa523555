/*
 * Keeps one channel row per feed URL in the feed provider, decides whether that feed needs
 * fetching, starts YouTubeService when it does, and lists the channel's stored entries through a
 * cursor loader. refreshFeed compares the row's last_update plus five minutes with the current
 * time. A refresh clears last_update, registers a FEED_PROCESSED receiver and starts the service.
 * When a broadcast reports the feed is finished, the receiver hides the indicator, unregisters
 * itself and stores the current date as last_update. onCreate and onResume register the
 * FEED_STARTING receiver and call refreshFeed. onPause unregisters both receivers, hides the
 * indicator and stops the service.
 */
package com.mivorio.dev762574.app853325;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * Abstract base class for YouTube feed activity
 */
public abstract class YouTubeActivityBase extends MivorioRecyclerActivity
        implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set once in onCreate from getFeedUrl; while it is null or empty, refreshFeed does nothing
     * and no loader is started.
     */
    private String feedUrl;

    /**
     * Derived classes must implement this method to return the feed URL
     *
     * @return the YouTube feed URL
     */
    protected abstract String getFeedUrl();

    /**
     * Called from hideRefreshIndicator, so it runs each time the indicator is hidden, including on
     * every onPause; onFeedLoading runs only when a non-forced refresh actually starts a fetch.
     */
    protected abstract void onFeedRefreshed();
    protected abstract void onFeedLoading();

    /**
     * Database id of this feed's channel, or -1 while it is not known
     */
    private long channelId = -1;

    /**
     * Non-null exactly while registered; the null check in registerStartReceiver relies on this so
     * that onCreate followed by onResume does not register twice.
     */
    private YouTubeStartReceiver startReceiver;
    /**
     * Also serves as the "fetch in progress" flag: refreshFeed returns at once while it is
     * non-null, so a second refresh cannot start until the finished broadcast or onPause clears
     * it.
     */
    private YouTubeResponseReceiver responseReceiver;

    /**
     * Index of this class in the activity_000_classes array, found in onCreate; it stays -1 when
     * no entry matches.
     */
    int activityIndex = -1;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void registerStartReceiver() {
        if (startReceiver == null) {

            // Create and register a receiver that responds to the start of the YouTube service.
            IntentFilter startFilter = new IntentFilter("com.mivorio.dev762574.app853325.intent.action.FEED_STARTING");
            startFilter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new YouTubeStartReceiver();
            registerReceiver(startReceiver, startFilter);
        }
    }

    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    // provide option to force update
    public final void forceRefresh() {
        refreshFeed(true, false);
    }

    public final void refreshFeed(boolean force, boolean loadMore) {

        // Returns early while a fetch is pending or when there is no URL, so repeated calls from
        // onResume or the menu do not start overlapping service runs.
        if (responseReceiver != null || feedUrl == null || feedUrl.equals(""))
            return;
        ContentResolver contentResolver = getContentResolver();

        // Make sure this feed exists in the database.
        ContentValues values = new ContentValues();
        values.put("title", feedUrl);
        values.put("link", feedUrl);
        // Title and link are both the URL; the provider returns the existing row's URI when a
        // channel with that title and link already exists, so this runs on every refresh without
        // duplicating the channel.
        Uri channelUri = contentResolver.insert(VideoContract.ChannelColumns.CONTENT_URI, values);

        String currentDate = TimestampUtil.getCurrentDate();
        boolean doRefresh = false;

        // Make sure this feed is in the database of YouTube feeds.
        // Find out when it was last updated.
        Cursor cursor = contentResolver.query(channelUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // channelId is set only when the channel row can be read back; the loader and the
                // service both use it afterwards.
                channelId = ContentUris.parseId(channelUri);
                doRefresh = force;
                if (!doRefresh) {
                    int columnIndex = cursor.getColumnIndexOrThrow("last_update");
                    String lastUpdateString = cursor.getString(columnIndex);
                    if (lastUpdateString == null || lastUpdateString.equals("")) {
                        doRefresh = true;
                    } else {
                        Date lastUpdateDate = TimestampUtil.parseDate(lastUpdateString);
                        if (lastUpdateDate == null) {
                            doRefresh = true;
                        } else {
                            // Example: last_update 10:00 gives an expiration of 10:05; at 10:04
                            // compareTo is positive and no fetch happens, while at 10:06 it is
                            // negative and the feed is refreshed.
                            Calendar minimumDate = Calendar.getInstance();
                            minimumDate.setTime(lastUpdateDate);
                            minimumDate.add(Calendar.MINUTE, 5);
                            Date expiration = minimumDate.getTime();
                            Date now = TimestampUtil.parseDate(currentDate);
                            // Starting at -1 means that if either date is unavailable, the code
                            // treats the feed as stale and refreshes it.
                            int compared = -1;
                            if (expiration != null && now != null) {
                                compared = expiration.compareTo(now);
                            }
                            if (compared < 0) {
                                doRefresh = true;
                            }
                        }
                    }
                }
            }
            cursor.close();
        }

        if (doRefresh) {
            if (!force) {
                onFeedLoading();
            }
            // Create and register a receiver that listens for success or failure when the feed is processed.
            IntentFilter responseFilter = new IntentFilter("com.mivorio.dev762574.app853325.intent.action.FEED_PROCESSED");
            responseFilter.addCategory(Intent.CATEGORY_DEFAULT);
            responseReceiver = new YouTubeResponseReceiver();
            registerReceiver(responseReceiver, responseFilter);

            // Clearing last_update before the fetch means that if the activity pauses before the
            // finished broadcast arrives, the next refreshFeed finds an empty value and fetches
            // again.
            ContentValues updateValues = new ContentValues();
            updateValues.put("last_update", "");
            contentResolver.update(VideoContract.ChannelColumns.CONTENT_URI, updateValues, "_id=?", new String[]{channelId + ""});

            // Start the service that fetches the feed and updates the database.
            Intent serviceIntent = new Intent(YouTubeActivityBase.this, YouTubeService.class);
            serviceIntent.putExtra("URL", feedUrl);
            serviceIntent.putExtra("CHANNEL_ID", channelId);
            serviceIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
            serviceIntent.putExtra("NEXT_PAGE", loadMore);
            startService(serviceIntent);
        } else {
            // Reached when the feed is still fresh, so no receiver is left waiting for a fetch
            // that was never started.
            unregisterResponseReceiver();
        }
    }

    @Override
    public final void setupContentAd() {
        super.setupContentAd();
        ContentAds.showContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the feed URL from a derived class
        feedUrl = getFeedUrl();

        // Matches the fully qualified class name against package name plus each array entry; for
        // example, entry "Foo" is compared as "<package>.Foo", and the first match wins.
        if (activityIndex == -1) {
            String[] activityClasses = getResources().getStringArray(
                    R.array.activity_000_classes);

            String arrayEntry = "";
            String myClass = this.getClass().getName();
            String packageName = this.getPackageName() + ".";

            for (int i = 0; i < activityClasses.length; ++i) {
                arrayEntry = packageName + activityClasses[i];
                if (myClass.equals(arrayEntry)) {
                    activityIndex = i;
                    break;
                }
            }
        }

        registerStartReceiver();

        // Must run before initLoader: it sets channelId, which onCreateLoader reads to build its
        // selection.
        refreshFeed(false, false);

        if (feedUrl != null && !feedUrl.equals("")) {
            // Create the cursor and adapter to show the data.
            android.support.v4.app.LoaderManager loadManager = getSupportLoaderManager();
            // Loader id 1 is the only id onLoadFinished accepts.
            loadManager.initLoader(1, null, this);
        }

        ContentAds.showContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();
        hideRefreshIndicator();
        // Stopping the service here pairs with unregistering the response receiver; the next
        // onResume calls refreshFeed, which sees the empty last_update and fetches again.
        stopService(new Intent(this, YouTubeService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerStartReceiver();
        refreshFeed(false, false);
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] PROJ = new String[]{
                "_id",
                "title",
                "video_id",
                "description",
                "pubdate",
                "thumb"
        };

        String selection = "channel_id = ?";
        String channelIdString = Long.toString(channelId);
        String[] selectionArgs = new String[]{channelIdString};

        // A date saved under the channel id string narrows the list to entries whose last_update
        // is at or after that date; without a saved date, all of the channel's entries are listed.
        SharedPreferences refreshDates = getSharedPreferences("com.mivorio.dev762574.app853325.YouTubeRefreshDates", Context.MODE_PRIVATE);
        String lastRefreshDate = null;
        if (refreshDates != null) {
            lastRefreshDate = refreshDates.getString(channelIdString, null);
        }
        if (lastRefreshDate != null) {
            selection += " AND last_update >= ?";
            selectionArgs = new String[]{channelIdString, lastRefreshDate};
        }

        android.support.v4.content.Loader<Cursor> loader = new android.support.v4.content.CursorLoader(
                this, VideoContract.EntryColumns.CONTENT_URI, PROJ,
                selection, selectionArgs, null);
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Replays a showRefreshIndicator call that came before the menu existed.
        refreshItem = menu.findItem(R.id.refresh);

        if (refreshPending) {
            showRefreshIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        if (loader.getId() != 1)
            return;

        setCursor(data);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        setCursor(null);
    }

    // menu item for refresh
    private MenuItem refreshItem;
    private boolean refreshPending;

    /**
     * Before the menu is created, refreshItem is null, so the request is remembered in
     * refreshPending and applied in onCreateOptionsMenu.
     */
    protected final void showRefreshIndicator() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }

    protected final void hideRefreshIndicator() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        onFeedRefreshed();
        refreshPending = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // A menu refresh is forced, so it skips the five-minute check and does not call
            // onFeedLoading.
            refreshFeed(true, false);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Receiver for the start of the YouTube service.
    public class YouTubeStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent.
            String url = intent.getStringExtra("URL");

            // show indicator if the service is processing our URL
            if (url != null && url.equals(feedUrl)) {
                showRefreshIndicator();
            }
        }
    }

    // Receiver for the YouTube response from the IntentService.
    public class YouTubeResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent.
            String url = intent.getStringExtra("URL");
            // A true STARTING extra means the service is still working on this URL, so the
            // indicator is shown instead of completing the refresh.
            boolean processing = intent.getBooleanExtra("STARTING", false);

            if (intent.getAction().equals("com.mivorio.dev762574.app853325.intent.action.FEED_STARTING")) {
                showRefreshIndicator();
                return;
            }

            // the service has finished processing our URL?
            if (url != null && url.equals(feedUrl)) {
                if (!processing) {
                    hideRefreshIndicator();
                    // Unregistering clears the pending-fetch flag, and the new last_update starts
                    // the next five-minute window in refreshFeed.
                    unregisterResponseReceiver();

                    // set the update date
                    String currentDate = TimestampUtil.getCurrentDate();

                    ContentResolver contentResolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", currentDate);
                    contentResolver.update(VideoContract.ChannelColumns.CONTENT_URI, values, "_id=?", new String[]{channelId + ""});
                } else {
                    showRefreshIndicator();
                }
            }
        }
    }
}
