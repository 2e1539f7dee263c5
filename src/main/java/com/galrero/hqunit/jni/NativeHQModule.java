package com.galrero.hqunit.jni;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQModule;

/**
 * Java side of the native quote module. The two long fields hold native addresses written and read
 * by native code.
 */
public class NativeHQModule{

	/**指向hqmodule
	 */
	public long mNativeHQModulePtr;
	/**指向hqservice
	 */
	public long mNativeHQServicePtr;
	
	private PbHQModule hqModule;
	
	/**modleservice
	 */
	private PbAPIManagerInterface apiManager;
	
	/**
	 * Fields are filled later by setAPIManagerListener and native Init.
	 */
	public NativeHQModule()
	{}
	
	/**设置libmodule中的modleservice
	 * @param APIManager
	 */
	public void setAPIManagerListener(PbHQModule hqmodule,PbAPIManagerInterface APIManager) {
		this.apiManager = APIManager;
		this.hqModule = hqmodule;
	}
	/** 初始化本地模块 
	 * @param strArgs 配置文件路径
	 * @param nLen 长度
	 * @param objParam 模块管理接口
	 * @param objcallback 回调接口
	 * @return 成功 0   失败  负数
	 */
	public native int Init(String strArgs, int nLen,PbAPIManagerInterface objParam,PbModuleCallbackInterface objcallback,String ujson);
	
	/** 启动本地模块
	 * @return 成功：0
	 */
	public native int Start();
	
	/** 停止本地模块
	 * @return 成功：0
	 */
	public native int Stop();
	
	
	/** 重启本地模块
	 */
	public native int ReStart();
	
	/** 调用本地接口将模块接口对象注册
	 * @param description 服务描述，用于建立格式为 name@service 的服务注册项
	 * @param nType 对象类型
	 * @param objModuleService  模块对象
	 * @return 0 表示注册成功，el_Module_Repeat 表示重复注册
	 */
	public int RegModule(String description, int nType, Object objModuleService){
		
		// The object passed in is only logged. What gets registered is always hqModule's
		// HQService.
		PbLog.d("RegModule:%s", description);
		PbLog.d("RegModule=" + objModuleService);
		// Creates a module on demand so registration can proceed even when no module was set.
		if (hqModule == null){
			hqModule = new PbHQModule();
		}
		// Hands the native service address to the Java service before registration so its native
		// calls reach the right instance.
		if (hqModule.getHQService() != null)
			hqModule.getHQService().setNativeServicePtr(mNativeHQServicePtr);
		
		return apiManager.RegModule(description,nType,hqModule.getHQService());
		
	}
	
	/** 调用本地接口查询模块接口对象
	 * @param description 服务标识
	 * @param nType 对象类型
	 * @return 模块对象
	 */
	public Object QueryModule(String  description, int nType){
		
		PbModuleObject moduleObj = new PbModuleObject();
		apiManager.QueryModule(description, nType, moduleObj);
		
		return moduleObj.mModuleObj;
	}
	
	
	/** 调用本地接口注销模块接口对象
	 * @param description 服务标识
	 * @param nType 对象类型
	 * @param objModuleService Object
	 * @return 注销结果
	 */
	public int UnRegModule(String description, int nType, Object objModuleService){
		
		// Unregisters hqModule's service rather than objModuleService, mirroring RegModule.
		if (hqModule == null){
			hqModule = new PbHQModule();
		}
		
		return apiManager.UnRegModule(description, nType, hqModule.getHQService());
	}
	//修改配置
	public native int ModifyParam(String objParam);
}
