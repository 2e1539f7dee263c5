/*
 * Re-declares five of the PbHQListener callbacks for quote returns, pushes, and detail, trend and
 * ReChao results. PbHQandTrade forwards every callback it receives to one of these. It also calls
 * the K-line and quotation-push callbacks, which this interface inherits from PbHQListener.
 */
package com.galrero.fenrira.sdk.minihq;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public interface OnDataRespond extends PbHQListener {

    @Override
    void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData);

    @Override
    void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData);

    @Override
    void onHQDetailDataResult(ArrayList<PbCodeInfo> arrayCodesInfo, int nStatus);

    @Override
    void onHQTrendDataResult(ArrayList<PbCodeInfo> arrayCodesInfo, int nStatus);

    @Override
    void onHQReChaoDataResult(ArrayList<PbCodeInfo> arrayCodesInfo, int nStatus);
}
