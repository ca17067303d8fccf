/*
 * Shows the account-cancellation screen. Tapping the confirm button opens a CancelAccountDialog,
 * and only that dialog's callback asks the view model to log off, so cancelling takes two user
 * actions.
 */
package com.syvato.user.main.mine.account

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.mine.dialog.CancelAccountDialog

class CancelAccountActivity : BaseActivity<CancelAccountVM>() {
    override fun getLayoutId(): Int =
        R.layout.activity_mine_cancel_account
    override fun getAppBar(): Toolbar =
        findViewById(com.common.download.R.id.root_tv_toolbar)

    override fun initView() {
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            CancelAccountDialog(this) {
                // Passes this activity as the context that LogoutHelper.goLogin receives after a
                // successful request.
                viewModel.logoff(this)
            }.showSafe()
        }
    }
}
