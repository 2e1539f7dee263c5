/*
 * Builds the three order attributes jglb, yxq and cjlx, described by the field comments, from a
 * price mode and two flags. The default constructor gives jglb '2' with GFD validity and AV fill
 * type. getPriceParam starts from that default and overwrites all three fields for modes 9, 31,
 * 32, 22, 26, 28, 29, 20 and 21; for any other mode it checks lpfok and then lpfak, and returns
 * the default when nothing matches. getQhShwtType separately returns '1' for modes 9, 31 and 32
 * and '0' for every other mode.
 */
package com.galrero.uimanager.data;

import com.galrero.uimanager.data.tools.PbJYDefine;

public class PbTradeOrderParam {

    // 交割类别
    public char jglb;

    // 有效期
    public char yxq;

    // 成交类型
    public char cjlx;

    public PbTradeOrderParam() {
        this.jglb = '2';
        this.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
        this.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
    }

    public static PbTradeOrderParam getPriceParam(int wtPriceMode, boolean lpfok, boolean lpfak) {
        PbTradeOrderParam pbTradeOrderParam = new PbTradeOrderParam();
        // Mode checks take priority over the flags, so mode 22 with lpfok true still gives '1',
        // IOC and AV. Modes 28 and 29 give jglb '3', modes 20 and 21 give 'G', and the flags give
        // '2'.
        if (wtPriceMode == 9) {
            // 交割类别
            pbTradeOrderParam.jglb = '1';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
        } else if (wtPriceMode == 31) {
            //交割类别
            pbTradeOrderParam.jglb = '1';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_IOC;

            // Only mode 31 and the lpfok case use CV; every other branch keeps AV.
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_CV; // 按照金额
        } else if (wtPriceMode == 32) {
            // 交割类别
            pbTradeOrderParam.jglb = '1';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV; // 按照数量
        } else if (wtPriceMode == 22) {
            // 交割类别
            pbTradeOrderParam.jglb = '1';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
        } else if (wtPriceMode == 26) {
            // 交割类别
            pbTradeOrderParam.jglb = '1';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
        } else if (wtPriceMode == 28) {
            // 交割类别
            pbTradeOrderParam.jglb = '3';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
        } else if (wtPriceMode == 29) {
            // 交割类别
            pbTradeOrderParam.jglb = '3';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
        } else if (wtPriceMode == 20) {
            // 交割类别
            pbTradeOrderParam.jglb = 'G';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
        } else if (wtPriceMode == 21) {
            // 交割类别
            pbTradeOrderParam.jglb = 'G';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
        } else if (lpfok) {
            // 交割类别
            pbTradeOrderParam.jglb = '2';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_CV;
        } else if (lpfak) {
            // 交割类别
            pbTradeOrderParam.jglb = '2';
            // 有效期
            pbTradeOrderParam.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
            // 成交类型
            pbTradeOrderParam.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
        }
        // With no matching mode and both flags false this is still the constructor default of '2',
        // GFD and AV. lpfak alone differs from that default only in IOC validity.
        return pbTradeOrderParam;
    }

    /**
     * Sets all three fields exactly as given, with no checks.
     */
    public PbTradeOrderParam(char jglb, char yxq, char cjlx) {
        super();
        this.jglb = jglb;
        this.yxq = yxq;
        this.cjlx = cjlx;
    }

    /**
     * Modes such as 22 and 26 return '0' here even though getPriceParam gives them jglb '1' as it
     * does for 9, 31 and 32.
     */
    public static char getQhShwtType(int wtPriceMode){
        char shwtType = '0';
        if(wtPriceMode == 9 ||
                wtPriceMode == 31 ||
                wtPriceMode == 32
        ){
            shwtType = '1';
        }
        return shwtType;
    }
}
