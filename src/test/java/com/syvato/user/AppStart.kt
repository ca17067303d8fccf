package com.syvato.user

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.syvato.user.host.AppTestRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): App.onCreate has run; the launcher activity of the manifest starts, then every
 * activity the app starts in turn. Each screen is printed and saved to target/screens/.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app: Application = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var n = 0
        while (intent != null && n < 20) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            settle(3000)
            val file = shot(activity, "%02d-%s".format(++n, cls.simpleName))
            println("SCREEN $n: ${cls.name} -> $file")
            intent = shadowOf(app).nextStartedActivity
        }
    }
}
