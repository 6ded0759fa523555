/*
 * Inflates a subclass-supplied layout into a ViewGroup and schedules a slide-out for it. show
 * proceeds only when both arguments are non-null and shouldShow returns true. It then inflates
 * getLayoutId with no parent, lets configureView adjust the view and adds it. For UP or DOWN it
 * also posts a delayed slide-out task, but only when the activity passes
 * Transitions.ActivityUtil.isAvailable. The attach, detach and resume hooks do nothing by default.
 */
package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class OverlayPresenter
{
    boolean visible;
    boolean dismissed;
    AnimationHolder callback;
    protected abstract boolean configureView(Activity activity, View view);

    protected void onAttach(Activity activity)
    {
    }

    public boolean show(Activity activity, ViewGroup viewgroup, Transitions.SlideDirection slidedirection)
    {
        // Becomes true once the inflated view has been added; a direction other than UP or DOWN
        // still counts as shown.
        boolean shown = false;
        if(activity == null || viewgroup == null)
            return false;
        LayoutInflater layoutinflater = activity.getLayoutInflater();
        int layoutId = getLayoutId();
        View view = null;
        if(shouldShow())
        {
            boolean hasInflater = false;
            if(layoutinflater != null)
                hasInflater = true;
            view = null;
            if(hasInflater)
            {
                // Inflated without a parent, so the root element's layout params are not applied,
                // and addView gives the view default params.
                view = layoutinflater.inflate(layoutId, null);
                if(view != null)
                    configureView(activity, view);
            }
        }
        boolean inflated = false;
        if(view != null)
            inflated = true;
        if(inflated)
        {
            shown = true;
            viewgroup.addView(view);
            // The overlay slides out of view after 20 seconds
            switch(slidedirection)
            {
            default:
                break;

            case DOWN: 
                if(Transitions.ActivityUtil.isAvailable(activity))
                {
                    // The Handler binds to the calling thread's looper, so show must run on a
                    // thread that has one, such as the main thread.
                    android.os.Handler handler1 = new android.os.Handler();
                    // Values are relative to the view itself: it moves from its place down by its
                    // own full height over 500 ms, accelerating.
                    TranslateAnimation translateanimation1 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
                    translateanimation1.setDuration(500L);
                    translateanimation1.setInterpolator(new AccelerateInterpolator(1.0F));
                    translateanimation1.setAnimationListener(new ViewAnimationListener(view));
                    handler1.postDelayed(new SlideOutTask(view, translateanimation1), 20000L);
                }
                break;

            case UP: 
                if(Transitions.ActivityUtil.isAvailable(activity))
                {
                    android.os.Handler handler = new android.os.Handler();
                    // The same slide, but upward by the view's own height (toY -1).
                    TranslateAnimation translateanimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1F);
                    translateanimation.setDuration(500L);
                    translateanimation.setInterpolator(new AccelerateInterpolator(1.0F));
                    translateanimation.setAnimationListener(new ViewAnimationListener(view));
                    handler.postDelayed(new SlideOutTask(view, translateanimation), 20000L);
                }
                break;
            }
        }
        return shown;
    }

    protected abstract boolean shouldShow();
    protected abstract int getLayoutId();
    protected void onDetach(Activity activity)
    {
    }
    protected void onResume(Activity activity)
    {
    }

    public OverlayPresenter()
    {
           visible = false;
           dismissed = false;


    }
}
