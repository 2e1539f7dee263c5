/*
 * Declares a plugin that is initialized with a Context and then launches its activity with or
 * without sessionID and kfPhone.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * 恒生组态相关
 */
public interface PbHengShengZTInterface {

    void init(Context context);

    void startHSActivity(Activity activity, Handler handler, String sessionID, String kfPhone);

    void startHSActivity(Activity activity, Handler handler);

}
