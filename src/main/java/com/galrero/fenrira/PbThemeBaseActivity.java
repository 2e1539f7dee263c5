/*
 * Base activity for screens that follow theme changes. While alive, it registers a
 * PbThemeChangeReceiver, built with this activity as its listener, on LocalBroadcastManager for
 * the CHANGE_THEME action. Its own onThemeChanged resets the status bar to its default tint.
 */
package com.galrero.fenrira;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

public class PbThemeBaseActivity extends PbBaseActivity implements PbOnThemeChangedListener{

    private PbThemeChangeReceiver themeReceiver;

    /*--------------------------------------------------
                        注册主题更改广播
    -------------------------------------------------- */
    /**
     * 在onPreCreated中注册本地广播。onDestroy中移除注册
     * 处理实现PbOnThemeChangedListener接口的onThemeChanged方法
     * 换色时不要去改状态栏的颜色。
     */
    @Override
    public void onPreCreated(){
        super.onPreCreated();
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(this).registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregisters the same instance that onPreCreated registered, which is why the field is
        // kept until here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    /**
     * A subclass override replaces this reset unless it calls super.onThemeChanged().
     */
    @Override
    public void onThemeChanged(){
        //状态栏颜色不根据白天晚上模式改变
        mSystemBarEngine.setDefaultStatusBarTint();
    }
}
