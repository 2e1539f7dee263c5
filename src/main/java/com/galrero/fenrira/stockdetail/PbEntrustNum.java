/*
 * Holds one order entry: wtbh, cId, time, loginType and two flags, where isZDCD starts true and
 * isKJFS starts false. Only three fields have getters and setters, and toString prints all six
 * fields.
 */
package com.galrero.fenrira.stockdetail;

public class PbEntrustNum {
    public String wtbh;
    public int cId;
    public boolean isZDCD = true;
    public boolean isKJFS;
    public int time;
    public String loginType;

    public int getCid() {
        return cId;
    }

    public int getTime() {
        return time;
    }

    public String getWtbh() {
        return wtbh;
    }

    public void setCid(int cid) {
        this.cId = cid;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setWtbh(String wtbh) {
        this.wtbh = wtbh;
    }

    @Override
    public String toString() {
        return "PbEntrustNum{" +
                "loginType='" + loginType + '\'' +
                ", wtbh='" + wtbh + '\'' +
                ", time=" + time +
                ", cId=" + cId +
                ", isKJFS=" + isKJFS +
                ", isZDCD=" + isZDCD +
                '}';
    }
}
