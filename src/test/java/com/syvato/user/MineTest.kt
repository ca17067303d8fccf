package com.syvato.user

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class MineTest {
    @Before
    fun reset() = Backend.server.reset()

    private fun mineTab(mobile: String = "13800000001", shop: Int = 0): Activity =
        signIn(mobile, shop).also { it.findViewById<View>(R.id.menuMine).performClick(); settle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun mineTabShowsProfile() {
        val main = mineTab()
        shot(main, "mine-tab")
        assertEquals("安康社区卫生服务站", main.text(R.id.tvName))
        assertEquals("机构类型：诊所", main.text(R.id.tvMerchantType))
        assertEquals("138****0001", main.text(R.id.tvPhoneNum))
        assertEquals("版本 V1.0.8", main.text(R.id.tvVersion))
    }
}
