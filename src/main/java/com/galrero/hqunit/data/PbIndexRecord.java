/*
 * Holds summary statistics over a set of varieties: the counts computed, rising and falling, the
 * average rise speed and strengths, fast-move counts, differences and holdings, an energy
 * difference, and the leading variety's code, price and rise. setData loads all sixteen fields as
 * given, and copyData copies them from another record.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

public class PbIndexRecord implements Serializable{

    private static final long serialVersionUID = 1L;
    public short CalcNum;		   // 计算品种数	
	public short RaiseNum;		   // 上涨品种数
	public short DownNum;		   // 下跌品种数
	/**
	 * Starts as an empty string; setData can replace it with null, while copyData keeps the
	 * current value when the source's is null.
	 */
	public String LeadStock=new String();   // 领涨品种
	public float AvgRaiseRate;	   // 平均涨速
	public float AvgUpIntens;	   //上涨强度
	public float AvgFallIntens;    //下跌强度
	public short QuickRaiseNum;	   //快速上涨数量
	public short QuickDownNum;	   //快速下跌数量
	public int   QuickRaiseDifP;   //快速上涨差
	public int   QuickDownDifP;    //快速下跌差
	public double QuickRaiseTO;	   //快速上涨持仓量
	public double QuickDownTO;	   //快速下跌持仓量
	public double EnergyDiff;        //能量差
	public int    LeadStockPrice;   //领涨合约价格 
	public float  LeadStockUpRate;  //领涨合约涨幅

	public PbIndexRecord()
	{
	}
	
	/**
	 * Copies every field from input; a null input throws NullPointerException, and LeadStock is
	 * the only field copied into a new String.
	 */
	public void copyData(PbIndexRecord input)
	{
		this.CalcNum = input.CalcNum;		   // 计算品种数	
		this.RaiseNum = input.RaiseNum;		   // 上涨品种数
		this.DownNum = input.DownNum;		   // 下跌品种数
		if(input.LeadStock != null)
		{
			this.LeadStock = new String(input.LeadStock);   // 领涨品种
		}
		this.AvgRaiseRate = input.AvgRaiseRate;	   // 平均涨速
		this.AvgUpIntens = input.AvgUpIntens;	   //上涨强度
		this.AvgFallIntens = input.AvgFallIntens;    //下跌强度
		this.QuickRaiseNum = input.QuickRaiseNum;	   //快速上涨数量
		this.QuickDownNum = input.QuickDownNum;	   //快速下跌数量
		this.QuickRaiseDifP = input.QuickRaiseDifP;   //快速上涨差
		this.QuickDownDifP = input.QuickDownDifP;    //快速下跌差
		this.QuickRaiseTO = input.QuickRaiseTO;	   //快速上涨持仓量
		this.QuickDownTO = input.QuickDownTO;	   //快速下跌持仓量
		this.EnergyDiff = input.EnergyDiff;        //能量差
		this.LeadStockPrice = input.LeadStockPrice;   //领涨合约价格 
		this.LeadStockUpRate = input.LeadStockUpRate;  //领涨合约涨幅
	}
	
	/**
	 * Stores values as given, with no price normalization and no copy of LeadStock, so a null
	 * LeadStock is accepted here.
	 */
	public void setData(short CalcNum, short RaiseNum, short DownNum,
			String LeadStock, float AvgRaiseRate, float AvgUpIntens,
			float AvgFallIntens, short QuickRaiseNum, short QuickDownNum,
			int QuickRaiseDifP, int QuickDownDifP,
			double QuickRaiseTO, double QuickDownTO,double energyDiff, int nLeadStockPrice, float fLeadStockUpRate)
	{
		this.CalcNum = CalcNum;		   // 计算品种数	
		this.RaiseNum = RaiseNum;		   // 上涨品种数
		this.DownNum = DownNum;		   // 下跌品种数
		this.LeadStock = LeadStock;   // 领涨品种
		this.AvgRaiseRate = AvgRaiseRate;	   // 平均涨速
		this.AvgUpIntens = AvgUpIntens;	   //上涨强度
		this.AvgFallIntens = AvgFallIntens;    //下跌强度
		this.QuickRaiseNum = QuickRaiseNum;	   //快速上涨数量
		this.QuickDownNum = QuickDownNum;      //快速下跌数量
		this.QuickRaiseDifP = QuickRaiseDifP;   //快速上涨差
		this.QuickDownDifP = QuickDownDifP;    //快速下跌差
		this.QuickRaiseTO = QuickRaiseTO;	   //快速上涨持仓量
		this.QuickDownTO = QuickDownTO;	   //快速下跌持仓量
		this.EnergyDiff = energyDiff;        //能量差

		// LeadStockPrice is stored raw, so 0 and Integer.MIN_VALUE stay unmapped, unlike the
		// prices PbHQRecord passes through normalizePrice.
		this.LeadStockPrice = nLeadStockPrice;
		this.LeadStockUpRate = fLeadStockUpRate;
	}
}
