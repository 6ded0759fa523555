/*
 * Runs YouTubeService and FeedLoader against YouTube Data API feed URLs, with AndroidHost.route()
 * called before each test. It then checks what reaches the provider, the broadcasts and the
 * toasts. Each feed test creates a channel row whose link is the feed URL and starts the service
 * with the activity's extras. AndroidHost.settle() runs the service to the end, and the test then
 * reads that channel's stored entries in list order. Errors are provoked with an unknown playlist,
 * an unsupported feed path, a closed port with no active network, and an empty or rejected API
 * key.
 */
package com.mivorio.dev762574.app853325;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.mivorio.dev762574.app853325.host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouTubeServiceTest {
    static final String API = "https://www.googleapis.com/youtube/v3/";
    /**
     * Asks for five items per page from one playlist; the page counts asserted below rely on that
     * size.
     */
    static final String PLAYLIST = API + "playlistItems?part=snippet&maxResults=5&playlistId=UUmivorio000000000000001";
    private final Application application = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = application.getContentResolver();
    /**
     * The port that AndroidHost.route() returns, used by the reachability test as an address that
     * answers.
     */
    private int port;

    @Before
    public void route() throws Exception {
        port = AndroidHost.route();
    }

    /**
     * Stores a channel whose title and link are both the feed URL, and returns the new row id,
     * which load passes as CHANNEL_ID.
     */
    private long channel(String link) {
        ContentValues values = new ContentValues();
        values.put("title", link);
        values.put("link", link);
        return ContentUris.parseId(resolver.insert(VideoContract.ChannelColumns.CONTENT_URI, values));
    }

    /** Starts the service with the extras the activity gives it, and runs it */
    private void load(String url, long channelId, boolean nextPage) throws Exception {
        // REMOVE_ITEMS_NOT_IN_FEED is always true here, so any load may delete stored entries that
        // are missing from the feed.
        application.startService(new Intent(application, YouTubeService.class).putExtra("URL", url)
                .putExtra("CHANNEL_ID", channelId).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true).putExtra("NEXT_PAGE", nextPage));
        AndroidHost.settle();
    }

    /**
     * Returns titles in the provider's list order, which is newest pubdate first.
     */
    private List<String> titles(long channelId) {
        List<String> titles = new ArrayList<String>();
        try (Cursor cursor = resolver.query(Uri.parse("content://" + VideoContract.AUTHORITY + "/entrieslist/" + channelId),
                null, null, null, null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            }
        }
        return titles;
    }

    @Test
    public void playlistFeedIsStoredAndEntriesNoLongerInItAreRemoved() throws Exception {
        long channelId = channel(PLAYLIST);
        // This entry has an old last_update and a video id the feed never returns, so the load
        // must remove it.
        ContentValues old = new ContentValues();
        old.put("channel_id", channelId);
        old.put("video_id", "gone");
        old.put("last_update", "2000-01-01T00:00:00.000Z");
        resolver.insert(VideoContract.EntryColumns.CONTENT_URI, old);

        load(PLAYLIST, channelId, false);

        // The first broadcast announces the start with STARTING true. The last one reports the
        // processed URL with STARTING false.
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        assertEquals("com.mivorio.dev762574.app853325.intent.action.FEED_STARTING", broadcasts.get(0).getAction());
        assertTrue(broadcasts.get(0).getBooleanExtra("STARTING", false));
        Intent processed = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.mivorio.dev762574.app853325.intent.action.FEED_PROCESSED", processed.getAction());
        assertEquals(PLAYLIST, processed.getStringExtra("URL"));
        assertFalse(processed.getBooleanExtra("STARTING", true));
        // The channel holds exactly the five playlist items, newest first, and the old entry is
        // gone.
        assertEquals(Arrays.asList("Unboxing the new studio mic", "Five minute pasta", "Morning run in the hills",
                "Fixing a bike chain", "Night sky timelapse"), titles(channelId));
        // The first row of the whole table is the newest item, with its video id, description,
        // publish date and thumbnail URL taken from the feed.
        try (Cursor cursor = resolver.query(VideoContract.EntryColumns.CONTENT_URI, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("mvVideo0001", cursor.getString(cursor.getColumnIndexOrThrow("video_id")));
            assertEquals("Mivorio video 1: unboxing the new studio mic", cursor.getString(cursor.getColumnIndexOrThrow("description")));
            assertEquals("2026-11-30T18:00:00Z", cursor.getString(cursor.getColumnIndexOrThrow("pubdate")));
            assertEquals("https://i.ytimg.com/vi/mvVideo0001/mqdefault.jpg", cursor.getString(cursor.getColumnIndexOrThrow("thumb")));
        }
        // The load records a refresh time in the YouTubeRefreshDates preferences, keyed by the
        // channel id as a string and in TimestampUtil's format.
        assertNotNull(TimestampUtil.parseDate(application.getSharedPreferences(
                "com.mivorio.dev762574.app853325.YouTubeRefreshDates", 0).getString(String.valueOf(channelId), null)));
    }

    @Test
    public void channelsUrlLoadsTheUploadsAndSearchUrlTheFoundVideos() throws Exception {
        // A channels URL loads that channel's uploads. maxResults=2 limits the stored entries to
        // two.
        String channels = API + "channels?part=contentDetails&maxResults=2&forUsername=mivorio";
        long channelId = channel(channels);
        load(channels, channelId, false);
        assertEquals(Arrays.asList("Unboxing the new studio mic", "Five minute pasta"), titles(channelId));

        // A search URL stores only the matching videos; q=PASTA yields the one pasta video.
        String search = API + "search?part=snippet&type=video&order=date&channelId=UCmivorio000000000000001&q=PASTA";
        long searchId = channel(search);
        load(search, searchId, false);
        assertEquals(Arrays.asList("Five minute pasta"), titles(searchId));
    }

    @Test
    public void nextPageIsAddedUntilThereIsNoneLeft() throws Exception {
        long channelId = channel(PLAYLIST);
        // A plain load stores the first 5 items, and each NEXT_PAGE load adds the following page.
        // After the second page there are 10 entries. The third load adds the last 2 for 12, and
        // the fourth finds no page left, adding nothing and showing no toast.
        load(PLAYLIST, channelId, false);
        load(PLAYLIST, channelId, true);
        assertEquals(10, titles(channelId).size());
        assertEquals("Learning to juggle", titles(channelId).get(9));
        load(PLAYLIST, channelId, true);
        load(PLAYLIST, channelId, true);
        assertEquals(12, titles(channelId).size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void errorsReachTheUserAsToasts() throws Exception {
        long channelId = channel(PLAYLIST);
        load(PLAYLIST, channelId, false);
        // The same channel with a playlist id the API does not know: the API's own error text
        // reaches the user as a toast.
        load(PLAYLIST.replace("UUmivorio", "UUnobody0"), channelId, false);
        assertEquals("The playlist identified with the request's playlistId parameter cannot be found.",
                ShadowToast.getTextOfLatestToast());
        // A videos URL is not a supported feed kind, so it fails with "Unknown feed address".
        load(API + "videos?part=snippet&id=mvVideo0001", channelId, false);
        assertEquals("Unknown feed address", ShadowToast.getTextOfLatestToast());

        // The property's value is saved here so the finally block can restore it for later tests.
        String standIn = System.getProperty("youtube.standin.port");
        // The socket closes when the try block ends, leaving a local port with nothing listening,
        // and the property is pointed at that port.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("youtube.standin.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            // With no active network as well, the load ends with "No data connection".
            shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            load(PLAYLIST, channelId, false);
            assertEquals("No data connection", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("youtube.standin.port", standIn);
        }
        // Three failed loads gave three toasts, and none of them removed the five entries already
        // stored.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(5, titles(channelId).size());
    }

    /** The application with another API key */
    private Context keyed(final String key) {
        return new ContextWrapper(application) {
            @Override
            public Resources getResources() {
                Resources resources = application.getResources();
                // Builds new Resources on the application's own assets, display metrics and
                // configuration. Only the API key string is replaced, so every other id resolves
                // as before.
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.youtube_api_key ? key : super.getString(id);
                    }
                };
            }
        };
    }

    @Test
    public void aMissingOrRefusedApiKeyIsTold() {
        // An empty key counts as none: apiKey stays null and the loader already holds an error
        // message after construction.
        FeedLoader none = new FeedLoader(keyed(""));
        assertNull(none.apiKey);
        assertEquals("No YouTube API key is configured", none.errorMessage);
        // A key the API rejects makes loadPlaylistItems return false, and the loader keeps the
        // API's error text.
        FeedLoader refused = new FeedLoader(keyed("AIzaWrong"));
        assertFalse(refused.loadPlaylistItems(Uri.parse(PLAYLIST), channel(PLAYLIST), resolver, false));
        assertEquals("API key not valid. Please pass a valid API key.", refused.errorMessage);
    }

    @Test
    public void reachableOnlyWhereAServerAnswersInTime() throws Exception {
        assertTrue(NetworkChecker.isReachable("http://127.0.0.1:" + port + "/"));
        // Backlog 1 and no accept: the connection can be queued but nothing ever replies, so
        // isReachable must give up on its own timeout in under 10 s.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            long start = System.currentTimeMillis();
            assertFalse(NetworkChecker.isReachable("http://127.0.0.1:" + silent.getLocalPort() + "/"));
            assertTrue(System.currentTimeMillis() - start < 10000);
        }
    }
}
