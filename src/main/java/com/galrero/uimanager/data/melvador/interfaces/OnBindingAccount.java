/*
 * Callbacks for binding a privileged account: completion, a cancel by the user, or an error.
 */
package com.galrero.uimanager.data.melvador.interfaces;

/**
 * 功能：绑定特权账号后回调
 */
public interface OnBindingAccount
{
    void onBindingComplete(); //绑定完成

    void onBindingCancel(); //用户主动取消

    void onBindingError(String reason, boolean showToast); //绑定过程错误回调
}
