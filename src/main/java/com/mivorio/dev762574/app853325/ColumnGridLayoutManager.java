/*
 * GridLayoutManager that recomputes its column count from the RecyclerView it is attached to.
 * Attaching stores a weak reference to the view and applies calculateSpanCount; detaching clears
 * the reference. If the view has no width yet, a one-shot global-layout listener runs the
 * calculation again after layout. The overridden setSpanCount keeps the protected spanCount field
 * in step with the count the base class uses.
 */
package com.mivorio.dev762574.app853325;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    /**
     * Weak, so the layout manager does not keep a detached RecyclerView alive; it starts empty
     * until attachment.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int calculateSpanCount(int spanCount) {
        RecyclerView rv = recyclerViewRef.get();
        if (rv == null)
            return spanCount;

        // Width 0 means the view has not been laid out yet. The given count is kept for now and
        // recomputed by SpanUpdateListener after layout.
        if (rv.getWidth() == 0) {
            ViewTreeObserver vto = rv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new SpanUpdateListener(rv));
            return spanCount;
        }

        Context context = rv.getContext();
        if (ColorUtils.isTablet(context)) {
            int width = rv.getWidth();
            int screenWidth = ColorUtils.getScreenWidth(context);
            // The target column width is the screen width split into the requested count. The loop
            // tries counts from spanCount to spanCount+8 and keeps the one whose column width is
            // closest to the target. It stops once the difference starts growing. For example,
            // with screen 1200, spanCount 3 and view width 900, the target is 400. Span 3 gives
            // 300 (diff 100) and span 4 gives 225 (diff 175), so the loop breaks and returns 3.
            int spanWidth = screenWidth / spanCount;
            int bestSpan = spanCount;
            int bestDiff = Integer.MAX_VALUE;
            int lastDiff = Integer.MAX_VALUE;
            for (int i = 0; i < 9; i++) {
                int span = spanCount + i;
                int diff = Math.abs(width / span - spanWidth);
                if (diff < bestDiff) {
                    bestSpan = span;
                    bestDiff = diff;
                }
                else if (diff > lastDiff)
                    break;
                lastDiff = diff;
            }
            return bestSpan;
        }

        // On non-tablets the requested count is returned unchanged.
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Recording the value here lets later recalculations start from the count last applied.
        this.spanCount = spanCount;
    }


    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * The listener removes itself first so it runs only once; the deprecated removal method is
         * the only one available below API 16.
         */
        public final void onGlobalLayout() {
            View view = recyclerView;
            if (Build.VERSION.SDK_INT < 16)
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // This assumes the RecyclerView's current layout manager is a GridLayoutManager.
            GridLayoutManager lm = (GridLayoutManager)recyclerView.getLayoutManager();
            lm.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
