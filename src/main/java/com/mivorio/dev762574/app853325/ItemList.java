/*
 * Indexed get and set of ColorInfo entries, as SparseItemArray implements.
 */
package com.mivorio.dev762574.app853325;

public interface ItemList
{

    public abstract ColorInfo getItem(int i);

    public abstract void setItem(int i, ColorInfo colorinfo);
}
