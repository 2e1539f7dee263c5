/*
 * JNI bridge for the trade speed module. It declares the native lifecycle calls and provides Java
 * methods that route module queries and registrations to a PbAPIManagerInterface.
 * setAPIManagerListener must run before QueryModule, RegModule or UnRegModule, because all three
 * dereference apiManager.
 */
package com.galrero.tradespeedunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.tradespeedunit.PbTradeSpeedModule;

public class NativeTradeSpeedModule {

	private PbAPIManagerInterface apiManager;

	private PbTradeSpeedModule tradeSpeedModule;

	public native int Init(String pCfgFilePath, int nCfgFileType, PbAPIManagerInterface pAPIManager,
			PbModuleCallbackInterface pNotifyService,
			String thirdPartyId);

	public native int ModifyParam(String pModifyBuffer);

	/**
	 * Passes an empty PbModuleObject holder to the manager and returns whatever mModuleObj holds
	 * afterwards.
	 */
	public Object QueryModule(String sModuleName, int nModuleType) {
		PbModuleObject moduleObject = new PbModuleObject();
		apiManager.QueryModule(sModuleName,nModuleType,moduleObject);

		return moduleObject.mModuleObj;
	}

	public native int ReStart();

	public int RegModule(String sModuleName, int nModuleType, Object pModule) {
		if (tradeSpeedModule == null) {
			tradeSpeedModule = PbTradeSpeedModule.getInstance();
		}
		// Registers the module singleton's trade speed service under the given name and type
		// instead of pModule. That service is null until start or getNativeServicePtr has run on
		// the module.
		return apiManager.RegModule(sModuleName, nModuleType, tradeSpeedModule.getTradeSpeedService());
	}

	public native int Start();

	public native int Stop();

	public int UnRegModule(String sModuleName, int nModuleType, Object pModule) {
		if (tradeSpeedModule == null) {
			tradeSpeedModule = PbTradeSpeedModule.getInstance();
		}
		return apiManager.UnRegModule(sModuleName, nModuleType, tradeSpeedModule.getTradeSpeedService());
	}

	public void setAPIManagerListener(PbTradeSpeedModule tradeSpeedModule,PbAPIManagerInterface pAPIManager){
		this.apiManager = pAPIManager;
		this.tradeSpeedModule = tradeSpeedModule;
	}
}
