/*
 * Switches the status bar icon tint by setting a private visibility bit on the window's decor
 * view, after making the status bar transparent and letting the window draw its own bar
 * background.
 */
package com.syvato.commonlib.systemui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class SystemUiCompatOppoImpl extends SystemUiCompatAndroidImpl {

    private static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    @Override
    protected void setLightStatusBarApi21(Context context, Window window, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These window changes run on every call, whether isLight is true or false, before the
            // bit is touched.
            window.setStatusBarColor(Color.TRANSPARENT);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            int originalValue = decor.getSystemUiVisibility();
            int newValue;
            // For example, visibility 0x0 with isLight true becomes 0x10, and 0x10 with isLight
            // false becomes 0x0, while all other bits are kept.
            if (isLight) {
                newValue = originalValue | SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
            } else {
                newValue = originalValue & (~SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT);
            }
            if (originalValue != newValue) {
                decor.setSystemUiVisibility(newValue);
            }
        }
    }
}
