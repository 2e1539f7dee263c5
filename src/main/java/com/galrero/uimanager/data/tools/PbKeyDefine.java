/*
 * Holds integer market keys and three category names used to tag market lists. The keys fall in
 * bands: 600-609 for watch-list style markets, 610-619 for stock display markets, 798-838 for
 * exchange and futures markets, 840-855 for overseas futures, 860-870 for overseas real-time and
 * 880-890 for overseas delayed markets. No two integer keys here share a value, so each key
 * identifies one market on its own.
 */
package com.galrero.uimanager.data.tools;

/**
 * 常量定义
 *
 */
public class PbKeyDefine {
    //自选股市场
    public static final int KEY_MARKET_SELF = 600;
    /**
     * The keys of this band are declared out of numeric order; 601 to 603 follow below, and no
     * constant here holds 606.
     */
    public static final int KEY_MARKET_YHZL = 604;
    public static final int KEY_MARKET_MNJY = 605;
    public static final int KEY_MARKET_QHQQ = 607;
    public static final int KEY_MARKET_GPQQ = 608;
    public static final int KEY_MARKET_GZQQ = 609;
    public static final int KEY_MARKET_BK_DEBIT = 601;
    public static final int KEY_MARKET_BK_ZL = 602;
    public static final int KEY_MARKET_BHBJ = 603;
    //显示股票的市场
    public static final int KEY_MARKET_STOCK_GeGu = 610;
    /**
     * Stock display keys run consecutively from 610 to 619, one per declaration.
     */
    public static final int KEY_MARKET_STOCK_ZhiShu = 611;
    public static final int KEY_MARKET_STOCK_HangYe = 612;
    public static final int KEY_MARKET_STOCK_DiQu = 613;
    public static final int KEY_MARKET_STOCK_ZhuTi = 614;
    public static final int KEY_MARKET_STOCK_GaiLan = 615;
    public static final int KEY_MARKET_STOCK_SH_A = 616;
    public static final int KEY_MARKET_STOCK_SZ_A = 617;
    public static final int KEY_MARKET_STOCK_SZ_CYB = 618;
    public static final int KEY_MARKET_STOCK_SZ_ZXB = 619;

    //显示期货的市场
    public static final int KEY_MARKET_FUTURE_SH = 806;
    /**
     * Futures exchange keys 806-808 and 813 share this group with 798 and 799, which lie below
     * every other key in the 800 band.
     */
    public static final int KEY_MARKET_FUTURE_DL = 807;
    public static final int KEY_MARKET_FUTURE_ZZ = 808;
    public static final int KEY_MARKET_FUTURE_TL = 813;
    public static final int KEY_MARKET_FUTURE_TL_KQ = 798;
    public static final int KEY_MARKET_FUTURE_TL_KP = 799;
    public static final int KEY_MARKET_EX_MYHL = 809;
    public static final int KEY_MARKET_EX_STOCK_ZS = 810;
    public static final int KEY_MARKET_EX_FUTURE_LD = 811;

    public static final int KEY_MARKET_STOCK_SH = 801;  // 上海证券交易所
    public static final int KEY_MARKET_STOCK_SZ = 802;  // 深圳证券交易所
    public static final int KEY_MARKET_STOCK_HK = 803;  // 香港证券交易所

    /**
     * Together with the keys above, the 800 band is taken from 801 to 825 except 821, plus 831 and
     * 836 to 838, so a new key has to avoid these values.
     */
    public static final int KEY_MARKET_GLOD_SH = 804;
    public static final int KEY_MARKET_FUTURE_ZJS = 805;
    public static final int KEY_MARKET_FUTURE_YP = 812;
    public static final int KEY_MARKET_FUTURE_GZ = 814;
    public static final int KEY_MARKET_FUTURE_RiBen = 815;
    public static final int KEY_MARKET_FUTURE_MaLai = 816;
    public static final int KEY_MARKET_FUTURE_NYZX = 820;
    public static final int KEY_MARKET_DEBIT = 817;

