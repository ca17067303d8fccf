/*
 * Shows centred custom-layout toasts built on the application context, and keeps a weak reference
 * to the last one so that each new toast first cancels the previous one. Both show methods go
 * through createNewToast, inflate a layout, fill in its hint text or image, and end in
 * toastCallShowSafely, which on Android 7.1 swaps the view's context for a ToastFixedContext
 * before showing.
 */
package com.syvato.commonlib.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvato.commonlib.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ToastHelper {
    /**
     * Weak so that a finished toast can be garbage-collected, and a cleared reference just means
     * there is nothing to cancel.
     */
    private static WeakReference<Toast> toastWeakReference;

    public static void showToast(Context context, String text, int resId) {
        showToast(context, text, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, final int resId, int duration) {
        if (context ==  null) {
            return;
        }

        try {
            // Nothing is shown when text is empty and resId is 0, and when both are given, text
            // wins.
            if (resId != 0 || !TextUtils.isEmpty(text)) {
                Toast toast = createNewToast(context.getApplicationContext());
                if (toast == null) {
                    return;
                }
                final View toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_toast_text, null);
                toast.setView(toastView);
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                TextView textView = toastView.findViewById(R.id.hint);
                if (textView != null) {
                    if (!TextUtils.isEmpty(text)) {
                        textView.setText(text);
                    } else {
                        textView.setText(resId);
                    }
                }
                toastCallShowSafely(context, toast);
            }
        } catch (Exception e) {
            // Any failure while building the custom toast falls back to a plain system toast with
            // the same text and duration.
            e.printStackTrace();
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, duration).show();
            } else {
                Toast.makeText(context, resId, duration).show();
            }
        }
    }

    public static void showCustomImageToast(Context context, String text, int resId, View customView) {
        if (context ==  null) {
            return;
        }

        try {
            Toast toast = createNewToast(context.getApplicationContext());
            if (toast == null) {
                return;
            }
            // A caller-supplied view is used as is, and it only needs views with the ids hint and
            // hint_image for the text and image to be filled in.
            final View toastView = (customView != null) ? customView : LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_toast_image, null);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView textView = toastView.findViewById(R.id.hint);
            if (textView != null) {
                textView.setText(text);
            }
            ImageView imageView = toastView.findViewById(R.id.hint_image);
            if (imageView != null && resId != 0) {
                imageView.setImageResource(resId);
                // The icon is tinted white regardless of its own colours.
                imageView.setColorFilter(Color.parseColor("#FFFFFF"));
            }
            toastCallShowSafely(context, toast);
        } catch (Exception e) {
            // Unlike showToast, a failure here only logs and shows nothing.
            e.printStackTrace();
        }
    }

    public static void toastCallShowSafely(Context context, Toast toast) {
        // Must run after setView, because the fix reads toast.getView(), and both show methods set
        // the view first.
        fixToastOnApi25(context, toast);
        toast.show();
    }

    /**
     * Android7.1的版本中，把Toast视图中的Context
     * 换成{@link com.syvato.commonlib.toast.ToastFixedContext}。
     *
     * @param toast
     */
    public static void fixToastOnApi25(Context context, Toast toast) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            // Skipped when the view's context is already wrapped, so showing the same toast again
            // does not wrap it twice.
            if (!(toast.getView().getContext() instanceof ToastFixedContext)) {
                try {
                    Field mContext = View.class.getDeclaredField("mContext");
                    mContext.setAccessible(true);
                    // Wraps the caller's context, not the application context that the toast was
                    // built with.
                    ToastFixedContext toastContext = new ToastFixedContext(context, toast);
                    mContext.set(toast.getView(), toastContext);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void cancelLast() {
        Toast toast = toastWeakReference != null ? toastWeakReference.get() : null;
        if (toast != null) {
            toast.cancel();
        }
    }

    private static Toast createNewToast(Context context) {
        if (context == null) {
            return null;
        }
        // Cancelling here means a new toast replaces one that is still visible instead of waiting
        // behind it.
        cancelLast();
        Toast toast = new Toast(context);
        toastWeakReference = new WeakReference<>(toast);
        return toast;
    }
}
