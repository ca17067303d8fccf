package com.syvato.commonlib.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether another app is installed on the device.
 */
object CheckAppExistHelper {
    @JvmStatic
    fun checkWeixinInstalled(context: Context): Boolean = isInstalled(context, "com.tencent.mm")

    private fun isInstalled(context: Context, pkg: String): Boolean = try {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
