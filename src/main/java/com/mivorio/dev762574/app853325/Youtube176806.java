/*
 * Activity for one YouTube feed built on YouTubeActivityBase. It supplies the title, layout, feed
 * URL, activity class list, a VideoAdapter and a shared BindingViewProvider, and wires two pull
 * gestures to refreshes. The top swipe layout calls forceRefresh and spins from onFeedLoading
 * until onFeedRefreshed. The bottom one calls refreshFeed(true, true) and is cleared in
 * onFeedRefreshed.
 */
package com.mivorio.dev762574.app853325;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube176806 extends YouTubeActivityBase {
    /**
     * Static, so the feature check is computed once per process and shared by every instance of
     * this activity.
     */
    private static final MivorioActivity.CachedFlag cachedFlag = new MivorioActivity.CachedFlag();

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Youtube176806_activity_title);
    }


    @Override
    protected final boolean isFeatureEnabled() {
        MivorioActivity.CachedFlag flag = cachedFlag;
        if (!flag.isSet) {
            // The string comparison is always false, so the cached value is whether
            // PermissionChecker.check returns non-null for the first activity that asks.
            flag.value = !"none".equals("none") ||
                    PermissionChecker.check(this) != null;
            flag.isSet = true;
        }
        return flag.value;
    }

    @Override
    protected final void inflateLayout() {
        setContentView(R.layout.youtube_main);

    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Created on first request and reused by every later instance; BindingViewProvider has no
     * fields, so sharing it carries no state.
     */
    private static BindingViewProvider viewProvider;


    @Override
    public final ViewProvider getViewProvider() {
        if (viewProvider == null) {
            viewProvider = new BindingViewProvider();
        }
        return viewProvider;
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        return new VideoAdapter(this, "16:9");
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube176806_youtube_feed_url);
    }

    @Override
    protected final boolean usesSwipeRefresh() {
        return true;
    }

    @Override
    protected final void onFeedRefreshed() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // The bottom spinner is cleared only if it reports refreshing and the list exists. After
        // 350 ms it stops, and the list scrolls 64 dp further, converted by DimensionUtil.dpToPx.
        if (bottomSwipeRefresh != null && bottomSwipeRefresh.refreshing && recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    bottomSwipeRefresh.setRefreshing(false);
                    recyclerView.smoothScrollBy(0, DimensionUtil.dpToPx(Youtube176806.this, 64.0f));

                }
            }, 350);
        }


    }

    @Override
    protected final void onFeedLoading() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }

    }

    private SwipeRefreshLayout swipeRefresh;
    private BottomSwipeRefreshLayout bottomSwipeRefresh;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
            supportActionBar.show();


        }
        // Either layout may be missing from the inflated views, so each listener is attached only
        // when findViewById finds it, and the refresh callbacks null-check the same fields.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    forceRefresh();
                }
            });
        }
        bottomSwipeRefresh = (BottomSwipeRefreshLayout) findViewById(R.id.bottom_swipe_container);
        if (bottomSwipeRefresh != null) {
            bottomSwipeRefresh.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener() {
                @Override
                public final void onBottomRefresh() {
                    refreshFeed(true, true);
                }
            });
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


}
