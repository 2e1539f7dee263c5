/*
 * Lookup tables and text mappings for stock option auto exercise settings. Market codes and names
 * are parallel arrays read with the MARKET_*_INDEX constants, and option type codes and names
 * likewise with OPTION_TYPE_*. getJygtByPPFType turns a login type into one of four JYGT_* codes,
 * and one scope array and one strategy array exist per JYGT_* name. The switch getters turn a
 * scope, strategy type or market into a label, giving "" for unknown values.
 */
package com.galrero.fenrira.trade.optionandstockpages.utils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;

/**
 * 自动行权工具类
 */

public class PbOptionAutoExerciseUtils {
    /**
     * Parallel to sMarketNames: one index gives a market's code and its name.
     */
    public static final String[] sMarketCodes = {"SHQQ-A", "SZQQ-A"};
    public static final String[] sMarketNames = {"上海股票期权", "深圳股票期权"};
    public static final int MARKET_SHQQ_INDEX = 0;
    public static final int MARKET_SZQQ_INDEX = 1;

    public static final int JYGT_HengSheng = 1;//恒生
    public static final int JYGT_DingDian = 2;//顶点
    public static final int JYGT_JinShiDa = 3;//金仕达
    public static final int JYGT_JinZheng = 4;//金证

    /**
     * These arrays use STRATEGY_SCOPE_* constants declared further down; the qualified name makes
     * the forward reference legal, and as compile-time constants their real values are stored, not
     * defaults of 0.
     */
    public static final int[] sStrategyScopes_HengSheng = new int[]{
            PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM,
            PbOptionAutoExerciseUtils.STRATEGY_SCOPE_QBHY,
    };
    public static final int[] sStrategyScopes_DingDian = new int[]{
            PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM,
            PbOptionAutoExerciseUtils.STRATEGY_SCOPE_BDDM,
            PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH,
    };
    public static final int[] sStrategyScopes_JinShiDa = new int[]{
            PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH,
    };
    public static final int[] sStrategyScopes_JinZheng = new int[]{
            PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYLX,
            PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM,
    };

    public static final int TOGGLE_CLOSE = 0;
    public static final int TOGGLE_OPEN = 1;
    public static final int TOGGLE_CHANGE = 2;

    public static final int STRATEGY_SCOPE_QBHY = 0;//全部合约
    public static final int STRATEGY_SCOPE_HYLX = 1;//合约类型
    public static final int STRATEGY_SCOPE_BDLX = 2;//标的类型
    public static final int STRATEGY_SCOPE_BDDM = 3;//标的代码
    public static final int STRATEGY_SCOPE_HYDM = 4;//合约代码
    public static final int STRATEGY_SCOPE_ZH = 5;//账户

    /**
     * Each type needs a case in getStrategyName, getPrefixByStrategy and isStrategyPercent; a type
     * missing from one gets "" or false there.
     */
    public static final int STRATEGY_TYPE_100 = 100;//实值深度百分比
    public static final int STRATEGY_TYPE_101 = 101;//每股实值
    public static final int STRATEGY_TYPE_102 = 102;//每股盈利
    public static final int STRATEGY_TYPE_103 = 103;//每股盈利百分比
    public static final int STRATEGY_TYPE_104 = 104;//每股亏损百分比
    public static final int STRATEGY_TYPE_105 = 105;//相对实值深度百分比
    public static final int STRATEGY_TYPE_106 = 106;//相对实值深度百分比2
    public static final int STRATEGY_TYPE_107 = 107;//每张盈利

    public static final int[] sStrategys_HengSheng = new int[]{
            STRATEGY_TYPE_100,
            STRATEGY_TYPE_101,
            STRATEGY_TYPE_102,
            STRATEGY_TYPE_103,
            STRATEGY_TYPE_104,
            STRATEGY_TYPE_107,
    };
    public static final int[] sStrategys_DingDian = new int[]{
            STRATEGY_TYPE_100,
            STRATEGY_TYPE_101,
            STRATEGY_TYPE_102,
            STRATEGY_TYPE_103,
    };
    public static final int[] sStrategys_JinShiDa = new int[]{
            STRATEGY_TYPE_100,
    };
    public static final int[] sStrategys_JinZheng = new int[]{
            STRATEGY_TYPE_100,
            STRATEGY_TYPE_101,
            STRATEGY_TYPE_105,
            STRATEGY_TYPE_106,
    };


    /**
     * Parallel to sOptionTypeNames, read with OPTION_TYPE_GOU_INDEX and OPTION_TYPE_GU_INDEX.
     */
    public static final String[] sOptionTypes = new String[]{
            "C",
            "P",
    };
    public static final String[] sOptionTypeNames = new String[]{
            "认购",
            "认沽",
    };

    public static final int OPTION_TYPE_GOU_INDEX = 0;
    public static final int OPTION_TYPE_GU_INDEX = 1;

    /**
     * Maps a login type to a backend code. For example "102" and "105" both give 4, and
     * anything unlisted, including "100", gives -1.
     */
    public static int getJygtByPPFType(String loginType) {
        // A null loginType matches no branch, since equalsIgnoreCase returns false for null, and
        // so gives -1.
        if ("101".equalsIgnoreCase(loginType)) {
            return JYGT_HengSheng;
        } else if ("104".equalsIgnoreCase(loginType)) {
            return JYGT_DingDian;
        } else if ("103".equalsIgnoreCase(loginType)) {
            return JYGT_JinShiDa;
        } else if ("102".equalsIgnoreCase(loginType) || "105".equalsIgnoreCase(loginType)) {
            return JYGT_JinZheng;
        }
        return -1;
    }

