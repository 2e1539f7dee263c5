/*
 * Holds string codes for trade modes, product and market kinds, account types and order price
 * reasons, and builds an order-mode descriptor for futures orders. FormatXDYY joins six
 * dash-separated fields: the caller's order mode, then UI style, auto-storage, confirmation and
 * split flags read from the MySettingConfig preferences. The last field is a price code that
 * toPriceModeCode maps from the numeric price mode.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

public class PbTradeConstants {

    /**
     * These values are what callers pass as strOrder to FormatXDYY, where "4" switches to the
     * quick-order preference keys.
     */
    public static final String TRADE_XDYY_ORDER_PAGE_WT = "1";

    public static final String TRADE_XDYY_QUANPING = "2";

    public static final String TRADE_XDYY_FANSHOU = "3";

    public static final String TRADE_XDYY_FAST_ORDER = "4";

    public static final String TRADE_XDYY_MODIFY_PRICE = "5";//改价

    public static final String TRADE_XDYY_ZSKC = "6"; // 止损开仓

    /**
     * Shares the value "6" with TRADE_XDYY_ZSKC, so a comparison by value cannot tell the two
     * apart.
     */
    public static final String TRADE_XDYY_3V = "6";

    public static final String TRADE_XDYY_KMKMFS = "7"; // 快盟快卖复算

    /**
     * 股票
     */
    public static final String PTK_TRADE_STOCK = "0";
    /**
     * 融资融券
     */
    public static final String PTK_TRADE_MARGIN = "5";
    /**
     * 期权
     */
    public static final String PTK_TRADE_OPTION = "6";
    /**
     * 国际黄金
     */
    public static final String PTK_TRADE_GOLD = "7";
    /**
     * 期货
     */
    public static final String PTK_TRADE_FUTURE = "8";
    /**
     * 港股
     */
    public static final String PTK_TRADE_OUTSIDE = "9";
    /**
     * 即期现货
     */
    public static final String PTK_TRADE_SPOT = "10";

    /**
     * 我的行情
     */
    public static final String PTK_TRADE_WODEHANGQING = "4";

    public static final String PTK_PRODUCT_PBSDK = "25";
    public static final String PTK_PRODUCT_HDSDK = "28";
    public static final String PTK_PRODUCT_MP = "8";//MP股票交易
    public static final String PTK_PRODUCT_MPFUTURE = "4";
    public static final String PTK_PRODUCT_MPSTOCK = "5";
    public static final String PTK_PRODUCT_MPOPTION = "7";
    public static final String PTK_PRODUCT_ZSCF = "10";//掌上存放
    public static final String PTK_PRODUCT_MPMARGIN = "15";
    public static final String PTK_PRODUCT_QUANT = "16";
    public static final String PTK_PRODUCT_MOBILE = "12";//手机版
    public static final String PTK_PF_ANDROID = "3";

    public static final String PB_TRADE_RECONNECT_HINT = "交易通道断开，请稍后再试!";
    public static final String PB_TRADE_TIME_OUT_HINT = "委托响应超时，请稍后查看委托";

    public static final String PB_TRADE_ACCOUNT_TYPE_ZJZH = "0";
    public static final String PB_TRADE_ACCOUNT_TYPE_KHH = "a";

    /**
     * Several codes here share a value because they fill different fields: the price entries match
     * what toPriceModeCode returns for the last field of FormatXDYY, while the 1/2 pairs further
     * down match its auto-storage, confirmation and split fields.
     */
    public static final String POBO_TRADE_REASON_NOW = "2"; // 立即成交
    public static final String POBO_TRADE_REASON_TBJ = "6"; // 跌停板价
    public static final String POBO_TRADE_REASON_SJ = "7"; // 涨停板价
    public static final String POBO_TRADE_REASON_SJFOK = "8";// 市价剩余转限价（仅富时段A市场行情使用）
    public static final String POBO_TRADE_REASON_SJFAK = "9";// 市价剩余撤销（仅富时段A市场行情使用）
    public static final String POBO_TRADE_REASON_UP = "4";
    public static final String POBO_TRADE_REASON_DOWN = "5";
    public static final String POBO_TRADE_REASON_UNDEFIE = "-1";
    public static final String POBO_TRADE_REASON_INPUT = "0";
    public static final String POBO_TRADE_REASON_KBTWO = "1";
    public static final String POBO_TRADE_REASON_KBTHREE = "2";
    public static final String POBO_TRADE_REASON_DDCF = "1";// 自动挂单拆分
    public static final String POBO_TRADE_REASON_NO_DDCF = "2";// 自动挂单不拆分
    public static final String POBO_TRADE_REASON_NO_AUTO = "2";// 不自动挂单
    public static final String POBO_TRADE_REASON_NO_CONFIRM = "2";// 快速不确认
    public static final String POBO_TRADE_REASON_CONFIRM = "1";// 快速确认
    public static final String POBO_TRADE_REASON_AUTO = "1";// 普通自动存放委托分拆
    public static final String POBO_TRADE_REASON_DSJ = "1";// 当市价的价格标识为1
    public static final String POBO_TRADE_REASON_GDJ = "3";// 固定价格编号（用于计算价格）

    /**
     * toPriceModeCode gives 16, 17, 18 and 19 for price modes 8, 35, 36 and 33.
     */
    public static final String POBO_TRADE_REASON_DSJCJ = "16";// 当市价的价格标识为16
    public static final String POBO_TRADE_REASON_NOWCJ = "17";// 最新价价格标识为17
    public static final String POBO_TRADE_REASON_GDJCJ = "18";// 固定价格编号（用于计算价格）
    public static final String POBO_TRADE_REASON_TAS = "19";// 最新价价格标识为19

    /**
     * toPriceModeCode gives 10 to 15 for price modes 28, 29, 20, 21, 22 and 26, in that order.
     */
    public static final String POBO_TRADE_REASON_ZYYDSC_ZJS = "10";// 对方最优市价转限价委托
    public static final String POBO_TRADE_REASON_ZYYDSZX_ZJS = "11";// 对方最优市价执行剩余转销

    public static final String POBO_TRADE_REASON_ZYWDSC_ZJS = "12";// 我方最优市价转限价委托
    public static final String POBO_TRADE_REASON_ZYWDSZX_ZJS = "13";// 我方最优市价执行剩余转销

    public static final String POBO_TRADE_REASON_JSCJSC_ZJS = "14";// 即时成交剩余转销
    public static final String POBO_TRADE_REASON_JSCJSZX_ZJS = "15";// 即时成交剩余转销

    /**
     * 备兑转普通
     */
    public static final String ZXJ_ZHBZJCL = "ZXJ";

    /**
     * 普通转备兑
     */
    public static final String ZBD_ZHBZJZBD = "ZBD";

    /**
     * 备兑转普通
     */
    public static final String ZXJ_CH_ZHBZJCL = "备兑转普通";

    /**
     * 普通转备兑
     */
    public static final String ZBD_CH_ZHBZJZBD = "普通转备兑";

    public static final String TRADE_MARK_NORMAL = "-2";
    public static final String TRADE_MARK_SELF = "-1";
    public static final String TRADE_MARK_LOGINOTHER = "-3";
    public static final int MSG_TRADE_LOGIN_TIMEOUT = 504; // 交易登录网络超时

    public static final String PTK_SUPPORT_TYPE_BANK = "X";// 银证签约

    public static final String PB_TRADE_INTENTKEY_PAGEID = "pbPageId";
    public static final String PB_TRADE_INTENTKEY_LOGINTYPE = "pbLoginType";
    public static final String PB_TRADE_INTENTKEY_ACCOUNT = "pbAccout";

    /**
     * @param strOrder 委托方式（1委托 2全屏 3翻手 4超必快 5改价 6止损开仓 7快盟快卖）
     * @param dwPriceMode 价格方式
     * @return 委托方式-下单界面-自动挂单-下单确认-自动分拆-价格方式
     */
    public static String FormatXDYY(String strOrder, int dwPriceMode) {
        // Each flag field is "1" when its setting is on and "2" when off; these initial values are
        // replaced on every path.
        String strXDYY = "1";
        String strAutoCF = "2";// 期货自动挂单
        String strXDQR = "2"; // 期货下单默认不确认
        String strAutoFS = "1"; // 期货自动挂单分拆
        String strPriceMode = "0";

        // Auto storage defaults to off, so without a saved setting this field is "2".
        boolean isAutoCF = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);

        if (isAutoCF) {
            strAutoCF = "1";
        } else {
            strAutoCF = "2";
        }

        // Auto split defaults to on, giving "1" unless the user turned it off.
        boolean isAutoFS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true);

        if (isAutoFS) {
            strAutoFS = "1";
        } else {
            strAutoFS = "2";
        }

        int hangqinghuxiangdan = 0;
        // The quick-order mode "4" reads its own style key and counts any nonzero value as style
        // 2, while other modes switch only when the stored style is exactly 1; both fall back to
        // the global default trade mode.
        if (!TextUtils.isEmpty(strOrder) && strOrder.equalsIgnoreCase("4")) {
            int defaultMode = PbGlobalData.getInstance().getDefaultQhTradeMode();
            hangqinghuxiangdan = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "ISQHQuickTradeStyle", defaultMode);
            if(hangqinghuxiangdan != 0) {
                strXDYY = "2";
            }
        } else {
            int defaultMode = PbGlobalData.getInstance().getDefaultQhTradeMode();
            hangqinghuxiangdan = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", defaultMode);
            if(hangqinghuxiangdan == 1) {
                strXDYY = "2";
            }
        }

        // Confirmation follows the same split: quick orders read ISQHQuickTradeConfirm and others
        // read Is_XDCDFS_Set_QH, both defaulting to on.
        if (!TextUtils.isEmpty(strOrder) && strOrder.equalsIgnoreCase("4")) {
            boolean result = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHQuickTradeConfirm", true);
            if (result) {
                strXDQR = "1";
            } else {
                strXDQR = "2";
            }
        } else {
            boolean isXDQR = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);

            if (isXDQR) {
                strXDQR = "1";
            } else {
                strXDQR = "2";
            }
        }

        strPriceMode = toPriceModeCode(dwPriceMode);
        if(TextUtils.isEmpty(strPriceMode)) {
            strPriceMode = "-1";
        }
        PbLog.d("FormatXDYY", " FormatXDYY. price mode:"+dwPriceMode +" price:"+strPriceMode);

        // Example: strOrder "1", no saved settings, global default mode 0 and price mode 0 give
        // "1-1-2-1-1-1". A null strOrder takes the non-quick branches and appears as the text
        // null.
        return strOrder + "-" + strXDYY + "-" + strAutoCF + "-" + strXDQR + "-" + strAutoFS + "-" + strPriceMode;
    }

    /**
     * Maps the numeric price mode onto the reason codes above. Some modes share a code (6 and 32
     * give "9", 7 and 31 give "8", 9 and 5 give "7"), and any mode not listed, for instance 10,
     * returns "-1".
     */
    private static String toPriceModeCode(int dwPriceMode) {
        String strPriceMode = "-1";
        // Modes -1 through 4 shift up by one, e.g. 2 gives "3".
        if(dwPriceMode == -1) {
            strPriceMode = "0";
        }else if(dwPriceMode == 0) {
            strPriceMode = "1";
        }else if(dwPriceMode == 1) {
            strPriceMode = "2";
        }else if(dwPriceMode == 2) {
            strPriceMode = "3";
        }else if(dwPriceMode == 3) {
            strPriceMode = "4";
        }else if(dwPriceMode == 4) {
            strPriceMode = "5";
        }else if(dwPriceMode == 30) {
            strPriceMode = "6";
        }else if(dwPriceMode == 6 || dwPriceMode == 32) {//市价剩余撤销
            strPriceMode = "9";
        }else if(dwPriceMode == 7 || dwPriceMode == 31) {
            strPriceMode = "8";
        }else if(dwPriceMode == 9 || dwPriceMode == 5) {
            strPriceMode = "7";
        }else if(dwPriceMode == 8) {//当市价
            strPriceMode = "16";
        }else if(dwPriceMode == 35) {//最新价
            strPriceMode = "17";
        }else if(dwPriceMode == 36) {//固定价
            strPriceMode = "18";
        }else if(dwPriceMode == 28) {
            strPriceMode = "10";
        }else if(dwPriceMode == 29) {
            strPriceMode = "11";
        }else if(dwPriceMode == 20) {
            strPriceMode = "12";
        }else if(dwPriceMode == 21) {
            strPriceMode = "13";
        }else if(dwPriceMode == 22) {
            strPriceMode = "14";
        }else if(dwPriceMode == 26) {
            strPriceMode = "15";
        }else if(dwPriceMode == 33) {//TAS
            strPriceMode = "19";
        }
        return strPriceMode;
    }
}
