package com.galrero.hqunit.data;

/**
 * 期权筛选的条件，交给行情模块的期权筛选（getOptionArrayViaFilter）。
 */
public class PbOptionFilterParam {
    public short MarketID;
    public String ContractID;
    /** 筛选周期 */
    public short FilterPeriod;
    /** 标的涨跌幅 */
    public int ZDF;
    /** 杠杆档位 */
    public short LeverId;
    /** 活跃度 */
    public short Vitality;
    /** 保留 */
    public int Reserved;
    /** 期权类型（认购/认沽） */
    public int OptionType;
    /** 排序方式 */
    public int SortType;

    public PbOptionFilterParam(short marketID, String contractID, short filterPeriod, int zdf, short leverId,
                               short vitality, int reserved, int optionType, int sortType) {
        MarketID = marketID;
        ContractID = contractID;
        FilterPeriod = filterPeriod;
        ZDF = zdf;
        LeverId = leverId;
        Vitality = vitality;
        Reserved = reserved;
        OptionType = optionType;
        SortType = sortType;
    }
}
