package com.mivorio.dev762574.app853325;

/**
 * The indices below follow the attribute order of the generated styleable array.
 */
final class StyleResources {
    static final class Styleable {
        /** 0 match flags (1 width, 2 height), 1 height ratio, 2 parent view id, 3 width ratio */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
