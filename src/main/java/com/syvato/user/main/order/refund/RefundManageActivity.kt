/*
 * Shows the paged list of refund records for one order. A RecyclerView is bound to a lazy
 * SingleAdapter that renders the view model's observable list. Every load goes to
 * RefundManageVM.loadData. The base activity calls the overrides in turn: getData embeds the
 * intent, initView binds the list and ready starts the first refresh.
 */
package com.syvato.user.main.order.refund

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvato.routerlibrary.user.OrderRouter

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.embed
import com.syvato.user.R
import com.syvato.user.main.order.model.RefundRecordModel
import com.syvato.user.main.order.refund.vh.RefundManageVH

/**
 * Registers the screen with ARouter under the path OrderRouter declares, so other modules can open
 * it without a class reference.
 */
@Route(path = OrderRouter.RefundManageActivity.PATH)
class RefundManageActivity : BaseActivity<RefundManageVM>() {

    override fun getLayoutId() = R.layout.activity_order_refund_manage

    /**
     * Lazy, so viewModel.list is read on first use rather than when the activity is constructed.
     */
    private val adapter by lazy {
        SingleAdapter(
            viewModel.list,
            { viewGroup -> RefundManageVH(viewGroup) }
        )
    }


    override fun getLoadMoreAble(): LoadMoreAble {
        // The adapter is handed to the base class as its LoadMoreAble, so paging is tied to the
        // same adapter that shows the rows.
        return adapter
    }

    override fun getRegisterLoading(): Any? {
        return findViewById<FrameLayout>(R.id.loading)
    }

    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).bind(
            adapter = adapter
        )
    }

    override fun ready() {
        // The first load is a refresh, so it asks for page 1.
        loadData(isNormal = true, isRefresh = true)
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    //重试点击事件
    override fun onRequestReload(view: View) {
        // A retry also restarts at page 1 rather than continuing from the last page loaded.
        loadData(true, true)
    }
}
