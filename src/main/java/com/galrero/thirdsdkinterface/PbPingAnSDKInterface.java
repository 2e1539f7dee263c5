/*
 * Declares a plugin that is initialized from a Context. getSpartaInfo takes an Activity and a
 * Handler.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public interface PbPingAnSDKInterface {
    //初始化平安卓信
    void initSparta(Context mContext);
    //平安卓信获取signature
    void getSpartaInfo(Activity activity, Handler handler);
}
