/*
 * Holds one option contract's static terms and risk figures as public, serializable fields.
 * setData fills the identity, call/put side, strike and a computed expiry from a quote-module
 * option record. copyData copies every field from another record. The constructor starts the
 * strings empty and the call/put flag at -1.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

public class PbOptionRecord implements Serializable {
    public static final long serialVersionUID = 1L;

    public String ContractID;                //合约代码
    public short MarketID;            //合约市场
    public String TargetSymbol;                //目的合约
    public String StockCode;                //标的合约
    public short StockMarket;                //标的市场
    public String StockMarketCode;                //标的市场代码
    public byte OptionAttr;                //合约标识 0是其他 1是欧式 2是美氏 3是港式
    public byte OptionType;                //期权类型
    public float StrikePrice;            //行权价
    public int StrikeDate;                    //行权日期
    public int StrikeDateNoDay;            //行权日期（无日，如10000，表示10年1月）
    public int StrikeUnit;                //行权单位
    /**
     * -1 means neither call nor put is known; the constructor sets it again and setData falls back
     * to it for unrecognised type codes.
     */
    public byte OptionCP = -1;            //认购认沽 0是认购，1是认沽
    public char OptionAdjust;            //期权调整规则描述（0-3）,每个字节代表一次分红或配股,从0开始，到3结束．字节值为0，表示未进行调整．1-9表示进行了调整，f表示错误
    public byte OptionLife;                //0表示两年 1表示三年 2表示周五 3表示周六
    public byte OpenLimit;                //Bit 0 开仓权利标志（bit 0=0可开仓，=1不可开仓 ） Bit 1 备份张数权利标志（bit 1=0不可备份建仓（盯市对冲），=1可备份建仓） Bit 2 套现权利标志（bit2=0不可套现，=1可套现）
    public float HisVolatility;            //历史波动率
    public float ImpliedVolatility;        //隐含波动率
    public float Delta;                    //Delta
    public float Gamma;                    //Gamma
    public float Rho;                    //Rho
    public float Theta;                    //Theta
    public float Vega;                        //Vega
    public short AllowTactics;            //期权权限 确定是否支持开仓平仓反算,手支持直接交易 0x01 是否允许bs，0x02 是否允许点价，0x04 是否允许反算
    public int AutoSplitDate;            //期权自动分仓日期

    /**
     * 行情模块的期权资料（与PbStockRecord.setOptionRecord的参数一一对应）：期权类型A、C为认沽，
     * B、D为认购；行权方式0欧式、1美式；距到期日的天数换算为行权日期（及无日的年月）。第5项是标的市场
     * （PbLocalAllOptionData称underMarketID）。其余价格类参数不保存。
     */
    public void setData(String contractId, short marketID, String optionName, String exchangeContractId, short underMarketID,
                        String stockID, byte optionType, byte leftDays, float strikePrice, int multiplier, int qtyUnit,
                        int openQty, byte exerciseType, byte expireFlag, byte upDownLimitType, byte decimalNum,
                        float limitPrice, float prePositionPrice, float bottomLine, float preSettlePrice,
                        float marketPriceUnit, float tickValue, float minSize, short qtyMinChg, int currency) {
        // Null strings become empty so the identity fields hold text rather than null after
        // setData.
        ContractID = contractId == null ? "" : contractId;
        MarketID = marketID;
        TargetSymbol = exchangeContractId == null ? "" : exchangeContractId;
        StockCode = stockID == null ? "" : stockID;
        StockMarket = underMarketID;
        OptionType = optionType;
        // The byte is compared with character codes, so only the exact letters listed in the
        // method's doc set a side.
        if (optionType == 'A' || optionType == 'C') {
            OptionCP = 1;
        } else if (optionType == 'B' || optionType == 'D') {
            OptionCP = 0;
        } else {
            // Resetting explicitly means a reused record drops a side left over from an earlier
            // call.
            OptionCP = -1;
        }
        StrikePrice = strikePrice;
        StrikeUnit = qtyUnit;
        // Shifts the incoming exercise code up by one to match OptionAttr's own codes: 0
        // (European) becomes 1, 1 (American) becomes 2.
        OptionAttr = (byte) (exerciseType + 1);
        // Expiry is counted from the device's current date when setData runs, so the same input
        // gives different dates on different days. leftDays is a signed byte, so it can reach at
        // most 127 days ahead.
        java.util.Calendar expire = java.util.Calendar.getInstance();
        expire.add(java.util.Calendar.DAY_OF_MONTH, leftDays);
        // Packs the date as a YYYYMMDD integer; Calendar.MONTH is zero-based, hence the +1.
        StrikeDate = expire.get(java.util.Calendar.YEAR) * 10000 + (expire.get(java.util.Calendar.MONTH) + 1) * 100
                + expire.get(java.util.Calendar.DAY_OF_MONTH);
        // Integer division by 100 drops the two day digits, leaving YYYYMM. OptionAdjust,
        // OptionLife, OpenLimit, the volatilities, Greeks, AllowTactics and AutoSplitDate are not
        // touched and keep their earlier values.
        StrikeDateNoDay = StrikeDate / 100;
    }

    /**
     * Copies every field from source, which must not be null. A string field is only overwritten
     * when the source's value is non-null, so a null there keeps this record's current text.
     */
    public void copyData(PbOptionRecord source) {
        if (source.ContractID != null) {
            ContractID = new String(source.ContractID);
        }
        MarketID = source.MarketID;
        if (source.TargetSymbol != null) {
            TargetSymbol = new String(source.TargetSymbol);
        }
        if (source.StockCode != null) {
            StockCode = new String(source.StockCode);
        }
        StockMarket = source.StockMarket;
        if (source.StockMarketCode != null) {
            StockMarketCode = new String(source.StockMarketCode);
        }
        OptionAttr = source.OptionAttr;
        OptionType = source.OptionType;
        StrikePrice = source.StrikePrice;
        StrikeDate = source.StrikeDate;
        StrikeDateNoDay = source.StrikeDateNoDay;
        StrikeUnit = source.StrikeUnit;
        OptionCP = source.OptionCP;
        OptionAdjust = source.OptionAdjust;
        OptionLife = source.OptionLife;//0表示两年 1表示三年 2表示周五 3表示周六
        OpenLimit = source.OpenLimit;//Bit 0 开仓权利标志（bit 0=0可开仓，=1不可开仓 ） Bit 1 备份张数权利标志（bit 1=0不可备份建仓（盯市对冲），=1可备份建仓） Bit 2 套现权利标志（bit2=0不可套现，=1可套现）
        HisVolatility = source.HisVolatility;//历史波动率
        ImpliedVolatility = source.ImpliedVolatility;//隐含波动率
        Delta = source.Delta;
        Gamma = source.Gamma;
        Rho = source.Rho;
        Theta = source.Theta;
        Vega = source.Vega;
        AllowTactics = source.AllowTactics;
        AutoSplitDate = source.AutoSplitDate;
    }

    /**
     * StockMarketCode is never set by setData, so it stays empty unless copyData brings in a
     * value.
     */
    public PbOptionRecord() {
        ContractID = new String();
        TargetSymbol = new String();
        StockCode = new String();
        StockMarketCode = new String();
        OptionCP = -1;
    }
}
