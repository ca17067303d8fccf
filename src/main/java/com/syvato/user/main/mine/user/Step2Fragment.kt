/*
 * Runs the second step of the phone-number change. The user enters a new number, requests a code
 * for it, and submits number and code to the shared view model's confirm. Listeners are wired in
 * onLazyLoad, and the view model comes from the activity's store, so it is the same instance
 * Step1Fragment uses.
 */
package com.syvato.user.main.mine.user

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.commonlib.mvvm.vm.VmFactory
import com.syvato.commonlib.toast.toast
import com.syvato.user.R

class Step2Fragment : BaseFragment<ExtraVm>() {

    private lateinit var tvNewPhoneNum: EditText
    private lateinit var tvCode: EditText
    private lateinit var tvSendCode: TextView

    // View model shared with the hosting activity
    private val shareVm: ModifyPhoneNumberVM by lazy {
        fetchViewModel("getSharedVM()", ModifyPhoneNumberVM::class.java) {
            val map = (requireActivity() as? BaseActivity<*>)?.getMap() ?: linkedMapOf()
            ViewModelProvider(
                requireActivity().viewModelStore,
                VmFactory(requireActivity().application, map, this)
            ).get(ModifyPhoneNumberVM::class.java)
        }
    }

    override fun onLazyLoad() {
        rootView?.apply {
            // The click handlers read tvNewPhoneNum and tvCode, which are assigned below; this
            // works because the handlers only run after onLazyLoad has finished.
            findViewById<View>(com.common.download.R.id.btnConfirm).setOnClickListener { confirm() }
            tvSendCode = findViewById(R.id.tvSendCode)
            tvSendCode.setOnClickListener {
                // Only the send path rejects an empty number; confirm passes whatever text is
                // present, including empty strings.
                if (tvNewPhoneNum.text.isNullOrEmpty()) {
                    toast("请输入新手机号")
                    return@setOnClickListener
                }
                shareVm.sendCode(tvNewPhoneNum.text.toString(),"3")
            }
            tvCode = findViewById(R.id.tvCode)
            tvNewPhoneNum = findViewById(R.id.tvNewPhoneNum)
        }
    }

    private fun confirm() {
        val newPhoneNum = tvNewPhoneNum.text.toString()
        val code = tvCode.text.toString()
        shareVm.confirm(newPhoneNum, code)
    }

    fun setCodeDesc(text: String) {
        tvSendCode.text = text
    }

    override fun getLayoutId() = R.layout.fragment_user_modify_phone_number_step2

}
