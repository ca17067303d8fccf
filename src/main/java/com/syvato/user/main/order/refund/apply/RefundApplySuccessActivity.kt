/*
 * Confirmation screen shown after a refund request. Its only action, btnToHome, starts
 * MainActivity with the selectTab extra set to HOME.
 */
package com.syvato.user.main.order.refund.apply

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.MainActivity

class RefundApplySuccessActivity : BaseActivity<ExtraVm>() {

    /**
     * The toolbar id comes from the com.common.download module's R, the same one
     * RefundApplyActivity uses.
     */
    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnToHome).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(MainActivity.selectTab, MainActivity.HOME)
            startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_order_refund_apply_success
}
