/*
 * Plain holder for the user's profile fields, filled from a query reply and sent back on save.
 * Every field starts as an empty string.
 */
package com.galrero.fenrira.trade.personalinfo.data;

public class PersonalInfoBean {
    /**
     * 客户编号
     */
    public String customerId = "";
    /**
     * 手机
     */
    public String cellNumber = "";
    /**
     * 固定电话
     */
    public String tel = "";
    /**
     * 邮编
     */
    public String postCode = "";
    /**
     * 地址
     */
    public String address = "";
    /**
     * 电子邮箱
     */
    public String email = "";
    /**
     * 身份证号码
     */
    public String idCardNumber = "";
    /**
     * 身份证姓名
     */
    public String idCardName = "";
    /**
     * 证件类型
     */
    public String idCardType = "";
}
