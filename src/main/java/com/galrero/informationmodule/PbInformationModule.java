/*
 * Defines the information module's lifecycle API (init, start, stop, restart, parameter change,
 * state query) and supplies one lazily created implementation.
 */
package com.galrero.informationmodule;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.informationmodule.internal.PbInformationModuleImpl;

import net.minidev.json.JSONObject;

public abstract class PbInformationModule {
	public static PbInformationModule instance = null;

	/**
	 * Synchronized so concurrent first calls create one PbInformationModuleImpl; an instance
	 * already stored in the public field is returned as is.
	 */
	public static final synchronized PbInformationModule getInstance() {
		if (instance == null) {
			instance = new PbInformationModuleImpl();
		}
		return instance;
	}

	public abstract int init(Context context, int moduleId, String libChtFilePath, PbAPIManagerInterface reportV2ApiManager, PbModuleCallbackInterface callBack);

	public abstract int start();

	public abstract int stop();

	public abstract int restart();

	public abstract int modifyParam(JSONObject params);

	public abstract int getModuleState();
}
