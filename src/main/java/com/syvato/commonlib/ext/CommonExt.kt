/*
 * Assorted helpers: URL and string checks, an MD5 hex digest, RxJava subscription cleanup, dialing
 * and clipboard actions, and reflective calls to Activity.convertToTranslucent. The translucency
 * path picks the reflective signature by SDK level and looks up the nested
 * TranslucentConversionListener type. It wraps an optional PageTranslucentListener in a dynamic
 * proxy whose handler receives it through a WeakReference. Several helpers catch failures and
 * print them or return a fallback instead of throwing.
 */
package com.syvato.commonlib.ext

import android.app.Activity
import android.app.ActivityOptions
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.syvato.commonlib.BaseApp
import com.syvato.commonlib.api.PageTranslucentListener
import com.syvato.commonlib.toast.toast
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import rx.Subscription

/**
 * 判断是否是商家端
 */
fun isMerchant(): Boolean = BaseApp.app.packageName == ""


/**
 * 判断地址是否是合法地址
 * @param url 网站地址
 * @return true 合法地址的话
 */
fun isHttpUrl(url: String? = null): Boolean {
    return if (url.isNullOrEmpty()) false else (url?.startsWith("http://") ?: false) || (url?.startsWith(
        "https://"
    ) ?: false)
}


/**
 * 获取加密的串
 * @param str 待加密的串
 * @return 加密后的串
 */
fun getMD5(str: String): String {
    // Each digest byte is masked to 0..255 and written as two lowercase hex digits, giving 32
    // characters; e.g. byte 0x0a becomes "0a".
    return try {
        val instance: MessageDigest = MessageDigest.getInstance("MD5")//创建一个提供信息摘要算法的对象，初始化为md5算法对象
        val digest: ByteArray = instance.digest(str.toByteArray())//计算后获得字节数组
        val sb = StringBuilder()
        for (b in digest) {
            //获取低八位有效值
            val i: Int = b.toInt() and 0xff
            //将整数转化为16进制
            val hexString = Integer.toHexString(i)
            if (hexString.length < 2) {
                //如果是一位的话，补0
                sb.append("0")
            }
            sb.append(hexString);
        }
        return sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        // When MD5 is unavailable, the input itself is returned instead of a hash.
        str
    }
}

/**
 * Passes no listener; from Lollipop on, the chosen overload also passes back the activity's
 * current ActivityOptions.
 */
fun convertActivityToTranslucent(activity: Activity?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        convertActivityToTranslucentAfterL(activity, null)
    } else {
        convertActivityToTranslucentBeforeL(activity, null)
    }
}


fun convertActivityToTranslucentAfterL(activity: Activity?, listener: PageTranslucentListener?) {
    try {
        // Every lookup and invoke here is reflective; any Throwable, such as a missing method, is
        // caught and ignored.
        val getActivityOptions =
            Activity::class.java.getDeclaredMethod("getActivityOptions")

        getActivityOptions.isAccessible = true

        val options = getActivityOptions.invoke(activity) // 获取透明状态前的 ActivityOptions

        val classes = Activity::class.java.declaredClasses

        var translucentConversionListenerClazz: Class<*>? = null

        // Nested classes are matched by simple name; if several match the last one wins, and if
        // none match the class stays null.
        for (clazz in classes) {

            if (clazz.simpleName.contains("TranslucentConversionListener")) {

                translucentConversionListenerClazz = clazz
            }
        }

        var translucentConversionListener: Any? = null
        // Without a listener, null is passed as the callback. Otherwise a proxy implementing the
        // nested interface routes its calls to MyInvocationHandler, which gets the listener
        // through a WeakReference.
        listener?.let {
            translucentConversionListener =
                Proxy.newProxyInstance(
                    Activity::class.java.classLoader,
                    arrayOf(translucentConversionListenerClazz), MyInvocationHandler(WeakReference(listener))
                )
        }

        val convertToTranslucent =
            Activity::class.java.getDeclaredMethod(
                "convertToTranslucent",
                translucentConversionListenerClazz,
                ActivityOptions::class.java
            )

        convertToTranslucent.isAccessible = true

        // Arguments follow the order of the parameter types used in the lookup above.
        convertToTranslucent.invoke(activity, translucentConversionListener, options)
    } catch (t: Throwable) {

    }
}


/**
 * Same steps as the Lollipop path, but with the one-argument convertToTranslucent and no
 * ActivityOptions; only Exception is caught here, so Errors propagate.
 */
fun convertActivityToTranslucentBeforeL(activity: Activity?, listener: PageTranslucentListener?) {

    try {

        val classes = Activity::class.java.declaredClasses

        var translucentConversionListenerClazz: Class<*>? = null

        for (clazz in classes) {

            if (clazz.simpleName.contains("TranslucentConversionListener")) {

                translucentConversionListenerClazz = clazz
            }
        }

        var translucentConversionListener: Any? = null
        listener?.let {
            translucentConversionListener =
                Proxy.newProxyInstance(
                    Activity::class.java.classLoader,
                    arrayOf(translucentConversionListenerClazz), MyInvocationHandler(WeakReference(listener))
                )
        }

        val convertToTranslucent =
            Activity::class.java.getDeclaredMethod(
                "convertToTranslucent",
                translucentConversionListenerClazz
            )

        convertToTranslucent.isAccessible = true

        convertToTranslucent.invoke(activity, translucentConversionListener)
    } catch (t: Exception) {

    }
}


/**
 * Nulls and subscriptions that are already unsubscribed are skipped, so calling this twice is
 * harmless.
 */
fun unSubscribeSubs(vararg subs: Subscription?) {
    for (sub in subs) {
        if (sub != null && !sub.isUnsubscribed) {
            sub.unsubscribe()
        }
    }
}

/**
 * True unless some argument is a live subscription, so no arguments or all nulls give true; the
 * first active one returns false at once.
 */
fun isUnsubscribed(vararg subs: Subscription?): Boolean {
    for (sub in subs) {
        if (sub != null && !sub.isUnsubscribed) {
            return false
        }
    }
    return true
}


/**
 * Negatives become 0.0; NaN also fails the >= test and becomes 0.0.
 */
fun positive(number: Double) = if (number >= 0) number else 0.0

/**
 * 如果是空字符串返回null
 */
fun String?.notEmptyString(): String? = if (this.isNullOrEmpty()) null else this

/**
 *  尝试执行，报错返回空
 */
fun <T> tryOrNull(block: () -> T): T? {
    // Catches every Throwable, Errors included, and prints it; a null result can therefore mean
    // either a failure or a block that returned null.
    return try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}


/**
 * 调起拨打电话界面
 *
 * @param phone 电话号码
 */
fun Context.callUpPhone(phone: String) {
    // An empty number does nothing, and so does a Context for which findActivity() returns null,
    // because the dial intent is started from that Activity.
    if (phone.isEmpty()) {
        return
    }
    findActivity()?.also {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = StringBuilder()
            data.append("tel:")
            // Strips any existing tel: prefix and leading or trailing characters up to space
            // before adding it back, so " tel:123 " becomes tel:123.
            data.append(phone.replace("tel:", "").trim { c -> c <= ' ' })

            intent.data = Uri.parse(data.toString())
            it.startActivity(intent)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }
}


fun Context.clipBoard(content: String) {
    if (content.isEmpty()) return

    // Copies the text with a null label, then shows a toast; empty content returns earlier without
    // touching the clipboard.
    val clip = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipText = ClipData.newPlainText(null, content)
    clip.setPrimaryClip(clipText)
    "已复制到剪切板".toast()
}
