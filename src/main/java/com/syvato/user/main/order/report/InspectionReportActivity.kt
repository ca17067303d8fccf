/*
 * Shows the inspection reports for one id in a RecyclerView and leaves the fetching to
 * InspectionReportVM. The adapter is built over the view model's list, so the rows come from the
 * same list the view model fills. On start, and again when the user asks to reload, the activity
 * asks the view model for a refreshing load.
 */
package com.syvato.user.main.order.report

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
import com.syvato.user.main.order.model.InspectionReportModel
import com.syvato.user.main.order.report.vh.InspectionReportVH

class InspectionReportActivity : BaseActivity<InspectionReportVM>() {
    override fun getLayoutId() = R.layout.activity_inspection_report_manage
    /**
     * Lazy so the adapter is created on first use in initView, and it shares viewModel.list rather
     * than copying it.
     */
    private val adapter by lazy { SingleAdapter<InspectionReportModel>(viewModel.list) { InspectionReportVH(it) } }
    override fun getRegisterLoading(): Any = findViewById<FrameLayout>(R.id.loading)
    override fun getAppBar(): Toolbar = findViewById(com.common.download.R.id.root_tv_toolbar)
    override fun getData(intent: Intent?) = embed(intent)
    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerview)
            .bind(adapter)
    }

    /**
     * ready and onRequestReload both run this same refreshing load, so a retry repeats the first
     * full load.
     */
    override fun ready() = loadData(isNormal = true, isRefresh = true)
    override fun onRequestReload(view: View) {
        ready()
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) =
        viewModel.loadData(isNormal, isRefresh)

    companion object {
        // Key under which the view model looks up the report id in its argument map.
        const val ARG_ID = "id"
    }
}
