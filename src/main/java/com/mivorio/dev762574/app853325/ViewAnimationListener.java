/*
 * An animation listener that sets its view to GONE when the animation ends and does nothing on
 * start or repeat.
 */
package com.mivorio.dev762574.app853325;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a view once its slide-out animation ends.
 */
public final class ViewAnimationListener implements Animation.AnimationListener {
    private final View view;

    public ViewAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the view's space is freed too; with a repeating animation this
        // runs only after the last repeat.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
