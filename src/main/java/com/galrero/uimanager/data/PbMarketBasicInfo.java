/*
 * Plain data holder for one quote market and its groups, with public mutable fields. addGroup
 * appends non-null groups in call order and keeps duplicates.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 一个行情市场的基本信息（市场信息数据中的一项）及其分类，每个分类有自己的交易时段。
 */
public class PbMarketBasicInfo {
    public short MarketId;
    /** 市场属性 */
    public byte MarketAttr;
    public String Name = "";
    public String Code = "";
    public short TimeZone;
    /** 市场的最大合约数 */
    public short MaxNumber;
    /** 开收市时间hhmm */
    public short StartTime;
    public short EndTime;
    /** 交易日yyyymmdd */
    public String TradeDate = "";
    /** 交易状态 */
    public int TradeStatus;
    public ArrayList<PbMarketGroupInfo> mGroupList = new ArrayList<>();

    public void addGroup(PbMarketGroupInfo group) {
        if (group != null) {
            mGroupList.add(group);
        }
    }

    /**
     * 市场中的一个分类：分类标志和最多4个交易时段（hhmm）
     */
    public static class PbMarketGroupInfo {
        public String Code = "";
        public String Name = "";
        public short Flag;
        public byte FlagAskBid;
        /** 交易时段数 */
        public byte TradeFields;
        /**
         * Both arrays always have four slots, and any slot never assigned stays 0.
         */
        public short[] Start = new short[4];
        public short[] End = new short[4];
    }
}
