package com.galrero.thirdsdkinterface;

import android.app.Activity;

/*
 * 广大金融接口
 * */
public interface PbGuangDaSdkInterface {
    /*用于初始化广大的头部尾部信息，只需要调用一次就可以了*/
    void initGMU();
    //左右视频框版
    void initGMUAndMXDoubleRecord();
    //广大接口
    void openGUMRemoteH5(Activity activity, String paramString);
}
