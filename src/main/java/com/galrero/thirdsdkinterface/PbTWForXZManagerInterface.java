/*
 * Declares signing and OCR launches. Both take an Activity and a Handler, and startSign also takes
 * an info string.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 安装汤晚
 */
public interface PbTWForXZManagerInterface {

    void startSign(Activity activity, Handler handler_tw, String info);

    void startOcr(final Activity activity, final Handler handler_tw);
}
