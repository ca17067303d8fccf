/*
 * Shows a shipment's logistics screen: a consignee and carrier header above a list of
 * LogisticsDetailVH rows. Loading is delegated to LogisticsDetailVM, whose list backs the adapter;
 * onFetch then fills the header from viewModel.detail and reveals the content. ready starts a
 * load, and a reload request simply repeats it.
 */
package com.syvato.user.main.order.logistics

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.mvvm.embed
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.order.logistics.vh.LogisticsDetailVH
import kotlinx.android.synthetic.main.activity_logistics_detail.*

class LogisticsDetailActivity : BaseActivity<LogisticsDetailVM>() {

    companion object {
        const val ID = "id"
        const val IS_REFUND = "isRefund"
    }

    // Built on first use, in initView or getLoadMoreAble, from the view model's list.
    private val adapter by lazy { SingleAdapter(viewModel.list) {
        LogisticsDetailVH(it)
    } }

    override fun getRegisterLoading(): Any = loading

    override fun getLoadMoreAble(): LoadMoreAble? {
        return adapter
    }

    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun getData(intent: Intent?) = embed(intent)

    override fun initView() {
        recyclerview.bind(adapter)
    }

    override fun ready() {
        loadData(true, true)
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    override fun onFetch() {
        tvCity.apply {
            // isNullOrEmpty also catches a null detail, which hides the city row.
            if (viewModel.detail?.consigneeRegion.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = viewModel.detail?.consigneeRegion
            }
        }
        tvAddress.text = viewModel.detail?.consigneeAddress
        // String templates print null for missing values, so a null detail gives "null  null".
        tvNamePhone.text = "${viewModel.detail?.consignee}  ${viewModel.detail?.consigneeMobile}"
        tvName.text = "${viewModel.detail?.expName} ${viewModel.detail?.logistics}"
        ivLogo.loadImage(viewModel.detail?.logo?.imagePath)
        // Revealed only after every header field is filled.
        nesContentView.toVisible()
    }

    override fun onRequestReload(view: View) {
        // Repeats the initial loadData(true, true).
        ready()
    }

    override fun getLayoutId(): Int =
        R.layout.activity_logistics_detail
}
