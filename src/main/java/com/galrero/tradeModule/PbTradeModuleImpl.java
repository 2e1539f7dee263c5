/*
 * Concrete trade module behind PbTradeModule.getInstance. Each lifecycle call forwards to one
 * NativePbTradeModule, and init also hands native code the shared PbTradeRequestService singleton
 * along with the API manager and callback. Every method returns 0 whatever the native call
 * reports, and getModuleState returns 0 without asking native code.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public class PbTradeModuleImpl extends PbTradeModule
{
    public PbTradeRequestService requestService;
    public NativePbTradeModule nativeModule = new NativePbTradeModule();

    @Override
    public int init(String moduleObjName, int logInfex, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callbackObj)
    {
        String moduleSection = new String();
        // Reuses the singleton across repeated init calls, so native code always receives the same
        // request service object.
        if(requestService == null)
        {
            requestService = PbTradeRequestService.getInstance();
        }
        // Has to run before anything calls QueryModule on nativeModule, which dereferences
        // apiManager and throws NullPointerException if it was never set.
        nativeModule.setAPIManagerListener(apiManager);
        // getBytes uses the platform default charset, so the length passed is a byte count, not
        // moduleObjName.length(). For example, "交易" in UTF-8 gives 6 bytes against a string length
        // of 2.
        nativeModule.Init(moduleObjName.getBytes(),
                moduleObjName.getBytes().length,
                logInfex,
                apiManager,
                callbackObj,
                requestService,
                moduleSection);
        return 0;
    }

    @Override
    public int start()
    {
        nativeModule.Start();
        return 0;
    }

    @Override
    public int stop()
    {
        nativeModule.Stop();
        return 0;
    }

    @Override
    public int restart()
    {
        nativeModule.Restart();
        return 0;
    }

    @Override
    public int modifyParam(Object pbModuleParam)
    {
        nativeModule.ModifyParam(pbModuleParam);
        return 0;
    }

    @Override
    public int getModuleState()
    {
        return 0;
    }

}
