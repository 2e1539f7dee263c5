/*
 * Holds one bar of chart data: date, time, open, high, low and close prices, volume, amount,
 * holdings, settlement price, sell volume, rise and fall counts and trading date. Prices start at
 * HQ_INVALID_PRICE. Clear returns a bar to that state for reuse, Copy duplicates another bar, and
 * setData loads feed values.
 */
package com.galrero.hqunit.data;

import com.galrero.hqunit.PbHQModuleDef;

// K线类

public class PbKLineRecord {
    public static final int KLINE_REQUEST_NUM = 300;
    public static final int MAX_KLINE_NUM = 1200;
	
	public int time;
	public int date;
	public int open = PbHQModuleDef.HQ_INVALID_PRICE;
	public int high = PbHQModuleDef.HQ_INVALID_PRICE;
	public int low = PbHQModuleDef.HQ_INVALID_PRICE;
	public int close = PbHQModuleDef.HQ_INVALID_PRICE;
	public double volume;
	public double amount;
	public double ccl;
	
	/**
	 * A 0 passed to Copy or setData is skipped, so the bar keeps its previous settlement price,
	 * which is HQ_INVALID_PRICE after construction or Clear.
	 */
	public int clearPrice = PbHQModuleDef.HQ_INVALID_PRICE;
	public double volSell;
    public int    raiseNum;		//上涨数量
    public int    fallNum;		//下跌数量
    
    
    public int tradeDate;//交易日
    
	public void Clear()
	{
		this.time = 0;
		this.date = 0;
		this.open = PbHQModuleDef.HQ_INVALID_PRICE;
		this.high = PbHQModuleDef.HQ_INVALID_PRICE;
		this.low = PbHQModuleDef.HQ_INVALID_PRICE;
		this.close = PbHQModuleDef.HQ_INVALID_PRICE;
		this.volume = 0;
		this.amount = 0;
		this.ccl = 0;
		this.clearPrice = PbHQModuleDef.HQ_INVALID_PRICE;
		this.volSell = 0;
        this.raiseNum = 0;
        this.fallNum = 0;
        this.tradeDate = 0; 
	}
	
	public void Copy(PbKLineRecord kline)
	{
		this.time = kline.time;			// 时间
		this.date = kline.date;			// 日期
		this.open = kline.open;			// 开盘价
		this.high = kline.high;			// 最高价
		this.low = kline.low;			// 最低价
		this.close = kline.close;		// 收盘价
		this.volume = kline.volume;			// 成交总量	
		this.amount = kline.amount;
		this.ccl = kline.ccl;			// 持仓
		// Example: this bar holds 3100 and kline.clearPrice is 0, so 3100 stays; a value of 3120
		// would replace it.
		if(kline.clearPrice != 0)
		{
			this.clearPrice = kline.clearPrice;		// 结算价
		}
		this.volSell = kline.volSell;		//分时分价的卖量
        this.raiseNum = kline.raiseNum;		//上涨数量
        this.fallNum = kline.fallNum;		//下跌数量
        this.tradeDate = kline.tradeDate;
	}
	
	public void setData(int date, int time, int open, int high, int low, int close, 
			double vol, double ccl , double amount, double volSell, int clearPrice, int raiseNum, int fallNum, int tradeDate)
	{
		this.time = time;
		this.date = date;
		this.volume = vol;
		this.amount = amount;
		this.ccl = ccl;

        // Only Integer.MIN_VALUE is mapped, to 0; unlike PbHQRecord.normalizePrice, a 0 input is
        // stored as 0 rather than HQ_INVALID_PRICE.
        this.open = (open == Integer.MIN_VALUE) ? 0 : open; //Integer.MIN_VALUE stands for 0
        this.high = (high == Integer.MIN_VALUE) ? 0 : high;
        this.low = (low == Integer.MIN_VALUE) ? 0 : low;
        this.close = (close == Integer.MIN_VALUE) ? 0 : close;
		if(clearPrice != 0)
		{
			this.clearPrice = clearPrice;
		}
		this.volSell = volSell;
        this.raiseNum = raiseNum;
        this.fallNum = fallNum;
        this.tradeDate = tradeDate;
	}	
}
