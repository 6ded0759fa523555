/*
 * Serves YouTube feed channels and their video entries from a two-table SQLite database through
 * content URIs. Inserts are deduplicated. A channel insert returns the existing row when its title
 * and link match. An entry insert looks up the row by video_id and channel_id and rewrites it only
 * when chosen columns differ, notifying observers only when title, video_id, pubdate or thumb
 * change. query, update and delete map each URI to a table, adding an _id or channel_id
 * restriction for single-row and per-channel URIs. When the provider is created, the database
 * helper trims any channel with more than 200 entries down to its 100 newest and drops their
 * thumbnails from Picasso's cache.
 */
package com.mivorio.dev762574.app853325;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeFeedProvider extends ContentProvider {
    private FeedDatabaseHelper databaseHelper;

    /**
     * Because this is true, every AssertionError check guarded by it is skipped.
     */
    private static final boolean assertionsOff = true;

    /**
     * URIs that match no pattern return UriMatcher.NO_MATCH and fall to the default branches,
     * which throw IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ENTRIES = 3;
    private static final int ENTRY_ID = 4;
    private static final int ENTRIES_IN_CHANNEL = 5;

    private static final int CHANNEL_ICON = 7;

    /**
     * With SQLiteQueryBuilder, a null projection selects all mapped columns, and a requested
     * column that is not a key of the map is rejected; both maps are identity maps over each
     * table's columns.
     */
    private static HashMap<String, String> channelProjectionMap;
    private static HashMap<String, String> entryProjectionMap;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.mivorio.dev762574.app853325.provider.YouTubeFeed", "channels", CHANNELS);
        uriMatcher.addURI("com.mivorio.dev762574.app853325.provider.YouTubeFeed", "channels/#", CHANNEL_ID);
        uriMatcher.addURI("com.mivorio.dev762574.app853325.provider.YouTubeFeed", "channels/#/icon", CHANNEL_ICON);

        uriMatcher.addURI("com.mivorio.dev762574.app853325.provider.YouTubeFeed", "entries", ENTRIES);
        uriMatcher.addURI("com.mivorio.dev762574.app853325.provider.YouTubeFeed", "entries/#", ENTRY_ID);
        // The per-channel entry list is handled only by query and getType; insert, update and
        // delete reject it.
        uriMatcher.addURI("com.mivorio.dev762574.app853325.provider.YouTubeFeed", "entrieslist/#", ENTRIES_IN_CHANNEL);

        channelProjectionMap = new HashMap<String, String>();
        channelProjectionMap.put("_id", "_id");
        channelProjectionMap.put("title", "title");
        channelProjectionMap.put("last_update", "last_update");
        channelProjectionMap.put("link", "link");

        entryProjectionMap = new HashMap<String, String>();
        entryProjectionMap.put("_id", "_id");
        entryProjectionMap.put("channel_id", "channel_id");
        entryProjectionMap.put("title", "title");
        entryProjectionMap.put("video_id", "video_id");
        entryProjectionMap.put("description", "description");
        entryProjectionMap.put("pubdate", "pubdate");
        entryProjectionMap.put("thumb", "thumb");
        entryProjectionMap.put("has_been_read", "has_been_read");
        entryProjectionMap.put("last_update", "last_update");
    }

    private static final class FeedDatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "youtubefeed.db";
        private static final int DATABASE_VERSION = 1;
        Context context;

        FeedDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Trimming runs before the context field is assigned, so it takes the context as a
            // parameter; getWritableDatabase here also opens or creates the database when the
            // provider starts.
            trimOldEntries(context);
            this.context = context;
        }
        private void trimOldEntries(Context context) {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM youtubefeed_channel", null);
            Cursor entryCursor = null;
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 is _id, the first column in the table definition.
                    long id = cursor.getLong(0);
                    String query = "SELECT COUNT(*) FROM youtubefeed_entry" +
                            " WHERE channel_id=" + id;
                    SQLiteStatement statement = db.compileStatement(query);
                    long count = statement.simpleQueryForLong();
                    statement.close();
                    // Example: a channel with 250 entries has its 150 oldest by pubdate selected
                    // by OFFSET 100, their thumbnails invalidated and their rows deleted, leaving
                    // 100. A channel with 101 to 200 entries is left unchanged.
                    if(count > 200L) {
                        String entryQuery = "SELECT * FROM youtubefeed_entry" +
                                " WHERE _id in(" +
                                " SELECT _id FROM youtubefeed_entry" +
                                " WHERE channel_id=" + id +
                                " ORDER BY pubdate DESC " +
                                "LIMIT -1 OFFSET 100)";
                        entryCursor = db.rawQuery(entryQuery, null);
                        if(entryCursor.moveToFirst()) {
                            do {
                                int columnIndex = entryCursor.getColumnIndex("thumb");
                                if(columnIndex != -1) {
                                    String iconUrl = entryCursor.getString(columnIndex);
                                    // Removes any in-memory Picasso image cached for the thumbnail
                                    // URL before the entry row goes away.
                                    Picasso.with(context).invalidate(iconUrl);
                                }
                            } while(entryCursor.moveToNext());
                        }
                        entryCursor.close();
                        String sqlString = "DELETE FROM youtubefeed_entry" +
                                " WHERE _id in(" +
                                " SELECT _id FROM youtubefeed_entry" +
                                " WHERE channel_id=" + id +
                                " ORDER BY pubdate DESC " +
                                "LIMIT -1 OFFSET 100)";
                        db.execSQL(sqlString);
                        // After the SQL delete, a second count through FeedLoader triggers
                        // FeedLoader.trimItems down to 100 if it still reports more than 100
                        // items.
                        long numberOfItems = FeedLoader.getItemCount(context, id);
                        if(numberOfItems > 100L) {
                            FeedLoader.trimItems(context, id, 100);
                        }
                    }
                } while(cursor.moveToNext());
            }
            if(cursor != null) {
                cursor.close();
            }
            if(entryCursor != null) {
                entryCursor.close();
            }
        }
        @Override
        public final void onCreate(SQLiteDatabase db)
        {
            // title and link are each UNIQUE on their own, so a channel insert that reuses one of
            // them with a different value for the other makes db.insert fail, and insert then
            // throws IllegalStateException.
            db.execSQL("CREATE TABLE youtubefeed_channel ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT UNIQUE,"
                    + "link TEXT UNIQUE,"
                    + "last_update TEXT"
                    + ");");

            // Nothing here makes video_id unique; duplicates are kept out by the lookup in insert.
            db.execSQL("CREATE TABLE youtubefeed_entry ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "channel_id INTEGER,"
                    + "title TEXT,"
                    + "video_id TEXT,"
                    + "description TEXT,"
                    + "pubdate TEXT,"
                    + "thumb TEXT,"
                    + "has_been_read boolean,"
                    + "last_update TEXT"

                    + ");");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(!assertionsOff) {
                if (newVersion != 1)
                    throw new AssertionError();
            }

            // The tables are kept only when both versions are 1; any other pair drops both tables,
            // clears Picasso's cache and recreates an empty schema.
            boolean recreating = true;

            // Keep the existing tables when they are already at the current version.
            if (newVersion == 1 && oldVersion > 0 && oldVersion <= 1) {
                recreating = false;
            }

            if (recreating) {
                db.execSQL("DROP TABLE IF EXISTS youtubefeed_channel");
                db.execSQL("DROP TABLE IF EXISTS youtubefeed_entry");

                // force the cached images to be recreated
                Picasso picasso = Picasso.with(context);
                PicassoTools.clearCache(picasso);

                onCreate(db);
            }
        }
    }

    /**
     * Both title and link must match; returns the _id from column 0 of the first matching row, or
     * null when there is none.
     */
    private static Long findChannelId(SQLiteDatabase db, String title, String link) {
        Long ret = null;

        Cursor cursor = null;

        try {
            // Check for the feed link.
            String query = "SELECT * FROM youtubefeed_channel WHERE title=? AND link=?";
            String[] values = new String[]{title, link};

            cursor = db.rawQuery(query, values);
            if (cursor.moveToFirst()) {
                ret = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns null for a null or empty video id, so insert always adds a new row for such entries.
     * Otherwise it returns every column of the matching row as strings, keyed by column name.
     */
    private static Map<String, String> findEntryValues(SQLiteDatabase db, long channelId, String entryId) {
        Map<String, String> result = null;

        if (entryId != null && entryId.length() > 0) {
            Cursor cursor = null;

            try {
                // Check for matching entry in channel.
                ArrayList<String> values = new ArrayList<String>();
                values.add(entryId);
                values.add(Long.toString(channelId));
                String where = "video_id=? AND channel_id=?";
                String query = "SELECT * FROM youtubefeed_entry WHERE " + where;

                cursor = db.rawQuery(query, values.toArray(new String[] {}));
                if (cursor.moveToFirst()) {
                    Long currentId = cursor.getLong(0);
                    result = new HashMap<String, String>();

                    result.put("_id", Long.toString(currentId));
                    for (int i = 1; i < cursor.getColumnCount(); ++i) {
                        result.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Compares each listed key by String.equals; a new value that is not a String never equals the
     * stored string and counts as a change. Example: stored "a" against new "a" is unchanged,
     * stored null against new "" is changed, and null against null is unchanged.
     */
    private static boolean valuesDiffer(Map<String, String> oldValues, ContentValues newValues, List<String> itemsToCheck) {
        boolean changed = false;
        for (String itemKey: itemsToCheck) {
            String itemValue = oldValues.get(itemKey);
            Object findValue = newValues.get(itemKey);

            if((itemValue != null && findValue != null)) {
                if(!itemValue.equals(findValue)) {
                    changed = true;
                }
            } else if(itemValue != findValue) {
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        String table = null;
        switch (match) {
            case CHANNEL_ID:
                // Adds the id from the URI to the caller's selection; for example, channels/7 with
                // "title=?" becomes "_id=7 AND (title=?)".
                selection = "_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                // fall through
            case CHANNELS:
                table = "youtubefeed_channel";
                break;
            case ENTRY_ID:
                selection = "_id="
                        + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                // fall through
            case ENTRIES:
                table = "youtubefeed_entry";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = db.delete(table, selection, selectionArgs);
        // Observers of the request URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                return "vnd.android.cursor.dir/vnd.mivorio.youtubefeed.channel";
            case ENTRIES:
                return "vnd.android.cursor.dir/vnd.mivorio.youtubefeed.entry";
            case ENTRIES_IN_CHANNEL:
                return "vnd.android.cursor.dir/vnd.mivorio.youtubefeed.entry";
            case CHANNEL_ID:
                return "vnd.android.cursor.item/vnd.mivorio.youtubefeed.channel";
            case ENTRY_ID:
                return "vnd.android.cursor.item/vnd.mivorio.youtubefeed.entry";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;

        if (initialValues != null) {
            // The values are copied so the defaults added below do not change the caller's
            // ContentValues.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        Uri result = null;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        switch (match) {
            case CHANNELS:
                // Make sure that the fields are all set
                if (!values.containsKey("title")) {
                    Resources r = Resources.getSystem();
                    values.put("title", r.getString(android.R.string.untitled));
                }

                if (!values.containsKey("link")) {
                    values.put("link", "");
                }

                if (!values.containsKey("last_update")) {
                    values.put("last_update", "");
                }

                String title = (String)values.get("title");
                String link = (String)values.get("link");
                // When a matching channel exists, its URI is returned without writing the supplied
                // values or notifying observers, so last_update passed in on a repeat insert is
                // ignored.
                Long rowId = findChannelId(db, title, link);
                if (rowId == null) {
                    // "title" is the null-column hack that lets SQLite insert a row when values
                    // would otherwise be empty.
                    rowId = db.insert("youtubefeed_channel", "title", values);
                    if (rowId < 0) {
                        throw new IllegalStateException("could not insert content values: " + values);
                    } else {
                        result = ContentUris.withAppendedId(VideoContract.ChannelColumns.CONTENT_URI, rowId);
                        if(!assertionsOff) {
                            if (result == null)
                                throw new AssertionError();
                        }
                        getContext().getContentResolver().notifyChange(result, null);
                    }
                } else {
                    result = ContentUris.withAppendedId(VideoContract.ChannelColumns.CONTENT_URI, rowId);
                }
                break;

            case ENTRIES:
                // Make sure that the fields are all set
                if (!values.containsKey("channel_id")) {
                    values.put("channel_id", 0L);
                }

                if (!values.containsKey("title")) {
                    Resources r = Resources.getSystem();
                    values.put("title", r.getString(android.R.string.untitled));
                }

                if (!values.containsKey("video_id")) {
                    values.put("video_id", "");
                }

                if (!values.containsKey("description")) {
                    values.put("description", "");
                }

                if (!values.containsKey("pubdate")) {
                    values.put("pubdate", TimestampUtil.getCurrentDate());
                }

                if (!values.containsKey("thumb")) {
                    values.put("thumb", "");
                }

                if (!values.containsKey("has_been_read")) {
                    values.put("has_been_read", false);
                }

                // An entry always gets a last_update; an absent or empty one is replaced by the
                // current date.
                if (!values.containsKey("last_update") ||
                        values.get("last_update").equals("")) {
                    values.put("last_update", TimestampUtil.getCurrentDate());
                }

                // channel_id must be stored as a Long; the cast fails for other numeric types.
                long channelId = (Long)values.get("channel_id");
                String videoId = (String)values.get("video_id");

                Long entryId = null;
                Map<String, String> existingItems = findEntryValues(db, channelId, videoId);
                if (existingItems == null) {
                    try {
                        long rowIdLong = db.insert("youtubefeed_entry", "title", values);
                        if (rowIdLong < 0) {
                            throw new IllegalStateException("could not insert content values: " + values);
                        } else {
                            result = ContentUris.withAppendedId(VideoContract.EntryColumns.CONTENT_URI, rowIdLong);
                            db.update("youtubefeed_entry", values, "_id=?", new String[] { String.valueOf(rowIdLong) });
                            if(!assertionsOff) {
                                if (result == null) {
                                    throw new AssertionError();
                                }
                            }
                            getContext().getContentResolver().notifyChange(result, null);
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                } else {
                    String idString = existingItems.get("_id");
                    entryId = null;
                    if (idString != null) {
                        entryId = Long.parseLong(idString);
                    }

                    String[] tableColumns = new String[] {
                            "title",
                            "video_id",
                            "pubdate",
                            "thumb"
                    };

                    // only changes to these columns are reported to observers
                    boolean mainChanged = valuesDiffer(existingItems, values, Arrays.asList(tableColumns));
                    // Columns are checked in two groups: a change in the first group updates the
                    // row and notifies observers, while a change only in description or
                    // last_update updates the row silently.
                    boolean madeChanges = mainChanged;
                    if (!madeChanges) {
                        tableColumns = new String[] {
                                "description",
                                "last_update"
                        };

                        // Example: when only last_update differs, the row is rewritten, but
                        // because mainChanged is false, observers are not told.
                        madeChanges = valuesDiffer(existingItems, values, Arrays.asList(tableColumns));
                    }

                    if (madeChanges) {
                        result = ContentUris.withAppendedId(VideoContract.EntryColumns.CONTENT_URI, entryId);
                        db.update("youtubefeed_entry", values, "_id=?", new String[] { String.valueOf(entryId) });
                        if(!assertionsOff) {
                            if (result == null)
                                throw new AssertionError();
                        }
                        if (mainChanged) {
                            getContext().getContentResolver().notifyChange(result, null);
                        }
                    } else {
                        // no changes - just return the URI of the record
                        result = ContentUris.withAppendedId(VideoContract.EntryColumns.CONTENT_URI, entryId);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return result;
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new FeedDatabaseHelper(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor ret = null;

        // Validate the requested uri
        int match = uriMatcher.match(uri);
        switch (match) {
            // Only single-entry URIs are accepted; every other URI throws
            // IllegalArgumentException, and a FileNotFoundException from openFileHelper is
            // rethrown without its message.
            case ENTRY_ID:
                try {
                    ret = openFileHelper(uri, mode);
                } catch (FileNotFoundException e) {
                    throw new FileNotFoundException();
                }
                break;
            default:
                throw new IllegalArgumentException("openFile only supported for entry id");
        }
        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        // The single-row cases set no projection map, so their projection is passed to SQLite
        // unchanged.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy = null;

        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                qb.setTables("youtubefeed_channel");
                qb.setProjectionMap(channelProjectionMap);
                break;

            case CHANNEL_ID:
                qb.setTables("youtubefeed_channel");
                // Path segment 1 is the numeric id; the "#" pattern guarantees it is digits before
                // it is concatenated into the SQL.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case ENTRIES:
                qb.setTables("youtubefeed_entry");
                qb.setProjectionMap(entryProjectionMap);
                // Default sort order if not specified.
                orderBy = "pubdate DESC";
                break;

            case ENTRY_ID:
                qb.setTables("youtubefeed_entry");
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case ENTRIES_IN_CHANNEL:
                qb.setTables("youtubefeed_entry");
                qb.appendWhere("channel_id=" + uri.getPathSegments().get(1));
                qb.setProjectionMap(entryProjectionMap);
                // Default sort order if not specified.
                orderBy = "pubdate DESC";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // The cursor is re-queried when notifyChange fires for this URI or a URI beneath it, for
        // example an entry URI that insert notifies.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        String table;

        switch (match) {
            case CHANNELS:
                table = "youtubefeed_channel";
                break;

            case CHANNEL_ID:
                // Works like delete: the id from the URI is combined with the caller's selection
                // in parentheses.
                selection = "_id=" + uri.getPathSegments().get(1) +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                table = "youtubefeed_channel";
                break;

            case ENTRIES:
                table = "youtubefeed_entry";
                break;

            case ENTRY_ID:
                selection = "_id=" + uri.getPathSegments().get(1) +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                table = "youtubefeed_entry";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        count = db.update(table, values, selection, selectionArgs);
        // Observers are notified even when the update matched no rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
