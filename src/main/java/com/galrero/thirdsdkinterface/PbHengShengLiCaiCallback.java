package com.galrero.thirdsdkinterface;

/**
 * 定义类，便于监听恒生SDK初始化结果
 */

public interface PbHengShengLiCaiCallback{
    //初始化结果回调
    public void initResult(boolean result);
}
