/*
 * Provides screen-metric helpers built on BaseApp.app: a one-time status bar height, a cached
 * display size, the real display size, and dp/sp to pixel conversions using the app's display
 * metrics. Activity.inStatusBar makes the status bar transparent and can extend content beneath
 * it.
 */
package com.syvato.commonlib.ext

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import com.syvato.commonlib.BaseApp
import com.syvato.commonlib.systemui.SystemUiCompat

val isDebug by lazy {
    false
}

val statusBarHeight by lazy {
    val resourceId = BaseApp.app.resources.getIdentifier("status_bar_height", "dimen", "android")
    // The height is 0 when SystemUiCompat ignores the status bar, below KitKat, or when the system
    // dimen is not found; it is computed once.
    if (SystemUiCompat.isIgnoreStatusBar() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || resourceId <= 0) 0
    else {
        BaseApp.app.resources.getDimensionPixelSize(resourceId)
    }
}
var deviceSize: Point? = null

/**
 * Later calls return the first measured point until deviceSize is set back to null.
 */
private fun deviceSize(): Point {
    if (deviceSize == null) {
        val point = Point()
        val wm =  BaseApp.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(point)
        deviceSize = point
    }
    return deviceSize!!
}
/**
 * 真实屏幕信息 包括软件盘，状态栏
 */
fun getRealDeviceSize(context: Context):Point{
    val wm =  context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val defaultDisplay =  wm.defaultDisplay
    val point = Point()
    defaultDisplay.getRealSize(point)
    return point
}
val deviceWidth get() = deviceSize().x
val deviceHeight get() = deviceSize().y

/**
 * The result is truncated, e.g. 3 dp at density 1.5 gives 4.5 and then 4.
 */
val Int.dp
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        BaseApp.app.resources?.displayMetrics
    )
            .toInt()

val Float.dp
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        BaseApp.app.resources?.displayMetrics
    )

val Int.sp
    get() = toFloat().sp.toInt()

val Float.sp
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        BaseApp.app.resources?.displayMetrics
    )

fun Activity.inStatusBar(light: Boolean = true) {
    window?.run {
        // This flag plus clearing translucency lets statusBarColor take effect.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (light) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        statusBarColor = Color.TRANSPARENT
    }
}
