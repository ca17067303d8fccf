/*
 * Places children left to right and wraps them onto new rows, with a cap on the number of rows. An
 * optional clickable expand view switches between showing every child and collapsing to the capped
 * rows. Measuring works out each child's position into the shared LayoutParams, records the index
 * where collapsing starts, and hides children that overflow. Layout then places the visible
 * children at those stored coordinates. Each measure pass detaches the expand view and re-adds it
 * at the chosen spot, so it ends up as the last child, which collapsing relies on.
 */
package com.syvato.commonlib.widget.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syvato.commonlib.R;

public class ExpandFlowLayout extends BaseFlowView {

    //View之间的水平间距
    private int mHorizontalSpacing;
    //View之间的垂直间距
    private int mVerticalSpacing;
    //最大行数
    private int maxLineCount;
    //当前展开状态
    private boolean isExpanded = false;
    //计算展开的位置
    private int calculatedExpandIndex = -1;
    private View expandView;

    public ExpandFlowLayout(Context context) {
        this(context, null);
    }

    public ExpandFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // maxLinesCount defaults to 0. With 0 and no expand view, the first wrap already exceeds
        // the cap, so only the first row stays visible.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            mHorizontalSpacing = t.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
            mVerticalSpacing = t.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
            maxLineCount = t.getInt(R.styleable.FlowLayout_maxLinesCount, 0);
        } finally {
            t.recycle();
        }
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * The setters only store the value, which takes effect on the next measure pass.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int expandWidth = 0;
        // The expand view is measured for its width, then removed so the loop below treats only
        // the regular children.
        if (this.expandView != null) {
            measureChild(this.expandView, widthMeasureSpec, heightMeasureSpec);
            expandWidth = this.expandView.getMeasuredWidth();
            removeView(this.expandView);
        }
        int offsetX = getPaddingLeft();
        int offsetY = 0;
        int currentRowIndex = 1;
        int currentColumnIndex = 1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The first column gets no leading spacing.
            int spaceX = currentColumnIndex == 1 ? 0 : mHorizontalSpacing;
            // The collapse logic runs only while an expand view is set and collapsed.
            if (this.expandView != null && !isExpanded) {
                int lastWidth = child.getMeasuredWidth();
                // 倒数第二行放不下时压缩子View宽度，为展开按钮留出空间
                if ((currentRowIndex == maxLineCount - 1)
                        && lastWidth + spaceX + expandWidth > sizeWidth
                        && i > 0) {
                    // Example: with a width of 300, spacing 10 and an expand width of 50, a
                    // 260-wide child gives 320, which exceeds 300. It is re-measured against 260 -
                    // 10 - 50 = 200. lastWidth keeps 260 for the offset check below.
                    int widthSpec = MeasureSpec.makeMeasureSpec(lastWidth - spaceX - expandWidth, MeasureSpec.EXACTLY);
                    measureChild(child, widthSpec, heightMeasureSpec);
                }
                // The last child needs no room for the expand view after it.
                int newOffsetX = i == count - 1 ? offsetX + lastWidth : offsetX + lastWidth + spaceX + expandWidth;
                // 最后一行放不下时隐藏剩余子View并在此处放置展开按钮
                if (newOffsetX > sizeWidth && currentRowIndex == maxLineCount) {
                    // onCollapse later hides children from this index onward. The expand view
                    // takes this child's starting x on the current row, and its y is the row
                    // bottom minus its own height.
                    calculatedExpandIndex = i;
                    hideChild(i, count);
                    addView(this.expandView);
                    LayoutParams lp2 = (LayoutParams) this.expandView.getLayoutParams();
                    lp2.x = offsetX + spaceX;
                    lp2.y = offsetY - this.expandView.getMeasuredHeight();
                    break;
                }
            }
            // offsetX is the right edge of this child. Passing the width means it must start a new
            // row.
            offsetX += child.getMeasuredWidth() + spaceX;
            if (offsetX > sizeWidth) {// 需要换行
                currentRowIndex++;
                if (currentRowIndex > maxLineCount && this.expandView == null && !isExpanded) {// 如果最大行数已到
                    hideChild(i, count);
                    break;
                }
                // The wrapping child begins the new row. Setting the column to 2 gives the next
                // child leading spacing.
                offsetX = getPaddingLeft() + child.getMeasuredWidth();//重置x坐标
                // offsetY is the bottom of the current row, and the wrapping child's height sets
                // the row height.
                offsetY += (mVerticalSpacing + child.getMeasuredHeight());//下行y坐标应为本行y坐标 + 上行高度 + 上行行间距
                currentColumnIndex = 2;
            } else {// 不需要换行
                currentColumnIndex++;
                int spaceY = currentRowIndex == 1 ? 0 : mVerticalSpacing;
                int newOffsetY = child.getMeasuredHeight() + spaceY;
                // Only the first row takes its bottom from the latest child plus top padding.
                // Later rows keep the bottom set when they wrapped.
                if (currentRowIndex == 1) {// 首行不需要加上垂直间距
                    offsetY = newOffsetY + getPaddingTop();
                }
            }
            child.setVisibility(VISIBLE);
            // Positions are derived back from the right and bottom edges.
            lp.x = offsetX - child.getMeasuredWidth();
            lp.y = offsetY - child.getMeasuredHeight();
            lp.row = currentRowIndex;
            lp.column = currentColumnIndex;

        }
        // When expanded, the expand view follows every child. It goes on the same row if it fits,
        // otherwise at x 0 on a new row below.
        if (this.expandView != null && isExpanded) {
            addView(this.expandView);
            LayoutParams lp2 = (LayoutParams) this.expandView.getLayoutParams();
            if (offsetX + mHorizontalSpacing + expandWidth > sizeWidth) {
                lp2.x = 0;
                lp2.y = offsetY + mVerticalSpacing;
                offsetY += (mVerticalSpacing + this.expandView.getMeasuredHeight());
            } else {
                lp2.x = offsetX + mHorizontalSpacing;
                lp2.y = offsetY - this.expandView.getMeasuredHeight();
            }
        }
        // The height is the last row's bottom plus bottom padding.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(offsetY + getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    /**
     * Marks children i through count - 1 as GONE.
     */
    private void hideChild(int i, int count) {
        for (int i2 = i; i2 < count; i2++) {
            getChildAt(i2).setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores l and t and uses the coordinates stored by onMeasure. GONE children are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE) {
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height carry over, so any margins in p are dropped.
        return new LayoutParams(p.width, p.height);
    }

    /**
     * The view is added at once. Each click flips the state and notifies l before visibility
     * changes, so l must not be null when clicked.
     */
    public void setEllipsizeView(View view, OnFlowExpandListener l) {
        this.expandView = view;
        addView(this.expandView);
        this.expandView.setOnClickListener(v -> {
            isExpanded = !isExpanded;
            l.onExpand(isExpanded);
            if (isExpanded) {
                onExpand();
            } else {
                onCollapse();
            }
        });
    }

    public void clearEllipsizeView() {
        if (this.expandView != null) {
            removeView(this.expandView);
            this.expandView = null;
        }
    }

    /**
     * Every child becomes visible, including the expand view.
     */
    private void onExpand() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    /**
     * The index is the one recorded by the last collapsed measure pass.
     */
    private void onCollapse() {
        for (int i = calculatedExpandIndex; i < getChildCount() - 1; i++) {//只能隐藏getChildCount() - 1之前的控件,忽略最后的expandView
            getChildAt(i).setVisibility(GONE);
        }
    }

    public interface OnFlowExpandListener {
        void onExpand(boolean isExpanded);
    }
}
