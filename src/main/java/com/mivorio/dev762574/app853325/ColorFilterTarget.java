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
    private int alpha;
    private ColorMatrix colorMatrix;
    private GlideDrawable resource;
    public ColorFilterTarget(ImageView imageview, ColorMatrix colormatrix)
    {
        this(imageview, colormatrix, (byte)0);
    }
    private ColorFilterTarget(ImageView imageview, ColorMatrix colormatrix, byte byte0)
    {
        super(imageview);
        alpha = -1;
        colorMatrix = colormatrix;
    }
    private void setDrawable(GlideDrawable resource1)
    {
        ((ImageView)view).setImageDrawable(resource1);
    }

    public final void setColorMatrix(ColorMatrix colormatrix)
    {
        colorMatrix = colormatrix;
        if(resource != null && colormatrix != null)
        {
            ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colormatrix);
            resource.mutate();
            resource.setColorFilter(colormatrixcolorfilter);
            resource.setLoopCount(alpha);
            setDrawable(resource);
        }
    }



    @Override
    protected final void setResource(GlideDrawable obj)
    {
        setDrawable(obj);
    }

    public void onResourceReady(GlideDrawable glideDrawable,
            GlideAnimation<? super GlideDrawable> animation)
    {
        boolean isAnimated = glideDrawable.isAnimated();
        if(!isAnimated)
        {
            // Square images shown in a square view are wrapped to keep them square
            float f1 = (float)((ImageView)view).getWidth() / (float)((ImageView)view).getHeight();
            float f2 = (float)glideDrawable.getIntrinsicWidth() / (float)glideDrawable.getIntrinsicHeight();
            boolean viewSquare = Math.abs(f1 - 1.0F) <= 0.05F;
            boolean bothSquare = false;
            if(viewSquare)
            {
                boolean imageSquare = Math.abs(f2 - 1.0F) <= 0.05F;
                bothSquare = false;
                if(imageSquare)
                    bothSquare = true;
            }
            if(bothSquare)
                glideDrawable = new SquaringDrawable(glideDrawable, ((ImageView)view).getWidth());
        }
        if(glideDrawable != null && colorMatrix != null)
        {
            ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colorMatrix);
            glideDrawable.mutate();
            glideDrawable.setColorFilter(colormatrixcolorfilter);
        }
        super.onResourceReady(glideDrawable, animation);
        resource = glideDrawable;
        glideDrawable.setLoopCount(alpha);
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
        ((ImageView)view).setImageDrawable(drawable);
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
