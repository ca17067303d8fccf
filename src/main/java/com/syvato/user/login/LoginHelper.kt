/*
 * Finishes a login or shop switch. The shop's token goes into Cache, the session is stored through
 * requestMix, and only on success does MainActivity start as a new task.
 */
package com.syvato.user.login

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LifecycleObserver

import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.ext.showSafe
import com.syvato.commonlib.utils.Cache
import com.syvato.user.SDKInitHelper
import com.syvato.user.UserSession
import com.syvato.user.dialog.MechanismSelectionDialog
import com.syvato.user.main.MainActivity
import com.syvato.user.model.ShopModel
import com.syvato.user.model.UserInfo

object LoginHelper : LifecycleObserver, MainScopeDelegate {

    /**
     * The token is cached before the save begins. The callback runs only from the success branch,
     * so a failed save opens nothing.
     */
    private fun saveUser(context: Context, mechanismModel: ShopModel, userInfo: UserInfo, callback: () -> Unit) {
        Cache.put("token", mechanismModel.token)
        requestMix(
            { UserSession.saveUser(context, mechanismModel, userInfo)},
            { success { callback() }}
        )
    }

    fun loginChooseUser(context : Context,userInfo : UserInfo) {
        // A null list returns silently. Exactly one shop skips the dialog, and any other size,
        // zero included, shows the selection dialog.
        val list = userInfo.list ?: return
        if (list.size == 1){
            saveUser(context, list[0], userInfo) { loginUser(context) }
        }else{
            MechanismSelectionDialog(context,list){
                saveUser(context, it, userInfo) { loginUser(context) }
            }.showSafe()
        }
    }

    private fun loginUser(context: Context) {
        //初始化推送别名
        SDKInitHelper.initPushAlias()
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK allows a start from a non-activity context, and CLEAR_TASK drops the login
        // screens from the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    fun switchShop(context: Context, shop : ShopModel) {
        Cache.put("token", shop.token)
        requestMix(
            { UserSession.saveShop(context, shop)},
            { success {
                //初始化推送别名
                SDKInitHelper.initPushAlias()
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // Unlike loginUser, this opens the main screen on the MINE tab.
                intent.putExtra(MainActivity.selectTab, MainActivity.MINE)
                context.startActivity(intent)
            }}
            )
    }

}
