/*
 * Declares what an app offers when the HaiZheng SDK is bundled: recording-support setup from a
 * Context, a web view activity started with a request code, and a hook for the activity result.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 各个云app需要根据是否集成海证SDK提供相关接口
 */
public interface PbHaiZhengSDKInterface {
    void startMeiXWebViewActivity(final Activity context, String str, int requestCode);

    void initDoubleRecordBase(Context ctx);

    //海证短视频回调
    void onMeiXWebViewActivityResult(int requestCode, int resultCode, Intent i);
}
