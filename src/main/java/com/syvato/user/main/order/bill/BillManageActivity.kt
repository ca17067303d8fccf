/*
 * Shows the bill entries for the id passed under ARG_ID in a RecyclerView, and gives the base
 * activity its loading frame and toolbar. The data lives in BillManageVM: the activity binds an
 * adapter to the view model's list and passes the first load and reload requests to loadData.
 */
package com.syvato.user.main.order.bill

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.embed
import com.syvato.user.R
import com.syvato.user.main.order.model.BillModel
import com.syvato.user.main.order.bill.vh.BillManageVH

class BillManageActivity : BaseActivity<BillManageVM>() {
    companion object {
        const val ARG_ID = "id"
    }

    /**
     * Lazy so the view model is first used when initView binds the adapter; the adapter reads the
     * view model's observable list directly.
     */
    private val adapter by lazy {
        SingleAdapter<BillModel>(viewModel.list,
            { BillManageVH(it) })
    }

    override fun getRegisterLoading(): Any =
        findViewById<FrameLayout>(R.id.loading)

    override fun getAppBar(): Toolbar = findViewById(com.common.download.R.id.root_tv_toolbar)

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_manage
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerview).bind(adapter)
    }

    override fun ready() {
        loadData(true, true)
    }

    /**
     * Reload repeats the first load through ready, so both paths call loadData(true, true).
     */
    override fun onRequestReload(view: View) {
        ready()
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }
}
