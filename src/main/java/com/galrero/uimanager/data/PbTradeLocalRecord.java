/*
 * Keeps the fields of one order as strings and chars, so order screens can store, copy and restore
 * its details locally. The no-arg constructor and clear set every string to "" and every flag to
 * char 0. The long constructor takes all values from its arguments. Because clear and copy both
 * leave ZHBH alone, one record object can be reused for many orders under the same account: clear
 * it, or copy another record into it, and the account number stays.
 */
package com.galrero.uimanager.data;

/**
 * Desc：本地保存的委托记录数据（下单、撤单、改单时的委托要素）
 */

public class PbTradeLocalRecord {
    //市场代码
    public String mMarketCode;
    //合约代码
    public String mStockCode;
    //合约名称
    public String mStockMC;
    //委托价格
    public String mWTPrice;
    //资金账号
    public String ZHBH;
    //委托数量
    public String mWTSL;
    //买卖类别 1:卖 0:买
    public char mMMLB;
    //开平标志 0:开仓 65数字:平仓
    public char mKPBZ;
    //股东账号
    public String mGDZH;
    //委托编号
    public String mWTBH;
    //二级委托
    public char mSJType;
    //席位号
    public String mXWH;
    //委托时间
    public String mWTSHJ;
    //下单席位
    public String mXDXW;
    //委托状态
    public String mWTZT;
    //委托状态名称
    public String mWTZTMC;
    //标的名称
    public String mBiaodiMC;
    //标的代码
    public String mBiaodiCode;
    //标的标识
    public int mBDFlag;

    //标的名称
    public String contractName;


    //可执行数量
    public String mKZZD;
    //套保标志
    public String mTBBZ;
    //可撤数量
    public String mKCSL;

    /**
     * Starts every string at "" rather than null so callers can compare or concatenate without
     * null checks.
     */
    public PbTradeLocalRecord() {
        mMarketCode = "";
        mStockCode = "";
        mStockMC = "";
        mWTPrice = "";
        ZHBH = "";
        mWTSL = "";
        // Char flags start at char 0, which is not the character '0'. A new or cleared record
        // therefore matches neither value listed in the field comments for mMMLB and mKPBZ.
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
     * Resets every field except ZHBH, so the account number survives a clear.
     */
    public void clear(){
        // Every string goes back to "" here as well, so a cleared record looks like a new one
        // apart from ZHBH.
        mMarketCode = "";
        mStockCode = "";
        mStockMC = "";
        mWTPrice = "";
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
     * Copies every field except ZHBH, so the target keeps its own account number; strings are
     * shared references, which is fine since String is immutable.
     */
    public void copy(PbTradeLocalRecord rd) {
        // rd must not be null, because each field is read from it directly.
        mMarketCode = rd.mMarketCode;
        mStockCode = rd.mStockCode;
        mStockMC = rd.mStockMC;
        mWTPrice = rd.mWTPrice;
        mWTSL = rd.mWTSL;
        mMMLB = rd.mMMLB;
        mKPBZ = rd.mKPBZ;
        mGDZH = rd.mGDZH;
        mWTBH = rd.mWTBH;
        mSJType = rd.mSJType;
        mXWH = rd.mXWH;
        mWTSHJ = rd.mWTSHJ;
        mXDXW = rd.mXDXW;
        mWTZT = rd.mWTZT;
        mWTZTMC = rd.mWTZTMC;
        mBiaodiMC = rd.mBiaodiMC;
        mBiaodiCode = rd.mBiaodiCode;
        mBDFlag = rd.mBDFlag;
        contractName = rd.contractName;

        mKZZD = rd.mKZZD;
        mTBBZ = rd.mTBBZ;
        mKCSL = rd.mKCSL;
    }

    /**
     * Logs only a subset of fields; char flags print as raw chars, so a flag set to 0 appears as a
     * NUL character.
     */
    public String toString()
    {
        // The names, ZHBH, mWTBH, the times, the status fields, mXDXW, the underlying fields,
        // mKZZD and mKCSL are not printed.
        StringBuffer sb =new StringBuffer();
        sb.append("market code:"+mMarketCode + " stock code:"+mStockCode +
            " wtprice:" + mWTPrice + " wtsl:" + mWTSL + " mmlb:" + mMMLB +
            " kpbz:" + mKPBZ + " sjlb:" + mSJType + " bdflag:" + mBDFlag +
            " xwh:" + mXWH + " gdzh:" + mGDZH + " tbbz:" + mTBBZ);
        return sb.toString();
    }
    /**
     * Leaves contractName and mKCSL at null instead of the empty string the no-arg constructor
     * uses, so callers should null-check them.
     */
    public PbTradeLocalRecord(String market, String code, String cname, String zhbh, String price, String sl, char mmlb, char kpbz,
                             String gdzh, String wtbh, char sjlb, String xwh, String wtshj, String xdxw, String wtzt,
                             String wtztmc, String bdmc, String bdcode, int bdbz, String kzsl, String tbbz )
    {
        // Each argument is stored as given, so any null argument leaves that field null rather
        // than "". Code that receives records from both constructors cannot assume the strings are
        // non-null.
        mMarketCode = market;
        mStockCode = code;
        mStockMC = cname;
        // Unlike clear and copy, this constructor does set ZHBH.
        ZHBH = zhbh;
        mWTPrice = price;
        mWTSL = sl;
        mMMLB = mmlb;
        mKPBZ = kpbz;
        mGDZH = gdzh;
        mWTBH = wtbh;
        mSJType = sjlb;
        mXWH = xwh;
        mWTSHJ = wtshj;
        mXDXW = xdxw;
        mWTZT = wtzt;
        mWTZTMC = wtztmc;
        mBiaodiMC = bdmc;
        mBiaodiCode = bdcode;
        // The int parameter bdbz fills mBDFlag, and kzsl below fills mKZZD.
        mBDFlag = bdbz;
        mKZZD = kzsl;
        mTBBZ = tbbz;
    }
}
