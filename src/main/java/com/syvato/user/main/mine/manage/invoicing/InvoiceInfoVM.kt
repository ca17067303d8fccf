/*
 * Holds the shop info for the invoice screen and talks to UserServiceApi. loadData requests the
 * shop for the current shop id, replaces showInfo and calls fetch(). saveInvoiceCode checks the
 * code locally, sends it with the loaded shop's id, and closes the given activity on success.
 */
package com.syvato.user.main.mine.manage.invoicing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.user.getShopId
import com.syvato.user.main.mine.UserServiceApi
import com.syvato.user.model.ShopInfoModel
import kotlin.LazyThreadSafetyMode

class InvoiceInfoVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    /**
     * Created on first use without locking, which suits calls from one thread.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(UserServiceApi::class.java)
    }

    /**
     * Replaced whole on each load; the activity edits invoiceCode on this instance between loads.
     */
    var showInfo = ShopInfoModel()

    fun loadData(){
        requestMix({
            val map = mutableMapOf<String, Any?>().apply {
                put("shopId", getShopId())
            }
            api.getShop(map).check()
        }){
            success {
                showInfo = it
                fetch()
            }
        }
    }

    fun saveInvoiceCode(activity:Activity){

        // Null or empty stops here with a toast, and no request is sent.
        if(showInfo.invoiceCode.isNullOrEmpty()){
            toast("请输入统一社会信用代码")
            return
        }

        requestMix({
            val map = mutableMapOf<String, Any?>().apply {
                // The id comes from the last loaded shop; before a load succeeds this is the
                // default model's id.
                put("id", showInfo.id)
                put("invoiceCode", showInfo.invoiceCode)
            }
            api.saveInvoiceCode(map).check()
        }){
            normal = false
            loadingType = 1
            success {
                toast("保存成功")
                // Success closes the screen, so the saved code is not reloaded here.
                activity.finish()
            }
        }
    }
}
