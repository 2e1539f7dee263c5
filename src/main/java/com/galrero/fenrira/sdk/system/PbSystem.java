/*
 * Gives host code one place to read and change the app theme, listen for theme changes, and set
 * the app-exit and webView third-party callbacks. Each method delegates to a shared singleton:
 * PbThemeManager, PbActivityStack or PbGlobalData. Theme listeners are local broadcast receivers
 * registered on the context held by PbGlobalData. The receiver returned by registerThemeListener
 * must therefore be kept and later passed to unRegisterThemeListener.
 */
package com.galrero.fenrira.sdk.system;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.sdk.PbOnAppExitCallback;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbSystem {

    public static String PB_THEME_ID_WHITE = "Theme_White";
    public static String PB_THEME_ID_BLACK = "Theme_Black";

    /**
     * @description 获取皮肤设置主题ID
     */
    public String getSystemSettingThemeId() {
        return PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * @description 注册皮肤改变监听
     */
    public PbThemeChangeReceiver registerThemeListener(PbOnThemeChangedListener listener) {
        PbThemeChangeReceiver themeChangeReceiver = new PbThemeChangeReceiver(listener);
        // The filter matches only the CHANGE_THEME action, and the receiver sits on
        // LocalBroadcastManager, so it hears only in-process broadcasts sent with that action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).registerReceiver(themeChangeReceiver, intentFilter);
        return themeChangeReceiver;
    }

    /**
     * @description 设置应用退出回调
     */
    public void setOnAppExitCallback(PbOnAppExitCallback callback) {
        PbActivityStack.getInstance().setOnAppExitCallback(callback);
    }

    /**
     * @description 设置皮肤
     */
    public void setSystemSettingThemeId(String id) {
        PbThemeManager.getInstance().changeTheme(id);
    }

    /**
     * @description 设置webView第三方回调
     */
    public void setWebViewThirdCallback(IWebViewThirdCallback callback) {
        PbGlobalData.getInstance().setWebViewThirdCallback(callback);
    }

    /**
     * @description 取消注册皮肤改变监听
     */
    public void unRegisterThemeListener(PbThemeChangeReceiver themeChangeReceiver) {
        // Pass the same instance that registerThemeListener returned, because a receiver built
        // separately was never registered.
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).unregisterReceiver(themeChangeReceiver);
    }

}
