/*
 * Order validity constants: numeric codes for day-only and permanent, with their display labels.
 */
package com.galrero.uimanager.data.melvador.model;

public interface PbConExpireType {
    //委托有效期
    int DAY_EXPIRED=1;//当日有效
    int NOT_EXPIRED=2;//永久有效

    String DAY_EXPIRED_STRING="当日有效";//当日有效
    String LONG_EXPIRED_STRING="永久有效";//永久有效
}
