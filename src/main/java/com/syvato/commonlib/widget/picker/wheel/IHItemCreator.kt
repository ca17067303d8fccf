/*
 * Contract by which HorizontalWheelView builds, restyles and labels each item view, given the
 * selected and item indices.
 */
package com.syvato.commonlib.widget.picker.wheel

import android.content.Context
import android.widget.TextView

interface IHItemCreator {
    /**
     * 仅在新建view的时候才会调用创建
     * 被回收的view只会回调 updateState 更新状态
     */
    fun create(context: Context, currentPos: Int, position: Int): TextView
    /**
     * Runs for new and reused views every time one is placed.
     */
    fun updateState(currentPos: Int, position: Int, child: TextView)

    fun getItemString(currentPos: Int, position: Int): CharSequence?
}
