/*
 * Callback for a cloud request: onReturn receives the JSON result, and both timeout and disconnect
 * fall back to onStop unless overridden.
 */
package com.galrero.uimanager.data.melvador.interfaces;

import net.minidev.json.JSONObject;

/**
 * 功能： 请求回调接口
 */
public interface PbCloudRequestInterface {

	void onReturn(JSONObject json);

	/** 服务器返回的错误是否统一处理，默认统一处理 */
	default boolean isProcessServerError() { return true; }

	default boolean isServerErrorKeepSilent() { return false; }

	default void onStop() {}

	/** 超时和连接断开默认按请求失败（onStop）处理 */
	default void onTimeOut() { onStop(); }

	default void onDisconnect() { onStop(); }

}
