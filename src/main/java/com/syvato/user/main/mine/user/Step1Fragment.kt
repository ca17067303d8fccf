/*
 * Runs the first step of a phone-number change. It shows the current number with its middle digits
 * masked, asks the shared view model to send a code, and passes the typed code to checkStep1Code
 * when Next is pressed. The view model comes from the activity's store, so sibling fragments get
 * the same instance. setCodeDesc lets outside code update the send-code label.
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
import com.syvato.user.R
import com.syvato.user.mobile
import com.syvato.user.userInfo

class Step1Fragment : BaseFragment<ExtraVm>() {

    private lateinit var tvCode: EditText
    private lateinit var tvSendCode: TextView

    // View model shared with the hosting activity
    private val shareVm: ModifyPhoneNumberVM by lazy {
        fetchViewModel("getSharedVM()", ModifyPhoneNumberVM::class.java) {
            // Falls back to an empty map when the host is not a BaseActivity, so the factory
            // always receives a map.
            val map = (requireActivity() as? BaseActivity<*>)?.getMap() ?: linkedMapOf()
            ViewModelProvider(
                requireActivity().viewModelStore,
                VmFactory(requireActivity().application, map, this)
            ).get(ModifyPhoneNumberVM::class.java)
        }
    }


    override fun onLazyLoad() {
    }

    override fun initView() {
        rootView?.apply {
            findViewById<View>(R.id.btnNext).setOnClickListener { next() }
            val phoneNum = mobile
            // Mask the middle digits of the current number
            val desc = StringBuilder(phoneNum)
            // For example, 13812345678 becomes 138****5678, while a number shorter than seven
            // characters is shown unmasked.
            if (desc.length >= 7) {
                desc.replace(3, 7, "****")
            }
            findViewById<TextView>(R.id.tvOrgPhoneNum).text = "当前手机号号码：${desc}"
            tvSendCode = findViewById(R.id.tvSendCode)
            tvSendCode.setOnClickListener { shareVm.sendCode(userInfo.mobile,"2") }
            tvCode = findViewById(R.id.tvCode)
        }
    }

    private fun next() {
        val code = tvCode.text.toString()
        shareVm.checkStep1Code(code)
    }

    /**
     * Only valid after initView has assigned tvSendCode; an earlier call throws because the field
     * is lateinit.
     */
    fun setCodeDesc(text:String){
        tvSendCode.text = text
    }

    override fun getLayoutId() = R.layout.fragment_user_modify_phone_number_step1

}
