package com.mivorio.dev762574.app853325;

/**
 * The largest bitmap that the hardware canvas draws, once a view has been drawn.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;
}
