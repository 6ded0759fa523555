/*
 * Maps a data binding to the views used as header and footer: a CardItemBinding yields its
 * albumArt view as header and its card view as footer, and any other binding, null included,
 * yields null for both.
 */
package com.mivorio.dev762574.app853325;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.mivorio.dev762574.app853325.binding.CardItemBinding;

public final class BindingViewProvider
    implements ViewProvider
{

    public BindingViewProvider()
    {
    }

    @Override
    public final View getHeaderView(ViewDataBinding viewdatabinding)
    {
        if(viewdatabinding instanceof CardItemBinding)
            return ((CardItemBinding)viewdatabinding).albumArt;
        else
            return null;
    }

    @Override
    public final View getFooterView(ViewDataBinding viewdatabinding)
    {
        if(viewdatabinding instanceof CardItemBinding)
            return ((CardItemBinding)viewdatabinding).card;
        else
            return null;
    }
}
