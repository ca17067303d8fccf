/*
 * Shows the detail of one refund request: the products in it, the total, its status, the return
 * address and any shipping record. Intent data is passed to the view model through `embed`. The
 * product list is bound to a RecyclerView. `ready` starts the first load, and `onFetch` fills the
 * screen from `viewModel.detail`. After the first load, each `onResume` loads the data again, so
 * the screen refreshes when the user comes back from another screen.
 */
package com.syvato.user.main.order.refund.detail

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvato.routerlibrary.user.OrderRouter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar

import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.embed
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.R
import com.syvato.user.main.order.logistics.LogisticsDetailActivity
import com.syvato.user.main.order.refund.apply.RefundApplyActivity
import com.syvato.user.main.order.refund.apply.vh.RefundApplyProductVH
import com.syvato.user.model.CanRefundProduct
import com.syvato.user.utils.getNoMoreThanTwoDigits

import kotlinx.android.synthetic.main.activity_order_refund_detail.*

@Route(path = OrderRouter.RefundDetailActivity.PATH)
class RefundDetailActivity : BaseActivity<RefundDetailVM>() {

    // The adapter reads from the view model's observable list, so calling `setNewData` in the view
    // model updates the rows without any call from this class.
    private val adapter by lazy {
        SingleAdapter<CanRefundProduct>(viewModel.list) { RefundApplyProductVH(it) }
    }

    override fun getRegisterLoading(): Any = findViewById<FrameLayout>(R.id.loading)

    override fun getAppBar(): Toolbar = findViewById(R.id.root_tv_toolbar)

    override fun getLayoutId() = R.layout.activity_order_refund_detail

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun initView() {
        recyclerView.bind(adapter)
    }

    override fun ready() {
        viewModel.loadData()
    }

    override fun onResume() {
        super.onResume()
        // The reload on resume needs a created view model and a detail that has already loaded.
        // Without the `detail` check, the first resume would send a second request alongside the
        // one started by `ready`.
        if (isVmInitialized && viewModel.detail != null)
            viewModel.loadData()
    }

    @SuppressLint("SetTextI18n")
    override fun onFetch() {
        nesview.toVisible()
        // `flBottom` is made visible here only so the screen appears. The line below decides its
        // final visibility.
        flBottom.toVisible()

        // The button to fill in shipping info shows only while `status` is 2 and no express number
        // exists yet. For example, status 2 with `expressNo` null shows it, while status 2 with
        // `expressNo` "123" hides it.
        val isShow = viewModel.detail?.status == 2 && viewModel.detail?.expressNo.isNullOrEmpty()
        tvFillInExpress.visibility = if (isShow) View.VISIBLE else View.GONE
        flBottom.visibility = if (isShow) View.VISIBLE else View.GONE

        btnApply.setOnClickListener {
            navigationTo("/order/refund_apply_activity") {
                withInt("refundType", RefundApplyActivity.EDIT_LOGISTICS_INFO)
                withString("orderId", viewModel.detail?.orderId)
                // A missing refund id is sent as 0 instead of null.
                withLong("refundId", viewModel.id ?: 0L)
            }
        }

        tvRefundPrice.text = "本次申请合计金额：¥${viewModel.detail?.refundAmount?.getNoMoreThanTwoDigits()}"
        tvRefundStatus.text = viewModel.detail?.statusDesc
        tvRefundDesc.text = viewModel.detail?.refundDesc
        // The status and its description share one colour rule: red when the request was refused,
        // the normal tertiary colour otherwise.
        tvRefundStatus.setTextColor(if (viewModel.detail?.isRefuse == true) color(R.color.colorRed) else color(R.color.colorThirdPrimaryText))
        tvRefundDesc.setTextColor(if (viewModel.detail?.isRefuse == true) color(R.color.colorRed) else color(R.color.colorThirdPrimaryText))

        // The return address is shown only when the goods must be sent back, and the view model
        // fills it in only in that case.
        if (viewModel.detail?.toBeSendBack == true) {
            llyAdress.visibility = View.VISIBLE
            tvReceiveName.text = "收件人：${viewModel.detail?.contact ?: ""}"
            tvReceivePhone.text = "收件电话：${viewModel.detail?.telephone ?: ""}"
            tvReceiveAddress.text = "收件地址：${viewModel.detail?.address ?: ""}"
        } else {
            llyAdress.visibility = View.GONE
        }

        // This is the opposite of the fill-in check above. Once an express number exists, the
        // shipping row replaces the fill-in button.
        if (!viewModel.detail?.expressNo.isNullOrEmpty()) {
            clLogistics.visibility = View.VISIBLE
            tvLogistics.text = "${viewModel.detail?.expressCompany}，${viewModel.detail?.expressNo}"
            tvLogisticsDetail.setOnClickListener {
                startActivity(Intent(this@RefundDetailActivity, LogisticsDetailActivity::class.java).apply {
                    putExtra("isRefund", true)
                    // The logistics screen receives the refund detail's own `id` and `isRefund`
                    // set to true.
                    putExtra("id", viewModel.detail?.id)
                })
            }
        } else {
            clLogistics.visibility = View.GONE
        }
    }

}
