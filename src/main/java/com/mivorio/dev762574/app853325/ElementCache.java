/*
 * Lazily creates elements and hands them out by integer position from a backing array. When the
 * array has at least size slots, position i maps straight to slot i. Otherwise positions wrap
 * modulo the array length, and an occupied slot is recycled and reused for the new position.
 * ensureCapacity sets size, picks the mode on first allocation and grows the array; get passes the
 * current length, so it never grows anything.
 */
package com.mivorio.dev762574.app853325;

import java.util.Arrays;

public abstract class ElementCache<E>
{

    protected abstract E createElement();

    public final E get(int i)
    {
        ensureCapacity(elements != null ? elements.length : blockSize, size);
        if(elements != null)
        {
            if(elements.length >= size)
            {
                if(elements[i] == null)
                    elements[i] = createElement();
            } else
            {
                // Wrapping example: with length 16, position 37 uses slot 5. An element left there
                // for another position is recycled rather than replaced, and so is any element
                // when positions are not tracked.
                int slot = i % elements.length;
                if(elements[slot] != null)
                {
                    if(positions == null || positions[slot] != i)
                        recycleElement(elements[slot]);
                } else
                {
                    elements[slot] = createElement();
                }
                if(positions != null)
                    positions[slot] = i;
            }
        }
        return elements == null ? null : elements[elements.length >= size ? i : i % elements.length];
    }

	protected abstract void recycleElement(E e);

	protected abstract E[] createArray(int i);

	private E elements[];
    private int minCapacity = 32;
    private int blockSize = 16;
    private int size;
	/**
	 * Position held in each slot when wrapping, or -1 when the slot is empty; null in direct mode,
	 * where slots are not tracked.
	 */
	private int positions[];

    public final void ensureCapacity(int i, int j)
    {
        if(elements != null && i > elements.length)
        {
            // Rounds up past the next multiple of blockSize: i = 40 gives 16 * (1 + 2) = 48, and i
            // = 32 also gives 48.
            int newLength = blockSize * (1 + i / blockSize);
            if(positions != null)
            {
                if(elements == null || elements.length < positions.length)
                    throw new IllegalStateException("positions.length > elements.length");
                // Re-slot every tracked element into the larger arrays
                E newElements[] = createArray(newLength);
                int newPositions[] = new int[newLength];
                Arrays.fill(newPositions, -1);
                for(int index = 0; index < positions.length; index++)
                {
                    int position = positions[index];
                    // Tracked elements move to position % newLength; untracked ones are recycled,
                    // not copied.
                    if(position != -1)
                    {
                        int slot = position % newLength;
                        newElements[slot] = elements[index];
                        newPositions[slot] = position;
                    } else
                    {
                        E element = elements[index];
                        if(element != null)
                            recycleElement(element);
                    }
                }

                elements = newElements;
                positions = newPositions;
            } else
            if(elements != null)
            {
                E grown[] = createArray(newLength);
                System.arraycopy(elements, 0, grown, 0, elements.length);
                elements = grown;
            }
        }
        // On first allocation the cache is direct when j fits within max(i, 32), e.g. (16, 20)
        // gives 20 slots. Otherwise it wraps, e.g. (16, 100) gives 16 tracked slots.
        if(elements == null)
            if(j <= Math.max(i, minCapacity))
            {
                elements = createArray(Math.max(j, i));
                positions = null;
            } else
            {
                int capacity = Math.max(i, blockSize);
                elements = createArray(capacity);
                positions = new int[capacity];
                Arrays.fill(positions, -1);
            }
        size = j;
    }
}
