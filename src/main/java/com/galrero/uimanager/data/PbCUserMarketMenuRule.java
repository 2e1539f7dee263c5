/*
 * One rule of a market menu, naming the category, group, market, code and type that it matches.
 */
package com.galrero.uimanager.data;

public class PbCUserMarketMenuRule {
    public String mCategory; // 类别, 如 MarketAndCode
    public String mGroupCode;// 指数组代码
    public String mMarketID; // 市场ID
    public String mType;     // 类型
    public String mCode;     // 品种代码(mCategory = MarketAndCode时使用)
    public boolean isLocalCodeTable;

    public String mServerType = "";

    public PbCUserMarketMenuRule(String pCategory, String pGroupCode, String pMarketID, String pCode, String pType) {
    	// Every new rule starts as not local and with an empty server type. Callers change these
    	// through the public fields.
    	this.isLocalCodeTable = false;

        this.mCategory = pCategory;
        this.mGroupCode = pGroupCode;
        this.mMarketID = pMarketID;
        this.mCode = pCode;
        this.mType = pType;
    }

}
