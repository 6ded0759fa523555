/*
 * Lets an adapter drop its data; VideoAdapter does so by closing its cursor.
 */
package com.mivorio.dev762574.app853325;

public interface ReleasableAdapter {
    void release();
}
