/*
 * Shows the logistics entries for one order in a RecyclerView. The adapter reads viewModel.list,
 * which LogisticsListVM fills, and LogisticsListVH renders each row. The same adapter is returned
 * as the load-more hook. Both ready and onRequestReload call loadData(true, true), which forwards
 * straight to the view model.
 */
package com.syvato.user.main.order.logistics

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
import com.syvato.user.main.order.logistics.vh.LogisticsListVH
import com.syvato.user.model.LogisticsModel

/**
 * 物流信息列表
 */
class LogisticsListActivity : BaseActivity<LogisticsListVM>() {
    companion object {
        //订单id
        const val ID = "id"
    }

    override fun getRegisterLoading(): Any = findViewById<FrameLayout>(R.id.loading)
    override fun getLoadMoreAble(): LoadMoreAble = adapter
    override fun getAppBar(): Toolbar = findViewById(com.common.download.R.id.root_tv_toolbar)

    /**
     * This is lazy so that viewModel is first touched on use. initView binds this single instance
     * and getLoadMoreAble returns it, so both share one adapter.
     */
    private val adapter by lazy {
        SingleAdapter<LogisticsModel>(viewModel.list) { LogisticsListVH(it) }
    }

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerview).bind(adapter)
    }

    override fun ready() {
        loadData(true, true)
    }

    /**
     * A reload goes back through ready, so a retry repeats the first full load.
     */
    override fun onRequestReload(view: View) {
        ready()
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    override fun getLayoutId() = R.layout.activity_logistics_list
}
