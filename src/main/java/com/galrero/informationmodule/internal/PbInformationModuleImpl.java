/*
 * Implements that lifecycle: init stores the context, API manager, callback and id and may replace
 * the list and detail root URLs from an infoserver.cfg JSON file; start hands these to the shared
 * PbInformationService and registers it with the API manager, and stop unregisters it. init must
 * run first, since start uses what it stored.
 */
package com.galrero.informationmodule.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.informationservice.PbInformationService;
import com.galrero.informationutils.PbInfoConstant;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbInformationModuleImpl extends PbInformationModule
{
	public PbAPIManagerInterface apiManager;
	public PbInformationService service = null;
	public static Context appContext;
	public int moduleId;
	public int state;
	public PbModuleCallbackInterface callback;

	@Override
	public int getModuleState()
	{
		return this.state;
	}

	/**
	 * Always returns 0; a missing or empty file or unparsable JSON leaves the PbInfoConstant roots
	 * unchanged.
	 */
	@Override
	public int init(Context context, int moduleid, String libFilePath, PbAPIManagerInterface reportV2APIManager, PbModuleCallbackInterface callBack)
	{

		appContext = context;
		this.apiManager = reportV2APIManager;
		this.callback = callBack;
		this.moduleId = moduleid;
		if (libFilePath != null && !libFilePath.isEmpty()) {
			PbFileService fileService = new PbFileService(appContext);
			String infoserverString = null;
			// A path containing the file name is read as given; otherwise it is treated as a
			// directory, e.g. "/data/cfg" is read as "/data/cfg/infoserver.cfg".
			if (libFilePath.contains("/infoserver.cfg")) {
				infoserverString = fileService.readFileFromPath(libFilePath);
			} else {
				infoserverString = fileService.readFileFromPath(libFilePath + "/infoserver.cfg");
			}
			if (infoserverString != null && !infoserverString.isEmpty()) {
				try {
					JSONObject infoJson = (JSONObject)JSONValue.parse(infoserverString);
					String InfoListUrl = infoJson.getAsString("infoListUrl");
					// Absent or blank keys keep the previous root URL.
					if (null != InfoListUrl && !InfoListUrl.isEmpty()) {
						PbInfoConstant.LIST_ROOT_URL = InfoListUrl;
					}
					String InfoDetailUrl = infoJson.getAsString("infoDetailUrl");
					if (null != InfoDetailUrl && !InfoDetailUrl.isEmpty()) {
						PbInfoConstant.DETAIL_ROOT_URL = InfoDetailUrl;
					}
				} catch (Exception e) {

				}
			}
		}
		return 0;
	}

	@Override
	public int modifyParam(JSONObject params)
	{
		this.state = 5;
		return 0;
	}

	@Override
	public int restart()
	{
		// stop nulls service, so this start re-runs the service's init before registering again;
		// state becomes 3 only after both calls.
		this.stop();
		this.start();
		this.state = 3;
		return 0;
	}

	@Override
	public int start()
	{
		if (service == null) {
			service = PbInformationService.getInstance();
			service.init(appContext, moduleId, callback);
		}
		apiManager.RegModule("PbModuleInformation", 0, service);
		return 0;
	}

	@Override
	public int stop()
	{
		apiManager.UnRegModule("PbModuleInformation", 0, null);
		service = null;
		this.state = 4;
		return 0;
	}
}
