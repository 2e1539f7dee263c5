/*
 * Callback contract for reply and timeout data messages, which ReferencePbHandler delivers only
 * when this listener was supplied.
 */
package com.galrero.fenrira.hq;

import net.minidev.json.JSONObject;

/**
 * Description: PB协议超时处理接口
 */
public interface ReferenceTimeoutHandlerInterface {

    public void onDataRepReturn(int aModuleID, int aRequestNo, int aFunctionNo, long aErrorNo, int aUserData, JSONObject aJsonObject);

    public void onDataTimeOut(int aModuleID, int aRequestNo, int aFunctionNo, long aErrorNo, int aUserData, JSONObject aJsonObject);
}
