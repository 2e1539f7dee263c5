/*
 * Holds the detail of one option position as fifteen public strings, and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor write and read the fields
 * in one fixed order. CREATOR rebuilds instances through that constructor, and toString prints
 * every field for logging.
 */
package com.galrero.uimanager.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc：期权持仓明细数据
 */
public class PbTradeContractDetailLocal implements Parcelable {
    /**
     * Every field is a String, including quantities, profit values and the Greeks, so callers
     * format or parse numbers themselves; a null field is carried through writeString and
     * readString as null.
     */
    public String name;              //名称
    public String code;              //代码
    public String mark;              //买卖标示
    public String type;              //持仓类型
    public String chicang;           //持仓数量
    public String keyong;            //可用数量
    public String allYK;             //总盈亏
    public String pcYK;              //盘存盈亏
    public String shizhi;            //市值
    public String delta;             //DELTA
    public String gamma;             //GAMMA
    public String vega;              //VEGA
    public String theta;             //THETA
    public String rho;               //RHO
    public String timeJZ;            //时间价值

    @Override
    public String toString() {
        return "PbTradeContractDetailLocal{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", mark='" + mark + '\'' +
                ", type='" + type + '\'' +
                ", chicang='" + chicang + '\'' +
                ", keyong='" + keyong + '\'' +
                ", allYK='" + allYK + '\'' +
                ", pcYK='" + pcYK + '\'' +
                ", shizhi='" + shizhi + '\'' +
                ", delta='" + delta + '\'' +
                ", gamma='" + gamma + '\'' +
                ", vega='" + vega + '\'' +
                ", theta='" + theta + '\'' +
                ", rho='" + rho + '\'' +
                ", timeJZ='" + timeJZ + '\'' +
                '}';
    }

    /**
     * The no-argument constructor leaves every field null for callers to fill in directly.
     */
    public PbTradeContractDetailLocal() {
    }

    @Override
    public int describeContents() {
        // Zero because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout: it must match the reads in the Parcel
        // constructor one for one, so a new field goes at the same position in both places, or
        // every later field is read into the wrong member.
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.mark);
        dest.writeString(this.type);
        dest.writeString(this.chicang);
        dest.writeString(this.keyong);
        dest.writeString(this.allYK);
        dest.writeString(this.pcYK);
        dest.writeString(this.shizhi);
        dest.writeString(this.delta);
        dest.writeString(this.gamma);
        dest.writeString(this.vega);
        dest.writeString(this.theta);
        dest.writeString(this.rho);
        dest.writeString(this.timeJZ);
    }

    public PbTradeContractDetailLocal(Parcel in) {
        // Reads in exactly the order writeToParcel wrote, name first and timeJZ last.
        this.name = in.readString();
        this.code = in.readString();
        this.mark = in.readString();
        this.type = in.readString();
        this.chicang = in.readString();
        this.keyong = in.readString();
        this.allYK = in.readString();
        this.pcYK = in.readString();
        this.shizhi = in.readString();
        this.delta = in.readString();
        this.gamma = in.readString();
        this.vega = in.readString();
        this.theta = in.readString();
        this.rho = in.readString();
        this.timeJZ = in.readString();
    }

  /**
   * Android looks up this static field by name to rebuild instances; createFromParcel delegates to
   * the Parcel constructor and newArray allocates an array of nulls of the given size.
   */
  public static final Creator<PbTradeContractDetailLocal> CREATOR = new Creator<PbTradeContractDetailLocal>() {
      @Override
      public PbTradeContractDetailLocal createFromParcel(Parcel source) {
          return new PbTradeContractDetailLocal(source);
      }

      @Override
      public PbTradeContractDetailLocal[] newArray(int size) {
          return new PbTradeContractDetailLocal[size];
      }
  };
}
