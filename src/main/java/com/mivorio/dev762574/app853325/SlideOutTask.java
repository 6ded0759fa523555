/*
 * A Runnable that starts the given animation on the given view, so the start can be posted to run
 * later.
 */
package com.mivorio.dev762574.app853325;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts a view's slide-out animation.
 */
public final class SlideOutTask implements Runnable {
    private final View view;
    private final Animation animation;

    public SlideOutTask(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
