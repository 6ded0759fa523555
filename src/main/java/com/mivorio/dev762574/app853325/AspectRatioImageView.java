/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio during measurement. The
 * constructor reads a match mode, an optional ancestor view id and two ratios from styled
 * attributes. onMeasure first computes the space left inside the measure specs after padding. If
 * an ancestor id is set, it can shrink that space to a fraction of the ancestor's size. It then
 * turns one or both dimensions into EXACTLY specs scaled to the drawable. When there is no usable
 * drawable size, it defers to the stock ImageView measurement.
 */
package com.mivorio.dev762574.app853325;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final int parentViewId;
    private final double widthRatio;
    private final double heightRatio;
    private final boolean matchWidth;
    private final boolean matchHeight;


    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleResources.Styleable.AspectRatioImageView, defStyleAttr, 0);
        // Index 0 is a bit set read twice: bit 1 turns on width matching and bit 2 height
        // matching. Setting both makes onMeasure fit the drawable inside both bounds.
        matchWidth = (a.getInt(0, 0) & 1) == 1;
        matchHeight = (a.getInt(0, 0) & 2) == 2;
        // -1 means no ancestor id was given, and it turns off the ancestor lookup in onMeasure.
        parentViewId = a.getResourceId(2, -1);
        // Both ratios default to 1, and when both stay at 1 the ancestor lookup is skipped even if
        // an id is set.
        widthRatio = a.getFloat(3, 1f);
        heightRatio = a.getFloat(1, 1f);
        // The TypedArray must be recycled once all values have been copied into the final fields.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int _widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int _heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int _desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int _desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // Available content size is the spec size minus padding; it can go negative when padding
        // is larger than the spec size.
        double _maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double _maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

        if (parentViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0))
        {
            View parent = (View)getParent();
            while (parent != null)
            {
                // Only the first ancestor whose id matches is used, and the loop stops there
                // whether or not that ancestor has layout params.
                if (parent.getId() == parentViewId)
                {
                    ViewGroup.LayoutParams lp = parent.getLayoutParams();
                    if (lp != null)
                    {
                        // A positive layout width is a fixed pixel size and is preferred;
                        // otherwise the ancestor's last measured width is used. For example, a
                        // 1000px ancestor with ratio 0.5 and 20px padding gives a cap of 480.
                        double parentWidth = lp.width > 0 ? lp.width : parent.getMeasuredWidth();
                        double parentHeight = lp.height > 0 ? lp.height : parent.getMeasuredHeight();
                        double maxParentWidth = widthRatio * parentWidth - paddingWidth;
                        double maxParentHeight = heightRatio * parentHeight - paddingHeight;
                        // A cap only ever shrinks the available size. A non-positive cap, such as
                        // one from an unmeasured ancestor, is ignored.
                        if (maxParentWidth > 0 && _maxWidth > maxParentWidth)
                            _maxWidth = maxParentWidth;
                        if (maxParentHeight > 0 && _maxHeight > maxParentHeight)
                            _maxHeight = maxParentHeight;
                    }
                    break;
                }
                parent = parent.getParent() instanceof View ? (View)parent.getParent() : null;
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            if (matchWidth && matchHeight) {
                //keep aspect ratio
                double w = d.getIntrinsicWidth();
                double h = d.getIntrinsicHeight();
                // Drawables with no intrinsic size report non-positive values, so they skip to the
                // default measurement.
                if (w > 0 && h > 0) {
                    // The smaller scale keeps the whole drawable inside both bounds. For example,
                    // a 200x100 drawable in a 300x300 box gives min(1.5, 3) = 1.5, which yields
                    // 300x150 plus padding.
                    double ratio = Math.min(Math.abs(_maxWidth / w), Math.abs(_maxHeight / h));
                    int _width = (int) (w * ratio + 0.5) + paddingWidth;
                    int _height = (int) (h * ratio + 0.5) + paddingHeight;
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(_height, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (matchWidth) {
                double w = d.getIntrinsicWidth();
                if (w > 0) {
                    // Width keeps the incoming spec, and height follows the drawable's
                    // proportions. For example, with 300 available and a 200x100 drawable, the
                    // height is 150 plus padding; the 0.5 rounds to nearest.
                    int _height = (int)(0.5 + _maxWidth * d.getIntrinsicHeight() / w) + paddingHeight;
                    super.onMeasure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(_height, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (matchHeight) {
                double h = d.getIntrinsicHeight();
                if (h > 0) {
                    // This is the mirror of the width case. For example, with 300 available and a
                    // 100x200 drawable, the width is 150 plus padding.
                    int _width = (int)(0.5 + _maxHeight * d.getIntrinsicWidth() / h) + paddingWidth;
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                    return;
                }
            }
        }

        // This branch is reached with no drawable, no match flag, or a drawable lacking the needed
        // intrinsic size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
