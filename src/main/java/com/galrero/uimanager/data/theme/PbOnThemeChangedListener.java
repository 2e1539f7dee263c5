/*
 * A callback with no arguments, run when a theme-change broadcast arrives. It carries no data
 * about the new theme.
 */
package com.galrero.uimanager.data.theme;

/**
 * 皮肤更换的回调，由PbThemeChangeReceiver在收到换肤广播时调用。
 */
public interface PbOnThemeChangedListener {
    void onThemeChanged();
}
