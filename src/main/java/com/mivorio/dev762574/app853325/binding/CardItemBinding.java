/*
 * Binds a card that shows a song's album art on a tinted background, from a view model, a row
 * binding, an aspect-ratio string and a song item. setVariable and the observed-field callbacks
 * each set bits in one shared dirty mask and request a rebind. executeBindings takes and clears
 * that mask under lock, then recomputes only the parts whose bits are set. Card clicks go through
 * a single listener made in the constructor, which calls onClick with the current view model and
 * item.
 */
package com.mivorio.dev762574.app853325.binding;

import android.content.res.ColorStateList;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.mivorio.dev762574.app853325.ColorInfo;
import com.mivorio.dev762574.app853325.ColorUtils;
import com.mivorio.dev762574.app853325.Song;
import com.mivorio.dev762574.app853325.SongViewModel;

public final class CardItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit meanings: 1 is the view model (set or wholly changed), 2 is the row, 4 is the aspect
     * ratio, 16 is the item, 32 and 64 are view-model fields 27 and 39, and 128 is full
     * invalidation. The starting value -1 matches every mask.
     */
    private long dirtyFlags = -1;
    private final View.OnClickListener clickListener;
    public final ImageView albumArt;
    public final CardView card;
    private SongViewModel viewModel;
    /**
     * Observed as local slot 1. It is used for the card tint when the view model supplies no
     * color.
     */
    private CardItemBinding rowBinding;
    private String aspectRatio;
    private int index;
    private Song item;

    public CardItemBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 2);
        Object[] bindings = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);
        this.albumArt = (ImageView) bindings[1];
        this.albumArt.setTag(null);
        this.card = (CardView) bindings[0];
        this.card.setTag(null);
        setRootTag(view);
        // One listener instance is kept for the binding's life. It is attached in executeBindings
        // only under bit 128.
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this);
        invalidateAll();
    }

    /**
     * fieldId 0 marks the whole model as changed and sets bit 1. Ids 27 and 39 set bits 32 and 64.
     * Any other id returns false, so no rebind is requested.
     */
    private boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 27) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == 39) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRow(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        SongViewModel viewModel = this.viewModel;
        Song item = this.item;
        // A null view model or handler makes the click do nothing. The item is passed as it is,
        // even when null.
        if (viewModel != null && viewModel.itemClickHandler != null) {
            viewModel.itemClickHandler.onItemClick(view, item);
        }
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 is the view model and 1 is the row.
     */
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel(fieldId);
            case 1:
                return onChangeRow(fieldId);
            default:
                return false;
        }
    }

    public final boolean setVariable(int variableId, Object variable) {
        // propId starts at the view-model id 25 and each branch overrides it, so
        // notifyPropertyChanged reports the variable that was just set.
        int propId = 25;
        if (25 == variableId) {
            SongViewModel model = (SongViewModel) variable;
            // Re-registers slot 0 on the new model, so its changes arrive through onFieldChange.
            updateRegistration(0, model);
            this.viewModel = model;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
        } else if (16 == variableId) {
            propId = 16;
            CardItemBinding row = (CardItemBinding) variable;
            updateRegistration(1, row);
            this.rowBinding = row;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
        } else if (49 == variableId) {
            propId = 49;
            this.aspectRatio = (String) variable;
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
        } else {
            // The index takes an early return: no dirty bit, no notify and no rebind.
            if (37 == variableId) {
                this.index = ((Integer) variable).intValue();
                return true;
            } else if (21 == variableId) {
                propId = 21;
                this.item = (Song) variable;
                synchronized (this) {
                    this.dirtyFlags |= 16;
                }
            } else {
                return false;
            }
        }
        notifyPropertyChanged(propId);
        requestRebind();
        return true;
    }

    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives during the pass sets
            // new bits and gets its own rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SongViewModel viewModel = this.viewModel;
        CardItemBinding row = this.rowBinding;
        String aspectRatio = this.aspectRatio;
        ColorInfo colorInfo;
        SongViewModel.ImageStateHolder.ImageState imageState;
        // 227 is 1|2|32|64|128, so any view-model, row or invalidation bit. Inside it, 193
        // (1|64|128) recomputes the image state and 163 (1|2|32|128) recomputes the color info.
        if ((dirtyFlags & 227) != 0) {
            if ((dirtyFlags & 193) != 0) {
                int fallback;
                if (viewModel != null) {
                    imageState = viewModel.imageStateFor(viewModel.imageSource != null ? viewModel.imageSource.get() : null);
                    fallback = viewModel.imageFallback;
                } else {
                    imageState = null;
                    fallback = 0;
                }
                if (imageState != null) {
                    // The fallback is written into the state before bindImage reads it. With a
                    // null model the state is null too, so nothing is written.
                    imageState.fallback = fallback;
                }
            } else {
                imageState = null;
            }
            if ((dirtyFlags & 163) != 0) {
                Palette colorSource;
                if (viewModel != null) {
                    colorSource = viewModel.getColorSource();
                } else {
                    colorSource = null;
                }
                if (viewModel != null) {
                    colorInfo = viewModel.colorInfoFor(colorSource);
                } else {
                    colorInfo = null;
                }
            } else {
                colorInfo = null;
            }
        } else {
            colorInfo = null;
            imageState = null;
        }
        ColorStateList cardColor;
        // Example: if colorInfo is null or its color is 0 and a row is set, the tint comes from
        // the row; with no row, it comes from defaultColorSource. With a null view model,
        // cardColor stays null and is still passed to setCardBackgroundColor when these bits are
        // set.
        if ((dirtyFlags & 163) != 0 && viewModel != null) {
            CardView cardView = this.card;
            int color;
            if (colorInfo != null) {
                color = colorInfo.color;
            } else {
                color = 0;
            }
            if (color != 0) {
                cardColor = ColorStateList.valueOf(color);
            } else if (row != null) {
                cardColor = ColorUtils.cardTintFromRow(cardView, row);
            } else if (cardView != null) {
                cardColor = ColorUtils.cardTint(cardView, viewModel.defaultColorSource);
            } else {
                cardColor = null;
            }
        } else {
            cardColor = null;
        }
        // 132 is 4|128. A null ratio leaves the current constraints as they are, and a parent that
        // is not a ConstraintLayout is left alone.
        if ((dirtyFlags & 132) != 0) {
            View view = this.albumArt;
            if (aspectRatio != null) {
                ViewParent parent = view.getParent();
                // Rebuild the parent's constraint set with the aspect ratio applied to the album art, then apply it again
                if (parent instanceof ConstraintLayout) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    constraintSet.setDimensionRatio(view.getId(), aspectRatio);
                    constraintSet.applyTo(constraintLayout);
                }
            }
        }
        // Uses the same mask as the imageState computation, so bindImage always receives the value
        // computed in this pass.
        if ((193 & dirtyFlags) != 0) {
            SongViewModel.bindImage(this.albumArt, imageState);
        }
        // Only the initial -1 and invalidateAll set bit 128, so the listener is attached on the
        // first pass and after each full invalidation.
        if ((dirtyFlags & 128) != 0) {
            this.card.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 163) != 0) {
            this.card.setCardBackgroundColor(cardColor);
        }
    }

    public final void invalidateAll() {
        synchronized (this) {
            // 128 alone satisfies every mask in executeBindings, because each mask includes it.
            this.dirtyFlags = 128;
        }
        requestRebind();
    }

    public final boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            pending = this.dirtyFlags != 0;
        }
        return pending;
    }
}
