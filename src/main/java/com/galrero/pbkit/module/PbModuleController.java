/*
 * Abstract entry point for the module controller, reached through a lazily created singleton that
 * is always a PbModuleControllerImpl. initialize has to be called before startModule, because the
 * work path and context it stores are used when modules start.
 */
package com.galrero.pbkit.module;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.dataloop.PbUICallbackInterface;
import com.galrero.pbkit.module.internal.PbModuleControllerImpl;

import java.util.HashMap;

public abstract class PbModuleController
{
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static PbModuleController instance = null;
    
    /**
     * Synchronized on the class, so concurrent first calls still create just one instance.
     */
    public static final synchronized PbModuleController getInstance()
    {
        if (instance == null)
        {
            instance = new PbModuleControllerImpl();
        }
        return instance;
    }
    
    /**
     * 销毁所有模块
     */
    public abstract void destroy();
    
    /**
     * 存放的Module对象
     */
    public abstract HashMap<String, Object> getMapPbModuleObject();
    
    /**
     * 模块工作目录
     */
    public abstract String getModuleWorkPath();
    
    /**
     * 获取UI回调接口
     */
    public abstract PbUICallbackInterface getPoboDataCallBack();
    
    /**
     * 交易日志保存路径，默认为模块工作目录
     */
    public abstract String getTradeLogPath();
    
    /**
     * 设置模块工作目录
     *
     * @param context 应用上下文
     * @param sPath 本地工作目录，相对于files目录,为null则默认为files下的目录
     */
    public abstract void initialize(Context context, String sPath);
    
    /**
     * 查询Module数据
     */
    public abstract int queryModule(String sFormula, int nType, Object objPara);
    
    /**
     * 注册UI回调接口
     */
    public abstract void registerDataCallBack(PbUICallbackInterface callBack);
    
    /**
     * 启动指定类型的Module
     */
    public abstract void startModule(int nModuleId,
                                     PbAPIManagerInterface apiManagerInterface,
                                     PbModuleCallbackInterface moduleCallbackInterface,
                                     String user_info);
    
    /**
     * 停止指定类型的Module
     */
    public abstract void stopModule(int nModuleId);

}
