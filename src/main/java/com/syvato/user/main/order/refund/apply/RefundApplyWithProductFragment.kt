/*
 * Builds the refund application screen where the user picks how many of each refundable product to
 * return, enters a reason and attaches proof media. Each row in the product list calls back into
 * onFetch, which recomputes the selected count, total amount and select-all state from
 * viewModel.list. The select-all bar and the apply button hand work to the view model, which owns
 * the list, the reason and the refund type.
 */
package com.syvato.user.main.order.refund.apply

import android.os.Bundle
import android.view.View
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.showSafe
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.user.R
import com.syvato.user.common.MediaFormModel
import com.syvato.user.main.order.refund.apply.dialog.AddRemarkDialog
import com.syvato.user.main.order.refund.apply.vh.RefundApplyProductVH
import com.syvato.user.model.CanRefundProduct
import com.syvato.user.utils.getNoMoreThanTwoDigits
import kotlinx.android.synthetic.main.fragment_order_refund_apply_with_product.*
import java.math.BigDecimal

class RefundApplyWithProductFragment : BaseFragment<RefundApplyVM>() {
    companion object {
        @JvmStatic
        fun newInstance(refundType: Int, orderId: String) =
                RefundApplyWithProductFragment().apply {
                    arguments = Bundle().apply {
                        putInt("refundType", refundType)
                        putString("orderId", orderId)
                    }
                }
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_refund_apply_with_product

    override fun getRegisterLoading(): Any = loading

    /**
     * Built lazily so viewModel.list is read only on first use; any row change calls onFetch to
     * refresh the summary bar.
     */
    private val adapter by lazy {
        SingleAdapter<CanRefundProduct>(viewModel.list) {
            RefundApplyProductVH(it) {
                onFetch()
            }
        }
    }

    override fun initView() {
        // Only refund type 3 (initial review then courier return) shows the third step and the
        // warning; for type 2, step 2 reads approved with refund to the original payment route;
        // other values keep the layout's default step text.
        groupStep3.visibility = if (viewModel.refundType == 3) View.VISIBLE else View.GONE
        tvWarning.visibility = if (viewModel.refundType == 3) View.VISIBLE else View.GONE
        when (viewModel.refundType) {
            2 -> {
                tvStep2.text = "审核通过\n原路退款"
            }
            3 -> {
                tvStep2.text = "初审通过\n快递寄回"
            }
        }
        rvMedia.setPlaceHolderText("上传凭证")
        rvMedia.setData(MediaFormModel(3, null))
        rvProduct.bind(adapter, isNestedScrollingEnabled = false)

        tvReason.setOnClickListener {
            context?.let { it1 ->
                AddRemarkDialog(it1, "退款原因", "请输入原因…", viewModel.reason) {
                    tvReason.text = it
                    viewModel.reason = it
                }.showSafe(true)
            }
        }

        flBottom.setOnClickListener {
            // The current state is read from ivSelected.isSelected, which onFetch keeps in step
            // with the list, so each tap flips between selecting all and clearing all.
            viewModel.selectAll(!ivSelected.isSelected)
        }

        btnApply.setOnClickListener {
            activity?.let { it1 ->
                viewModel.checkRefundApply(it1, rvMedia.medias)
            }
        }
    }

    override fun onLazyLoad() {
        viewModel.loadProductList()
    }

    override fun onFetch() {
        // Example: counts 1 of 2 and 3 of 3 with refund prices 10.5 and 20 give 4 items, total
        // 30.5, and select-all off. An empty list leaves select-all on.
        var isAllSelect = true
        var productNum = 0
        var totalPrice = BigDecimal(0.0)
        viewModel.list.forEach {
            // A single row below its refundable maximum is enough to clear select-all.
            if (it.localCount < it.canRefundNum) {
                isAllSelect = false
            }
            productNum += it.localCount
            totalPrice += it.refundPrice
        }
        tvDesc.text = "已选择 $productNum 件商品，共计金额 ¥${totalPrice.getNoMoreThanTwoDigits()}"
        tvRules.text = viewModel.detail?.tip
        ivSelected.setImageResource(if (isAllSelect) R.mipmap.icon_selected_s else R.mipmap.icon_selected_u)
        ivSelected.isSelected = isAllSelect
    }
}
