/*
 * Drives a refund or return application screen for one order, with the refund type and order ID
 * read from the start-up map. It loads the refundable products into an observable list, and the
 * user sets a count for each one. On submit, it checks the input and asks for confirmation in a
 * dialog. It then uploads any images that have no key, posts the body built from the current
 * state, and opens the success screen.
 */
package com.syvato.user.main.order.refund.apply

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.model.BaseImage
import com.syvato.commonlib.model.BaseMedia
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.widget.dialog.CommonDialog
import com.syvato.user.main.order.refund.RefundService
import com.syvato.user.model.CanRefundProduct
import com.syvato.user.model.CanRefundProductsResult
import com.common.download.MultiUploader
import com.common.download.UploadModel

class RefundApplyVM(
    app: Application,
    map: Map<String, Any?>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    /** 1-退款 2-退货 */
    var refundType = map["refundType"] as? Int ?: 1

    /** 订单ID */
    var orderId = map["orderId"] as? String ?: ""

    /** 商品列表数据 */
    var detail: CanRefundProductsResult? = null

    /** 可以售后的商品列表 */
    val list = ObservableAdapterList<CanRefundProduct>()

    /** 售后原因 */
    var reason: String? = null

    /**
     * The service is created on first use, and NONE mode adds no locking around that creation.
     */
    private val api: RefundService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(RefundService::class.java)
    }

    /**
     * 接口联合调用
     */
    fun loadData() {
        fetch()
    }

    /**
     * Queries the same endpoint as loadProductInfo with orderId and refundType, keeps the whole
     * result in detail and replaces the list contents with its items.
     */
    fun loadProductList() {
        requestMix({
            api.canRefundList(
                mapOf(
                    "orderId" to orderId,
                    "type" to refundType
                )
            ).check()
        }) {
            normal = true
            success {
                detail = it
                list.setNewData(it.items)
            }
        }
    }

    /**
     * 自定义调用
     */
    fun loadProductInfo() {
        // Stores the result in detail without filling list, then calls fetch().
        requestMix({

            api.canRefundList(
                mapOf(
                    "orderId" to orderId,
                    "type" to refundType
                )
            ).check()

        }) {
            normal = true
            success {
                detail = it
                fetch()
            }
        }
    }

    /**
     * Sets each item's count to its maximum or to zero. For example, canRefundNum 3 gives
     * localCount 3 when selecting and 0 when clearing. The adapter is then notified of the whole
     * list.
     */
    fun selectAll(select: Boolean) {
        list.forEach {
            it.localCount = if (select) it.canRefundNum else 0
        }
        list.notifySetNewData()
        fetch()
    }

    /**
     * 提交售后申请，如果有图片先上传图片，完事后回调
     */
    private fun refundApply(activity: Activity, medias: List<BaseMedia>?) {

        // The submit request runs only in the upload callback, so the image keys are already
        // filled in when getBody reads them.
        uploadImage(activity, medias) {
            requestMix({
                api.refundApply(getBody(it)).check()
            }) {
                normal = true
                loadingType = 1
                success {
                    activity.startActivity(Intent(activity, RefundApplySuccessActivity::class.java))
                    activity.finish()
                }
            }
        }
    }

    /**
     * 图片上传成功后回调
     */
    private fun uploadImage(
        context: Context,
        medias: List<BaseMedia>?,
        success: (List<BaseMedia>?) -> Unit
    ) {
        // With no media at all, the callback runs at once and nothing is uploaded.
        if (medias == null || medias.isEmpty()) {
            success.invoke(medias)
            return
        }

        //不为空则全部上传工具上传
        val imageList = ArrayList<BaseImage>()
        medias.forEach {
            val image = it.image
            if (image != null) {
                imageList.add(image)
            }
        }
        // 需要上传的图片没有key
        val images = imageList.filter { it.key.isNullOrEmpty() }
        // Upload results are matched to these images by position, so result[index] must belong to
        // the image at the same index.
        val uploads = images.map { UploadModel(it.imagePath) }

        //上传多张
        MultiUploader(context, uploads, onSuccess = { result ->
            images.forEachIndexed { index, upload ->
                upload.key = result[index].key
            }
            success.invoke(medias)
        }).upload()
    }

    /**
     * 点击提交售后申请按钮
     */
    fun checkRefundApply(activity: Activity, medias: List<BaseMedia>?) {
        // An item selection is required only when refundType is not 1. For example, type 2 with
        // every localCount at 0 stops here, while type 1 moves on to the reason check.
        if (refundType != 1 && list.none { it.localCount > 0 }) {
            toast("请选择退货商品")
            return
        }
        if (reason.isNullOrEmpty()) {
            toast("请填写退款原因")
            return
        }
        // Submission starts only from the dialog's confirm action.
        CommonDialog(
            context = activity,
            msg = "请确认是否退款，申请退款后无法撤回",
            title = "温馨提示",
            cancelText = "我再想想",
            confirmText = "确认申请",
            onConfirm = {
                refundApply(activity, medias)
            }
        ).showSafe()
    }

    /**
     * Reads orderId, reason, refundType and the list at call time, so it reflects the state when
     * the upload finishes.
     */
    private fun getBody(medias: List<BaseMedia>?): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("orderId", orderId)
            put("reason", reason)
            put("type", refundType)
            // Items and proof keys are sent only for types other than 1. Each item sends its id as
            // detailId and its localCount as num, and zero counts are sent as well.
            if (refundType != 1) {
                put("items", list.map {
                    mapOf("detailId" to it.id, "num" to it.localCount)
                })
                put("proof", medias?.map { it.image.key })
            }
        }
    }
}
