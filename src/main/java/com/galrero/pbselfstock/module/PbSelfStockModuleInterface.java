package com.galrero.pbselfstock.module;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * Lifecycle the platform drives: init with config and callbacks, then start, with stop to
 * unregister.
 */
public interface PbSelfStockModuleInterface {

    /**
     * 初始化SelfStock模块
     * @param context //上下文
     * @param ModuleID //模块ID
     * @param configpath //服务器地址配置
     * @param forPlatModule //模块管理类
     * @param forPlatData //数据回调类
     * @return 返回初始化结果
     */
    int init(Context context, int ModuleID, String configpath, PbAPIManagerInterface forPlatModule, PbModuleCallbackInterface forPlatData, boolean isLocalOnly);

    /**
     * 参数动态修改
     * @param tlvParam //参数
     * @return 返回修改结果
     */
    int modifyParam(String tlvParam);

    /**
     * 重新启动
     */
    int restart();


    /**
     * 启动Selfstock服务
     * @return 返回服务启动结果
     */
    int start();

    /**
     * 停止Selfstock服务
     * @return 返回停止服务结果
     */
    int stop();
}
