/*
 * Shows the refund-only form for an order not yet signed for. It hides the third step group,
 * relabels step two, lets the user type a reason in a dialog and submits through the view model.
 * The reason lives in viewModel.reason. The dialog callback writes it there, and the dialog reads
 * it back as its starting text. onLazyLoad asks the view model to load product info, and onFetch
 * shows the remaining amount and tip from viewModel.detail.
 */
package com.syvato.user.main.order.refund.apply

import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.syvato.commonlib.ext.showSafe
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.user.R
import com.syvato.user.main.order.refund.apply.dialog.AddRemarkDialog
import com.syvato.user.utils.formatDouble2StringWithTwoFloat

class RefundApplyFragment : BaseFragment<RefundApplyVM>() {


    override fun getLayoutId() = R.layout.fragment_order_refund_apply

    companion object {

        /**
         * Stores orderId in the fragment arguments under the same "orderId" key that
         * RefundApplyActivity reads from its intent.
         */
        @JvmStatic
        fun newInstance(orderId: String): RefundApplyFragment {
            return RefundApplyFragment().apply {
                arguments = Bundle().apply {
                    putString("orderId", orderId)
                }
            }
        }
    }

    override fun initView() {
        requireView().findViewById<Group>(R.id.groupStep3).toGone()
        requireView().findViewById<TextView>(R.id.tvStep2).text = "审核通过\n原路退款"
        requireView().findViewById<TextView>(R.id.tvReason).setOnClickListener {
            context?.let {
                AddRemarkDialog(
                    it,
                    "退款原因",
                    "请输入原因…",
                    viewModel.reason
                ) { message ->
                    requireView().findViewById<TextView>(R.id.tvReason).text = message
                    // Storing the reason here means reopening the dialog starts from the last
                    // entered text.
                    viewModel.reason = message
                }.showSafe(true)
            }
        }
        requireView().findViewById<TextView>(R.id.btnApply).setOnClickListener {
            // If the fragment is no longer attached, activity is null and the tap does nothing.
            activity?.let { it1 -> viewModel.checkRefundApply(it1, null) }
        }
    }

    override fun onLazyLoad() {
        viewModel.loadProductInfo()
    }

    override fun onFetch() {
        requireView().findViewById<TextView>(R.id.tvRefundPrice).text =
            "¥${viewModel.detail?.let { it.remainAmount.formatDouble2StringWithTwoFloat() }}"
        // The tip text comes straight from the loaded detail, without any formatting.
        requireView().findViewById<TextView>(R.id.tv_tips).text=viewModel.detail?.tip
    }
}
