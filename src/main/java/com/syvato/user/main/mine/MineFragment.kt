/*
 * Builds the "我的" tab. initView wires the header, the scroll effect and the click handlers once.
 * onFetch then fills the profile, shop, VIP, coupon, document-status and upgrade views from the
 * global userInfo, shop and mobile values plus viewModel.version. onLazyLoad asks the view model
 * to load data and then binds the views at once, while later showings reload through onShowScreen
 * only after that first load. Each menu row starts its own activity or routed web page through the
 * current context, so a handler starts nothing while the fragment has no context.
 */
package com.syvato.user.main.mine

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView

import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.getTransitionColor
import com.syvato.commonlib.ext.loadAvatar
import com.syvato.commonlib.ext.setBackgroundColor as setBackgroundColorExt
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.Common
import com.syvato.user.R
import com.syvato.user.login.LogoutHelper
import com.syvato.user.main.mine.account.CancelAccountActivity
import com.syvato.user.main.mine.address.ShoppingAddressDetailActivity
import com.syvato.user.main.mine.feedback.FeedbackSubmitActivity
import com.syvato.user.main.mine.manage.document.DocumentManageActivity
import com.syvato.user.main.mine.manage.invoicing.InvoiceInfoActivity
import com.syvato.user.main.mine.mechanism.ChooseMechanismActivity
import com.syvato.user.main.mine.mechanism.qualification.MechanismQualificationListActivity
import com.syvato.user.main.mine.setting.PersonalizationSettingActivity
import com.syvato.user.main.mine.user.ModifyPhoneNumberActivity
import com.syvato.user.main.order.coupon.MyCouponActivity
import com.syvato.user.main.product.vip.VipProductListActivity
import com.syvato.user.mobile
import com.syvato.user.shop
import com.syvato.user.userInfo
import com.syvato.user.utils.VersionHelper
import com.syvato.user.vip.VipMarketingActivity

import kotlin.math.min

/**
 * Description: 我的
 */
class MineFragment : BaseFragment<MineVM>() {
    override fun getLayoutId(): Int = R.layout.fragment_main_mine

