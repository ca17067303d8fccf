/*
 * Offers three after-sale choices for an order and opens the refund-application route with the
 * chosen type and the order id. The id comes from the intent in getData, before any click can use
 * it.
 */
package com.syvato.user.main.order.refund

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvato.routerlibrary.user.OrderRouter

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.R
import com.syvato.user.main.order.refund.apply.RefundApplyActivity

/**
 * 退款选择
 */
@Route(path = OrderRouter.RefundSelectionActivity.PATH)
class RefundSelectionActivity : BaseActivity<ExtraVm>() {

    override fun getLayoutId() = R.layout.activity_order_refund_selection


    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }


    /**
     * The value stays empty when the intent has no "id" extra, and the empty string is passed on
     * as is.
     */
    var orderId = ""
    override fun getData(intent: Intent?) {
        // Calls super first so the base class still handles the intent before the id is read.
        super.getData(intent)
        orderId = intent?.getStringExtra("id") ?: ""
    }

    override fun initView() {
        //仅退款
        findViewById<ConstraintLayout>(R.id.clRefundOnly).setOnClickListener {
            startRefundApply(RefundApplyActivity.REFUND_ONLY)
        }
        //退货仅退款
        findViewById<ConstraintLayout>(R.id.clFinishRefundOnly).setOnClickListener {
            startRefundApply(RefundApplyActivity.FINISH_REFUND_ONLY)
        }
        //退款退货
        findViewById<ConstraintLayout>(R.id.clFinishRefund).setOnClickListener {
            startRefundApply(RefundApplyActivity.FINISH_REFUND)
        }
    }


    //开始申请
    private fun startRefundApply(type: Int) {
        // Navigates by the literal route path. refundType is one of the three RefundApplyActivity
        // constants, so each tile opens the same screen in a different mode.
        navigationTo("/order/refund_apply_activity") {
            withInt("refundType", type)
            withString("orderId", orderId)
        }
    }


}
