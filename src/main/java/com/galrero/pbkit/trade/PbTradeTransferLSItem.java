package com.galrero.pbkit.trade;

/**
 * 查询转账流水的应答包数据
 */
public class PbTradeTransferLSItem {
    /**流水号*/
    public String mLSXH="";
    /**业务标志*/
    public String mYZYWBZ="";
    /**转账业务说明*/
    public String mYZYWSM="";
    /**银行编号*/
    public String mYHBM="";
    /**银行名称*/
    public String mYHMC="";
    /**转账金额*/
    public String mZZJE="";
    /**银行余额*/
    public String mYHYE="";
    /**货币代码*/
    public String mHBDM="";
    /**货币代码名称*/
    public String mHBDMMC="";
    /**转账状态*/
    public String mYZYWZT="";
    /**转账状态说明*/
    public String mYZYWZTSM="";
    /**结果说明*/
    public String mJGSM="";
    /**转账日期*/
    public String mZZRQ="";
    /**转账时间*/
    public String mZZSJ="";

    /**
     * Every field starts as an empty string, so any value the answer does not contain reads as ""
     * rather than null.
     */
    public PbTradeTransferLSItem() {

    }
}
