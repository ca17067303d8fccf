package com.syvato.commonlib.systemui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Status/navigation bar helpers for the activity behind a Context; the implementation is picked
 * by ROM (Flyme, Oppo ColorOS, else stock Android).
 */
public class SystemUiCompat {
    private static final SystemUiCompatImpl IMPL;
    private static boolean inMultiWindowMode;
    private static boolean ignoreStatusBar;

    static {
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (brand.contains("meizu")) IMPL = new SystemUiCompatFlymeImpl();
        else if (brand.contains("oppo")) IMPL = new SystemUiCompatOppoImpl();
        else IMPL = new SystemUiCompatAndroidImpl();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * isLight true: dark icons on a light status bar.
     */
    public static void setLightStatusBar(Context context, boolean isLight) {
        Activity activity = findActivity(context);
        if (activity != null && activity.getWindow() != null) {
            IMPL.setLightStatusBar(activity, activity.getWindow(), isLight);
        }
    }

    public static void setNavigationBarColor(Context context, int color) {
        Activity activity = findActivity(context);
        if (activity != null && activity.getWindow() != null) {
            IMPL.setNavigationBarColor(activity, activity.getWindow(), color);
        }
    }

    public static boolean isInMultiWindowMode() {
        return inMultiWindowMode;
    }

    public static void setInMultiWindowMode(boolean inMultiWindowMode) {
        SystemUiCompat.inMultiWindowMode = inMultiWindowMode;
    }

    /**
     * A free-form window is in multi-window mode but does not start at the screen's top-left.
     */
    public static boolean isInFreeFormWindowMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) return false;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return frame.left > 0 || (frame.top > 0 && frame.bottom < dm.heightPixels);
    }

    public static boolean isIgnoreStatusBar() {
        return ignoreStatusBar;
    }

    public static void setIgnoreStatusBar(boolean ignoreStatusBar) {
        SystemUiCompat.ignoreStatusBar = ignoreStatusBar;
    }
}
