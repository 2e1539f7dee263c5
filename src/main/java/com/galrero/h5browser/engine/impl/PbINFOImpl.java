/*
 * Exposes the information service's list and detail queries to page JavaScript. Each bridge method
 * returns -1 when hasPermission() is false. Otherwise it forwards the JSON or URL query unchanged,
 * together with the engine's mOwner and mReceiver, and returns the service's int result. The Re
 * variants differ from the plain forms only in which service method they call.
 */
package com.galrero.h5browser.engine.impl;

import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.informationservice.PbInformationService;

public class PbINFOImpl extends PbBaseModule<PbInformationService> implements INFOInterface{
    public final PbInformationService infoService;

    public PbINFOImpl(PbEngine engine) {
        super(engine);
        // The service is looked up once by its registry name and cast, and all six query methods
        // call through this reference.
        infoService = (PbInformationService) PbH5Utils.queryModule("PbModuleInformation");
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.INFO;
    }

    @JavascriptInterface
    @Override
    public int infoQueryDetailWithJson(String jsonQuery) {
        if (!hasPermission()) {
            return -1;
        }
        return infoService.inforQueryDetailWithJson(engine.mOwner, engine.mReceiver, jsonQuery);
    }

    @JavascriptInterface
    @Override
    public int infoQueryDetailWithUrl(String urlQuery) {
        if (!hasPermission()) {
            return -1;
        }
        return infoService.inforQueryDetailWithUrl(engine.mOwner, engine.mReceiver, urlQuery);
    }

    @JavascriptInterface
    @Override
    public int infoQueryListWithJson(String jsonQuery) {
        if (!hasPermission()) {
            return -1;
        }
        return infoService.inforQueryListWithJson(engine.mOwner, engine.mReceiver, jsonQuery);
    }

    @JavascriptInterface
    @Override
    public int infoQueryListWithJsonRe(String jsonQuery) {
        if (!hasPermission()) {
            return -1;
        }
        return infoService.inforQueryListWithJsonRe(engine.mOwner, engine.mReceiver, jsonQuery);
    }

    @JavascriptInterface
    @Override
    public int infoQueryListWithUrl(String urlQuery) {
        if (!hasPermission()) {
            return -1;
        }
        return infoService.inforQueryListWithUrl(engine.mOwner, engine.mReceiver, urlQuery);
    }

    @JavascriptInterface
    @Override
    public int infoQueryListWithUrlRe(String urlQuery) {
        if (!hasPermission()) {
            return -1;
        }
        return infoService.inforQueryListWithUrlRe(engine.mOwner, engine.mReceiver, urlQuery);
    }
}
