/*
 * Shows the screen after joining a VIP order succeeds, with two buttons: one opens the main screen
 * with its home tab selected, and the other opens the VIP product list.
 */
package com.syvato.user.main.order

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.MainActivity
import com.syvato.user.main.product.vip.VipProductListActivity

class JoinOrderSuccessActivity :BaseActivity<ExtraVm>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_join_vip_success
    }

    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnToHome).setOnClickListener {
            startActivity(Intent(this@JoinOrderSuccessActivity, MainActivity::class.java).apply {
                putExtra(MainActivity.selectTab, MainActivity.HOME)
            })
        }
        findViewById<TextView>(R.id.btnVipCategory).setOnClickListener {
            startActivity(Intent(this@JoinOrderSuccessActivity, VipProductListActivity::class.java))
            // Closing this screen after opening the VIP list means back from that list skips it;
            // the home button above does not finish it.
            finish()
        }
    }
}
