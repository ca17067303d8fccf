/*
 * Shows the refund-apply screen for an order by placing one of three fragments into
 * R.id.flContent, picked by an integer refundType taken from the launching Intent. getData copies
 * refundType, orderId and refundId from the extras into fields. initView reads those fields to set
 * the title and add the matching fragment, so it relies on getData having run first.
 */
package com.syvato.user.main.order.refund.apply

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvato.routerlibrary.user.OrderRouter

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R

@Route(path = OrderRouter.RefundApplyActivity.PATH)
class RefundApplyActivity : BaseActivity<ExtraVm>() {

    /**
     * Defaults to REFUND_ONLY, so a missing extra opens the refund-only screen for an order not
     * yet signed for.
     */
    private var refundType = REFUND_ONLY
    private var orderId: String = ""
    /**
     * Read only by the EDIT_LOGISTICS_INFO branch.
     */
    private var refundId: Long = 0L


    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun getData(intent: Intent?) {
        // The field's current value is the fallback for getIntExtra, so a missing extra or a null
        // intent leaves REFUND_ONLY in place.
        refundType = intent?.getIntExtra("refundType", refundType) ?: refundType
        orderId = intent?.getStringExtra("orderId") ?: ""
        refundId = intent?.getLongExtra("refundId", 0L) ?: 0L
    }

    override fun initView() {
        // Committed with commitAllowingStateLoss, so it does not throw if state was already saved,
        // but the addition can be lost when the activity is restored.
        supportFragmentManager.beginTransaction()
            .apply {
                // Codes 2 and 3 both use RefundApplyWithProductFragment and pass refundType to it,
                // which is the only thing that tells them apart. Any other code sets no title and
                // commits an empty transaction.
                when (refundType) {
                    REFUND_ONLY -> {
                        setTitle("未签收申请仅退款")
                        add(
                            R.id.flContent,
                            RefundApplyFragment.newInstance(orderId)
                        )
                    }
                    FINISH_REFUND_ONLY -> {
                        setTitle("已签收申请仅退款")
                        add(
                            R.id.flContent,
                            RefundApplyWithProductFragment.newInstance(refundType, orderId)
                        )
                    }
                    FINISH_REFUND -> {
                        setTitle("已签收申请退货退款")
                        add(
                            R.id.flContent,
                            RefundApplyWithProductFragment.newInstance(refundType, orderId)
                        )
                    }
                    EDIT_LOGISTICS_INFO -> {
                        setTitle("商品寄回信息")
                        add(
                            R.id.flContent,
                            RefundFillInExpressFragment.newInstance(orderId = orderId, refundId = refundId)
                        )
                    }
                    else -> {

                    }
                }
            }
            .commitAllowingStateLoss()
    }

    /**
     * These are the values callers put in the "refundType" extra.
     */
    companion object {
        const val REFUND_ONLY = 1 //仅退款
        const val FINISH_REFUND_ONLY = 2 //已签收申请仅退款
        const val FINISH_REFUND =
            3 //已签收申请退货退款
        const val EDIT_LOGISTICS_INFO = 4 //填写物流信息

    }

    override fun getLayoutId() = R.layout.activity_order_refund_apply

    override fun isSupportMotionEventHideInput() = true
}
