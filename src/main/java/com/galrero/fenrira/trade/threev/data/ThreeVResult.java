/*
 * One resolved strategy for one expiry month: the yyyyMM title, one mmlb value per leg in rule
 * order, and one quote per leg.
 */
package com.galrero.fenrira.trade.threev.data;

import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;

/**
 * @ClassName: ThreeVResult
 * @Description: 三维策略结果类
 */
public class ThreeVResult {

    public String optionTitle;              //期权到期日;

    public ArrayList<String> mmlbList;      //卖买类别

    public ArrayList<PbStockRecord> optionList; //合约列表

    public ThreeVResult(){
        optionTitle = "";

        // A capacity of 2 is only an initial size; both lists grow with the number of legs.
        mmlbList = new ArrayList<String>(2);

        optionList = new ArrayList<PbStockRecord>(2);
    }
}
