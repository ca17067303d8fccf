/*
 * Abstract ViewGroup base for flow layouts. Its LayoutParams carry each child's computed position
 * plus the row and column a subclass assigns while measuring, so the subclass's layout pass can
 * place children directly.
 */
package com.syvato.commonlib.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * <p>
 * 流式布局基类
 * </p>
 */
public abstract class BaseFlowView extends ViewGroup {

    public BaseFlowView(Context context) {
        this(context, null);
    }

    public BaseFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A subclass fills x and y with the child's top-left corner inside this view while measuring,
     * then reads them back when laying out.
     */
    public static class LayoutParams extends MarginLayoutParams {

        //X坐标
        int x = 0;
        //Y坐标
        int y = 0;
        //View所在的行
        int row;
        //View所在的列
        int column;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

    }
}
