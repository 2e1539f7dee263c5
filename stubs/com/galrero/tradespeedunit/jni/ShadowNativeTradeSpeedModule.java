package com.galrero.tradespeedunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native trade-speed module (libPoboTradeSpeed/libPoboTradeSpeedJNI behind
 * NativeTradeSpeedModule), a Robolectric shadow: Init keeps the folder of the server lists, Start
 * registers the service as "PbModuleTradeSpeed" through the module's own RegModule, as the native
 * side calls it back.
 */
@Implements(className = "com.galrero.tradespeedunit.jni.NativeTradeSpeedModule", isInAndroidSdk = false)
public class ShadowNativeTradeSpeedModule {

    /** Folder of tradeserver.cfg (the module work path). */
    static String cfgPath = "";

    @RealObject
    private NativeTradeSpeedModule realObject;

    @Implementation
    protected int Init(String pCfgFilePath, int nCfgFileType, PbAPIManagerInterface pAPIManager,
                       PbModuleCallbackInterface pNotifyService, String thirdPartyId) {
        cfgPath = pCfgFilePath == null ? "" : pCfgFilePath;
        return 0;
    }

    @Implementation
    protected int Start() {
        return realObject.RegModule("PbModuleTradeSpeed", 0, null);
    }

    @Implementation
    protected int Stop() {
        return realObject.UnRegModule("PbModuleTradeSpeed", 0, null);
    }

    @Implementation
    protected int ReStart() {
        return Start();
    }

    @Implementation
    protected int ModifyParam(String pModifyBuffer) {
        return 0;
    }
}
