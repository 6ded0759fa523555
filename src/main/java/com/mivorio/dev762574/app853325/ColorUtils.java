/*
 * Static helpers that read a context's screen configuration and build the ColorStateList a
 * CardView is tinted with.
 */
package com.mivorio.dev762574.app853325;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.CardView;

import com.mivorio.dev762574.app853325.binding.CardItemBinding;

public final class ColorUtils {
    public static boolean isTablet(Context context) {
        // A smallest width of 600dp marks a tablet, and it doesn't change when the device rotates.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        // This is in pixels, not dp, and for the current orientation, so it changes on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The tint of another row's card */
    public static ColorStateList cardTintFromRow(CardView card, CardItemBinding row) {
        return row.card.getCardBackgroundColor();
    }

    public static ColorStateList cardTint(CardView card, int defaultColor) {
        // valueOf gives a list with this one colour for every state.
        return ColorStateList.valueOf(defaultColor);
    }
}
