/*
 * Wraps a native trade speed module behind a lazily created singleton and passes init, parameter
 * changes, start, restart and stop to the JNI bridge. The two native libraries are loaded once,
 * when the class initializes. init gives the API manager to the bridge and then runs native Init.
 * start fetches the service singleton, runs its Init once, and then runs native Start.
 */
package com.galrero.tradespeedunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradespeedunit.jni.NativeTradeSpeedModule;

public class PbTradeSpeedModule {

	static {
		// A failed load is caught and ignored. If the first load fails, the second is skipped, and
		// the problem only shows when a native method is first called.
		try {
			System.loadLibrary("PoboTradeSpeed");
			System.loadLibrary("PoboTradeSpeedJNI");
		} catch (Throwable localThrowable) {

		}
	}

	private static PbTradeSpeedModule instance;

	private NativeTradeSpeedModule nativeModule = null;

	private PbAPIManagerInterface apiManager;

	private PbModuleCallbackInterface callback;

	private int status = 0;

	private PbTradeSpeedService service = null;

	private boolean serviceInited = false;

	public PbTradeSpeedModule() {
		nativeModule = new NativeTradeSpeedModule();
	}

	public static PbTradeSpeedModule getInstance() {
		if (instance == null) {
			instance = new PbTradeSpeedModule();
		}
		return instance;
	}

	public long getNativeServicePtr(){
		if (service == null) {
			service = PbTradeSpeedService.getInstance();
		}
		return service.getNativeServicePtr();
	}

	public PbTradeSpeedService getTradeSpeedService(){
		// Null until start or getNativeServicePtr has fetched the service singleton.
		return service;
	}

	public int init(String pCfgFilePath, int nCfgFileType, PbAPIManagerInterface pAPIManager,
			PbModuleCallbackInterface pNotifyService, String thirdPartyId) {
		this.apiManager = pAPIManager;
		this.callback = pNotifyService;
		// Set before native Init so that the bridge's QueryModule, RegModule and UnRegModule have
		// a manager to call.
		this.nativeModule.setAPIManagerListener(instance,pAPIManager);
		return nativeModule.Init(pCfgFilePath, nCfgFileType, pAPIManager, pNotifyService, thirdPartyId);
	}

	public int modifyParam(String pModifyBuffer) {
		return nativeModule.ModifyParam(pModifyBuffer);
	}

	public int reStart() {
		return nativeModule.ReStart();
	}

	public int start() {
		if (service == null) {
			service = PbTradeSpeedService.getInstance();
		}
		if (!serviceInited) {
			service.Init();
			// Set whatever Init returned, so later start calls never run service Init again.
			serviceInited = true;
		}
		return nativeModule.Start();
	}

	public int stop() {
		return nativeModule.Stop();
	}
}
