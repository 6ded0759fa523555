/*
 * Equality that allows null: two nulls are equal, and null never equals a non-null value.
 */
package com.mivorio.dev762574.app853325;

public final class EqualsHelper {
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
