/*
 * Serializable holder of an attached order's fields with public access; the constructor fills in
 * zero or fixed flag defaults, so no string field starts out null.
 */
package com.galrero.uimanager.data.melvador.model;

import java.io.Serializable;

/**
 * 功能： 挂载单信息对象
 */
public class PbAttachObject implements Serializable {
    public float OpenPrice;//开仓价
    public String HedgeFlag;//套保标志
    public String TodayFlag;//平仓标志
    public String CoveredOption;//备兑标志
    public String exchangeCode;// 交易所代码
    public String contractCode;//合约代码
    public String direction; // 对应 DirectionName
    public int volume;

    public PbAttachObject() {
        OpenPrice = 0.00f;
        HedgeFlag = "1"; //投机
        TodayFlag = "0";
        CoveredOption = "0";
        exchangeCode = "";
        contractCode = "";
        direction = "";
        volume = 0;
    }
}
