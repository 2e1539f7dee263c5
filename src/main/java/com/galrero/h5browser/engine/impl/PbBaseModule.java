/*
 * Base for the feature modules that PbEngine binds into the web view. Each module keeps its engine
 * and reads the URL, handler and owner and receiver ids from it on every call, so later engine
 * setters reach every module. hasPermission checks the current URL against the module named by the
 * subclass's getCurrentModuleEnum.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Handler;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;

public abstract class PbBaseModule<T> {
    public PbEngine engine;
    private final PbConfManager permissionFilter ;

    public PbBaseModule(PbEngine engine) {
        this.engine = engine;
        permissionFilter = PbConfManager.getInstance();
    }

    public String getCurrentUrl() {
        return engine.getCurrentUrl();
    }

    public Handler getHandler() {
        return this.engine.mHandler;
    }

    public abstract PbMODULE_NAME getCurrentModuleEnum();

    public int getmOwner() {
        return engine.mOwner;
    }

    public int getmReceiver() {
        return engine.mReceiver;
    }

    public boolean hasPermission() {
        return permissionFilter.queryPermission(engine.getCurrentUrl(),getCurrentModuleEnum());
    }
}
