package com.syvato.commonlib.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Android 7.1 throws BadTokenException when a toast is shown after its window token expired; this
 * context hands out a WindowManager that drops that exception.
 */
public class ToastFixedContext extends ContextWrapper {
    private final Toast toast;

    public ToastFixedContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new ToastFixedContext(getBaseContext().getApplicationContext(), toast);
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (!Context.WINDOW_SERVICE.equals(name) || service == null) return service;
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
            try {
                return method.invoke(service, args);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof WindowManager.BadTokenException) return null;
                throw e.getCause();
            }
        });
    }
}
