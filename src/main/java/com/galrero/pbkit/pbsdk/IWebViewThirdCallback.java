package com.galrero.pbkit.pbsdk;

import android.content.Context;

public interface IWebViewThirdCallback {

    /**
     * webView 点击接口
     * @param id    点击按钮
     * @return 是否拦截
     */
    boolean onItemClick(String id);

    /**
     * webView 点击接口 带事件
     * @param action
     * @param eventID
     * @return 是否拦截
     */
    boolean onItemClickWithEvent(String action, String eventID);

    /**
     * webview 需要实名认证
     */
    void onLoadAPPCertifyView();

    /**
     * Called with a context and a message from the web view; the meaning of the message is left to
     * the implementer.
     */
    void webViewCallback(Context context, String message);
}
