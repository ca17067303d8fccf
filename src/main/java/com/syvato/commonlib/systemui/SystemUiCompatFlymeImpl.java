/*
 * Turns the dark-status-bar-icon bit on or off for windows whose LayoutParams carry
 * vendor-specific fields, which are reached through reflection and left untouched when those
 * fields are absent.
 */
package com.syvato.commonlib.systemui;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

class SystemUiCompatFlymeImpl extends SystemUiCompatAndroidImpl {

    @Override
    protected void setLightStatusBarApi21(Context context, Window window, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The bit mask is read from a field of the params object rather than hard-coded,
                // so each device supplies its own value.
                Field darkFlag = lp.getClass().getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                darkFlag.setAccessible(true);
                int bit = darkFlag.getInt(lp);
                Field meizuFlags = lp.getClass().getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                int originalValue = meizuFlags.getInt(lp);
                int newValue;
                if (isLight) {
                    newValue = originalValue | bit;
                } else {
                    newValue = originalValue & (~bit);
                }
                // Writing only on a change avoids a needless reflective store, and any exception
                // raised above is caught and ignored.
                if (originalValue != newValue) {
                    meizuFlags.setInt(lp, newValue);
                }
            } catch (Exception e) {
            }
        }
    }
}
