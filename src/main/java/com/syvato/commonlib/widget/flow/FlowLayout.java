/*
 * Measures children in order, starting a new row when the next child would pass the right padding,
 * and stores each child's row and top-left position in its LayoutParams; onLayout only places them
 * there. Children past maxLineCount rows are still counted but add no height or width and are laid
 * out at zero size; zero or below means no limit. The LayoutParams overrides make every child
 * carry those fields.
 */
package com.syvato.commonlib.widget.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syvato.commonlib.R;

/**
 * Places children left to right and wraps them into rows, with the FlowLayout spacing attributes;
 * a positive maxLinesCount hides the children past that row.
 */
public class FlowLayout extends BaseFlowView {
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private final int maxLineCount;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            mHorizontalSpacing = t.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
            mVerticalSpacing = t.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
            maxLineCount = t.getInt(R.styleable.FlowLayout_maxLinesCount, 0);
        } finally {
            t.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int right = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        // An unspecified width never wraps, so all children share one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) right = Integer.MAX_VALUE;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, row = 1, maxX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // With a used width of 0, each child is measured against the whole width, not the
            // space left in its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x beyond the left padding means the row already holds a child, so a child wider than
            // the row gets a row of its own instead of leaving an empty one. Example: with width
            // 300, no padding and spacing 10, three children 100 wide sit at x 0 and 110, then the
            // third would end at 320, so it starts row 2.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                // Beyond the limit, y and rowHeight stop advancing, so the hidden rows add nothing
                // to the height.
                if (maxLineCount <= 0 || row < maxLineCount) {
                    y += rowHeight + mVerticalSpacing;
                    rowHeight = 0;
                }
                row++;
            }
            lp.row = row;
            lp.x = x + lp.leftMargin;
            lp.y = y + lp.topMargin;
            if (maxLineCount <= 0 || row <= maxLineCount) {
                rowHeight = Math.max(rowHeight, h);
                maxX = Math.max(maxX, x + w);
            }
            x += w + mHorizontalSpacing;
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : maxX + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Gone children and those in rows past the limit are laid out at zero size, so they
            // draw nothing.
            if (child.getVisibility() == GONE || (maxLineCount > 0 && lp.row > maxLineCount)) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the width and height are kept from p.
        return new LayoutParams(p.width, p.height);
    }
}
