/*
 * Declares a plugin initialized with a Context and a package name, then queried for a boolean root
 * status.
 */
package com.galrero.thirdsdkinterface;

import android.content.Context;

public interface  PbQingChangInterface {

    //初始化清畅接口
    void init(Context context, String packageName);

    //清畅检测手机ROOT状态
    boolean checkRootStatus();
}
