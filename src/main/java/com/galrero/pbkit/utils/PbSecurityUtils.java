/*
 * Masks trade account strings for display by calling PbViewTools.getStarString, unless the config
 * center turns on showing full accounts.
 */
package com.galrero.pbkit.utils;

import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 账号信息脱敏工具类
 *
 */
public class PbSecurityUtils {

    /**
     * 账号信息脱敏
     * @param orgAccount 原始账号
     * @return 脱敏后的账号
     */
    public static String secrityAccount(String orgAccount) {
        // Null, empty and one-character accounts are returned unchanged before the config is read.
        if(orgAccount == null || TextUtils.isEmpty(orgAccount) || orgAccount.length() == 1) {
            return orgAccount ;
        }
        String fullTradeAccount = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "fullTradeAccount");
        if(fullTradeAccount != null && !TextUtils.isEmpty(fullTradeAccount) && fullTradeAccount.equalsIgnoreCase("1")){
            //配置为显示完整交易账号时原样返回
            return orgAccount;
        }

        int len = orgAccount.length();
        // Accounts of five or more characters pass 2 and 2 to getStarString, three or four
        // characters pass 1 and 1, and two-character accounts are returned unchanged.
        if (len >= 5) {
            orgAccount = PbViewTools.getStarString(orgAccount, 2, 2, null);
        } else if (len > 2) {
            orgAccount = PbViewTools.getStarString(orgAccount, 1, 1, null);
        }

        return orgAccount;
    }
}
