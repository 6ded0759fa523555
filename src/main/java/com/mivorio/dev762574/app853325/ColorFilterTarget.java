package com.mivorio.dev762574.app853325;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorFilterTarget extends com.bumptech.glide.f.b.c
{
    private int alpha;
    private ColorMatrix colorMatrix;
    private com.bumptech.glide.load.resource.a.b resource;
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
    private void setDrawable(com.bumptech.glide.load.resource.a.b resource1)
    {
        ((ImageView)h).setImageDrawable(resource1);
    }

    public final void setColorMatrix(ColorMatrix colormatrix)
    {
        colorMatrix = colormatrix;
        if(resource != null && colormatrix != null)
        {
            ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colormatrix);
            resource.mutate();
            resource.setColorFilter(colormatrixcolorfilter);
            resource.a(alpha);
            setDrawable(resource);
        }
    }



    @Override
    protected final void a(Object obj)
    {
        setDrawable((com.bumptech.glide.load.resource.a.b)obj);
    }

    public void a(com.bumptech.glide.load.resource.a.b glideDrawable,
            com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> animation)
    {
        boolean isAnimated = glideDrawable.a();
        if(!isAnimated)
        {
            // Square images shown in a square view are wrapped to keep them square
            float f1 = (float)((ImageView)h).getWidth() / (float)((ImageView)h).getHeight();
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
                glideDrawable = new com.bumptech.glide.f.b.h(glideDrawable, ((ImageView)h).getWidth());
        }
        if(glideDrawable != null && colorMatrix != null)
        {
            ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colorMatrix);
            glideDrawable.mutate();
            glideDrawable.setColorFilter(colormatrixcolorfilter);
        }
        super.a(glideDrawable, animation);
        resource = glideDrawable;
        glideDrawable.a(alpha);
        glideDrawable.start();
    }

    @Override
    public void a(Object obj, com.bumptech.glide.f.a.c animation)
    {
        a((com.bumptech.glide.load.resource.a.b)obj, animation);
    }

    @Override
    public final void b()
    {
        if(resource != null)
            resource.start();
    }

    @Override
    public final void c()
    {
        if(resource != null)
            resource.stop();
    }

    @Override
    public final void c(Drawable drawable)
    {
        if(drawable != null && colorMatrix != null)
        {
            ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colormatrixcolorfilter);
        }
        ((ImageView)h).setImageDrawable(drawable);
    }

    @Override
    public void a(Drawable drawable)
    {
        super.a(drawable);
    }
    @Override
    public final void b(Drawable drawable)
    {
        super.b(drawable);
    }
    @Override
    public void a(Exception exception, Drawable drawable)
    {
        super.a(exception, drawable);
    }
}
