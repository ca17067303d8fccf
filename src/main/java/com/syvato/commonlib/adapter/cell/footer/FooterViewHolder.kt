package com.syvato.commonlib.adapter.cell.footer

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.syvato.commonlib.adapter.cell.AlphaBaseViewHolder
import com.syvato.commonlib.adapter.listener.LoadMoreFooterView
import com.syvato.commonlib.ext.createItemView

class FooterViewHolder : AlphaBaseViewHolder<Int> {

    /**
     * With this constructor loadMore stays null, so setViewData changes nothing.
     */
    constructor(itemView: View) : super(itemView)

    /**
     * onViewCreated binds the footer views right after inflation, before any setViewData call can
     * reach them.
     */
    constructor(itemView: ViewGroup, loadMore: LoadMoreFooterView) : this(itemView.createItemView(loadMore.getLayoutId())) {
        loadMore.onViewCreated(this.itemView)
        this.loadMore = loadMore
    }

    private var loadMore: LoadMoreFooterView? = null

    override fun setViewData(context: Context, item: Int?, position: Int, viewType: Int) {
        // A null item, or a code outside -1..3, leaves the footer as it was.
        item ?: return
        // -1/0: default, 1: loading, 2: no more data, 3: error
        when (item) {
            -1,
            0 -> loadMore?.onDefault(itemView)
            1 -> loadMore?.onLoading(itemView)
            2 -> loadMore?.onEnd(itemView)
            3 -> loadMore?.onError(itemView)
        }
    }

}
