package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;

/**
 * 交易模块封装接口
 *
 */
public class NativePbTradeModule
{
	/**
	 * Stays null until setAPIManagerListener is called; QueryModule dereferences it without a
	 * check.
	 */
	private PbAPIManagerInterface apiManager;
	
	public void setAPIManagerListener(PbAPIManagerInterface listener)
	{
		apiManager = listener;
	}
	
	//native
	/**
	 * 初始化并启动交易模块
	 * @param moduleName 模块名称
	 * @param moduleNameDataLen 模块名称数据长度
	 * @param logIndex 日志文件索引
	 * @param pbSrvLibAPI JNI对接API类的对象
	 * @param pbNotifyCenter 通知中心
     * @param pbRequestService 请求经纪类服务
	 * @param moduleSection 模块服务器组
	 * @return 0：成功，其它失败
	 */
	public native int Init(
            byte[] moduleName,
            int moduleNameDataLen,
            int logIndex,
            Object pbSrvLibAPI,
            Object pbNotifyCenter,
            Object pbRequestService,
            Object moduleSection);

    /**
     * 启动模块
     */
    public native int Start();
	
	/**
	 * 停止模块
	 */
	public native int Stop();

	/**
	 * 关闭并重启模块
	 */
	public native int Restart();
	
	/**
	 * 修改通讯参数
	 * @param moduleParam 模块通讯参数
	 * @return 0：成功，其它失败
	 */
	public native int ModifyParam(Object moduleParam);

	//API层接口
	public Object QueryModule(String moduleName, int moduleType)
	{
		// Declared as Object but always a PbModuleObject, so both casts below always succeed.
		Object moduleObject = new PbModuleObject();
		apiManager.QueryModule(moduleName, moduleType, (PbModuleObject) moduleObject);
		return ((PbModuleObject)moduleObject).mModuleObj;
	}
}
