/*
 * Parcelable holder of four strings, tittle, value, tag and color, so one contract detail row can
 * be passed between Android components.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.os.Parcel;
import android.os.Parcelable;

public class PbQQContractDetailInfo implements Parcelable {

    public String tittle;
    public String value;
    public String tag;
    public String color;

    public PbQQContractDetailInfo(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; reordering either
        // side swaps field values.
        dest.writeString(this.tittle);
        dest.writeString(this.value);
        dest.writeString(this.tag);
        dest.writeString(this.color);
    }


    public PbQQContractDetailInfo(String tittle, String value, String tag,String color) {
        this.tittle = tittle;
        this.value = value;
        this.tag = tag;
        this.color = color;
    }

    public PbQQContractDetailInfo(Parcel in) {
        this.tittle = in.readString();
        this.value = in.readString();
        this.tag = in.readString();
        this.color = in.readString();

    }

    /**
     * Used by the Android framework to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PbQQContractDetailInfo> CREATOR = new Parcelable.Creator<PbQQContractDetailInfo>() {
        @Override
        public PbQQContractDetailInfo createFromParcel(Parcel source) {
            return new PbQQContractDetailInfo(source);
        }

        @Override
        public PbQQContractDetailInfo[] newArray(int size) {
            return new PbQQContractDetailInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }
}
