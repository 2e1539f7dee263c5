/*
 * Reads and writes trading and chart display preferences in MySettingConfig through
 * PbPreferenceEngine. The quick buy/sell settings convert between a list index shown in the UI and
 * a stored pair: a mode value from the sKmkm mode arrays plus a CHAOYI boolean. Mode 8, the fourth
 * option, is stored as mode 0 with the boolean set. Futures (_QH keys) and options (_QQ keys) use
 * separate keys but the same mapping. The remaining methods store the K-line form, the order of
 * the right-hand trade detail list and the trade tab behaviour directly.
 */
package com.galrero.fenrira.utils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

public class PbSettingDataManager {

    public interface KlineFormId {
        //K线类型
        String KCANDLE = "CANDLE";//蜡烛线.
        String KBAR = "BAR";//美国线
        String KTOWER = "TOWER";//宝塔线
        String KCLOSE = "CLOSE";//收盘价线
    }

    /**
     * 期货默认快买快卖方式数据
     * 对手价 最新价 挂单价 对手价超一
     */
    public final static String[] sKmkmPriceTypesQH = {"对手价", "最新价", "挂单价","对手价超一"};
    /**
     * Mode values that match sKmkmPriceTypesQH by index; index 3 maps to 8.
     */
    public final static int[] sKmkmPriceModeQH = {0, 1, 2, 8};
    /**
     * 股票期权默认快买快卖方式数据
     */
    public final static String[] sKmkmPriceTypesGPQQ = {"对手价", "最新价", "挂单价","对手价超一"};
    public final static int[] sKmkmPriceModeGPQQ = {0, 1, 2, 8};
    /**
     * 右侧成交详情
     */
    public final static String[] sRightCjDetail = {"由上至下", "由下至上"};

    /**
     * 保存期货交易默认快买快卖方式
     */
    public static void saveQhKmkmPrice(int index){
        // index must be 0 to 3, or the array access throws. For example, index 3 gives mode 8,
        // which is saved as mode 0 with the flag true; index 1 saves mode 1 with the flag false.
        int realMode = sKmkmPriceModeQH[index];
        boolean realShowPrice = true;
        if (realMode == 8){
            realMode = 0;
            realShowPrice = true;
        }else{
            realShowPrice = false;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DefaultKMKMMode_QH",realMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","DefaultKMKMMode_CHAOYI_QH",realShowPrice);

    }

    /**
     * 获取期货交易默认快买快卖方式
     */
    public static int getQhKmkmPriceIndex(){
        // Reverses saveQhKmkmPrice. Mode 0 with the flag set gives index 3; modes 1 and 2 give
        // themselves; any other value, including an unset preference, gives 0.
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultKMKMMode_QH",0);
        boolean realShowPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","DefaultKMKMMode_CHAOYI_QH",false);
        switch (mode) {
            case 0:
                if (realShowPrice){
                    return 3;
                }else{
                    return 0;
                }
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 0;
    }

    /**
     * 保存期权默认快买快卖
     */
    public static void saveGPQQKmkmPrice(int index){
        // Uses the same index-to-mode mapping as saveQhKmkmPrice, written to the _QQ keys.
        int realMode = sKmkmPriceModeQH[index];
        boolean realShowPrice = true;
        if (realMode == 8){
            realMode = 0;
            realShowPrice = true;
        }else{
            realShowPrice = false;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DefaultKMKMMode_QQ",realMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","DefaultKMKMMode_CHAOYI_QQ",realShowPrice);
    }

    /**
     * 获取期权默认快买快卖
     */
    public static int getGPQQKmkmPriceIndex(){
        // Same reverse mapping as getQhKmkmPriceIndex, read from the _QQ keys.
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultKMKMMode_QQ",0);
        boolean realShowPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","DefaultKMKMMode_CHAOYI_QQ",false);
        switch (mode) {
            case 0:
                if (realShowPrice){
                    return 3;
                }else{
                    return 0;
                }
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 0;
    }


    /**
     * 保存k线默认形式
     */
    public static void saveKlineFormType(String hqType) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_KLINE_TYPE",hqType);
    }

    /**
     * 获取K线默认形式
     */
    public static String getKlineFormType() {
        // Returns KlineFormId.KCANDLE when nothing has been saved. Otherwise the stored string
        // comes back as it was saved, so callers compare it with the KlineFormId values.
        String type = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "PREF_KEY_KLINE_TYPE",KlineFormId.KCANDLE);
        return type;
    }

    /**
     * 保存右侧成交明细列表显示方式
     */
    public static void saveRightCjDetailIndex(int index) {
        // index selects an entry of sRightCjDetail and is stored without a range check.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","PREF_KEY_RIGHT_CJ_DETIAL_INDEX",index);
    }

    /**
     * 获取右侧成交明细列表显示
     * 0 由上至下
     * 1 由下至上
     */
    public static int getRightCjDetailIndex(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","PREF_KEY_RIGHT_CJ_DETIAL_INDEX",0);
    }

    /**
     * 设置期货交易板块交易tab是否停留在委托单
     */
    public static void setQhTradeTabAuto(boolean isAuto) {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","Is_Trade_TAB_AUTO_QH",isAuto);
    }

    /**
     * 获取期货交易板块交易tab状态
     * true 自动
     * false 委托单
     */
    public static boolean isQhTradeTabAuto() {
        // Returns false when the preference has never been set.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_Trade_TAB_AUTO_QH",false);
    }

}
