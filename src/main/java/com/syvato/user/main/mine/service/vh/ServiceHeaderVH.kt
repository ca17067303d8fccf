/*
 * Binds a ServiceHeader into the header row of the customer service screen. setViewData fills two
 * service-time labels, and init wires two action buttons once. The phone button dials the model's
 * mobile number. The online button calls SDKInitHelper.startMQ directly when both storage
 * permissions are already granted, and otherwise only after the user confirms a CommonDialog.
 */
package com.syvato.user.main.mine.service.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.callUpPhone
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.widget.dialog.CommonDialog
import com.syvato.user.R
import com.syvato.user.SDKInitHelper
import com.syvato.user.main.mine.service.model.ServiceHeader
import com.common.permission.AndPermission

class ServiceHeaderVH(parent: ViewGroup) : BaseVH4KAE<ServiceHeader>(parent.createItemView(R.layout.item_customer_service_header)) {

    init {
        //电话客服
        containerView.findViewById<TextView>(R.id.tvPhoneAction).setOnClickListener {
            // The item is read when the button is clicked, not during init, so the number follows
            // whatever was bound last; a null mobile is passed as an empty string.
            context.callUpPhone(item.data.mobile ?: "")
        }

        //在线客服
        containerView.findViewById<TextView>(R.id.tvOnlineAction).setOnClickListener {
            if (AndPermission.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                SDKInitHelper.startMQ()
            } else {
                val message = "您可以通过拍摄或者在相册中选择证件照进行上传，所以我们需要您的摄像头与相册的权限，否则无法上传证件照"
                // The confirm callback starts the same service without requesting the permissions
                // itself.
                CommonDialog(context, message, onConfirm = {
                    SDKInitHelper.startMQ()
                }).showSafe()
            }
        }
    }

    /**
     * Only the two time labels are updated here; the click handlers need no rebinding because they
     * read item at click time.
     */
    override fun setViewData(mContext: Context, item: ServiceHeader, position: Int, viewType: Int) {
        containerView.findViewById<TextView>(R.id.timeMobile).text = "服务时间：" + item.data.mobileTime
        containerView.findViewById<TextView>(R.id.timeOnline).text = "服务时间：" + item.data.onlineTime
    }
}
