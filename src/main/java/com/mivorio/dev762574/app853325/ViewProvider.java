package com.mivorio.dev762574.app853325;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * The views of a row that a screen launch carries over.
 */
public interface ViewProvider {
    View getHeaderView(ViewDataBinding binding);

    View getFooterView(ViewDataBinding binding);
}