    /**
     * 初始化布局
     */
    override fun initView() {
        setTopSafeArea(
            requireView().findViewById<ConstraintLayout>(R.id.clHeader),
            requireView().findViewById<FrameLayout>(R.id.flTopName)
        )
        initClick()
        // As the page scrolls, the top bar fades from transparent to white and its title fades
        // from transparent to the secondary text colour, both driven by one shared ratio.
        requireView().findViewById<NestedScrollView>(R.id.nsvRoot).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
                val thresholdOffset = 1f
                // The ratio is scrollY divided by threshold, capped at 1. For example, with a
                // threshold of 200, scrollY 100 gives 0.5 (half faded) and anything past 200 stays
                // fully opaque. At scrollY 0 the bar is fully transparent.
                val ratio = min(thresholdOffset, scrollY / threshold)
                // Views are looked up again on every scroll event rather than cached.
                val fl = requireView().findViewById<FrameLayout>(R.id.flTopName)
                fl.setBackgroundColorExt(
                   getTransitionColor(
                        color(R.color.colorTransparent),
                        color(R.color.colorWhite),
                        ratio
                    )
                )
                requireView().findViewById<TextView>(R.id.tvTopName)
                    .setTextColor(
                        getTransitionColor(
                            color(R.color.colorTransparent), color(R.color.colorSecondPrimaryText), ratio
                        )
                    )
            }
        )
    }

    /**
     * 初始化点击事件
     */
    private fun initClick() {
        //切换机构
        requireView().findViewById<TextView>(R.id.btnChangeMerchant).setOnClickListener {
            // Each handler goes through context?.let, so a tap while the fragment is detached
            // starts nothing.
            context?.let { it.startActivity(Intent(it, ChooseMechanismActivity::class.java)) }
        }
        //获取会员
        requireView().findViewById<TextView>(R.id.btnGetVip).setOnClickListener {
            // VIP members go to the product list and others go to the marketing page. The button
            // label set in onFetch follows the same isVip test, so the label and the destination
            // always agree.
            if (userInfo.isVip) {
                context?.let { it.startActivity(Intent(it, VipProductListActivity::class.java)) }
            } else {
                context?.let { it.startActivity(Intent(it, VipMarketingActivity::class.java)) }
            }
        }
        //单据管理
        requireView().findViewById<LinearLayout>(R.id.llyDocManage).setOnClickListener {
            context?.let { it.startActivity(Intent(it, DocumentManageActivity::class.java)) }
        }
        //发票管理
        requireView().findViewById<LinearLayout>(R.id.llyInvoicing).setOnClickListener {
            context?.let { it.startActivity(Intent(it, InvoiceInfoActivity::class.java)) }
        }
        //收货地址
        requireView().findViewById<LinearLayout>(R.id.llyAddress).setOnClickListener {
            context?.let { it.startActivity(Intent(it, ShoppingAddressDetailActivity::class.java)) }
        }
        //优惠券管理
        requireView().findViewById<LinearLayout>(R.id.llyCoupon).setOnClickListener {
            context?.let { it.startActivity(Intent(it, MyCouponActivity::class.java)) }
        }
        //机构资质
        requireView().findViewById<LinearLayout>(R.id.llyQualification).setOnClickListener {
            context?.let { it.startActivity(Intent(it, MechanismQualificationListActivity::class.java)) }
        }
        //修改手机号
        requireView().findViewById<LinearLayout>(R.id.llyModifyPhoneNum).setOnClickListener {
            context?.let { it.startActivity(Intent(it, ModifyPhoneNumberActivity::class.java)) }
        }
        //软件升级
        requireView().findViewById<LinearLayout>(R.id.llyUpGrade).setOnClickListener {
            // The tap only acts when a version has been loaded and reports needUpdate; otherwise
            // it does nothing, which matches the upgrade icon shown in onFetch. The update check
            // needs the hosting activity, not just a context.
            if (viewModel.version != null && viewModel.version!!.needUpdate) {
                activity?.let { VersionHelper.checkUpdateApkAlways(it) }
            }
        }
        //用户协议
        requireView().findViewById<LinearLayout>(R.id.llyUserAgreement).setOnClickListener {
            // Both agreement rows open the same routed web page and differ only in the urlPath
            // extra.
            context?.navigationTo("/app/common_web_activity") {
                withString("urlPath", Common.SERVICE_AGREEMENT_URL)
            }
        }
        //隐私政策
        requireView().findViewById<LinearLayout>(R.id.llyPrivacyAgreement).setOnClickListener {
            context?.navigationTo("/app/common_web_activity") {
                withString("urlPath", Common.PRIVACY_AGREEMENT_URL)
            }
        }
        //客户反馈
        requireView().findViewById<LinearLayout>(R.id.llyClientFeedback).setOnClickListener {
            context?.let { it.startActivity(Intent(it, FeedbackSubmitActivity::class.java)) }
        }
        //注销账号
        requireView().findViewById<LinearLayout>(R.id.llyCancelAccount).setOnClickListener {
            context?.let { it.startActivity(Intent(it, CancelAccountActivity::class.java)) }
        }
        //退出登录
        requireView().findViewById<TextView>(R.id.btnLogin).setOnClickListener {
            // Logout receives the possibly null context directly, unlike the other handlers.
            LogoutHelper.logout(context)
        }

        //个性化设置
        requireView().findViewById<LinearLayout>(R.id.llyPersonalSetting).setOnClickListener {
            context?.let { it.startActivity(Intent(it, PersonalizationSettingActivity::class.java)) }
        }
    }

    /**
     * 懒加载数据
     */
    override fun onLazyLoad() {
        // Loading is requested first, then onFetch binds whatever the globals hold at that moment.
        context?.let { viewModel.loadData(it) }
        onFetch()
    }

    override fun onShowScreen() {
        super.onShowScreen()
        // isLoaded keeps this from loading before onLazyLoad has run. It requests a reload but
        // does not rebind the views itself.
        if (isLoaded) {
            context?.let { viewModel.loadData(it) }
        }
    }

    /**
     * Binds every dynamic view from the shared state. Each call sets every view's text and
     * visibility on both branches, so repeated calls leave nothing over from a previous one.
     */
    override fun onFetch() {
        requireView().findViewById<ImageView>(R.id.ivAvatar).loadAvatar(
            url = userInfo.avatar?.imagePath,
            strokeWidth = 1f,
            strokeColor = color(R.color.colorWhite)
        )
        // A missing shop shows empty names instead of "null".
        requireView().findViewById<TextView>(R.id.tvName).text = shop?.name ?: ""
        requireView().findViewById<TextView>(R.id.tvTopName).text = shop?.name ?: ""
        requireView().findViewById<TextView>(R.id.tvMerchantType)
            .text = "机构类型：${shop?.typeName ?: ""}"
        // 手机号中间四位以*遮挡
        val phone = StringBuilder(mobile)
        // The middle four digits are masked only when there are at least seven characters; for
        // example, "12345678901" becomes "123****8901". Shorter numbers are shown unmasked.
        if (phone.length >= 7) {
            phone.replace(3, 7, "****")
        }
        requireView().findViewById<TextView>(R.id.tvPhoneNum)
            .text = phone

        requireView().findViewById<ImageView>(R.id.ivUserIsVip).apply {
            if (userInfo.isVip) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        // For members, the expiry date is formatted as year, month and day. If levelStopTime is
        // null, the template prints "null" after the label.
        requireView().findViewById<TextView>(R.id.tvVipSlogan).text =
            if (userInfo.isVip) {
                "到期时间：${userInfo.levelStopTime?.toString("yyyy年MM月dd日")}"
            } else {
                "加入会员，享优质低价好产品"
            }
        requireView().findViewById<TextView>(R.id.btnGetVip).text =
            if (userInfo.isVip) "会员专区" else "点击开通"
        requireView().findViewById<TextView>(R.id.tvCouponStatus).apply {
            if (shop?.isHaveCoupon == true) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tvVersion).text = "版本 V1.0.8"
        requireView().findViewById<TextView>(R.id.tvUpGradeDesc).apply {
            // tvUpGradeDesc and tvUpGradeDesc1 are exact opposites. The first shows when no
            // version is known or no update is needed; the second, together with ivUpGrade, shows
            // only when an update is pending.
            if (viewModel.version == null || !viewModel.version!!.needUpdate) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tvUpGradeDesc1).apply {
            if (viewModel.version != null && viewModel.version!!.needUpdate) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        requireView().findViewById<ImageView>(R.id.ivUpGrade).apply {
            if (viewModel.version != null && viewModel.version!!.needUpdate) {
               visibility = View.VISIBLE
            } else {
               visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tvDocStatus).apply {
            val status = shop?.status
            // Any status other than 1 shows the badge, including null. Status 0 gives "待审核", 2
            // gives "异常", and null or any other value gives "需重传".
            if (status != 1) {
                visibility = View.VISIBLE
                text = when(status) {
                    0 -> "待审核"
                    2 -> "异常"
                    else -> "需重传"
                }
                this.setBackgroundResource(
                    when(status) {
                        0 -> R.drawable.module_sp_r25_lb1_ff9900
                        else -> R.drawable.module_sp_r25_lb1_ff001d
                    }
                )
            } else {
                visibility = View.GONE
            }
        }
        requireView().findViewById<Group>(R.id.crdVip).apply {
            // The VIP card group shows for members, and also for non-members whenever isHideMember
            // is non-zero. Only a non-member with isHideMember equal to 0 hides it.
            if (userInfo.isVip || userInfo.isHideMember != 0) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Factory for the tab; it passes no arguments to the fragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
