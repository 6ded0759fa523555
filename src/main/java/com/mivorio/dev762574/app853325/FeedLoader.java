/*
 * Fetches YouTube Data API JSON over HttpURLConnection and writes each returned video as a row
 * through the entries content provider. Every request gets the API key, and a continuation request
 * also gets the page token saved for its channel. A channel request is first resolved to that
 * channel's uploads playlist and then loaded as a playlist. After each successful page, the
 * response's next-page token is stored under the channel id, so a later nextPage call picks up
 * where the last one stopped. Failures return false and leave readable text in errorMessage. The
 * static helpers open the feed's database file directly to count and prune a channel's rows.
 */
package com.mivorio.dev762574.app853325;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Loads YouTube Data API v3 feeds (channels, playlistItems, search) into the feed provider.
 */
public final class FeedLoader {
    /**
     * Preferences file holding one next-page token per channel, keyed by the channel id as a
     * decimal string.
     */
    private static final String PAGE_TOKENS = "com.mivorio.dev762574.app853325.YouTubePageTokens";
    private final Context context;
    public final String apiKey;
    /**
     * Text of the latest failure, for the caller to show. It is overwritten by later failures and
     * never cleared on success.
     */
    public String errorMessage;

    public FeedLoader(Context context) {
        this.context = context;
        String key = context.getString(R.string.youtube_api_key);
        // An empty key resource counts as no key: apiKey becomes null and the error text is set
        // during construction.
        apiKey = key.length() > 0 ? key : null;
        if (apiKey == null) {
            errorMessage = context.getString(R.string.error_no_api_key);
        }
    }

    public void setError(int code) {
        // One special code selects the unknown-feed text. Any other code, including 0 for local
        // failures such as a refused insert, is formatted into the generic feed error, for example
        // "…404…".
        errorMessage = code == 51 ? context.getString(R.string.error_unknown_feed)
                : context.getString(R.string.error_feed, code);
    }

    /** Loads the uploads of the channel that the URL names */
    public boolean loadChannels(Uri uri, long channelId, ContentResolver resolver, boolean nextPage) {
        // On failure, fetch has already set errorMessage.
        JSONObject channels = fetch(uri, null);
        if (channels == null) {
            return false;
        }
        JSONArray items = channels.optJSONArray("items");
        if (items == null || items.length() == 0) {
            // A channel response with no items is reported with the 404 text.
            setError(404);
            return false;
        }
        // Only the first item is read; its relatedPlaylists.uploads holds the id of the channel's
        // uploads playlist.
        String uploads = items.optJSONObject(0).optJSONObject("contentDetails")
                .optJSONObject("relatedPlaylists").optString("uploads");
        String base = uri.toString();
        // The playlist URL reuses everything before "channels", so ".../v3/channels?part=...&id=X"
        // becomes ".../v3/playlistItems?part=snippet&playlistId=UU...". Of the channel URL's
        // query, only maxResults is carried over.
        Uri.Builder playlist = Uri.parse(base.substring(0, base.indexOf("channels")) + "playlistItems").buildUpon()
                .appendQueryParameter("part", "snippet").appendQueryParameter("playlistId", uploads);
        if (uri.getQueryParameter("maxResults") != null) {
            playlist.appendQueryParameter("maxResults", uri.getQueryParameter("maxResults"));
        }
        // The rows and the page token stay under the same channelId, so later nextPage calls page
        // through the playlist.
        return loadPlaylistItems(playlist.build(), channelId, resolver, nextPage);
    }

    public boolean loadPlaylistItems(Uri uri, long channelId, ContentResolver resolver, boolean nextPage) {
        return loadItems(uri, channelId, resolver, nextPage, false);
    }

    public boolean loadSearch(Uri uri, long channelId, ContentResolver resolver, boolean nextPage) {
        return loadItems(uri, channelId, resolver, nextPage, true);
    }