    public static final int KEY_MARKET_BoShangSuo = 818;
    public static final int KEY_MARKET_ZhongLiangZSJ = 819;
    public static final int KEY_MARKET_HuaXiCun = 822;
    public static final int KEY_MARKET_TianJinKY = 823;
    public static final int KEY_MARKET_NanJingYT = 824;
    public static final int KEY_MARKET_WuXiBXG = 825;
    public static final int KEY_MARKET_XinHuaChanQuan = 831;

    public static final int KEY_MARKET_ChangJianLianHe = 836;
    public static final int KEY_MARKET_GuoJiNengYuan = 837;
    public static final int KEY_MARKET_GuoJiNongChanPin = 838;

    //外盘期货市场扩充
    public static final int KEY_MARKET_WP_LME = 840;
    /**
     * Overseas futures keys cover 840 to 855 without gaps.
     */
    public static final int KEY_MARKET_WP_ICE = 841;
    public static final int KEY_MARKET_WP_CME = 842;
    public static final int KEY_MARKET_WP_CME_NZW = 843;
    public static final int KEY_MARKET_WP_CME_NY = 844;
    public static final int KEY_MARKET_WP_CME_JS = 845;
    public static final int KEY_MARKET_WP_DongJingXJ = 846;
    public static final int KEY_MARKET_WP_MaZongYou = 847;
    /**
     * ICUS holds 849 and ICEU 848, so the declaration order here does not follow the values.
     */
    public static final int KEY_MARKET_WP_ICUS = 849;
    public static final int KEY_MARKET_WP_ICEU = 848;
    public static final int KEY_MARKET_WP_CME_WH = 850;
    public static final int KEY_MARKET_WP_CME_GZ = 851;
    public static final int KEY_MARKET_WP_HKEX_GZ = 852;
    public static final int KEY_MARKET_WP_HKEX_GP = 853;
    public static final int KEY_MARKET_WP_SGX_A50 = 854;
    public static final int KEY_MARKET_WP_GJZS = 855;


    //外盘实时市场扩充
    public static final int KEY_MARKET_WPSS_LME = 862;
    /**
     * Real-time overseas keys run from 860 to 870, with LME at 862 declared first.
     */
    public static final int KEY_MARKET_WPSS_ICE_US = 860;
    public static final int KEY_MARKET_WPSS_ICE_EU = 861;
    public static final int KEY_MARKET_WPSS_EUREX = 863;
    public static final int KEY_MARKET_WPSS_NYNY = 864;
    public static final int KEY_MARKET_WPSS_NYJS = 865;
    public static final int KEY_MARKET_WPSS_ZJGQH = 866;
    public static final int KEY_MARKET_WPSS_ZJGSY = 867;
    public static final int KEY_MARKET_WPSS_SGX = 868;
    public static final int KEY_MARKET_WPSS_DJSP = 869;
    public static final int KEY_MARKET_WPSS_MLXY = 870;
    //外盘延时市场扩充
    public static final int KEY_MARKET_WPYS_LME = 882;
    /**
     * Each delayed key is its real-time counterpart plus 20, from LME 862 to 882 through MLXY 870
     * to 890, so either one can be derived from the other by that offset.
     */
    public static final int KEY_MARKET_WPYS_ICE_US = 880;
    public static final int KEY_MARKET_WPYS_ICE_EU = 881;
    public static final int KEY_MARKET_WPYS_EUREX = 883;
    public static final int KEY_MARKET_WPYS_NYNY = 884;
    public static final int KEY_MARKET_WPYS_NYJS = 885;
    public static final int KEY_MARKET_WPYS_ZJGQH = 886;
    public static final int KEY_MARKET_WPYS_ZJGSY = 887;
    public static final int KEY_MARKET_WPYS_SGX = 888;
    public static final int KEY_MARKET_WPYS_DJSP = 889;
    public static final int KEY_MARKET_WPYS_MLXY = 890;

    /**
     * Category names are Strings, so comparisons against them need equals rather than reference
     * ==.
     */
    public static final String CATEGORY_MARKET = "Market";
    public static final String CATEGORY_MARKET_CODE = "MarketAndCode";
    public static final String CATEGORY_MARKET_GROUP = "MarketAndGroup";

}
