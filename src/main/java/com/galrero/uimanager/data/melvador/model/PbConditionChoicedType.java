/*
 * Integer codes for the condition type chosen in the auto-adjust option list.
 */
package com.galrero.uimanager.data.melvador.model;

public interface PbConditionChoicedType {
    //auto adjust select option
    int Price=1;// 价格
    int Time=2;// 时间
    int Open_Market=3;// 高开低开
    int Custom=4;
    int Time_Plus_Price=5;// 时间价格
    int FALLBACK=6;
}
