/*
 * Blocks screenshots and screen recording of a PopupWindow's window by putting a dynamic proxy in
 * place of its private mWindowManager field. The proxy, this handler, adds FLAG_SECURE to the
 * LayoutParams of each two-argument addView and forwards every call to the saved original manager.
 * Only windows added after noScreenRecord runs are affected. Each handler keeps one original
 * manager, and instance() returns a new handler per call.
 */
package com.galrero.fenrira.utils;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PbPopNoRecordUtil implements InvocationHandler {
    public Object originalManager;

    public static PbPopNoRecordUtil instance() {
        return new PbPopNoRecordUtil();
    }

    public final void clearSecureFlag(WindowManager.LayoutParams lp) {
        setFlagsMasked(lp, 0, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public final void setFlagsMasked(WindowManager.LayoutParams lp, int flags, int mask) {
        if (lp == null) return;
        try {
            // Bits outside mask are kept and bits inside mask are taken from flags; with mask
            // FLAG_SECURE and flags 0 the bit is cleared.
            lp.flags = (lp.flags & ~mask) | (flags & mask);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void addSecureFlag(WindowManager.LayoutParams lp) {
        setFlagsMasked(lp, WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // Only addView(View, LayoutParams) is changed; a failing cast is caught and the call
            // is still forwarded.
            if (method != null && method.getName() != null && method.getName().equals("addView") &&
                    args != null && args.length == 2) {
                addSecureFlag((WindowManager.LayoutParams) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method.invoke(originalManager, args);
    }

    /**
     * 使用反射将PopupWindow的WindowManager 替换为自己更改过Flag的代理类，实现黑屏。
     */
    public void noScreenRecord(PopupWindow window) {
        if (window == null) return;
        try {
            Field mWindowManagerField = PopupWindow.class.getDeclaredField("mWindowManager");
            mWindowManagerField.setAccessible(true);
            originalManager = mWindowManagerField.get(window);
            // With no manager present the field is left as it was.
            if (originalManager == null) return;
            Object windowManagerProxy =
                    Proxy.newProxyInstance(Handler.class.getClassLoader(),
                            new Class[]{android.view.WindowManager.class}, this);
            mWindowManagerField.set(window, windowManagerProxy);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }


}
