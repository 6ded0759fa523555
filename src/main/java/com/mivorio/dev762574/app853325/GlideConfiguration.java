/*
 * Glide module that asks Glide to prefer ARGB_8888 when decoding bitmaps, trading memory for full
 * colour and alpha. It registers no extra components.
 */
package com.mivorio.dev762574.app853325;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
    implements GlideModule
{

    public GlideConfiguration()
    {
    }

    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    public final void registerComponents(Context context, Glide glide)
    {
    }
}
