/*
 * Holds one colour int as a value: equal and hashed by that int, and printed as eight hex digits.
 */
package com.mivorio.dev762574.app853325;

public final class ColorInfo {
    public final int color;

    public ColorInfo(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ColorInfo && ((ColorInfo) other).color == color;
    }

    @Override
    public int hashCode() {
        return color;
    }

    @Override
    public String toString() {
        // -1 prints as #FFFFFFFF, since %X shows an int's bits as unsigned.
        return String.format("#%08X", color);
    }
}
