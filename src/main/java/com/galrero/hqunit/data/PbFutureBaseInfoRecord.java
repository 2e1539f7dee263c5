/*
 * Holds the static data of one futures contract, filled by setData or copied from another instance
 * by copyData. The two methods treat strings differently. copyData makes a new String only for
 * ContractID and shares the other four by reference, so nulls there carry over. setData wraps
 * every string argument in new String, so each one must be non-null.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

public class PbFutureBaseInfoRecord implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Initialized to an empty string so that copyData from a default-constructed instance does not
	 * fail on new String; the other string fields start as null.
	 */
	public String ContractID = new String();        /* 合约ID编号, 比如:c1205 */
	public short MarketID;            /* 市场ID */

	public int OpenDate;            /* 开业日, 如:20061230 */
	public int ExpireDate;            /* 过期日 */
	public float PriceTick;        /* 最小价格变动单位 */
	public float MarginRatio;        /* 保证金比例 */
	public short ContractLife;        /* 合约的年限 */
	public String ReferenceSymbol;    /* 合约参考代码 */
	public short StockMarket;        /* 本股票所属的市场 */
	public String StockCode;        /* 本股票代码 */
	public String StockMarketCode;    /* 相关个股的代码 */
	public String CommodityCode;    /* 相关商品代码 */
	public byte VirtualFlag;        /* 虚拟品种类型 */
	public int OiExpireDate;        /* 增仓停止、夜盘交易截止日 */

	public PbFutureBaseInfoRecord()
	{

	}

	public void copyData(PbFutureBaseInfoRecord obj)
	{
		// This throws NullPointerException if obj or obj.ContractID is null; the string fields
		// below are shared by reference and may be null.
		this.ContractID = new String(obj.ContractID);
		this.MarketID = obj.MarketID;
		this.OpenDate = obj.OpenDate;
		this.ExpireDate = obj.ExpireDate;
		this.PriceTick = obj.PriceTick;
		this.MarginRatio = obj.MarginRatio;
		this.ContractLife = obj.ContractLife;
		this.ReferenceSymbol = obj.ReferenceSymbol;
		this.StockMarket = obj.StockMarket;
		this.StockCode = obj.StockCode;
		this.StockMarketCode = obj.StockMarketCode;
		this.CommodityCode = obj.CommodityCode;
		this.VirtualFlag = obj.VirtualFlag;
		this.OiExpireDate = obj.OiExpireDate;
	}

	public void setData(String contractId, short marketId, int openDate, int expireDate, float priceTick,
			float marginRatio, short contractLife, String referenceSymbol, short stockMarket, String stockCode,
			String stockMarketCode, String commodityCode, byte virtualFlag, int oiExpireDate)
	{
		// Because each new String throws on null, a null argument stops the method partway; for
		// example, a null stockCode leaves ContractID through StockMarket already updated and
		// StockCode onward unchanged.
		this.ContractID = new String(contractId);
		this.MarketID = marketId;
		this.OpenDate = openDate;
		this.ExpireDate = expireDate;
		this.PriceTick = priceTick;
		this.MarginRatio = marginRatio;
		this.ContractLife = contractLife;
		this.ReferenceSymbol = new String(referenceSymbol);
		this.StockMarket = stockMarket;
		this.StockCode = new String(stockCode);
		this.StockMarketCode = new String(stockMarketCode);
		this.CommodityCode = new String(commodityCode);
		this.VirtualFlag = virtualFlag;
		this.OiExpireDate = oiExpireDate;
	}

}
