/*
 * Exercises the app's custom views and small helpers under Robolectric, against one Activity built
 * per test instance. It covers aspect-ratio image measuring, a grid layout manager whose span
 * count changes after layout, a list that drops its adapter when detached, and texture-limit
 * recording. It also covers an overlay that hides itself on a timer, the item containers, the
 * parcel and flag helpers, and a Glide target that clears a held request. Tests that need a window
 * attach their views through content(), then advance the main looper so posted layout and timer
 * work runs.
 */
package com.mivorio.dev762574.app853325;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Built and set up once per test instance, so each test starts from a freshly resumed
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Replaces the activity's content view with a new FrameLayout, so views added to it are
     * attached to the window and later detached when removed.
     */
    private FrameLayout content() {
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        return content;
    }

    /**
     * The 200x400 parent has the id toolbar, which the parentViewId attribute names. The 160x90
     * bitmap gives a 16:9 drawable, and the view is measured exactly 320 wide with at most 1000
     * high. The arguments go straight into the matchDimension and parentWidthRatio attributes.
     */
    private AspectRatioImageView measured(String match, String widthRatio) {
        FrameLayout parent = new FrameLayout(activity);
        parent.setId(R.id.toolbar);
        parent.setLayoutParams(new ViewGroup.LayoutParams(200, 400));
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.matchDimension, match).addAttribute(R.attr.parentViewId, "@id/toolbar")
                .addAttribute(R.attr.parentWidthRatio, widthRatio).build());
        parent.addView(view);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        return view;
    }

    @Test
    public void aspectRatioImageViewKeepsItsDrawablesRatioCappedByTheNamedParent() {
        // Matching width alone keeps the exact 320 width and derives the height from the drawable:
        // 320 * 90 / 160 = 180.
        AspectRatioImageView width = measured("width", "1");
        assertEquals(320, width.getMeasuredWidth());
        assertEquals(180, width.getMeasuredHeight());
        // Matching width and height with ratio 0.5 takes the width from the parent instead: 200 *
        // 0.5 = 100, then 100 * 90 / 160 = 56.25, which ends as 56.
        AspectRatioImageView both = measured("width|height", "0.5");
        assertEquals(100, both.getMeasuredWidth());
        assertEquals(56, both.getMeasuredHeight());
    }

    /**
     * The list is twice the screen width. Before layout the span count is still the constructor's
     * 2, so the value returned after idling the looper is the post-layout count.
     */
    private int spanCountOfAListTwiceTheScreenWide() {
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager);
        content().addView(list, new FrameLayout.LayoutParams(2 * ColorUtils.getScreenWidth(activity), 100));
        assertEquals(2, layoutManager.getSpanCount());
        shadowOf(Looper.getMainLooper()).idle();
        return layoutManager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp")
    public void columnGridTakesItsSpanCountFromTheListWidthOnceLaidOutOnATablet() {
        // With the sw800dp qualifier the post-layout count becomes 4.
        assertEquals(4, spanCountOfAListTwiceTheScreenWide());
    }

    @Test
    public void columnGridKeepsItsSpanCountOnAPhone() {
        // On the default configuration, layout leaves the span count at 2.
        assertEquals(2, spanCountOfAListTwiceTheScreenWide());
    }

    @Test
    public void detachingRecyclerViewLetsGoOfItsAdapterWhenItLeavesTheWindow() {
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 0; }
        });
        FrameLayout content = content();
        // Adding the list to the content view attaches it to the window. Removing it detaches it,
        // and the adapter set earlier must then be gone.
        content.addView(list);
        assertNotNull(list.getAdapter());
        content.removeView(list);
        assertNull(list.getAdapter());
    }

    @Test
    public void maxTextureSizeIsRecordedFromAHardwareCanvasOnly() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, null);
        // A plain Canvas is not hardware accelerated, so nothing is recorded and the static width
        // stays 0. This relies on nothing earlier in the same process having set the static
        // fields.
        layout.onDraw(new Canvas());
        assertEquals(0, TextureLimits.maxWidth);
        // Only a canvas reporting hardware acceleration passes its maximum bitmap size into the
        // static TextureLimits fields.
        layout.onDraw(new Canvas() {
            public boolean isHardwareAccelerated() { return true; }
            public int getMaximumBitmapWidth() { return 4096; }
            public int getMaximumBitmapHeight() { return 2048; }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void overlayIsShownThenSlidesOutAfterTwentySeconds() {
        // A one-element array lets the anonymous presenter read a flag that the test flips later.
        final boolean[] show = {false};
        OverlayPresenter presenter = new OverlayPresenter() {
            protected boolean configureView(Activity activity, View view) { return true; }
            protected boolean shouldShow() { return show[0]; }
            protected int getLayoutId() { return R.layout.refresh_progress; }
        };
        FrameLayout group = content();
        // show returns false and adds nothing in three cases: shouldShow is false, the activity is
        // null, or the group is null.
        assertFalse(presenter.show(activity, group, Transitions.SlideDirection.UP));
        show[0] = true;
        assertFalse(presenter.show(null, group, Transitions.SlideDirection.UP));
        assertFalse(presenter.show(activity, null, Transitions.SlideDirection.UP));
        assertEquals(0, group.getChildCount());

        assertTrue(presenter.show(activity, group, Transitions.SlideDirection.DOWN));
        View overlay = group.getChildAt(0);
        // At 19 s the overlay is still visible. After 2 s more, 21 s in all, the twenty-second
        // mark has passed and it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void sparseItemArrayHoldsItemsWithinItsCapacity() {
        // Capacity 3 covers indices 0 to 2. The writes at 3 and -1 leave no trace in toString or
        // in equality with an array that only set index 1.
        SparseItemArray items = new SparseItemArray(3);
        items.setItem(1, new ColorInfo(0xFF0000FF));
        items.setItem(3, new ColorInfo(1));
        items.setItem(-1, new ColorInfo(1));
        assertEquals(new ColorInfo(0xFF0000FF), items.getItem(1));
        assertNull(items.getItem(0));
        assertNull(items.getItem(2));
        // toString lists indices from 0 up to the last set item. The empty index 0 is shown, while
        // index 2, past the last item, is not.
        assertEquals("com.mivorio.dev762574.app853325.SparseItemArray{0:null, 1:#FF0000FF}", items.toString());

        SparseItemArray same = new SparseItemArray(3);
        same.setItem(1, new ColorInfo(0xFF0000FF));
        // Equality and hash code follow contents, not identity: both arrays hold only #FF0000FF at
        // index 1.
        assertEquals(items, same);
        assertEquals(items.hashCode(), same.hashCode());
        // An item at an index the other array lacks breaks equality, even ColorInfo(0).
        same.setItem(2, new ColorInfo(0));
        assertNotEquals(items, same);
    }

    @Test
    public void itemPoolHandsBackAListPerPositionAndRecyclesBySlot() {
        ItemPool pool = new ItemPool();
        // Without ensureCapacity the pool keeps one list per position and hands back the same
        // instance, with its items, on each later get of that position.
        ItemList first = pool.get(0);
        first.setItem(9, new ColorInfo(5));
        assertSame(first, pool.get(0));
        assertEquals(new ColorInfo(5), pool.get(0).getItem(9));
        assertNotSame(first, pool.get(1));

        ItemPool ring = new ItemPool();
        // After ensureCapacity(16, 100), positions share 16 slots: position 19 maps to slot 3 (19
        // - 16 = 3). The get for 19 returns slot 3's list emptied of what position 3 stored.
        ring.ensureCapacity(16, 100);
        ItemList slot = ring.get(3);
        slot.setItem(0, new ColorInfo(5));
        assertSame(slot, ring.get(19));
        assertNull(slot.getItem(0));
    }

    @Test
    public void audioItemGoesThroughAParcelAndFlagEightIsTold() {
        Parcel parcel = Parcel.obtain();
        // The item is written and read back through the same Parcel, rewound to position 0 in
        // between, so a non-null read shows AudioItem can be rebuilt from what it wrote.
        parcel.writeParcelable(new AudioItem((byte) 0), 0);
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        // 9 (8 | 1) has the 8 bit set and 7 (binary 111) does not, so isFlagSet tests that bit.
        assertTrue(FlagUtil.isFlagSet(8 | 1));
        assertFalse(FlagUtil.isFlagSet(7));
    }

    @Test
    public void clearingTargetClearsTheRequestItHolds() {
        ImageView view = new ImageView(activity);
        Request request = Glide.with(activity).load("https://i.ytimg.com/vi/mvVideo0001/mqdefault.jpg").into(view).getRequest();
        RequestHolder holder = new RequestHolder();
        holder.set(request);
        // Clearing the ClearingTarget must cancel the live request the holder owns and then empty
        // the holder.
        Glide.clear(new ClearingTarget<Object>(holder));
        assertTrue(request.isCancelled());
        assertNull(holder.get());
    }
}
