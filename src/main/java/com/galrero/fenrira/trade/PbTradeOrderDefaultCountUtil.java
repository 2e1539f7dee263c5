/*
 * Reads and saves the default futures order quantity in preferences, with a per-contract value
 * that falls back to one global value.
 */
package com.galrero.fenrira.trade;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.tools.PbDataTools;

public class PbTradeOrderDefaultCountUtil {

    /**
     * 获取期货的默认下单手数
     * @param tradeCode 合约代码
     * @param bQiQuan 是否是期权
     * @return 默认下单手数
     */
    public static int getQihuoDefaultOrderCount(String tradeCode, boolean bQiQuan) {
        int nCount = 0;
        if(bQiQuan){
            nCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
        }else{
            if(TextUtils.isEmpty(tradeCode)){
                nCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
                return nCount;
            }else{
                // The per-contract key is the code after getStrWithNoLastDigital, read from
                // "MyTradeAccountSettingConfig"; 0 means unset, so the key is retried in upper
                // case.
                String strLogin = PbDataTools.getStrWithNoLastDigital(tradeCode);
                nCount = PbPreferenceEngine.getInstance().getInt("MyTradeAccountSettingConfig", strLogin, 0);
                if(nCount == 0){
                    if(!TextUtils.isEmpty(strLogin)){
                        strLogin = strLogin.toUpperCase();
                    }
                    nCount = PbPreferenceEngine.getInstance().getInt("MyTradeAccountSettingConfig", strLogin, 0);
                }
            }
        }

        // Options, an empty code or an unset contract value use the global
        // "Default_KMKM_NUM_QH_USER", which defaults to 1.
        if(nCount == 0){
            nCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
        }

        return nCount;
    }

    /**
     * 保存默认下单手数
     * @param orderCount 手数，小于1时不保存
     */
    public static void saveDefaultQuickTradeAmount(int orderCount){
        // Only the global value is written; counts below 1 are ignored.
        if(orderCount >= 1){
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", orderCount);
        }
    }

}
