package com.syvato.commonlib.systemui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Stock Android: light status bar icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (API 23+),
 * vendor subclasses override setLightStatusBarApi21 for older ROMs.
 */
class SystemUiCompatAndroidImpl implements SystemUiCompatImpl {

    @Override
    public void setLightStatusBar(Context context, Window window, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(isLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            setLightStatusBarApi21(context, window, isLight);
        }
    }

    protected void setLightStatusBarApi21(Context context, Window window, boolean isLight) {
    }

    @Override
    public void setNavigationBarColor(Context context, Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
    }
}
