package com.syvato.user

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Lets the main looper and the app's background network calls run for [millis] of host and clock time. */
fun settle(millis: Long = 1500) {
    val looper = shadowOf(Looper.getMainLooper())
    var left = millis
    while (left > 0) {
        looper.idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
        left -= 50
    }
    looper.idle()
}

/** Saves what [activity] shows as a PNG under target/screens/. */
fun shot(activity: Activity, name: String): File {
    val root = activity.window.decorView
    val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bmp))
    return File("target/screens/$name.png").also { f ->
        f.parentFile.mkdirs()
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