    /**
     * Builds a new list on each call, so editing it leaves sMarketNames unchanged; list position
     * equals the market index.
     */
    public static ArrayList<String> getMarketNames() {
        ArrayList<String> marketNameList = new ArrayList<>();
        for (int i = 0; i < sMarketNames.length; i++) {
            marketNameList.add(sMarketNames[i]);
        }
        return marketNameList;
    }

    public static ArrayList<String> getOptionTypeNames() {
        ArrayList<String> optionTypeNameList = new ArrayList<>();
        for (int i = 0; i < sOptionTypeNames.length; i++) {
            optionTypeNameList.add(sOptionTypeNames[i]);
        }
        return optionTypeNameList;
    }

    /**
     * 100, 101, 105 and 106 give "实值", 102, 103 and 107 give "盈利", 104 gives "亏损", and any other
     * value "".
     */
    public static String getPrefixByStrategy(int nStrategyType) {
        String strPrefix = "";
        switch (nStrategyType) {
            case STRATEGY_TYPE_100:
                strPrefix = "实值";
                break;
            case STRATEGY_TYPE_101:
            case STRATEGY_TYPE_105:
            case STRATEGY_TYPE_106:
                strPrefix = "实值";
                break;
            case STRATEGY_TYPE_102:
            case STRATEGY_TYPE_103:
            case STRATEGY_TYPE_107:
                strPrefix = "盈利";
                break;
            case STRATEGY_TYPE_104:
                strPrefix = "亏损";
                break;
        }
        return strPrefix;
    }

    public static String getStrategyName(int nStrategyType) {
        String strategyName = "";
        switch (nStrategyType) {
            case STRATEGY_TYPE_100:
                strategyName = "实值深度百分比";
                break;
            case STRATEGY_TYPE_101:
                strategyName = "每股实值";
                break;
            case STRATEGY_TYPE_102:
                strategyName = "每股盈利";
                break;
            case STRATEGY_TYPE_103:
                strategyName = "每股盈利百分比";
                break;
            case STRATEGY_TYPE_104:
                strategyName = "每股亏损百分比";
                break;
            case STRATEGY_TYPE_105:
                strategyName = "相对实值深度百分比";
                break;
            case STRATEGY_TYPE_106:
                strategyName = "相对实值深度百分比2";
                break;
            case STRATEGY_TYPE_107:
                strategyName = "每张盈利";
                break;
        }
        return strategyName;
    }

    /**
     * STRATEGY_SCOPE_BDDM is labelled "证券代码"; unknown scopes give "".
     */
    public static String getStrategyScopeName(int strategyScope) {
        String strScopeName = "";
        switch (strategyScope) {
            case STRATEGY_SCOPE_HYDM:
                strScopeName = "合约代码";
                break;
            case STRATEGY_SCOPE_BDDM:
                strScopeName = "证券代码";
                break;
            case STRATEGY_SCOPE_BDLX:
                strScopeName = "标的类型";
                break;
            case STRATEGY_SCOPE_HYLX:
                strScopeName = "合约类型";
                break;
            case STRATEGY_SCOPE_ZH:
                strScopeName = "账户";
                break;
            case STRATEGY_SCOPE_QBHY:
                strScopeName = "全部合约";
                break;
        }
        return strScopeName;
    }

    /**
     * Only the two markets named by PbHQDefine get a label, any other gives ""; as case labels
     * those constants must be compile-time constants that fit in a short.
     */
    public static String getTargetMarketName(short nMarket) {
        String strTargetMarketName = "";
        switch (nMarket) {
            case PbHQDefine.HQ_MARKET_SH_INT:
                strTargetMarketName = "上海证券";
                break;
            case PbHQDefine.HQ_MARKET_SZ_INT:
                strTargetMarketName = "深圳证券";
                break;
        }
        return strTargetMarketName;
    }

    /**
     * The parsed double is cast to int, dropping any fraction, so a value parsed as 103.9 names
     * type 103.
     */
    public static String getStrategyName(String strategyType) {
        return getStrategyName((int) PbSTD.StringToDouble(strategyType));
    }

    public static boolean isStrategyPercent(String strategyType) {
        return isStrategyPercent((int) PbSTD.StringToDouble(strategyType));
    }

    /**
     * True for 100, 103, 104, 105 and 106; false for 101, 102, 107 and unknown values.
     */
    public static boolean isStrategyPercent(int nStrategyType) {
        boolean isPercent = false;
        switch (nStrategyType) {
            case PbOptionAutoExerciseUtils.STRATEGY_TYPE_100:
            case PbOptionAutoExerciseUtils.STRATEGY_TYPE_103:
            case PbOptionAutoExerciseUtils.STRATEGY_TYPE_104:
            case PbOptionAutoExerciseUtils.STRATEGY_TYPE_105:
            case PbOptionAutoExerciseUtils.STRATEGY_TYPE_106:
                isPercent = true;
                break;
            default:
                break;
        }
        return isPercent;
    }

    /**
     * Repeats the literals in sMarketCodes instead of reading the array, so editing one means
     * editing the other; any other index gives "" instead of throwing.
     */
    public static String getMarketCode(int index) {
        if (index == MARKET_SHQQ_INDEX) {
            return "SHQQ-A";
        } else if (MARKET_SZQQ_INDEX == index) {
            return "SZQQ-A";
        }
        return "";
    }

    /**
     * Mirrors sMarketNames the same way.
     */
    public static String getMarketName(int index) {
        if (index == MARKET_SHQQ_INDEX) {
            return "上海股票期权";
        } else if (MARKET_SZQQ_INDEX == index) {
            return "深圳股票期权";
        }
        return "";
    }
}
