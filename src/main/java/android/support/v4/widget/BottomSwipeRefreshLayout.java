/*
 * A FrameLayout that adds a pull-up-to-load gesture to the scrollable view it wraps, which must be
 * its first child. It records where a touch goes down. When a later move has travelled far enough
 * upward while that child cannot scroll further down and no load is running, it shows a progress
 * bar at the bottom, calls the listener once and takes over the gesture. The refreshing flag stays
 * set until the caller clears it with setRefreshing(false), so further pulls are ignored
 * meanwhile.
 */
package android.support.v4.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The app's pull-up-to-load layout around a list: pulled up when the list is at its end, it
 * shows progress and tells its listener.
 */
public class BottomSwipeRefreshLayout extends FrameLayout {
    public interface OnBottomRefreshListener {
        void onBottomRefresh();
    }

    public boolean refreshing;
    private OnBottomRefreshListener listener;
    private ProgressBar progress;
    private final float pullDistance;
    private float downY;

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pull threshold is 64 dp in pixels: at density 2.0 the finger must travel more than
        // 128 px upward.
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bar is created here rather than in the constructor so it is added after the inflated
        // children: child 0 stays the wrapped list and the bar is drawn above it.
        progress = new ProgressBar(getContext());
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Depends on onFinishInflate having created the progress bar, so call it only after
        // inflation.
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Checks only child 0. Direction 1 asks whether the content can still scroll toward its
        // end.
        return ViewCompat.canScrollVertically(getChildAt(0), direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !canScrollVertically(1)
                && downY - event.getY() > pullDistance) {
            // A positive downY minus y means the finger moved up. At density 2.0, a touch down at
            // y 900 and a move to y 750 gives 150 > 128 and triggers. Checking refreshing first
            // keeps one drag from calling the listener again on every later move.
            setRefreshing(true);
            if (listener != null) {
                listener.onBottomRefresh();
            }
            // Returning true intercepts, so the rest of the gesture comes to this layout and not
            // to the list.
            return true;
        }
        // Down events and moves that do not trigger fall through to FrameLayout's default
        // handling.
        return super.onInterceptTouchEvent(event);
    }
}
