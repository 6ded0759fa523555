/*
 * Shows Glide drawables in an ImageView with an optional ColorMatrix filter applied to each one.
 * It keeps the last loaded drawable so a later matrix change can be reapplied without reloading.
 * onResourceReady filters the drawable before the superclass displays it, then remembers it, sets
 * it to loop and starts it; onStart and onStop start and stop that same drawable with the host
 * lifecycle. A null matrix leaves drawables unfiltered.
 */
package com.mivorio.dev762574.app853325;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorFilterTarget extends GlideDrawableImageViewTarget
{
    /**
     * Stays at LOOP_FOREVER and is set on every drawable before it starts, so animated images
     * repeat endlessly.
     */
    private int loopCount;
    private ColorMatrix colorMatrix;
    /**
     * Last drawable from onResourceReady, null until a load completes; setColorMatrix, onStart and
     * onStop act on it.
     */
    private GlideDrawable resource;
    public ColorFilterTarget(ImageView imageview, ColorMatrix colormatrix)
    {
        this(imageview, colormatrix, (byte)0);
    }
    private ColorFilterTarget(ImageView imageview, ColorMatrix colormatrix, byte byte0)
    {
        super(imageview);
        loopCount = GlideDrawable.LOOP_FOREVER;
        colorMatrix = colormatrix;
    }
    /**
     * Sets the drawable without filtering. As the more specific overload it is the one chosen for
     * GlideDrawable arguments, so callers apply the filter before calling it.
     */
    private void setDrawable(GlideDrawable drawable)
    {
        view.setImageDrawable(drawable);
    }

    public final void setColorMatrix(ColorMatrix colormatrix)
    {
        colorMatrix = colormatrix;
        if(resource != null && colormatrix != null)
        {
            ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colormatrix);
            // mutate gives the drawable its own state, so the filter does not tint other drawables
            // sharing the same cached state.
            resource.mutate();
            resource.setColorFilter(colormatrixcolorfilter);
            resource.setLoopCount(loopCount);
            setDrawable(resource);
        }
    }



    @Override
    protected final void setResource(GlideDrawable drawable)
    {
        setDrawable(drawable);
    }

    public void onResourceReady(GlideDrawable glideDrawable,
            GlideAnimation<? super GlideDrawable> animation)
    {
        if(!glideDrawable.isAnimated())
        {
            // Square images shown in a square view are wrapped to keep them square
            float viewRatio = (float)view.getWidth() / view.getHeight();
            float imageRatio = (float)glideDrawable.getIntrinsicWidth() / glideDrawable.getIntrinsicHeight();
            // Both ratios must be within 0.05 of 1: with a 500x500 view, a 490x500 image (0.98) is
            // wrapped at width 500, but a 470x500 image (0.94) is not.
            if(Math.abs(viewRatio - 1.0F) <= 0.05F && Math.abs(imageRatio - 1.0F) <= 0.05F)
                glideDrawable = new SquaringDrawable(glideDrawable, view.getWidth());
        }
        if(glideDrawable != null && colorMatrix != null)
        {
            ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colorMatrix);
            glideDrawable.mutate();
            glideDrawable.setColorFilter(colormatrixcolorfilter);
        }
        // The filter is in place before the superclass displays the drawable; resource is assigned
        // only afterwards.
        super.onResourceReady(glideDrawable, animation);
        resource = glideDrawable;
        glideDrawable.setLoopCount(loopCount);
        glideDrawable.start();
    }

    @Override
    public final void onStart()
    {
        if(resource != null)
            resource.start();
    }

    @Override
    public final void onStop()
    {
        if(resource != null)
            resource.stop();
    }

    @Override
    public final void setDrawable(Drawable drawable)
    {
        if(drawable != null && colorMatrix != null)
        {
            ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colormatrixcolorfilter);
        }
        view.setImageDrawable(drawable);
    }

    @Override
    public void onLoadStarted(Drawable drawable)
    {
        super.onLoadStarted(drawable);
    }
    @Override
    public final void onLoadCleared(Drawable drawable)
    {
        super.onLoadCleared(drawable);
    }
    @Override
    public void onLoadFailed(Exception exception, Drawable drawable)
    {
        super.onLoadFailed(exception, drawable);
    }
}
