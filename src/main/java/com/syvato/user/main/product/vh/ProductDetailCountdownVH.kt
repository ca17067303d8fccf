/*
 * Shows a once-a-second countdown to an activity's end in a list cell. The first setViewData call
 * styles the cell by activity type and calls startTimer. startTimer waits on an IO coroutine in
 * the given lifecycle's scope and hops to the main thread to run formatTime. formatTime recomputes
 * the remaining time from the clock and hides the block once it runs out.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.formatMillisInFuture
import com.syvato.commonlib.ext.lifecycleScope
import com.syvato.commonlib.ext.toGone
import com.syvato.user.R

import kotlinx.android.synthetic.main.item_product_detail_countdown.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach

class ProductDetailCountdownVH(
    parent: ViewGroup,
    val lifecycle: Lifecycle
) : BaseVH4KAE<ProductDetailCountdownWrap>(parent.createItemView(R.layout.item_product_detail_countdown)),
    MainScopeDelegate {
    /**
     * Set after the first bind; later binds, even of another item, leave the styling and the
     * running timer unchanged.
     */
    private var isInit = false

    override fun setViewData(mContext: Context?, item: ProductDetailCountdownWrap, position: Int, viewType: Int) {
        // formatTime runs first so the digits appear at once, not after the first one-second
        // delay.
        if (!isInit) {
            //仅初始化一次
            formatTime()
            // Type 1 gets the red palette; any other value falls back to yellow.
            if (item.activityType == 1) {
                containerView.bgActivity.setBackgroundResource(R.drawable.sp_gradient_ff4258_ff7754)
                containerView.ivActivity.setImageResource(R.mipmap.icon_product_detail_special_activity)
                containerView.tvTitle.setTextColor(color(R.color.colorRed))
                containerView.tvDescDay.setTextColor(color(R.color.colorRed))
                containerView.tvDescHour.setTextColor(color(R.color.colorRed))
                containerView.tvDescMinute.setTextColor(color(R.color.colorRed))
                containerView.tvDescSecond.setTextColor(color(R.color.colorRed))
                containerView.tvDay.setBackgroundResource(R.drawable.sp_r4_red)
                containerView.tvHour.setBackgroundResource(R.drawable.sp_r4_red)
                containerView.tvMinute.setBackgroundResource(R.drawable.sp_r4_red)
                containerView.tvSecond.setBackgroundResource(R.drawable.sp_r4_red)
                containerView.clCountdown.setBackgroundColor(Color.parseColor("#FFEFF1"))
            } else {
                containerView.bgActivity.setBackgroundResource(R.drawable.sp_gradient_ff9900_ffbc00)
                containerView.ivActivity.setImageResource(R.mipmap.icon_product_detail_gift_activity)
                containerView.tvTitle.setTextColor(color(R.color.colorYellow))
                containerView.tvDescDay.setTextColor(color(R.color.colorYellow))
                containerView.tvDescHour.setTextColor(color(R.color.colorYellow))
                containerView.tvDescMinute.setTextColor(color(R.color.colorYellow))
                containerView.tvDescSecond.setTextColor(color(R.color.colorYellow))
                containerView.tvDay.setBackgroundResource(R.drawable.sp_r4_yellow)
                containerView.tvHour.setBackgroundResource(R.drawable.sp_r4_yellow)
                containerView.tvMinute.setBackgroundResource(R.drawable.sp_r4_yellow)
                containerView.tvSecond.setBackgroundResource(R.drawable.sp_r4_yellow)
                containerView.clCountdown.setBackgroundColor(Color.parseColor("#FFEEDA"))
            }
            startTimer()
            isInit = true
        }
    }

    private fun startTimer() {
        // activityTime is in epoch seconds, so it is scaled to milliseconds before subtracting the
        // clock: an end 90 s away gives 90000.
        val time = item.activityTime * 1000 - System.currentTimeMillis()
        // The loop is tied to the lifecycle's scope, so it ends when that scope is cancelled.
        lifecycle.lifecycleScope.launch(Dispatchers.IO) {
            (0 until time).asFlow()
                .onEach {
                    // Each element waits one second before it is collected, which sets the tick
                    // rate; the range only caps the tick count.
                    delay(1000)
                }.collect {
                    // Views may only be touched on the main thread.
                    withContext(Dispatchers.Main) {
                        formatTime()
                    }
                }
        }
    }

    fun formatTime() {

        // Recomputed from the clock on every tick, so a late tick causes no drift.
        val time = item.activityTime * 1000 - System.currentTimeMillis()
        // At or past the end, the whole countdown block is hidden.
        if (time <= 0) {
            //取消
            containerView.clView.toGone()
            return
        } else time.formatMillisInFuture { day, hour, min, sec ->
            containerView.tvDay.text = if (day < 10) "0$day" else day.toString()
            containerView.tvHour.text = if (hour < 10) "0$hour" else hour.toString()
            containerView.tvMinute.text = if (min < 10) "0$min" else min.toString()
            containerView.tvSecond.text = if (sec < 10) "0$sec" else sec.toString()
        }
    }

}
