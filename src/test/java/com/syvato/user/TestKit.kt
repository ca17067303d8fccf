package com.syvato.user

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.widget.picker.wheel.WheelView
import com.syvato.user.host.Backend
import com.syvato.user.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.math.abs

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

/** The first view under [root] (depth first) that is a TextView showing exactly [text]. */
fun findText(root: View, text: String): TextView? {
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
    return null
}

/** Taps the nearest view holding [text] in [root] that listens for taps (a row, a tab), then lets the app work. */
fun tapItem(root: View, text: String) {
    var v: View = findText(root, text) ?: error("no \"$text\" on screen")
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
    settle()
}

/** Taps the view showing [text] in [root], then lets the app work. */
fun tapText(root: View, text: String) {
    (findText(root, text) ?: error("no \"$text\" on screen")).performClick()
    settle()
}

/** The dialog showing now, if any. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** The next activity the app started, created and shown the way Android would. */
fun nextActivity(): Activity? {
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<out Activity>
    return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
}

/**
 * Logs in through the login screen as a user does: privacy consent, phone, the SMS code the stand-in server sent,
 * agreement tick, login, and the shop at [shopIndex] when the user has several. Returns the screen that opens.
 */
fun signIn(mobile: String, shopIndex: Int = 0): Activity {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    settle()
    findText(login.window.decorView, "同意")?.let { it.performClick(); settle() }
    login.findViewById<View>(R.id.checkPrivacy).performClick()
    login.findViewById<EditText>(R.id.edtPhoneNum).setText(mobile)
    login.findViewById<View>(R.id.tvSendCode).performClick()
    settle()
    login.findViewById<EditText>(R.id.edtCode).setText(Backend.server.smsCode(mobile))
    login.findViewById<View>(R.id.btnLogin).performClick()
    settle()
    shownDialog()?.findViewById<RecyclerView>(R.id.recyclerView)?.let { list ->
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(shopIndex)!!.itemView.findViewById<View>(R.id.tvConfirm).performClick()
        settle()
    }
    return nextActivity() ?: error("login opened nothing")
}

/**
 * Drags [view] by [dx], [dy] px as a finger does, in [steps] moves of [stepMillis] each (a few ms a step flings),
 * drawing its window after each event and while it moves on, as a device would.
 */
fun drag(view: View, dx: Float, dy: Float, steps: Int = 1, stepMillis: Long = 200) {
    val root = view.rootView
    val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
    val t = SystemClock.uptimeMillis()
    fun send(action: Int, i: Int, at: Int = i) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + at * stepMillis, action, view.width / 2f + dx * i / steps, view.height / 2f + dy * i / steps, 0))
        root.draw(canvas)
    }
    send(MotionEvent.ACTION_DOWN, 0)
    for (i in 1..steps) send(MotionEvent.ACTION_MOVE, i)
    send(MotionEvent.ACTION_UP, steps, steps + 1)
    repeat(40) { settle(100); root.draw(canvas) }
}

/** Drags [wheel] by [rows] of its 44 dp rows (positive: on to later items), a row a step, slowly enough not to fling. */
fun dragRows(wheel: WheelView, rows: Int) =
    drag(wheel, 0f, -rows * 44 * wheel.resources.displayMetrics.density, steps = abs(rows).coerceAtLeast(1))
