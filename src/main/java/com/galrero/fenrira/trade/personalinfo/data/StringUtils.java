/*
 * String helpers for display; hideCustomerId masks the customer number.
 */
package com.galrero.fenrira.trade.personalinfo.data;

import android.text.TextUtils;

public class StringUtils {
    private StringUtils() {

    }

    /**
     * 隐藏客户编号的中间的字符
     *
     * @param customerId 客户编号
     * @return 经过处理的客户编号　如: 8*****
     */
    public static String hideCustomerId(String customerId) {
        if (TextUtils.isEmpty(customerId)) {
            return "";
        }
        String front = customerId.substring(0, 1);
        String star = customerId.length() > 6 ? "*****" : "***";
        // back skips as many characters as the mask is long: "12345678" gives "1" + "*****" +
        // "678", and "123456" gives "1***456".
        String back = customerId.substring(star.length(), customerId.length());
        return front + star + back;
    }
}
