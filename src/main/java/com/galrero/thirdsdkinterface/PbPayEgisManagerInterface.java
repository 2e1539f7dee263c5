/*
 * Declares liveness, identity, ID-card and bank-card flows. Each start method takes a Handler and
 * an Activity, and getIdCardData and startLivenessTest also take a file path. onActivityResult
 * receives the standard activity-result values together with the same Handler and Activity pair.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * 安装依图活体、身份认证SDK
 */
public interface PbPayEgisManagerInterface {

    void startLivenessTest(Handler handler, Activity activity, String file_path);

    void startLivenessTestQY(Handler handler, Activity activity);

    void startIdAuth(Handler handler, Activity activity);

    void getIdCardData(Handler handler, Activity activity, String path);

    void startIdAuthAndLiveCheck(Handler handler, Activity activity);

    /**
     * Takes the same Handler and Activity as the start methods, so a forwarded result is handled
     * in that context.
     */
    void onActivityResult( int requestCode,  int resultCode, Intent data, Handler handler, Activity activity);

    void startBankCard(Handler handler, Activity activity);

}
