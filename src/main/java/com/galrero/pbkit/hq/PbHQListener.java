package com.galrero.pbkit.hq;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Observers are registered with PbHQController.addHQListener or addHQListener_H5.
 */
public interface PbHQListener {

    /**
     * 行情推送，行情数据推送返回
     *
     * @param bCodeInfoList 合约列表
     * @param reqID 请求ID
     */
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> bCodeInfoList, int reqID, int nFunctionNo, int nSize, JSONObject jData);

    /**
     * 详细行情推送，详细行情数据推送返回
     *
     * @param bCodeInfoList 合约列表
     * @param reqID 请求ID
     */
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> bCodeInfoList, int reqID);

    /**
     * 多日分时推送，多日分时数据推送返回
     *
     * @param bCodeInfoList 合约列表
     * @param reqID 请求ID
     */
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> bCodeInfoList, int reqID);

    /**
     * K线推送，K线数据推送返回
     *
     * @param bCodeInfoList 合约列表
     * @param reqID 请求ID
     */
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> bCodeInfoList, int reqID);

    /**
     * ReChao推送，ReChao数据推送返回
     *
     * @param bCodeInfoList 合约列表
     * @param reqID 请求ID
     */
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> bCodeInfoList, int reqID);

    /**
     * 数据回复 （包括单帧和多帧）
     * @param ModulID 模块ID
     * @param Reservid 通信预留，回调时数据原样返回
     * @param hOwner 数据所属模块的句柄
     * @param hRecv 数据发送的目标模块句柄
     * @param nReqNo 数据请求标识，用于同一次请求，返回数据时多帧的标记。请求端可传自己的标记。返回时请求端可自行判断
     * @param nFunctionNo 功能号，请求的功能号
     * @param nErrorcode 错误码
     * @param nIsLastPack 是最后一包 0 否， 1 是
     * @param nSize 回调数据大小，字节
     * @param jData 回调数据
     * */
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo,
                                  int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData);

    /**
     * 模块数据推送
     * @param ModulID 模块ID
     * @param Reservid 通信预留
     * @param nSize 回调数据大小，字节
     * @param nFunctionNo 功能号
     * @param jData 回调数据
     * */
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData);
}
