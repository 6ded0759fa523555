/*
 * Tests bit value 8 of data: 12 gives true, 7 false.
 */
package com.mivorio.dev762574.app853325;

public final class FlagUtil {

    public static boolean isFlagSet(int data) {
        return (data & 8) != 0;
    }
}
