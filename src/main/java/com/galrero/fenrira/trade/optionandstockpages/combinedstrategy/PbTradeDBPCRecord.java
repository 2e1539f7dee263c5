/*
 * Holds the fields of one order as plain mutable public data, used here to build a cancel request.
 * The no-argument constructor and clear fill strings with "" and numeric or char flags with 0, so
 * callers can read fields without null checks. copy overwrites this record field by field from
 * another one. toString prints only the trading fields, not the names or status.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

public class PbTradeDBPCRecord {
    public String mMarketCode;
    public String mStockCode;
    public String mStockMC;
    public String mWTPrice;
    public String mWTSL;
    /**
     * The char flags default to 0, the NUL character, not the digit '0'.
     */
    public char mMMLB;
    public char mKPBZ;
    public String mGDZH;
    public String mWTBH;
    public char mSJType;
    public String mXWH;
    public String mWTSHJ;
    public String mXDXW;
    public String mWTZT;
    public String mWTZTMC;
    public String mBiaodiMC;
    public String mBiaodiCode;
    public int mBDFlag;
    public String contractName;
    public String mKZZD;
    public String mTBBZ;
    /**
     * Passed unchanged to the cancel request. Unlike the other fields it is not reset by clear.
     */
    public String ZHBH;
    public String mKCSL;

    /**
     * Every String starts as "" and every char or int as 0.
     */
    public PbTradeDBPCRecord() {
        mMarketCode = "";
        mStockCode = "";
        mStockMC = "";
        mWTPrice = "";
        ZHBH = "";
        mWTSL = "";
        mMMLB = 0;
        mKPBZ = 0;
        mGDZH = "";
        mWTBH = "";
        mSJType = 0;
        mXWH = "";
        mWTSHJ = "";
        mXDXW = "";
        mWTZT = "";
        mWTZTMC = "";
        mBiaodiMC = "";
        mBiaodiCode = "";
        mBDFlag = 0;
        contractName = "";
        mKZZD = "";
        mTBBZ = "";
        mKCSL = "";
    }

    /**
     * Assigns fields in parameter order. contractName and mKCSL are not parameters and stay null
     * here, unlike with the no-argument constructor.
     */
    public PbTradeDBPCRecord(String inmarketcode,
                             String instockcode,
                             String instockmc,
                             String ZHBH,
                             String inwtprice,
                             String inwtsl,
                             char inmmlb,
                             char inkpbz,
                             String ingdzh,
                             String inwtbh,
                             char insjtype,
                             String inxwh,
                             String inwtshj,
                             String inxdxw,
                             String inwtzt,
                             String inwtztmc,
                             String inbiaodimc,
                             String inbiaodicode, int inbdflag, String inKZZD, String inTBBZ) {
        this.mMarketCode = inmarketcode;
        this.mStockCode = instockcode;
        this.mStockMC = instockmc;
        this.ZHBH = ZHBH;
        this.mWTPrice = inwtprice;
        this.mWTSL = inwtsl;
        this.mMMLB = inmmlb;
        this.mKPBZ = inkpbz;
        this.mGDZH = ingdzh;
        this.mWTBH = inwtbh;
        this.mSJType = insjtype;
        this.mXWH = inxwh;
        this.mWTSHJ = inwtshj;
        this.mXDXW = inxdxw;
        this.mWTZT = inwtzt;
        this.mWTZTMC = inwtztmc;
        this.mBiaodiMC = inbiaodimc;
        this.mBiaodiCode = inbiaodicode;
        this.mBDFlag = inbdflag;
        this.mKZZD = inKZZD;
        this.mTBBZ = inTBBZ;
    }

    /**
     * Copies every field, including contractName and mKCSL. rec must not be null. Strings are
     * shared by reference, which is harmless because they are immutable.
     */
    public void copy(PbTradeDBPCRecord rec) {
        this.mMarketCode = rec.mMarketCode;
        this.mStockCode = rec.mStockCode;
        this.mStockMC = rec.mStockMC;
        this.ZHBH = rec.ZHBH;
        this.mWTPrice = rec.mWTPrice;
        this.mWTSL = rec.mWTSL;
        this.mMMLB = rec.mMMLB;
        this.mKPBZ = rec.mKPBZ;
        this.mGDZH = rec.mGDZH;
        this.mWTBH = rec.mWTBH;
        this.mSJType = rec.mSJType;
        this.mXWH = rec.mXWH;
        this.mWTSHJ = rec.mWTSHJ;
        this.mXDXW = rec.mXDXW;
        this.mWTZT = rec.mWTZT;
        this.mWTZTMC = rec.mWTZTMC;
        this.mBiaodiMC = rec.mBiaodiMC;
        this.mBiaodiCode = rec.mBiaodiCode;
        this.mBDFlag = rec.mBDFlag;
        this.contractName = rec.contractName;
        this.mKZZD = rec.mKZZD;
        this.mTBBZ = rec.mTBBZ;
        this.mKCSL = rec.mKCSL;
    }

    /**
     * Restores the same values as the no-argument constructor for every field except ZHBH, which
     * keeps its current value.
     */
    public void clear() {
        this.mMarketCode = "";
        this.mStockCode = "";
        this.mStockMC = "";
        this.mWTPrice = "";
        this.mWTSL = "";
        this.mMMLB = 0;
        this.mKPBZ = 0;
        this.mGDZH = "";
        this.mWTBH = "";
        this.mSJType = 0;
        this.mXWH = "";
        this.mWTSHJ = "";
        this.mXDXW = "";
        this.mWTZT = "";
        this.mWTZTMC = "";
        this.mBiaodiMC = "";
        this.mBiaodiCode = "";
        this.mBDFlag = 0;
        this.contractName = "";
        this.mKZZD = "";
        this.mTBBZ = "";
        this.mKCSL = "";
    }

    /**
     * Only the market, code, price, quantity, flags, seat, account and mTBBZ are printed. Char
     * flags still at 0 print as an invisible NUL.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("market code:" + mMarketCode +
                " stock code:" + mStockCode +
                " wtprice:" + mWTPrice +
                " wtsl:" + mWTSL +
                " mmlb:" + mMMLB +
                " kpbz:" + mKPBZ +
                " sjlb:" + mSJType +
                " bdflag:" + mBDFlag +
                " xwh:" + mXWH +
                " gdzh:" + mGDZH +
                " tbbz:" + mTBBZ);
        return sb.toString();
    }
}
