/*
 * Combines a seed with an array's content hash as 31 * seed + Arrays.hashCode(values).
 */
package com.mivorio.dev762574.app853325;

import java.util.Arrays;

public final class HashCodeHelper {
    public static int hash(int seed, Object[] values) {
        return 31 * seed + Arrays.hashCode(values);
    }
}