    private boolean loadItems(Uri uri, long channelId, ContentResolver resolver, boolean nextPage, boolean search) {
        SharedPreferences tokens = context.getSharedPreferences(PAGE_TOKENS, Context.MODE_PRIVATE);
        String channelKey = String.valueOf(channelId);
        String pageToken = nextPage ? tokens.getString(channelKey, null) : null;
        // Continuing with no stored token means the previous page was the last one, or nothing was
        // loaded yet. Nothing is fetched, and the call counts as success.
        if (nextPage && pageToken == null) {
            return true;
        }
        JSONObject feed = fetch(uri, pageToken);
        if (feed == null) {
            return false;
        }
        JSONArray items = feed.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONObject snippet = item.optJSONObject("snippet");
            // Search results carry the video id in item.id; playlist items carry it in
            // snippet.resourceId.
            JSONObject id = search ? item.optJSONObject("id") : snippet.optJSONObject("resourceId");
            JSONObject thumbnails = snippet.optJSONObject("thumbnails");
            // Prefers the medium thumbnail, else the default one. When neither exists, an empty
            // thumb is stored.
            JSONObject thumb = thumbnails.has("medium") ? thumbnails.optJSONObject("medium") : thumbnails.optJSONObject("default");
            ContentValues values = new ContentValues();
            values.put("channel_id", channelId);
            values.put("title", snippet.optString("title"));
            values.put("video_id", id.optString("videoId"));
            values.put("description", snippet.optString("description"));
            values.put("pubdate", snippet.optString("publishedAt"));
            values.put("thumb", thumb == null ? "" : thumb.optString("url"));
            try {
                // Rows are inserted one at a time. A failure stops the loop, keeps the rows
                // already inserted and skips the token update, so a retry asks for the same page
                // again.
                resolver.insert(VideoContract.EntryColumns.CONTENT_URI, values);
            } catch (IllegalStateException | SQLException e) {
                setError(0);
                return false;
            }
        }
        // When the response has no nextPageToken, putString stores null, which removes the key,
        // and the next nextPage call returns without fetching. commit writes before this method
        // returns.
        tokens.edit().putString(channelKey, feed.optString("nextPageToken", null)).commit();
        return true;
    }

    /** The feed's JSON, or null with errorMessage set */
    private JSONObject fetch(Uri uri, String pageToken) {
        // The key goes on every request. pageToken is added only when continuing a channel's feed.
        Uri.Builder builder = uri.buildUpon().appendQueryParameter("key", apiKey);
        if (pageToken != null) {
            builder.appendQueryParameter("pageToken", pageToken);
        }
        int code = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            // Connect and read each time out after 15 seconds; the resulting IOException is
            // reported through setError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            code = connection.getResponseCode();
            // Error responses (400 and above) are read from the error stream, because the API
            // sends its reason as a JSON body there. The "\A" delimiter reads the whole stream as
            // one token.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            if (code < 400) {
                return json;
            }
            // The API's own error.message becomes the text. If the body lacks it, the
            // JSONException path reports the HTTP code instead.
            errorMessage = json.getJSONObject("error").getString("message");
        } catch (IOException | JSONException e) {
            // code is still 0 when the connection fails before any response arrives.
            setError(code);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    public static long getItemCount(Context context, long channelId) {
        SQLiteDatabase db = openFeedDatabase(context);
        try {
            // Counts the channel's rows in the entry table.
            return DatabaseUtils.queryNumEntries(db, "youtubefeed_entry", "channel_id=" + channelId);
        } finally {
            db.close();
        }
    }

    /** Keeps the channel's newest entries */
    public static void trimItems(Context context, long channelId, int keep) {
        SQLiteDatabase db = openFeedDatabase(context);
        try {
            // In SQLite, LIMIT -1 means no limit, so every row past the newest keep rows, ordered
            // by pubdate, is deleted. With 30 rows and keep 20, the 10 oldest go. This relies on
            // pubdate text sorting in time order.
            db.execSQL("DELETE FROM youtubefeed_entry WHERE _id IN (SELECT _id FROM youtubefeed_entry"
                    + " WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET " + keep + ")");
        } finally {
            db.close();
        }
    }

    /** The provider's database, opened beside the provider's own helper */
    private static SQLiteDatabase openFeedDatabase(Context context) {
        // Opened read-write on each call. Both callers close it in a finally block.
        return SQLiteDatabase.openDatabase(context.getDatabasePath("youtubefeed.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }
}
