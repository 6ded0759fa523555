/*
 * Supplies ElementCache with SparseItemArray lists of capacity 10. On recycle it empties a list in
 * place by nulling entries from size - 1 down to 0, keeping the backing array for reuse.
 */
package com.mivorio.dev762574.app853325;

import android.support.v7.widget.RecyclerView;

public final class ItemPool extends ElementCache<ItemList>
{
    private int itemCapacity = 10;
    public RecyclerView.AdapterDataObserver observer;
    @Override
    protected final ItemList createElement()
    {
        return new SparseItemArray(itemCapacity);
    }
    @Override
    protected final void recycleElement(ItemList itemlist)
    {
        // The cast holds because createElement and createArray only produce SparseItemArray.
        SparseItemArray array = (SparseItemArray)itemlist;
        if(array.items != null)
        {
            while(array.size > 0) 
                array.items[--array.size] = null;
        }
    }
    @Override
    protected final ItemList[] createArray(int i)
    {
        return new SparseItemArray[i];
    }
}
