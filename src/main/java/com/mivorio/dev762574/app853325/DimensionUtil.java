/*
 * Rounds dp times the screen density to pixels: 10dp at density 1.5 gives 15.
 */
package com.mivorio.dev762574.app853325;

import android.content.Context;

public final class DimensionUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
