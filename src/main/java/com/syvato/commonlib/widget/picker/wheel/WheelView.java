/*
 * Draws a vertical picker straight onto its own canvas. onDraw reuses a pool of TextViews made by
 * the item creator, fills each with the adapter's text, paints it at its row position and then
 * draws the two lines framing the middle row. current is the index in the middle and offset is the
 * extra scroll in pixels, which moveBy keeps within half a row. Touch moves, flings and the
 * settling animation all feed pixel deltas into moveBy. When the wheel stops on a row,
 * computeScroll writes current back through setSelectIndex, and the adapter's data-change listener
 * resets current and offset whenever its list is replaced.
 */
package com.syvato.commonlib.widget.picker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.syvato.commonlib.widget.picker.wheel.adapter.BaseWheelListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing visibleItems rows of the adapter's texts, the selected one in the middle
 * between two lines; dragging or flinging moves the selection, which is handed to the adapter
 * once the wheel settles.
 */
public class WheelView extends View {
    private int visibleItems = 5;
    private IItemCreator itemCreator = new NormalItemItemCreate(16f, 16f);
    private BaseWheelListAdapter<?> adapter;
    private final boolean cyclic = false;
    /**
     * Height of every row in px, 44dp times the screen density; at density 3 it is 132.
     */
    private final int rowHeight;
    private final Paint linePaint = new Paint();
    private final List<TextView> rows = new ArrayList<>();
    private final Scroller scroller;
    private VelocityTracker velocity;
    private int current;
    /**
     * Pixels the rows are scrolled past current, positive when the content has moved up toward
     * later items; moveBy clamps it to plus or minus half a row.
     */
    private float offset;
    private float lastY;
    /**
     * Scroller Y already passed to moveBy, so computeScroll hands on only the delta; fling and
     * settle both start the scroller at 0, which is why lastScroll is reset with them.
     */
    private int lastScroll;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rowHeight = (int) (44 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#EEEEEE"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
        scroller = new Scroller(context);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public IItemCreator getItemCreator() {
        return itemCreator;
    }

    public void setItemCreator(IItemCreator creator) {
        itemCreator = creator;
        // Rows built by the old creator are dropped, so row() rebuilds the pool with the new
        // creator on the next draw.
        rows.clear();
        invalidate();
    }

    public BaseWheelListAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseWheelListAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // When the adapter replaces its list, for instance because a linked upper wheel
            // changed its selection, any running fling stops and the wheel jumps to the index the
            // adapter kept; Math.max turns the -1 of an empty list into 0.
            adapter.setDataChangeListener(() -> {
                scroller.forceFinished(true);
                current = Math.max(0, adapter.getSelectIndex());
                offset = 0;
                invalidate();
            });
            current = Math.max(0, adapter.getSelectIndex());
        }
        offset = 0;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getDataCount() {
        return adapter == null ? 0 : adapter.getCurList().size();
    }

    public void setCurrentItem(int index, boolean animated) {
        if (index < 0 || index >= getDataCount()) return;
        scroller.forceFinished(true);
        current = index;
        offset = 0;
        adapter.setSelectIndex(index);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent fixes the height, the wheel asks for exactly visibleItems rows, for
        // example 5 rows of 44dp.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCurList().size();
        if (count == 0) return;
        float center = getHeight() / 2f;
        // One extra row on each side is drawn so a row sliding in from the edge is already there;
        // with 5 visible items half is 3 and indices current-3 to current+3 are drawn.
        int half = visibleItems / 2 + 1;
        // Row styled as selected: with offset within half a row this is current, except at exactly
        // plus half a row, where Math.round(0.5) gives 1 and the next index is highlighted.
        int selected = current + Math.round(offset / rowHeight);
        for (int i = -half; i <= half; i++) {
            int index = current + i;
            if (index < 0 || index >= count) continue;
            TextView row = row(i + half);
            row.setText(adapter.getText(index));
            itemCreator.updateState(index == selected, row);
            // Rows are not children of this view, so they are measured and laid out by hand to the
            // full width and one row height before each draw.
            row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            row.layout(0, 0, getWidth(), rowHeight);
            // Slot i sits i rows from the centre, moved up by offset; with height 220, rowHeight
            // 44, i = 1 and offset 10 the top is 110 + 44 - 10 - 22 = 122.
            float top = center + i * rowHeight - offset - rowHeight / 2f;
            // Opacity falls with the row centre's distance from the view centre as a fraction of
            // the view height, and never drops below 0.3.
            row.setAlpha(Math.max(0.3f, 1f - Math.abs(top + rowHeight / 2f - center) / getHeight()));
            canvas.save();
            canvas.translate(0, top);
            row.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, center - rowHeight / 2f, getWidth(), center - rowHeight / 2f, linePaint);
        canvas.drawLine(0, center + rowHeight / 2f, getWidth(), center + rowHeight / 2f, linePaint);
    }

    /**
     * Returns the pooled row for a slot, creating rows in order until that slot exists; slots run
     * from 0 to twice half.
     */
    private TextView row(int slot) {
        while (rows.size() <= slot) {
            TextView row = itemCreator.create(getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            rows.add(row);
        }
        return rows.get(slot);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored while the view is disabled or has no data.
        if (!isEnabled() || getDataCount() == 0) return true;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta, which scrolls toward later items.
                moveBy(lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float vy = velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                lastScroll = 0;
                // A flick faster than 300 px/s starts a fling from 0 with the inverted velocity,
                // bounded by the whole list height either way; computeScroll then feeds its
                // positions to moveBy. Slower releases settle at once.
                if (Math.abs(vy) > 300) {
                    scroller.fling(0, 0, 0, (int) -vy, 0, 0, -rowHeight * getDataCount(), rowHeight * getDataCount());
                } else {
                    settle();
                }
                invalidate();
                break;
        }
        return true;
    }

    /** Moves the rows by dy px, turning whole rows into a change of the middle item. */
    private void moveBy(float dy) {
        offset += dy;
        int count = getDataCount();
        // Each half row crossed moves current by one while the remainder stays in offset; with
        // rowHeight 44, offset 50 becomes 6 and current goes up by one. At the first or last item
        // the loops stop, and the clamp below caps the overshoot at half a row.
        while (offset > rowHeight / 2f && current < count - 1) {
            offset -= rowHeight;
            current++;
        }
        while (offset < -rowHeight / 2f && current > 0) {
            offset += rowHeight;
            current--;
        }
        offset = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, offset));
        invalidate();
    }

    private void settle() {
        lastScroll = 0;
        // Animates offset back to 0 over 200 ms; when the wheel is already aligned the selection
        // is stored right away.
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        if (offset == 0) adapter.setSelectIndex(current);
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) return;
        int y = scroller.getCurrY();
        moveBy(y - lastScroll);
        lastScroll = y;
        if (scroller.isFinished()) {
            // A stop at least a pixel off the row boundary, as at the end of a fling, starts a
            // settle; otherwise the offset is snapped to 0 and the selection stored.
            if (Math.abs(offset) >= 1f) settle();
            else {
                offset = 0;
                adapter.setSelectIndex(current);
            }
        }
        invalidate();
    }
}
