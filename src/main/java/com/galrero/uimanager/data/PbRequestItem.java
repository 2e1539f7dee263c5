/*
 * Holds a query request: its number and login type, plus isChaidan, chaidanNo and isKJFS, which
 * start as false and zero. toString lists all five fields.
 */
package com.galrero.uimanager.data;

//请求查询的数据
public class PbRequestItem {
    public int mReqNo = 0;
    public String mLoginType = "";
    public boolean isChaidan = false;

    public int chaidanNo = 0 ;

    public boolean isKJFS = false ;

    public PbRequestItem(int mReqNo, String mLoginType) {
        this.mReqNo = mReqNo;
        this.mLoginType = mLoginType;
    }

    @Override
    public String toString() {
        return "PbRequestItem{" +
                "mReqNo=" + mReqNo +
                ", mLoginType='" + mLoginType + '\'' +
                ", isChaidan=" + isChaidan +
                ", chaidanNo=" + chaidanNo +
                ", isKJFS=" + isKJFS +
                '}';
    }
}
