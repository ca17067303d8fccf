/*
 * Binds a footer row to an Int load-more status. A LoadMoreFooterView supplies the layout and is
 * told which state to show. The two-argument constructor inflates that layout, lets the footer
 * find its views, and then keeps the footer for every later bind.
 */
package com.syvato.commonlib.adapter.cell.footer

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.syvato.commonlib.adapter.cell.AlphaBaseViewHolder
import com.syvato.commonlib.adapter.listener.LoadMoreFooterView
import com.syvato.commonlib.ext.createItemView

class FooterViewHolder : AlphaBaseViewHolder<Int> {

    constructor(itemView: View) : super(itemView)

    /**
     * Inflates the footer's own layout and calls onViewCreated before any setViewData call can
     * reach the state callbacks.
     */
    constructor(itemView: ViewGroup, loadMore: LoadMoreFooterView) : this(itemView.createItemView(loadMore.getLayoutId())) {
        loadMore.onViewCreated(this.itemView)
        this.loadMore = loadMore
    }

    /**
     * Stays null when only the one-argument constructor is used, and then setViewData changes
     * nothing.
     */
    private var loadMore: LoadMoreFooterView? = null

    override fun setViewData(context: Context, item: Int?, position: Int, viewType: Int) {
        item ?: return
        // STATUS_EMPTY is shown the same way as STATUS_DEFAULT. Any other value leaves the footer
        // as it was.
        when (item) {
            LoadMoreFooterView.STATUS_EMPTY,
            LoadMoreFooterView.STATUS_DEFAULT -> loadMore?.onDefault(itemView)
            LoadMoreFooterView.STATUS_LOADING -> loadMore?.onLoading(itemView)
            LoadMoreFooterView.STATUS_END -> loadMore?.onEnd(itemView)
            LoadMoreFooterView.STATUS_ERROR -> loadMore?.onError(itemView)
        }
    }

}
