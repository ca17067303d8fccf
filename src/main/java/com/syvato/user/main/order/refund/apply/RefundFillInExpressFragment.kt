/*
 * Shows the return-shipping form after a refund has passed first review. The user picks a courier,
 * enters a tracking number and attaches proof, and the view model submits them with this order and
 * refund. The first lazy load and any retry both call loadData. onFetch then reveals the content
 * and the bottom bar and fills in the return recipient's name, phone and address from the loaded
 * detail.
 */
package com.syvato.user.main.order.refund.apply

import android.os.Bundle
import android.view.View
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.commonlib.widget.picker.wheel.showSinglePicker
import com.syvato.user.R
import com.syvato.user.common.MediaFormModel
import kotlinx.android.synthetic.main.fragment_order_refund_fill_in_express.*

/**
 * 填写退货物流信息
 */
class RefundFillInExpressFragment : BaseFragment<RefundFillInExpressVM>() {
    companion object {
        @JvmStatic
        fun newInstance(orderId: String, refundId: Long) =
                RefundFillInExpressFragment().apply {
                    arguments = Bundle().apply {
                        putString("orderId", orderId)
                        putLong("refundId", refundId)
                    }
                }
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_refund_fill_in_express

    override fun getRegisterLoading(): Any = loading

    override fun initView() {
        tvStep2.text = "初审通过\n快递寄回"
        // Marks step 2 as reached by giving it the primary dot and primary text colour, then shows
        // step 3.
        dotStep2.setBackgroundResource(R.drawable.sp_r100_primary)
        tvStep2.setTextColor(color(R.color.colorPrimaryText))

        groupStep3.toVisible()

        llyExpress.setOnClickListener {
            // indexOf returns -1 when no courier is chosen yet or it is not in the list, so
            // coerceAtLeast turns it into 0. A null list opens an empty picker at index 0.
            requireContext().showSinglePicker("选择物流", data = viewModel.expressList ?: arrayListOf(), defIndex = viewModel.expressList?.indexOf(viewModel.expressCompany)?.coerceAtLeast(0) ?: 0) { data ->
                viewModel.expressCompany = data
                tvExpress.text = data.name
                false
            }
        }
        btnApply.setOnClickListener {
            activity?.let {
                // The tracking number is passed as the raw field text, untrimmed.
                viewModel.submit(it, rvMedia.medias, tvExpressNum.text.toString())
            }
        }

        rvMedia.setPlaceHolderText("点击上传")
        rvMedia.setData(MediaFormModel(3, null))
    }

    // Retry and first lazy load share the same loadData request.
    override fun onRequestReload(view: View) {
        viewModel.loadData()
    }

    override fun onLazyLoad() {
        viewModel.loadData()
    }

    override fun onFetch() {
        // The content and the bottom bar stay hidden until data has been fetched.
        nesContentView.toVisible()
        flBottom.toVisible()

        tvReceiveName.text = "收件人：${viewModel.detail?.contact}"
        tvReceivePhone.text = "收件电话：${viewModel.detail?.telephone}"
        tvReceiveAddress.text = "收件地址：${viewModel.detail?.address}"
    }
}
