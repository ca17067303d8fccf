/*
 * Gathers third-party SDK setup: Meiqia customer chat, JPush push and Umeng analytics.
 * initAfterAgreeProtocol only starts all three once the agreement flag is cached as true. The push
 * alias and the Meiqia service are tied to having a shop (getShopId() > 0), and clearService
 * undoes both. It implements MainScopeDelegate so initPush can use requestMix to run the delayed
 * alias setup in a coroutine.
 */
package com.syvato.user

import android.content.Context
import android.os.Build
import android.util.Log
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.syvato.commonlib.BaseApp
import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.filesaver.mediastore.PermissionDeniedException
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.utils.Cache
import com.common.permission.AndPermission
import com.meiqia.core.MQManager
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.delay

object SDKInitHelper: MainScopeDelegate{

    private const val MEIQIA_APP_KEY = "YOUR_MEIQIA_APP_KEY"
    private const val UMENG_KEY = "YOUR_UMENG_APP_KEY"

    /**美洽客户端接入*/
    fun startMQ() {
        // Does nothing when no activity is resumed.
        val currentActivity = ActivityLifeCycleImpl.getInstance().getCurrentActivity()
        currentActivity?.let { activity ->
            val map = HashMap<String, String>()
            // A missing shop, avatar or mobile becomes an empty string in the client info.
            map["name"] = getShop()?.name ?: ""
            map["avatar"] = getUserInfo().avatar?.imagePath ?: ""
            map["tel"] = getUserInfo().mobile ?: ""
            // The customized id is the shop id as text, "0" when there is no shop.
            val clientInfo = MQIntentBuilder(activity)
                .setCustomizedId(getShopId().toString())
                .setClientInfo(map)
                .build()
            // On API 23 and up, the chat screen opens only after storage write permission is
            // granted at runtime.
            if (Build.VERSION.SDK_INT >= 23) {
                AndPermission.with(activity)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted {
                        activity.startActivity(clientInfo)
                    }
                    .onDenied {
                        toast("请检查是否打开存储权限")
                        // Only the first denied permission name goes into the logged exception.
                        val e = PermissionDeniedException(it.first())
                        Log.e("Permission", e.message, e)
                    }
                    .start()
            } else {
                activity.startActivity(clientInfo)
            }
        }
    }

    fun initMeiqia(context: Context) {
        // A successful init is ignored; a failure is only logged with its code and message.
        MQConfig.init(context, MEIQIA_APP_KEY, object : OnInitCallback {
            override fun onSuccess(clientId: String) {
            }

            override fun onFailure(code: Int, message: String) {
                Log.e("MQInitError", "$code----$message")
            }
        })
    }

    fun openMeiqiaService(context: Context) {
        // With no shop, getShopId returns 0 and the service is not opened.
        if (getShopId() > 0) {
            MQManager.getInstance(context).openMeiqiaService()
        }
    }

    fun closeMeiqiaService(context: Context) {
        // Closing happens no matter what the shop id is.
        MQManager.getInstance(context).closeMeiqiaService()
    }

    fun clearService() {
        // Reverses openMeiqiaService and initPushAlias by closing chat and removing the push
        // alias.
        closeMeiqiaService(BaseApp.app)
        deletePushAlias()
    }

    fun initPush() {
        JPushInterface.setDebugMode(false)     // 关闭日志
        JCollectionAuth.setAuth(BaseApp.app, true)
        /**初始化极光sdk**/
        JPushInterface.init(BaseApp.app)
        // 延迟 5 秒后设置推送别名
        requestMix({
            // The first block only waits 5000 ms; the success block then sets the alias.
            delay(5000L)
        },  {
            success {
                initPushAlias()
            }
        })
    }

    fun initPushAlias() {
        if (getShopId() > 0) {
            // Alias is "member_" plus the shop id, for example shop 42 gives "member_42"; the
            // sequence number is 0.
            JPushInterface.setAlias(BaseApp.app,
                0,
                "member_" + getShopId())
            // The app badge is reset to 0 each time the alias is set.
            JPushInterface.setBadgeNumber(BaseApp.app, 0)
        }
    }

    fun deletePushAlias() {
        JPushInterface.deleteAlias(BaseApp.app, 0)
    }

    /**同意服务协议之后的 初始化sdk*/
    fun initAfterAgreeProtocol(context: Context) {
        // App calls this on every start, so none of these SDKs initialize until the agreement flag
        // is stored as true.
        if (Cache.getBoolean(Common.FIRST_AGREEMENT)) {
            initPush()
            initMeiqia(context)
            initUM(context)
        }
    }

    private fun initUM(context: Context) {
        //关闭日志
        UMConfigure.setLogEnabled(false)
        //初始化友盟sdk
        UMConfigure.init(context, UMENG_KEY, "ci", 1, "")
        //页面采集模式设为自动
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }
}
