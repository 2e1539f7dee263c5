/*
 * Callbacks through which binding code asks a page for prompts: error, auth error, register, a
 * one- or two-button bind dialog whose button text may be null, and a title/content notice.
 */
package com.galrero.uimanager.data.melvador;

import android.support.annotation.Nullable;

/**
 * 绑定用户 页面交互提示
 */
public interface BindingPropDialog {

    void onErrorProp(String msg);
    void onAuthErrorProp(String msg);
    void onAuthRegisterProp(String msg);
    void onBindDialog(boolean isOneBtn, String title, String content, @Nullable String btn,BindUserInfo currentAccount);
    void onMHallAdequacy(String title, String content);

}
