/*
 * Integer codes for condition-order types, grouped in bands: 1xx, 2xx, 300 and 999, plus a 90x
 * range of older kinds.
 */
package com.galrero.uimanager.data.melvador.model;

public interface PbConditionType {
    int DJKC = 100;
    int DSKC = 101;
    int HCFTKC = 102;
    int ZDFKC = 103;

    int DJPC = 200;
    int DSPC = 201;
    int HCFTPC = 202;
    int ZDFPC = 203;
    int SDJCPC = 204;

    int WGJY = 300;
    int JQQD = 999;

    int PbConditionType_OLD = 900;
    int PbConditionType_HXXD = 901;
    int PbConditionType_OLD_BBD = 902;//保本单
    int PbConditionType_OLD_ZSZY = 903;//止损止盈单
    int PbConditionType_OLD_YSZSKC = 904;
}
