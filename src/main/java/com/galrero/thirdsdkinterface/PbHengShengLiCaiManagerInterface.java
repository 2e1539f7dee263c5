package com.galrero.thirdsdkinterface;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/*
 * 恒生理财SDK接口*/
public interface PbHengShengLiCaiManagerInterface {

    //恒生SDK初始化方法
    void init(Context context);
    //恒生理财展示GMU界面方法
    void GMUOpen(Context context,String nickName, String camFlowId,JSONObject para,android.os.Bundle bundle);
    /*用于切换V2页面*/
    void pushPager(Object h5Config, boolean isHorizontalScreen);
    //用于恒生判断是否初始化完成接口
    void GmuManagerInit(PbHengShengLiCaiCallback CallBack);

}
