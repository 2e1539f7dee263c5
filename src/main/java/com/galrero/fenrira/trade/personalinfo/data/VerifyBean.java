/*
 * Holds the name and ID number typed into the verification dialog.
 */
package com.galrero.fenrira.trade.personalinfo.data;

public class VerifyBean {
    /**
     * 身份证号码
     */
    public String idCardNum = "";
    /**
     * 姓名
     */
    public String idCardName = "";
}
