/*
 * Stand-in for the support library's Palette (palette-v7, not served here). Built from a
 * Bitmap, it gives the bitmap's dominant colour: the most frequent colour among a grid of
 * sampled pixels.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public final class Palette {
    private static final int SAMPLES = 24;
    private final int dominantColor;

    /**
     * Real Palette has no public Bitmap constructor; it uses Palette.from(bitmap).generate().
     */
    public Palette(Bitmap bitmap) {
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        int best = 0;
        int bestCount = 0;
        for (int i = 0; i < SAMPLES; i++) {
            for (int j = 0; j < SAMPLES; j++) {
                int color = bitmap.getPixel(i * bitmap.getWidth() / SAMPLES, j * bitmap.getHeight() / SAMPLES);
                Integer count = counts.get(color);
                count = count == null ? 1 : count + 1;
                counts.put(color, count);
                if (count > bestCount) {
                    best = color;
                    bestCount = count;
                }
            }
        }
        dominantColor = best;
    }

    public int getDominantColor(int defaultColor) {
        return dominantColor != 0 ? dominantColor : defaultColor;
    }
}
