/*
 * Lets the user enter return-shipping details for a refund and submit them. loadData fetches the
 * refund detail, courier list and return address at the same time, copies the address into detail
 * and builds the courier picker options. submit checks that a courier and tracking number are set,
 * uploads any images that have no key yet, then posts the form and closes the activity. getBody
 * reads detail and expressCompany, so the address fields are only sent once loadData has
 * succeeded.
 */
package com.syvato.user.main.order.refund.apply

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.Zip3
import com.syvato.commonlib.http.check
import com.syvato.commonlib.http.checkStatus
import com.syvato.commonlib.model.BaseImage
import com.syvato.commonlib.model.BaseMedia
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.widget.picker.wheel.PickerCommonModel
import com.syvato.user.customerId
import com.syvato.user.main.order.model.RefundDetailModel
import com.syvato.user.main.order.refund.RefundService
import com.common.download.MultiUploader
import com.common.download.UploadModel
import kotlinx.coroutines.async

class RefundFillInExpressVM(
    app: Application,
    map: Map<String, Any?>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    /**
     * Created on first access without locking, so that first access should come from a single
     * thread.
     */
    private val api: RefundService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(RefundService::class.java)
    }

    var orderId: String = map["orderId"] as? String ?: ""

    /**
     * Only a Long value is read; a missing key or an Int value leaves refundId at 0.
     */
    var refundId: Long = map["refundId"] as? Long ?: 0

    var detail: RefundDetailModel? = null

    var expressList: List<PickerCommonModel<String>>? = null

    /**
     * Must be non-null or submit stops; only its name is sent to the server.
     */
    var expressCompany: PickerCommonModel<String>? = null

    fun loadData() {
        requestMix({
            val params = hashMapOf<String, Any?>()
            params["customerId"] = customerId
            params["orderId"] = orderId
            params["refundId"] = refundId
            // 详情
            val d = async { api.refundDetail(params).check() }
            // 物流
            val e = async { api.listExpress().checkStatus() }
            // 退货地址
            val address = async { api.returnAddress(mapOf("orderId" to orderId)).check() }

            // The three requests run concurrently, and their results land in one, two and three in
            // this order.
            Zip3(d.await(), e.await(), address.await())
        }, {
            normal = true
            success {
                detail = it.one
                // The return address replaces contact, telephone and address on detail; if detail
                // is null, these assignments do nothing.
                it.three?.let { a ->
                    detail?.contact = a.consignee
                    detail?.telephone = a.consigneeMobile
                    detail?.address  = a.consigneeAddress
                }
                // A null code or name becomes "", so each courier still yields one picker entry.
                expressList = it.two?.data?.map { e -> PickerCommonModel(e.code ?: "", e.name ?: "") }
                fetch()
            }
        })
    }

    fun submit(
        activity: Activity,
        medias: List<BaseMedia>?,
        expressNo: String?
    ) {
        // Validation stops at the first failure, so the courier is checked before the tracking
        // number.
        if (expressCompany == null) {
            toast("请选择快递公司")
            return
        }

        if (expressNo.isNullOrEmpty()) {
            toast("请输入快递单号")
            return
        }

        uploadImage(activity, medias) {
            requestMix({
                val body = getBody(it, expressNo)
                api.fillInExpress(body).check()
            }, {
                loadingType = 1
                success {
                    toast("提交成功")
                    activity.finish()
                }
            })
        }
    }

    private fun uploadImage(
        activity: Context,
        mediaList: List<BaseMedia>?,
        success: (List<BaseMedia>?) -> Unit
    ) {
        // A null or empty list skips uploading and goes straight to the callback.
        if (mediaList.isNullOrEmpty()) {
            success(mediaList)
            return
        }

        // only images without an uploaded key are sent; results come back in the same order
        val list: List<BaseImage> = mediaList
            .mapNotNull { it.image }
            .filter { it.key.isNullOrEmpty() }
        val upload: List<UploadModel> = list
            .map { UploadModel(it.imagePath) }
        // results[i] is written back to list[i], so the uploader must return one result per image
        // in the same order.
        MultiUploader(activity, upload, onSuccess = { results ->
            list.forEachIndexed { i, image -> image.key = results[i].key }
            success(mediaList)
        }).upload()
    }

    /**
     * packagePicture holds the keys of every media item, whether it was uploaded just now or
     * earlier.
     */
    private fun getBody(mediaList: List<BaseMedia>?, expressNo: String) = hashMapOf<String, Any?>(
        "customerId" to customerId,
        "address" to detail?.address,
        "contact" to detail?.contact,
        "telephone" to detail?.telephone,
        "expressCompany" to expressCompany?.name,
        "expressNo" to expressNo,
        "orderId" to orderId,
        "id" to refundId,
        "packagePicture" to mediaList?.map { it.image.key }
    )
}
