package com.mivorio.dev762574.app853325;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

/**
 * Base activity that hosts a RecyclerView with a vertical LinearLayoutManager and an adapter
 * supplied by createAdapter. Optional adapter capabilities are reached through instanceof checks:
 * SelectableAdapter for selection, CursorAdapter for new cursors, and ReleasableAdapter for
 * cleanup on destroy. On re-entry from another activity, the enter transition can be held until
 * the list's next pre-draw.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected RecyclerView recyclerView;
    private RecyclerView.Adapter<Song> adapter;
    private RecyclerView.LayoutManager layoutManager;


    protected void onDestroy() {
        super.onDestroy();
        // Releasing happens after the superclass is destroyed, and only for adapters that opt in.
        if (adapter instanceof ReleasableAdapter) {
            ReleasableAdapter adapter1 = (ReleasableAdapter) adapter;
            adapter1.release();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected abstract RecyclerView.Adapter<Song> createAdapter();

    @Override
    protected final void selectPosition(int i) {
        if (adapter != null && (adapter instanceof SelectableAdapter))
            ((SelectableAdapter) adapter).selectPosition(i);
    }

    /**
     * Cursors are ignored unless the adapter is a CursorAdapter.
     */
    protected final void setCursor(Cursor cursor) {
        if (adapter instanceof CursorAdapter) {
            CursorAdapter cursoradapter = (CursorAdapter) adapter;
            cursoradapter.changeCursor(cursor);
        }
    }

    public void onActivityReenter(int i, Intent intent) {
        super.onActivityReenter(i, intent);
        if (postponeTransition) {
            supportPostponeEnterTransition();
            // The transition is held until the list is about to draw, then started; the listener
            // removes itself so it fires once.
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {

                public final boolean onPreDraw() {
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    supportStartPostponedEnterTransition();
                    return true;
                }

            });
        }
    }

    public void onBackPressed() {
        if (recyclerView != null)
            recyclerView.stopScroll();
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view set by the superclass must contain a RecyclerView with id recycler, or
        // this throws.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Data loads when checkAccess fails or a load is pending.
        if (!checkAccess(this) || loadPending)
            loadData();
    }

}
