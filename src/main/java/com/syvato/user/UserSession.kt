/*
 * Keeps one UserInfo per process, cached in memory and stored as JSON in a private app file. Every
 * read goes through getUserInfoData, which loads and parses the file only while the cache is null.
 * Every write loads the current record, changes some of its fields and rewrites the whole file.
 * When a cache exists, getUserInfo hands out that same instance, so changes show in memory before
 * they are saved. clear drops only the cache, so the next read reloads the file.
 */
package com.syvato.user

import android.content.Context
import com.syvato.commonlib.ext.toJson
import com.syvato.commonlib.gson.GsonUtil
import com.syvato.user.model.ShopModel
import com.syvato.user.model.UserInfo
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

object UserSession  {
    /**
     * 用户信息
     */
    private var userInfo: UserInfo? = null

    /**
     * Never returns null: if nothing is cached and the file is missing or unreadable, a new empty
     * UserInfo is returned, and it is not cached.
     */
    fun getUserInfo(context: Context): UserInfo {
        return getUserInfoData(context) ?: UserInfo()
    }

    /**
     * 保存用户信息
     */
    fun saveUser(context: Context, nowShop: ShopModel?, info: UserInfo) {
        // Fields outside copy keep their stored values, while nowShop is replaced even when the
        // given shop is null.
        val usrInfo = getUserInfo(context)
        copy(usrInfo, info)
        usrInfo.nowShop = nowShop
        saveUserInfo(context, usrInfo)
    }

    /**
     * Only these five fields are taken from the incoming info; list is assigned by reference.
     */
    private fun copy(usrInfo: UserInfo, info: UserInfo) {
        usrInfo.id = info.id
        usrInfo.mobile = info.mobile
        usrInfo.list = info.list
        usrInfo.avatar = info.avatar
        usrInfo.isHideMember = info.isHideMember
    }


    fun refreshUserInfo(context: Context, info: UserInfo) {
        val usrInfo = getUserInfo(context)
        copy(usrInfo, info)
        // Picks the current shop again from the new list by id so its data refreshes; for example,
        // a stored shop with id 5 is replaced by the id 5 entry, and if nothing matches the old
        // nowShop stays.
        val nowShop = info.list?.find { it.id == usrInfo.nowShop?.id }
        if (nowShop != null) {
            usrInfo.nowShop = nowShop
        }
        saveUserInfo(context, usrInfo)
    }

    /**
     * 当前店铺信息
     */
    fun getShop(context: Context) = getUserInfo(context).nowShop

    /**
     * 保存店铺信息
     */
    fun saveShop(context: Context, shop: ShopModel) {
        val userInfo = getUserInfo(context)
        userInfo.nowShop = shop
        saveUserInfo(context, userInfo)
    }

    /**
     * 清理
     */
    fun clear() {
        // The file is kept, so the next getUserInfo reads the old record back from it.
        userInfo = null
    }

    /**
     * 保存用户信息
     */
    private fun saveUserInfo(context: Context, usrInfo: UserInfo?) {
        // MODE_PRIVATE replaces the file's contents on each save; errors are printed and not
        // rethrown.
        if (usrInfo == null) return
        var outputStream: FileOutputStream? = null
        var osw: OutputStreamWriter? = null
        try {
            outputStream = context.openFileOutput("mall_switch_info.json", Context.MODE_PRIVATE)
            osw = OutputStreamWriter(outputStream)
            osw.write(usrInfo.toJson())
            osw.flush()
            osw.close()
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                osw?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfoData(context: Context): UserInfo? {
        // The file is read only while nothing is cached; otherwise the cached value is returned as
        // is.
        if (userInfo == null && context.getFileStreamPath("mall_switch_info.json") != null && context.getFileStreamPath("mall_switch_info.json")
                .exists()
        ) {
            try {
                val inputStream = context.openFileInput("mall_switch_info.json")
                val bufferStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len: Int
                inputStream.use {
                    // Copies in 1024-byte chunks until read returns -1; use closes the input
                    // stream afterwards.
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        bufferStream.write(buffer, 0, len)
                    }
                }
                // Decodes the bytes with the platform default charset.
                val str = bufferStream.toString()
                // A parse failure leaves the cache null, so the next call tries the file again.
                userInfo = try {
                    GsonUtil.getGsonInstance().fromJson(str, UserInfo::class.java)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        }
        return userInfo
    }

}
