/*
 * Backs one card's data binding. The thumbnail URL lives in an observable field, and the card
 * colour comes from a Palette built from the loaded bitmap. setImageSource drops the previous
 * palette and signals both property ids, so bindings reload the image and reset the colour.
 * bindImage loads the URL with Glide into a ColorFilterTarget. Its listener stores the bitmap's
 * palette back on the model and signals the colour id again, which colorInfoFor turns into the
 * dominant colour.
 */
package com.mivorio.dev762574.app853325;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A card's view model: its thumbnail, and the colour taken from the thumbnail once it has loaded.
 */
public final class SongViewModel extends BaseObservable {
    /**
     * Property ids passed to notifyPropertyChanged; bindings that watch these ids refresh when
     * they fire.
     */
    static final int COLOR_SOURCE = 27;
    static final int IMAGE_SOURCE = 39;

    public interface ItemClickHandler {
        void onItemClick(View view, Song item);
    }

    public static final class ImageStateHolder {
        public static final class ImageState {
            /**
             * Carries the model so the static bindImage can write the palette back to it.
             */
            final SongViewModel model;
            final String source;
            /**
             * Error drawable resource given to Glide; it stays 0 unless the caller sets it.
             */
            public int fallback;

            ImageState(SongViewModel model, String source) {
                this.model = model;
                this.source = source;
            }
        }
    }

    public final ItemClickHandler itemClickHandler;
    public final ObservableField<String> imageSource = new ObservableField<String>();
    public final int imageFallback = android.R.color.darker_gray;
    public final int defaultColorSource;
    /**
     * Null from the start and after each new source, until Glide delivers a bitmap.
     */
    private Palette colorSource;

    public SongViewModel(ItemClickHandler itemClickHandler, int defaultColorSource) {
        this.itemClickHandler = itemClickHandler;
        this.defaultColorSource = defaultColorSource;
    }

    public void setImageSource(String source) {
        // Cleared first so a recycled card does not keep the previous thumbnail's colour while the
        // new one loads.
        colorSource = null;
        imageSource.set(source);
        notifyPropertyChanged(IMAGE_SOURCE);
        notifyPropertyChanged(COLOR_SOURCE);
    }

    /** The palette of the loaded thumbnail, null before it has loaded */
    public Palette getColorSource() {
        return colorSource;
    }

    public ColorInfo colorInfoFor(Palette palette) {
        // A null palette gives null. A palette without a dominant swatch gives colour 0.
        return palette == null ? null : new ColorInfo(palette.getDominantColor(0));
    }

    public ImageStateHolder.ImageState imageStateFor(String source) {
        return new ImageStateHolder.ImageState(this, source);
    }

    /** Loads the thumbnail with Glide; once loaded, its palette becomes the card's colour source */
    public static void bindImage(ImageView view, final ImageStateHolder.ImageState state) {
        Glide.with(view.getContext()).load(state.source).error(state.fallback)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // Only bitmap-backed drawables can feed a Palette; other drawables leave
                        // the colour unset.
                        if (resource instanceof GlideBitmapDrawable) {
                            state.model.colorSource = new Palette(((GlideBitmapDrawable) resource).getBitmap());
                            // Sent after the palette is stored, so getColorSource already returns
                            // it when bindings react.
                            state.model.notifyPropertyChanged(COLOR_SOURCE);
                        }
                        // false lets Glide still hand the image to the target.
                        return false;
                    }
                })
                .into(new ColorFilterTarget(view, null));
    }
}
