package com.galrero.uimanager.data.melvador.interfaces;

import net.minidev.json.JSONObject;

/**
 * 功能： 请求回调接口
 */
public interface PbCloudRequestInterface {

	void onReturn(JSONObject json);

	boolean isProcessServerError();

	boolean isServerErrorKeepSilent();

	void onStop();

	void onTimeOut();

	void onDisconnect();

}
