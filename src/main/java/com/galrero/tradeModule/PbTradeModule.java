package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 交易模块接口服务
 *
 */
public abstract class PbTradeModule
{
    private static PbTradeModule instance;

    /**
     * Runs once when the class is first used, before getInstance can build the native-backed
     * implementation.
     */
    static
    {
        // Any load failure is swallowed here, so it shows up only when a native method is first
        // called, as UnsatisfiedLinkError.
        try
        {
            System.loadLibrary("PoboTrade");
            System.loadLibrary("PoboTradeJNI");

        }
        catch (Throwable th)
        {

        }
    }

	/** 本对象是单件 */
	public static final synchronized PbTradeModule getInstance()
	{
	    // Lazy creation under the class lock, so concurrent first calls still yield one instance.
	    if (instance == null)
	    {
	        instance = new PbTradeModuleImpl();
	    }
	    return instance;
	}

    /**
     * 初始化并启动模块
     * @param moduleObjName 模块名称
     * @param logInfex 日志文件索引（0、1等）
     * @param apiManager 回调API
     * @param callbackObj 回调函数
     * @return 0成功，其它失败
     */
	public abstract int init(String moduleObjName, int logInfex, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callbackObj);

    /**
     * 启动模块
     * @return 0成功，其它失败
     */
    public abstract int start();

    /**
     * 停止模块
     * @return 0成功，其它失败
     */
    public abstract int stop();

    /**
     * 关闭并重启模块
     * @return 0成功，其它失败
     */
    public abstract int restart();

    /**
     * 修改参数
     * @param pbModuleParam 模块参数
     * @return 0成功，其它失败
     */
    public abstract int modifyParam(Object pbModuleParam);
	
	/**
	 * 获取模块状态
	 */
	public abstract int getModuleState();

}
