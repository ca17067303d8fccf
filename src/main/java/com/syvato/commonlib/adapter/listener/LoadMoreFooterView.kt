/*
 * Describes a load-more footer: getLayoutId supplies the layout, onViewCreated receives the
 * inflated view, and one state method per status redraws that view; the companion defines the
 * integer codes for those statuses.
 */
package com.syvato.commonlib.adapter.listener

import android.view.View
import androidx.annotation.LayoutRes

interface LoadMoreFooterView {

    @LayoutRes
    fun getLayoutId(): Int

    fun onViewCreated(itemView: View)


    /**
     * 默认
     */
    fun onDefault(itemView: View)

    /**
     * 加载中
     */
    fun onLoading(itemView: View)

    /**
     * 加载完毕
     */
    fun onEnd(itemView: View)

    /**
     * 加载异常
     */
    fun onError(itemView: View)

    /**
     * The load states run from 0 to 3, while STATUS_EMPTY is negative, which keeps it apart from
     * that range.
     */
    companion object {

        /**
         * 默认
         */
        const val STATUS_DEFAULT = 0

        /**
         * 加载中
         */
        const val STATUS_LOADING = 1

        /**
         * 加载完毕
         */
        const val STATUS_END = 2

        /**
         * 加载异常
         */
        const val STATUS_ERROR = 3

        /**
         * 空数据
         */
        const val STATUS_EMPTY = -1
    }
}
