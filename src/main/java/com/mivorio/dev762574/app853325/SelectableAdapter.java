/*
 * Lets a caller tell an adapter which position is selected.
 */
package com.mivorio.dev762574.app853325;

public interface SelectableAdapter {
    void selectPosition(int position);
}
