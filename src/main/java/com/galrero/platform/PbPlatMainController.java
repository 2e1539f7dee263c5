/*
 * Abstract entry point of the platform layer. It covers a module registry map, a UI data callback,
 * module parameters and config paths, and is reached through getInstance, which lazily creates one
 * PbPlatMainControllerImpl. PbAPIManagerImpl and PbModuleCallbackImpl go through this singleton to
 * reach the registry map and the UI callback.
 */
package com.galrero.platform;

import android.content.Context;

import com.galrero.pbkit.dataloop.PbUICallbackInterface;
import com.galrero.platform.internal.PbPlatMainControllerImpl;

import java.util.HashMap;

/**
 * 抽象功能：负责平台管理
 *
 */
public abstract class PbPlatMainController {
    public abstract void initialize(Context context);

    public abstract void destroy();

    //启动模块功能
    public abstract void startModule();

    //返回模块管理的模块
    public abstract HashMap<String, Object> getMapPbModuleObject();

    //查询模块
    public abstract int queryModule(String moduleName, int moduleId, Object moduleObject);

    //注册数据回调
    public abstract void registerDataCallBack(PbUICallbackInterface moduleCallbackImpl);

    //返回数据回调
    public abstract PbUICallbackInterface getPoboDataCallBack();

    //设置模块参数
    public abstract void setModuleParam(int poboModuleId, String tlvParam);

    //设置模块配置文件的路径
    public abstract void setModuleConfPath(String confPath);

    //拷贝模块配置文件
    public abstract boolean copyPbresConf(String folder, String tagDir, String fileName, boolean isPlatformFilePath);

    //单例
    public static final synchronized PbPlatMainController getInstance() {
        // getInstance is synchronized on the class, so concurrent first calls still create a
        // single implementation.
        if (instance == null) {
            instance = new PbPlatMainControllerImpl();
        }
        return instance;
    }

    public static PbPlatMainController instance = null;
}
