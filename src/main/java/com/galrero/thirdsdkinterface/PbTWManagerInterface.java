/*
 * Declares two OCR launches that take an Activity and a Handler, with JSON options for
 * startOcrCamera. onActivityResult receives the activity-result values plus the Handler, but takes
 * a Context rather than an Activity.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import net.minidev.json.JSONObject;

/**
 * 安装汤晚
 */
public interface PbTWManagerInterface {

    void startOcrCamera(Activity activity, Handler handler_tw, JSONObject ocrparam);

    void startOcr(final Activity activity, final Handler handler_tw);

    void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler_tw, Context activity);
}
