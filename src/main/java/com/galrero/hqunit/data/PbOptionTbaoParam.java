/*
 * Carries the filter for an option T-quote request: market, contract, expiry date, direction, code
 * type and sort order. The constructor stores them unchecked in public mutable fields.
 */
package com.galrero.hqunit.data;

/**
 * 期权T型报价的取数条件，交给行情模块（getOptionArrayViaTbao）。
 */
public class PbOptionTbaoParam {
    public short MarketID;
    public String ContractID;
    /** 到期日 */
    public int Date;
    /** 方向 */
    public int Direction;
    /** 代码类型 */
    public int CodeType;
    /** 排序方式 */
    public int SortType;

    public PbOptionTbaoParam(short marketID, String contractID, int date, int direction, int codeType, int sortType) {
        MarketID = marketID;
        ContractID = contractID;
        Date = date;
        Direction = direction;
        CodeType = codeType;
        SortType = sortType;
    }
}
