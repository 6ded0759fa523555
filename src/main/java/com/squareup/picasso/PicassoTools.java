package com.squareup.picasso;

/**
 * Reaches Picasso's package-private memory cache.
 */
public final class PicassoTools {
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
