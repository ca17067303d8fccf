package com.syvato.commonlib.systemui;

import android.content.Context;
import android.view.Window;

/**
 * Vendor classes extend the Android implementation and override only its API 21 status bar hook.
 */
public interface SystemUiCompatImpl {
    /**
     * 设置状态栏icon是否为浅色
     *
     * @param context
     * @param window
     * @param isLight true 表示深色icon即浅色背景
     */
    void setLightStatusBar(Context context, Window window, boolean isLight);

    /**
     * 设置底部虚拟导航栏的颜色值
     */
    void setNavigationBarColor(Context context, Window window, int color);
}
