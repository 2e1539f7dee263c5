/*
 * One labelled row of contract details (title, value, tag, colour) that Android can pass between
 * components through a Parcel; CREATOR rebuilds rows and arrays on the receiving side.
 */
package com.galrero.uimanager.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 合约详情信息
 */
public class PbQQContractDetailInfo implements Parcelable {
    //标题
    public String tittle;
    //值
    public String value;
    //颜色
    public String color;
    //标签
    public String tag;
    public PbQQContractDetailInfo() {
    }
    /**
     * Arguments come in the order value, tag, colour, which differs from the order the fields are
     * declared in.
     */
    public PbQQContractDetailInfo(String tittle,String value,String tag,String color){
        this.tittle = tittle;
        this.value = value;
        this.tag = tag;
        this.color = color;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.tittle);
        parcel.writeString(this.value);
        parcel.writeString(this.tag);
        parcel.writeString(this.color);
    }
    /**
     * Reads in the order writeToParcel wrote, title, value, tag, colour; a change to one order
     * needs the same change to the other.
     */
    public PbQQContractDetailInfo(Parcel parcel) {
        this.tittle = parcel.readString();
        this.value = parcel.readString();
        this.tag = parcel.readString();
        this.color = parcel.readString();
    }
    public static final Creator<PbQQContractDetailInfo> CREATOR = new Creator<PbQQContractDetailInfo>() {
        @Override
        public PbQQContractDetailInfo createFromParcel(Parcel source) {
            return new PbQQContractDetailInfo(source);
        }
        @Override
        public PbQQContractDetailInfo[] newArray(int size) {
            return new PbQQContractDetailInfo[size];
        }
    };
}
