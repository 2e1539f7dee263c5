/*
 * Owns the single Editeable and PersonalInfoBean that the presenter changes and submits. The
 * constructor reads the modify permission from the trade config. setPersonalData copies a query
 * reply into the bean field by field.
 */
package com.galrero.fenrira.trade.personalinfo.data;

import com.galrero.pbkit.config.system.PbTradeConfigJson;

import net.minidev.json.JSONObject;

public class PersonalDataManager {

    public Editeable editeable = new Editeable();
    public PersonalInfoBean personalData = new PersonalInfoBean();

    public PersonalDataManager() {
        // 判断是否可以修改用户信息
        String canModified = PbTradeConfigJson.getInstance().getUserInfoCanModify();
        // Only the exact string "1" allows modification; any other value sets the flag to false.
        editeable.canModified = canModified.equals("1") ? true : false;
    }

    /**
     * 设置用户信息数据
     *
     * @param jResult 个人信息的响应数据
     */
    public void setPersonalData(JSONObject jResult) {
        // Each value is read by a numeric key; most of these keys are written back under the same
        // names when the presenter submits changes.
        String customerId = jResult.getAsString("50");
        String tel = jResult.getAsString("281");
        String cellNumber = jResult.getAsString("414");
        String postCode = jResult.getAsString("930");
        String address = jResult.getAsString("929");
        String email = jResult.getAsString("920");

        personalData.customerId = customerId;
        personalData.cellNumber = tel;
        personalData.tel = cellNumber;
        personalData.postCode = postCode;
        personalData.address = address;
        personalData.email = email;
        personalData.idCardName = jResult.getAsString("924");
        personalData.idCardNumber = jResult.getAsString("310");
        personalData.idCardType = jResult.getAsString("407");
    }
}
