/*
 * Binds a linear item layout whose only mapped view is the root container. setVariable stores up
 * to nine variables without registering observers, setting dirty bits or requesting a rebind.
 * executeBindings only clears the flags, so setting a value changes no view. The change handlers
 * set bits 1 through 16 for local slots 0 to 4, but nothing here calls updateRegistration for
 * those slots.
 */
package com.mivorio.dev762574.app853325.binding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev762574.app853325.Song;
import com.mivorio.dev762574.app853325.SongViewModel;

public final class LinearItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * -1 marks bindings as pending until the first pass.
     */
    private long dirtyFlags = -1;
    public final LinearLayout container;
    private ViewDataBinding includedBinding;
    private ObservableInt maxCount;
    private ObservableInt count;
    private ObservableBoolean selected;
    private SongViewModel viewModel;
    private Song item;
    private String label;
    private int index;
    private int color;

    public LinearItemBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        // 5 is the number of observable local slots, matching ids 0 to 4 in onFieldChange.
        super(bindingComponent, view, 5);
        // Size 1 covers only slot 0, the root container.
        Object[] bindings = mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    private boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelected(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVisible(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCount(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMaxCount(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * Routes slots 0 to 4 to handlers that set bits 1, 2, 4, 8 and 16. Each handler returns true
     * only for fieldId 0, which marks the whole object as changed.
     */
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel(fieldId);
            case 1:
                return onChangeSelected(fieldId);
            case 2:
                return onChangeVisible(fieldId);
            case 3:
                return onChangeCount(fieldId);
            case 4:
                return onChangeMaxCount(fieldId);
            default:
                return false;
        }
    }

    /**
     * Each branch casts the value, so a wrong type throws ClassCastException. A null for id 46 or
     * 37 throws NullPointerException when unboxed. Known ids return true and unknown ids return
     * false.
     */
    public final boolean setVariable(int variableId, Object variable) {
        if (25 == variableId) {
            this.viewModel = (SongViewModel) variable;
        } else if (24 == variableId) {
            this.selected = (ObservableBoolean) variable;
        } else if (16 == variableId) {
            this.includedBinding = (ViewDataBinding) variable;
        } else if (23 == variableId) {
            this.count = (ObservableInt) variable;
        } else if (47 == variableId) {
            this.maxCount = (ObservableInt) variable;
        } else if (49 == variableId) {
            this.label = (String) variable;
        } else if (46 == variableId) {
            this.color = ((Integer) variable).intValue();
        } else if (37 == variableId) {
            this.index = ((Integer) variable).intValue();
        } else if (21 == variableId) {
            this.item = (Song) variable;
        } else {
            return false;
        }
        return true;
    }

    protected final void executeBindings() {
        // Clears every bit without touching any view.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    public final void invalidateAll() {
        synchronized (this) {
            // 512 is a bit no handler sets. Any nonzero value keeps hasPendingBindings true until
            // executeBindings runs.
            this.dirtyFlags = 512;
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
