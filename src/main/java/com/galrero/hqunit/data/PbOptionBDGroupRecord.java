package com.galrero.hqunit.data;

/**
 * 期权标的：标的合约、名称、标的市场和期权所在市场，由行情模块的标的分组数据填充。
 */
public class PbOptionBDGroupRecord {
    /** 标的市场 */
    public int marketId;
    /** 标的代码 */
    public String code = "";
    /** 期权的目的合约代码 */
    public String targetSymbol = "";
    /** 标的名称 */
    public String optionBDName = "";
    /** 期权所在市场 */
    public int optionmarketId;

    public void setData(String code, String targetSymbol, String optionBDName, int marketId, int optionmarketId) {
        this.code = code == null ? "" : code;
        this.targetSymbol = targetSymbol == null ? "" : targetSymbol;
        this.optionBDName = optionBDName == null ? "" : optionBDName;
        this.marketId = marketId;
        this.optionmarketId = optionmarketId;
    }
}
