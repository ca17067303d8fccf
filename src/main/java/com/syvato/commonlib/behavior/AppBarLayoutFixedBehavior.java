/*
 * Extends the AppBarLayout behavior so that a fling-driven nested scroll ends once the bar is
 * fully expanded or fully collapsed. It also aborts the inherited scroller on each touch down.
 * Both nested-scroll hooks run the inherited handling first and check the resulting offset
 * afterward. A flag can make the behavior refuse nested scroll starts and touch interception.
 */
package com.syvato.commonlib.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class AppBarLayoutFixedBehavior extends AppBarLayout.Behavior {
    /**
     * When true, onStartNestedScroll and onInterceptTouchEvent both return false before any
     * inherited logic runs.
     */
    private boolean skipNestedIntercept;

    public AppBarLayoutFixedBehavior() {
        super();
    }

    public AppBarLayoutFixedBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        // Only non-touch (fling) scrolling is stopped, and touch scrolls pass through.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int curOffset = getTopAndBottomOffset();
            // Offset 0 is fully expanded, and the negative total range is fully collapsed. With a
            // range of 200, dy -5 at offset 0 or dy 7 at offset -200 cannot move the bar, so the
            // scroll is stopped.
            if ((dy < 0 && curOffset == 0) || dy > 0 && curOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (skipNestedIntercept) {
            return false;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (skipNestedIntercept) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On a down event, the reflected scroller's animation is aborted so a new touch halts
            // a running fling. If reflection yields null, this step is skipped.
            Object scroller = getSuperSuperField(this);
            if (scroller instanceof OverScroller) {
                ((OverScroller) scroller).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    // Reads the private "scroller" field declared two levels above AppBarLayout.Behavior via reflection.
    private Object getSuperSuperField(Object behavior) {
        Object result = null;
        try {
            Class<?> cls = behavior.getClass();
            // Climbs from the runtime class, which may be a subclass, up to AppBarLayout.Behavior,
            // and returns null if that class is never reached.
            while (cls != AppBarLayout.Behavior.class) {
                cls = cls.getSuperclass();
                if (cls == null) {
                    return null;
                }
            }
            // A missing field or an access failure is caught and printed, which leaves the result
            // null.
            Field field = cls.getSuperclass().getSuperclass().getDeclaredField("scroller");
            field.setAccessible(true);
            result = field.get(behavior);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setSkipNestedIntercept(boolean skipNestedIntercept) {
        this.skipNestedIntercept = skipNestedIntercept;
    }
}
