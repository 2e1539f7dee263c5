/*
 * Carries one trade contract: its trade-side market, code and name, the matching quote-side
 * market, code and name, the margin, minimum price, per-order lot limits, a contract number and a
 * JSON object of trade steps. copy overwrites this item from another item, sharing its strings but
 * cloning the steps object so that each item gets its own top-level map. Equality and hashing use
 * only the trade market, quote code, margin and minimum price, so items that differ in name or
 * limits still count as equal and land in the same hash bucket.
 */
package com.galrero.uimanager.data;

import net.minidev.json.JSONObject;

import java.util.Objects;

/**
 * 交易合约数据结构
 * @ClassName: PbTradeDataItem
 */
public class PbTradeDataItem {
    public String tradeMarket = new String();
    public String tradeCode = new String();
    public String tradeName = new String();
    public String hqName = new String();
    public String hqCode = new String();

    public String hqExtCode = new String();
    /**
     * 每单位保证金
     */
    public String strDWBZJ = new String();
    /**
     * 最小价格
     */
    public String strMinPrice = new String();

    public String maxXiaDanNum_XianJia = new String(); //限价，每次下单最高手数
    public String maxXiaDanNum_ShiJia = new String();//市价，每次下单最高手数

    public int hqMarket = 0;
    public int hyCS = 0;

    public JSONObject tradeStepJObj = new JSONObject();

    public void copy(PbTradeDataItem tradeDataItem) {
        if (tradeDataItem == null) {
            return;
        }
        this.tradeName = tradeDataItem.tradeName;
        this.tradeCode = tradeDataItem.tradeCode;
        this.tradeMarket = tradeDataItem.tradeMarket;
        this.hqMarket = tradeDataItem.hqMarket;
        this.hqExtCode = tradeDataItem.hqExtCode;
        this.hyCS = tradeDataItem.hyCS;
        this.strMinPrice = tradeDataItem.strMinPrice;
        this.strDWBZJ = tradeDataItem.strDWBZJ;
        this.maxXiaDanNum_XianJia = tradeDataItem.maxXiaDanNum_XianJia;
        this.maxXiaDanNum_ShiJia = tradeDataItem.maxXiaDanNum_ShiJia;
        this.hqName = tradeDataItem.hqName;
        this.hqCode = tradeDataItem.hqCode;
        // Requires the source's tradeStepJObj to be non-null. The clone is shallow, so nested
        // values inside the steps are still shared.
        this.tradeStepJObj = (JSONObject) tradeDataItem.tradeStepJObj.clone();

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PbTradeDataItem) {
            PbTradeDataItem item = (PbTradeDataItem) obj;
            // The other item's four key fields must be non-null because equals is called on them;
            // a null field on this item just compares unequal.
            return (item.tradeMarket.equals(tradeMarket) &&
                    item.hqCode.equals(hqCode) &&
                    item.strDWBZJ.equals(strDWBZJ) &&
                    item.strMinPrice.equals(strMinPrice)
            );
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal items always get equal
        // hashes.
        return Objects.hash(tradeMarket, hqCode, strDWBZJ, strMinPrice);
    }

    @Override
    public String toString() {
        return "PbTradeDataItem{" +
                "tradeMarket='" + tradeMarket + '\'' +
                ", hqCode='" + hqCode + '\'' +
                ", strDWBZJ='" + strDWBZJ + '\'' +
                ", strMinPrice='" + strMinPrice + '\'' +
                ", hqMarket='" + hqMarket + '\'' +
                ", hycs='" + hyCS + '\'' +
                '}';
    }
}
