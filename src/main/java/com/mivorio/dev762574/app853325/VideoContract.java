package com.mivorio.dev762574.app853325;

import android.net.Uri;

/**
 * The addresses of YouTubeFeedProvider's tables.
 */
public final class VideoContract {
    public static final String AUTHORITY = "com.mivorio.dev762574.app853325.provider.YouTubeFeed";

    public static final class ChannelColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    public static final class EntryColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
    }

    /** The feed items that the service prunes: the entries */
    public static final class Items {
        public static final Uri CONTENT_URI = EntryColumns.CONTENT_URI;
    }
}
