/*
 * Drives the app's video content provider through a ContentResolver under Robolectric. It covers
 * channel and entry inserts, queries, updates and deletes, and the defaults filled in for missing
 * columns. It checks that re-inserts are merged into the existing row, with a notification only
 * for some changes, and that each URI pattern gets its MIME type. It also checks the errors for
 * unknown URIs and unknown columns, and the trimming of old entries when a provider instance is
 * started. TimestampUtil is checked last, because stored dates are compared as text in its format.
 */
package com.mivorio.dev762574.app853325;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouTubeFeedProviderTest {
    private static final Uri CHANNELS = VideoContract.ChannelColumns.CONTENT_URI;
    private static final Uri ENTRIES = VideoContract.EntryColumns.CONTENT_URI;
    /**
     * The segment after entrieslist is a channel id, so this URI lists the entries whose
     * channel_id is 5.
     */
    private static final Uri IN_CHANNEL_5 = Uri.parse("content://" + VideoContract.AUTHORITY + "/entrieslist/5");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes alternating column names and values. Long values are stored as longs and every other
     * value is cast to String, so an odd count or a value of another type throws.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Long) {
                values.put((String) pairs[i], (Long) pairs[i + 1]);
            } else {
                values.put((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return values;
    }

    /**
     * Reads one column of the first row as a string, and fails when the query returns no rows.
     */
    private String column(Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }

    private int count(Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void channelsAreInsertedOnceQueriedUpdatedAndDeleted() {
        // The first channel stored gets id 1. Inserting the same title and link again returns that
        // URI instead of adding a row.
        Uri channel = resolver.insert(CHANNELS, values("title", "Feed", "link", "https://feed"));
        assertEquals(CHANNELS + "/1", channel.toString());
        assertEquals(channel, resolver.insert(CHANNELS, values("title", "Feed", "link", "https://feed")));
        // A channel inserted with no values gets "<Untitled>" as its title, and an empty link and
        // last_update. The count of 2 confirms that the duplicate insert added nothing.
        Uri untitled = resolver.insert(CHANNELS, new ContentValues());
        assertEquals("<Untitled>", column(untitled, "title"));
        assertEquals("", column(untitled, "link"));
        assertEquals("", column(untitled, "last_update"));
        assertEquals(2, count(CHANNELS));

        // Updates and deletes both work on an item URI and on the collection URI with an _id
        // selection, each reporting one affected row.
        assertEquals(1, resolver.update(channel, values("last_update", "a"), null, null));
        assertEquals("a", column(channel, "last_update"));
        assertEquals(1, resolver.update(CHANNELS, values("last_update", "b"), "_id=?", new String[]{"1"}));
        assertEquals("b", column(channel, "last_update"));
        assertEquals(1, resolver.delete(CHANNELS, "_id=?", new String[]{String.valueOf(ContentUris.parseId(untitled))}));
        assertEquals(1, resolver.delete(channel, null, null));
        assertEquals(0, count(CHANNELS));
    }

    @Test
    public void entriesGetDefaultsAndAreUpdatedOnlyWhenAColumnDiffers() {
        // An empty entry gets channel 0, "<Untitled>", an empty video id, and pubdate and
        // last_update values that TimestampUtil can parse back.
        Uri empty = resolver.insert(ENTRIES, new ContentValues());
        assertEquals("0", column(empty, "channel_id"));
        assertEquals("<Untitled>", column(empty, "title"));
        assertEquals("", column(empty, "video_id"));
        assertNotNull(TimestampUtil.parseDate(column(empty, "pubdate")));
        assertNotNull(TimestampUtil.parseDate(column(empty, "last_update")));

        // Notifications are counted as a delta from here, because the earlier insert has already
        // notified.
        int notified = shadowOf(resolver).getNotifiedUris().size();
        Uri entry = resolver.insert(ENTRIES, values("channel_id", 5L, "video_id", "v1", "title", "One", "pubdate", "2026-01-01"));
        assertEquals(notified + 1, shadowOf(resolver).getNotifiedUris().size());
        resolver.update(entry, values("last_update", "old"), null, null);
        notified = shadowOf(resolver).getNotifiedUris().size();
        // Re-inserting the same channel and video id returns the existing URI. A changed
        // description is stored but adds no notification.
        assertEquals(entry, resolver.insert(ENTRIES, values("channel_id", 5L, "video_id", "v1", "title", "One",
                "pubdate", "2026-01-01", "description", "new words")));
        assertEquals("new words", column(entry, "description"));
        assertTrue(column(entry, "last_update").compareTo("2026") > 0);
        assertEquals(notified, shadowOf(resolver).getNotifiedUris().size());
        // A changed title is also merged into the row, and this time it notifies once.
        assertEquals(entry, resolver.insert(ENTRIES, values("channel_id", 5L, "video_id", "v1", "title", "Renamed",
                "pubdate", "2026-01-01", "description", "new words")));
        assertEquals("Renamed", column(entry, "title"));
        assertEquals(notified + 1, shadowOf(resolver).getNotifiedUris().size());

        // The 2099 pubdate makes v2 the first row in both the full list and channel 5's list, so
        // entries come back newest pubdate first.
        resolver.insert(ENTRIES, values("channel_id", 5L, "video_id", "v2", "title", "Two", "pubdate", "2099-02-01"));
        assertEquals("Two", column(ENTRIES, "title"));
        assertEquals("Two", column(IN_CHANNEL_5, "title"));
        // The two rows are the merged v1 entry and v2; the empty entry belongs to channel 0.
        assertEquals(2, count(IN_CHANNEL_5));
        assertEquals(1, resolver.update(entry, values("title", "Again"), null, null));
        assertEquals(1, resolver.update(ENTRIES, values("title", "Twice"), "video_id=?", new String[]{"v2"}));
        assertEquals("Twice", column(ENTRIES, "title"));
        assertEquals(1, resolver.delete(entry, null, null));
        // The rows left are the empty channel-0 entry and v2.
        assertEquals(2, resolver.delete(ENTRIES, null, null));
    }

    @Test
    public void typesAreGivenPerUriAndUnknownUrisAndFailedInsertsAreRefused() {
        // Collection URIs give the dir type and URIs ending in an id give the item type. The
        // per-channel entries list counts as a collection.
        assertEquals("vnd.android.cursor.dir/vnd.mivorio.youtubefeed.channel", resolver.getType(CHANNELS));
        assertEquals("vnd.android.cursor.item/vnd.mivorio.youtubefeed.channel", resolver.getType(Uri.withAppendedPath(CHANNELS, "3")));
        assertEquals("vnd.android.cursor.dir/vnd.mivorio.youtubefeed.entry", resolver.getType(ENTRIES));
        assertEquals("vnd.android.cursor.dir/vnd.mivorio.youtubefeed.entry", resolver.getType(IN_CHANNEL_5));
        assertEquals("vnd.android.cursor.item/vnd.mivorio.youtubefeed.entry", resolver.getType(Uri.withAppendedPath(ENTRIES, "3")));
        Uri unknown = Uri.parse("content://" + VideoContract.AUTHORITY + "/playlists");
        // Any unmatched path is rejected with an IllegalArgumentException naming the URI.
        try {
            resolver.getType(unknown);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown URI " + unknown, e.getMessage());
        }
        try {
            // The per-channel list accepts no inserts and is refused the same way.
            resolver.insert(IN_CHANNEL_5, new ContentValues());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown URI " + IN_CHANNEL_5, e.getMessage());
        }
        try {
            // A value for a column the table lacks makes the insert throw IllegalStateException,
            // and no row is left behind.
            resolver.insert(ENTRIES, values("channel_id", 5L, "no_such_column", "x"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals(0, count(ENTRIES));
        }
    }

    @Test
    public void startingProviderKeepsTheNewest100EntriesOfAChannelOver200() {
        // Writes 250 entries for channel 7 with zero-padded pubdates from 2026-000 to 2026-249, so
        // string order equals insert order.
        for (int i = 0; i < 250; i++) {
            resolver.insert(ENTRIES, values("channel_id", 7L, "video_id", "v" + i, "pubdate", String.format("2026-%03d", i)));
        }
        resolver.insert(ENTRIES, values("channel_id", 8L, "video_id", "other"));
        resolver.insert(CHANNELS, values("title", "Seven", "link", "seven"));
        // The update has no selection, so it renumbers every channel row, here only the one just
        // inserted, to _id 7, matching the entries' channel_id.
        resolver.update(CHANNELS, values("_id", 7L), null, null);

        // Creates and starts a new provider instance. Its start trims channel 7 to its newest 100
        // entries.
        Robolectric.setupContentProvider(YouTubeFeedProvider.class, VideoContract.AUTHORITY);

        assertEquals(100, count(Uri.parse("content://" + VideoContract.AUTHORITY + "/entrieslist/7")));
        // Newest first, the top row is 2026-249. Sorted ascending, the oldest row kept is
        // 2026-150, so the 150 rows from 000 to 149 were removed.
        assertEquals("2026-249", column(Uri.parse("content://" + VideoContract.AUTHORITY + "/entrieslist/7"), "pubdate"));
        try (Cursor cursor = resolver.query(ENTRIES, null, "channel_id=7", null, "pubdate ASC")) {
            cursor.moveToFirst();
            assertEquals("2026-150", cursor.getString(cursor.getColumnIndexOrThrow("pubdate")));
        }
        // 250 + 1 rows minus the 150 removed leaves 101; channel 8's single entry is untouched.
        assertEquals(252 - 150 - 1, count(ENTRIES));
    }

    @Test
    public void timestampsShareOneFormatThatSortsAsTimeAndParsesBack() throws Exception {
        String earlier = TimestampUtil.now();
        // The 5 ms pause lets the second timestamp move past the first.
        Thread.sleep(5);
        String later = TimestampUtil.getCurrentDate();
        // Text order must match time order and both strings must have the same length, which is
        // what lets stored timestamps be sorted and compared as text.
        assertTrue(earlier.compareTo(later) < 0);
        assertTrue(TimestampUtil.parseDate(earlier).before(TimestampUtil.parseDate(later)));
        assertEquals(later.length(), earlier.length());
        // An empty string parses to null instead of throwing.
        assertNull(TimestampUtil.parseDate(""));
    }
}
