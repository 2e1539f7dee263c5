/*
 * Declares the GP bridge calls: sync and async JSON requests, reading a sync response by sequence
 * id, session setup and status queries.
 */
package com.galrero.h5browser.engine.interfaces.gp;

public interface GPInterface {
    int gpSendSyncRequest(int nReqid, String pszJson);

    int gpSetSessionInfo(String pTokenStr);

    int gpActiveSession();

    int gpSendAsyncRequest(int nReqid, String pszJson);

    String gpReadSyncResponse(int seq);

    int gpGetVersion();

    int gpGetRunStatus();

    String gpGetModulName();
}
