package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 即时通讯云
 */
public interface PbCloudroomManagerInterface {

    /* 是否登录回调 */
    int getLoginReturn();

    /**
     * 设置activity引用，启动主页面直接就调用
     * @param handler
     */
    void setUIHandler(Handler handler, Activity activity);

    /**
     * 登录即时通讯云
     * @return
     */
    int cloudroomLogin(String params);

    /**
     * 退出登录
     */
    void cloudroomLogout();

    /**
     * 是否登录
     * @return   true:未登录  false:已登录
     */
    boolean unLogined();
    
    /**
     * 停止排队,并关闭界面
     * @param stopType 0.关闭界面，仍排队  1.关闭界面，但停止排队
     */
    void stopQueuing(String stopType);

    /**
     * 反初始化云对讲sdk
     */
    void unInitCloudRoom();

    /**
     * 修改视频通讯界面方向
     */
    @Deprecated
    void setOrientation(int type);
}
