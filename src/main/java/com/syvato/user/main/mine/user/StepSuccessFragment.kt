/*
 * Shows the success screen that ends the phone-number change; its back button hands off to the
 * host activity's back handling and does nothing once detached.
 */
package com.syvato.user.main.mine.user

import android.view.View
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.user.R

class StepSuccessFragment : BaseFragment<ExtraVm>() {
    override fun onLazyLoad() {
        rootView?.apply {
            findViewById<View>(R.id.btnBack)?.setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_user_modify_phone_number_success

}
