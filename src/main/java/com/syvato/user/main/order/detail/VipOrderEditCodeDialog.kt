/*
 * A centered dialog, 300 dp wide, where the user enters a code. Confirming sends the code to the
 * order service. If the server returns its info, the dialog passes the code and that info to the
 * caller's onSuccess and closes. The request runs through requestMix on the lifecycle passed in.
 * An empty entry or a failed request writes a message into tvError, and the dialog stays open.
 */
package com.syvato.user.main.order.detail

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.widget.dialog.BaseCenterDialog
import com.syvato.user.R
import com.syvato.user.main.order.OrderService
import com.syvato.user.model.CodeInfoModel
import com.syvato.user.model.OrderDetail

class VipOrderEditCodeDialog(
    context: Context,
    val lifecycle: Lifecycle,
    val orderDetail: OrderDetail,
    val onSuccess: (String, CodeInfoModel) -> Unit
) : BaseCenterDialog(context), MainScopeDelegate {
    /**
     * Built on first use, without locking; only the confirm request reads it.
     */
    private val api: OrderService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(OrderService::class.java)
    }
    private lateinit var editCode: EditText
    lateinit var tvError: TextView

    override fun getImplLayoutId(): Int = R.layout.dialog_vip_code_edit

    override fun getWidth(): Int? {
        return getDp(300)
    }

    override fun onCreate() {
        editCode = findViewById(R.id.editCode)
        tvError = findViewById(R.id.tvError)

        // The confirm and cancel button ids come from another module's R class, not from this
        // module's layout package.
        findViewById<TextView>(com.common.download.R.id.btnConfirm).setOnClickListener {
            bindMember(editCode.text.toString())
        }
        findViewById<TextView>(com.common.download.R.id.btnCancel).setOnClickListener { dismiss() }
    }

    private fun bindMember(code: String) {
        when {
            // An empty code never reaches the server; a fixed error text is shown instead.
            code.isEmpty() -> {
                tvError.text = "错误：邀请码不存在"
            }
            else -> {
                lifecycle.requestMix({
                    api.getInfoCode(mapOf("code" to code)).check()
                }) {
                    success {
                        // The caller receives the code exactly as typed plus the parsed model, and
                        // only then is the dialog dismissed.
                        onSuccess(code, it)
                        this@VipOrderEditCodeDialog.dismiss()
                    }
                    error {
                        // The failure's message is shown after a fixed prefix, replacing any
                        // earlier error text.
                        tvError.text = "错误：${it.message}"
                    }
                }
            }
        }
    }
}
