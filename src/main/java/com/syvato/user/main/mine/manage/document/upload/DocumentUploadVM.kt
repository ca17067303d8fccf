/*
 * Backs a screen that edits one document image, starting from the DocumentManage passed under
 * "data". loadData first downloads any existing image, then stores a JSON snapshot of the document
 * as the baseline. save compares the document with that baseline. If nothing changed it just
 * closes the activity. Otherwise it uploads a changed image to get its key, then submits the
 * document; on success it posts a bus event and finishes.
 */
package com.syvato.user.main.mine.manage.document.upload

import android.app.Activity
import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.ext.toJson
import com.syvato.commonlib.gson.GsonUtil
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkStatus
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.model.BaseImage
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.user.getShopId
import com.syvato.user.main.mine.manage.document.DocumentServiceApi
import com.syvato.user.model.DocumentManage
import com.common.download.SingleUpLoader
import com.common.download.UploadModel
import com.common.download.download.DownHelper

class DocumentUploadVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    /**
     * An absent or wrongly typed "data" entry falls back to an empty DocumentManage.
     */
    val documentData: DocumentManage = map["data"].let { it as? DocumentManage } ?: DocumentManage()
    /**
     * JSON baseline; while it is null, isChanged and isImageChanged both return false, so loadData
     * must run before save can detect edits.
     */
    var orgData: String? = null

    /**
     * The getter creates image1 on first access, so image is never null. The setter copies only
     * path, width and height onto that object, leaving key and downloadPath as they were.
     */
    var image: BaseImage
        get() {
            if (documentData.image1 == null) {
                documentData.image1 = BaseImage()
            }
            return documentData.image1!!
        }
        set(media) {
            image.imagePath = media.imagePath
            image.width = media.width
            image.height = media.height
        }

    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(DocumentServiceApi::class.java)
    }

    fun isChanged(): Boolean {
        // Compares whole JSON strings, so a change to any serialized field counts.
        return orgData != null && (orgData != documentData.toJson())
    }

    fun isImageChanged(): Boolean {
        if (orgData != null) {
            val org = GsonUtil.getGsonInstance().fromJson(orgData, DocumentManage::class.java)
            // The image getter called in loadData creates image1 before the snapshot is taken, so
            // the parsed baseline holds one.
            return org.image1!!.imagePath != image.imagePath
        }
        return false
    }

     fun loadData() {
        if (image.imagePath.isNullOrEmpty()) {
            orgData = documentData.toJson()
            fetch()
        }
         else {
             // An existing image is downloaded first so that its downloadPath is already part of
             // the baseline.
             showLoading()
             DownHelper.downloadSingle(UploadModel(image.imagePath)) {
                 success{
                     hideLoading()
                     val result = it.getOrNull(0)
                     image.downloadPath = result?.downloadPath
                     orgData = documentData.toJson()
                     fetch()
                 }
                 error{
                     // On a failed download the baseline is taken without downloadPath, so later
                     // edits are still detected by isChanged().
                     hideLoading()
                     orgData = documentData.toJson()
                 }
             }
        }
    }

    fun save(activity: Activity) {


        if (image.imagePath.isNullOrEmpty()) {
            toast( "请上传证件")
            return
        }
        if (!isChanged()) {
            activity.finish()
        } else {
            // Only a new path is uploaded; otherwise image.key keeps the value it had.
            if (isImageChanged()) {
                SingleUpLoader(activity, UploadModel(image.imagePath),
                    onSuccess = {
                    image.key = it.key
                    submit(activity)
                }).upload()
            }
            else {
                submit(activity)
            }
        }
    }

    private fun submit(activity : Activity) {

        requestMix ({
            api.saveDocument(getBody()).checkStatus()
        }){
            loadingType = 1
            success{
                postLiveEvent(LiveBusEvent.LiveBusEventType.UPLOAD_DOCUMENT_SUCCESS)
                activity.finish()
            }
        }
    }

    private fun getBody() : Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("id", documentData.id)
            put("shopId", getShopId())
            put("type", documentData.type)
            put("documentName", documentData.documentName)
            // The server's "path" field receives the upload key, not the local imagePath.
            put("image1", mapOf("path" to image.key,
                "width" to image.width,
                "height" to image.height
                ))
        }
    }

    override fun onCleared() {
        // Stops downloads still running when the screen is gone.
        DownHelper.cancel()
        super.onCleared()
    }
}
