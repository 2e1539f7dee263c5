package com.galrero.thirdsdkinterface;

import android.content.Context;
import android.os.Handler;

/**
 * 微信支付
 */
public interface PbWXPayManagerInterface {

    /**
     * 用于拉起微信支付
     * @param activity
     * @param handle        回调handle 回调resp成功
     * @param appid
     */
    void openWXPay(Context activity, Handler handle, String appid);
}
