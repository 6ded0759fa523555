/*
 * Fixed-capacity list of ColorInfo whose backing array is allocated on first write. size tracks
 * one past the highest index written with a non-null value.
 */
package com.mivorio.dev762574.app853325;

import java.util.Arrays;

public final class SparseItemArray
    implements ItemList
{

    public SparseItemArray()
    {
        this(10);
    }

    public SparseItemArray(int i)
    {
        capacity = i;
    }

    private int capacity;
    int size;
    ColorInfo[] items;

    public final ColorInfo getItem(int i)
    {
        if(i >= 0 && i < size)
            return items == null ? null : items[i];
        else
            return null;
    }

    public final void setItem(int i, ColorInfo colorinfo)
    {
        if(i >= 0)
        {
            // Writes at or beyond capacity are dropped silently. With capacity 10, setItem(3, x)
            // makes size 4, setItem(12, x) changes nothing, and setItem(1, null) leaves size at 4.
            if(i >= capacity)
                return;
            if(items == null)
                items = new ColorInfo[capacity];
            items[i] = colorinfo;
            if(colorinfo != null && i >= size)
                size = i + 1;
            return;
        } else
        {
            return;
        }
    }

    public final boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(obj == null)
            return false;
        if(!getClass().equals(obj.getClass()))
            return false;
        SparseItemArray other = (SparseItemArray)obj;
        // Compares whole arrays, including slots at or past size, so a never-written list differs
        // from one whose allocated array holds only nulls.
        return EqualsHelper.equal(size, other.size) && Arrays.equals(items, other.items);
    }

    public final int hashCode()
    {
        return HashCodeHelper.hash(851 + size, items);
    }

    public final String toString()
    {
        String s = getClass().getName() + "{";
        for(int i = 0; i < size; i++)
        {
            if(i > 0)
                s = s + ", ";
            s = items[i] != null ? s + i + ":" + items[i].toString() : s + i + ":null";
        }

        return s + "}";
    }
}
