/*
 * An adapter that takes a new Cursor to show.
 */
package com.mivorio.dev762574.app853325;

import android.database.Cursor;

public interface CursorAdapter {
    void changeCursor(Cursor cursor);
}
