/*
 * Declares the contract for a video-session plugin. It is set up with an Activity and a Handler,
 * logs in with JSON parameters, and logs out against an Activity.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

import net.minidev.json.JSONObject;

/**
 * 基于AnyChat视频会议
 */
public interface PbAnychatManagerInterface {

    void init(Activity activity, Handler handler);

    void anychatLogin(JSONObject loginparam);

    void anychatLogout(Activity activity);

    //AI复核面签自助重启进入插件
    void aiSelfStart(Activity activity, String url, Handler handler);

}
