/*
 * Exposes the GP service to page JavaScript through Android's @JavascriptInterface bridge. Each
 * method first calls hasPermission(); when that is false, it returns -1 (or an empty string for
 * the two string methods) without touching the service. Otherwise the call goes to the
 * PbGeneralService looked up by name in the constructor. Sync and async requests pass the JSON
 * together with its encoded byte length, and async ones also pass the engine's mOwner and
 * mReceiver.
 */
package com.galrero.h5browser.engine.impl;

import android.webkit.JavascriptInterface;

import com.galrero.generalmodule.PbGeneralService;
import com.galrero.h5browser.engine.interfaces.gp.GPInterface;

public class PbGPImpl extends PbBaseModule<PbGeneralService> implements GPInterface{
    public boolean mbPagerShow = true;

    public final PbGeneralService generalService;

    public final int timeoutMs = 3000;
    public PbGPImpl(PbEngine engine) {
        super(engine);
        // The service is looked up once by its registry name and cast, and every bridge method
        // calls through this reference.
        generalService = (PbGeneralService) PbH5Utils.queryModule("PbModulePBGP");
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.GP;
    }

    @JavascriptInterface
    @Override
    public int gpActiveSession() {
        if (!hasPermission()) {
            return -1;
        }
        return generalService.PBGPActiveSession();
    }

    @JavascriptInterface
    @Override
    public String gpReadSyncResponse(int seqId) {
        if (!hasPermission()){
            return "";
        }
        // The first read uses a buffer of timeoutMs (3000) bytes. When that read reports a
        // positive count, a new buffer one byte longer is allocated and the read is repeated; for
        // example, read = 120 gives a 121-byte buffer. The second call's result is not checked,
        // and getValidStr turns whichever buffer remains into the returned string.
        byte[] data = new byte[timeoutMs];
        int read = generalService.PBGPReadSyncResponse(seqId, data, data.length);
        if (read > 0) {
            data = new byte[read + 1];
            generalService.PBGPReadSyncResponse(seqId, data, data.length);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public int gpSendAsyncRequest(int nReqid, String pszJson) {
        if (!hasPermission()) {
            return -1;
        }
        int nJsonLen = 0;
        // The length is the byte count from getBytes() in the platform default charset, not the
        // character count. A null or empty JSON string passes a length of 0, while the string
        // itself is still forwarded.
        if (pszJson != null && !pszJson.isEmpty()) {
            nJsonLen = pszJson.getBytes().length;
        }
        return generalService.PBGPSendAsyncRequest(engine.mOwner, engine.mReceiver, nReqid, pszJson, nJsonLen);

    }

    @JavascriptInterface
    @Override
    public int gpSendSyncRequest(int nReqid, String pszJson) {
        if (!hasPermission()){
            return -1;
        }
        int nJsonLen = 0;
        if (pszJson != null && !pszJson.isEmpty()) {
            nJsonLen = pszJson.getBytes().length;
        }
        return generalService.PBGPSendSyncRequest(nReqid, pszJson, nJsonLen);
    }

    @JavascriptInterface
    @Override
    public int gpSetSessionInfo(String info) {
        if (!hasPermission()) {
            return -1;
        }
        return generalService.PBGPSetSessionInfo(info);
    }

    @JavascriptInterface
    @Override
    public int gpGetVersion() {
        if (!hasPermission()) {
            return -1;
        }
        return generalService.GetVersion();
    }

    @JavascriptInterface
    @Override
    public int gpGetRunStatus() {
        if (!hasPermission()) {
            return -1;
        }
        return generalService.GetRunStatus();
    }

    @JavascriptInterface
    @Override
    public String gpGetModulName() {
        if (!hasPermission()) {
            return "";
        }
        return generalService.GetModulName();
    }

}
