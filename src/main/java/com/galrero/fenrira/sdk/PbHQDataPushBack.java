package com.galrero.fenrira.sdk;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * Callbacks for quote server events; itemID is passed with each result list.
 */
public interface PbHQDataPushBack {

    /**
     * 连接到行情服务器
     */
    void onHQConnected();

    /**
     * 行情推送结果
     *
     * @param symbolList 合约列表
     */
    void onHQQuotationPushResult(ArrayList<PbCodeInfo> symbolList, int itemID);

    /**
     * K线数据结果
     *
     * @param symbolList 合约列表
     */
    void onHQKLineDataResult(ArrayList<PbCodeInfo> symbolList, int itemID);
}
