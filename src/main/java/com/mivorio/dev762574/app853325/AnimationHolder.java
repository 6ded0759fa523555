package com.mivorio.dev762574.app853325;

/**
 * An overlay's animation callback.
 */
public class AnimationHolder {
}
