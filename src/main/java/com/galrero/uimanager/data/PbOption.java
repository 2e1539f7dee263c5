/*
 * Holds one option position as display text plus a few numeric and boolean fields. Callers fill it
 * through setters, and a list view reads it back through getters. The display values are
 * CharSequence fields that start as the empty string, so the text shown is whatever the caller
 * formatted. The market and code fields are public and are written directly. The exercise quantity
 * is not stored on its own; getWTSL reads the holding quantity, so setMchicang changes both.
 */
package com.galrero.uimanager.data;

/**
 * 期权持仓的一行（行权、合并行权、持仓列表用）：合约名称、持仓、可用、均价、最新价、浮动盈亏、
 * 到期日、剩余天数、行权价、杠杆，买卖和备兑标志，以及行情、交易和标的的市场代码。
 */
public class PbOption {
    /** 行情市场和代码 */
    public short hqMarket;
    public String hqCode = "";
    /** 交易市场和代码 */
    public String tradeMarket = "";
    /**
     * treadeCode is the trade-side code that goes with tradeMarket. Like the other public fields,
     * it has no setter and is read and written directly.
     */
    public String treadeCode = "";
    /** 标的的行情市场和代码 */
    public short targetHqMarket;
    public String targetHqCode = "";
    /** 认购认沽，0认购，1认沽 */
    public byte optionCp = -1;
    /** 行权价 */
    public CharSequence mxingquan = "";

    /**
     * Every setter for these takes a String and every getter returns CharSequence. A value stored
     * here is therefore always the caller's own string, or one that setFudongyk formatted.
     */
    private CharSequence mname = "";
    private CharSequence mchicang = "";
    private CharSequence mcangcha = "";
    private CharSequence averateprice = "";
    private CharSequence mlatestprice = "";
    private CharSequence fudongyk = "";
    private CharSequence mDueTime = "";
    private CharSequence moldtime = "";
    private CharSequence baoZJ = "";
    private CharSequence mgangganlv = "";
    private CharSequence mtruegangganlv = "";
    /**
     * days starts at 0 and is set apart from the moldtime text. The number and the text only
     * change together when both setters are called.
     */
    private int days;
    private int mssl;
    private boolean mmbz;
    private boolean bdbz;
    /**
     * Three plain int values, stored and returned unchanged through the Image_ accessors.
     */
    private int imageOne;
    private int imageTwo;
    private int imageThree;

    public CharSequence getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    /** 持仓数量 */
    public CharSequence getMchicang() {
        return mchicang;
    }

    public void setMchicang(String mchicang) {
        this.mchicang = mchicang;
    }

    /** 可用数量 */
    public CharSequence getMcangcha() {
        return mcangcha;
    }

    public void setMcangcha(String mcangcha) {
        this.mcangcha = mcangcha;
    }

    /** 行权的委托数量，默认为持仓数量 */
    public CharSequence getWTSL() {
        // No separate field exists for the entrust quantity. This returns the same object as
        // getMchicang, and setMchicang changes both.
        return mchicang;
    }

    public CharSequence getAverateprice() {
        return averateprice;
    }

    public void setAverateprice(String averateprice) {
        this.averateprice = averateprice;
    }

    public CharSequence getMlatestprice() {
        return mlatestprice;
    }

    public void setMlatestprice(String mlatestprice) {
        this.mlatestprice = mlatestprice;
    }

    public CharSequence getFudongyk() {
        return fudongyk;
    }

    public void setFudongyk(String fudongyk) {
        this.fudongyk = fudongyk;
    }

    public void setFudongyk(float fudongyk) {
        // Rounds to two decimals with String.format in the default locale. For example, 3.14159f
        // gives "3.14" and -0.004f gives "-0.00", and some locales print a comma instead of a dot.
        this.fudongyk = String.format("%.2f", fudongyk);
    }

    public void setFudongyk(int fudongyk) {
        // Whole numbers get no decimals, so 5 becomes "5", not "5.00". Which overload runs depends
        // on the static type of the argument.
        this.fudongyk = String.valueOf(fudongyk);
    }

    /** 到期日 */
    public CharSequence getmDueTime() {
        return mDueTime;
    }

    public void setmDueTime(String mDueTime) {
        this.mDueTime = mDueTime;
    }

    /** 剩余天数的文字 */
    public CharSequence getMoldtime() {
        return moldtime;
    }

    public void setMoldtime(String moldtime) {
        this.moldtime = moldtime;
    }

    /** 保证金 */
    public CharSequence getBaoZJ() {
        return baoZJ;
    }

    public void setBaoZJ(String baoZJ) {
        this.baoZJ = baoZJ;
    }

    public CharSequence getMxingquan() {
        return mxingquan;
    }

    public void setMxingquan(String mxingquan) {
        // mxingquan is also a public field, so this setter and direct assignment write the same
        // value.
        this.mxingquan = mxingquan;
    }

    public void setMgangganlv(String mgangganlv) {
        this.mgangganlv = mgangganlv;
    }

    public void setMtruegangganlv(String mtruegangganlv) {
        this.mtruegangganlv = mtruegangganlv;
    }

    /** 剩余天数 */
    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /** 合约乘数 */
    public int getMSSL() {
        return mssl;
    }

    public void setMSSL(int mssl) {
        this.mssl = mssl;
    }

    /** 买卖标志，true为权利仓 */
    public boolean getMMBZ() {
        return mmbz;
    }

    public void setMMBZ(boolean mmbz) {
        this.mmbz = mmbz;
    }

    /** 备兑标志 */
    public boolean getBDBZ() {
        return bdbz;
    }

    public void setBDBZ(boolean bdbz) {
        this.bdbz = bdbz;
    }

    public int getImage_one() {
        return imageOne;
    }

    public void setImage_one(int imageOne) {
        this.imageOne = imageOne;
    }

    public int getImage_two() {
        return imageTwo;
    }

    public void setImage_two(int imageTwo) {
        this.imageTwo = imageTwo;
    }

    public int getImage_three() {
        return imageThree;
    }

    public void setImage_three(int imageThree) {
        this.imageThree = imageThree;
    }
}
