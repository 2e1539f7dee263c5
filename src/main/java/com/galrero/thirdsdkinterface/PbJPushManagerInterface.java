/*
 * Declares the push plugin, the only interface that PbThirdSDKProxyFactory resolves by reflection.
 * It is initialized with a Context, returns a registration ID, and handles an open click for an
 * Activity.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;

public interface PbJPushManagerInterface {

    void init(Context context);

    void setDebugMode(boolean isDebug);

    String getRegistrationID(Context context);

    //跳转到相对应并携带数据的activity
    String handleOpenClick(Activity activity);

}
