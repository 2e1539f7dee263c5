/*
 * Declares OCR launches that return a String, unlike the other OCR interfaces here.
 * onActivityResult receives the result with a Handler and an Activity.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import net.minidev.json.JSONObject;

/**
 * 知途sdk
 */
public interface PbZTManagerInterface {

    String startOcrCamera(Activity activity, Handler handler_zt, JSONObject ocrparam);

    String startOcr(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler_zt, Activity activity);
}
