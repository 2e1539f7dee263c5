/*
 * Holds one point of a trend series: date, time, prices, volumes, amount and related values, all
 * as public fields. lastClear starts at PbHQModuleDef.HQ_INVALID_PRICE, and Copy and setData
 * overwrite it only with a nonzero value, so a 0 coming from the source keeps the earlier value or
 * the invalid marker.
 */
package com.galrero.hqunit.data;

import com.galrero.hqunit.PbHQModuleDef;

public class PbTrendRecord{
	
	public static final int MAX_TREND_NUM = 1500;
	public int tradeDate;
	public int lastClear;
	public int lastClose;
	public int now;
	public int date;
	public int time;
	public double volume;
	public double amount;
	public double volSell;
	public double ccl;
	public int average;
	public int open;
	public int high;
	public int low;
	public int todayOpen;

	public PbTrendRecord() {
		super();
		lastClear = PbHQModuleDef.HQ_INVALID_PRICE;
	}

	/**
	 * Fields that are not in the argument list, such as amount, ccl, tradeDate and todayOpen, keep
	 * their default of 0.
	 */
	public PbTrendRecord(int date,int time, int now,long vol
			     ,int avg,int open,int high,int low
			     ,float fBid,float fAsk,float fBSSide){
		super();
		this.date = date;
		this.time = time;
		this.now = now;
		this.volume  = vol;
		this.average = avg;
		this.open = open;
		this.high = high;
		this.low = low;
		lastClear = PbHQModuleDef.HQ_INVALID_PRICE;
}
	/**
	 * Returns the record to the same state as the no-argument constructor: lastClear goes back to
	 * the invalid marker and every other field becomes 0.
	 */
	public void Clear(){
		tradeDate = 0;
		lastClear = PbHQModuleDef.HQ_INVALID_PRICE;
		lastClose = 0;
		date = 0;
		time = 0;
		now = 0;
		amount = 0;
		volume = 0;
		volSell = 0;
		ccl = 0;
		average = 0;
		open = 0;
		high = 0;
		low = 0;
		todayOpen = 0;
	}
	
	/**
	 * A zero lastClear in Item is treated as absent. For example, copying an Item with lastClear 0
	 * onto a record holding 3500 keeps 3500.
	 */
	public void Copy(PbTrendRecord Item){
		tradeDate = Item.tradeDate;
		if (Item.lastClear!=0){
			lastClear = Item.lastClear;
		}
		
		lastClose = Item.lastClose;
		now = Item.now;
		date = Item.date;
		time = Item.time;
		amount = Item.amount;
		volume = Item.volume;
		volSell = Item.volSell;
		ccl = Item.ccl;
		average = Item.average;
		open = Item.open;
		high = Item.high;
		low = Item.low;
		todayOpen = Item.todayOpen;
	}
	
	/**
	 * Follows the same rule as Copy: LastClear 0 leaves the current lastClear in place, and every
	 * other field is overwritten.
	 */
	public void setData(int Date, int Time, int Open, 
			int High, int Low, double Volume, 
			double Ccl, double Amount, double VolSell, 
			int TradeDate, int LastClear, int LastClose,
			int Average, int Now,int todayOpen){
		tradeDate = TradeDate;
		if (LastClear!=0){
			lastClear = LastClear;
		}
		
		lastClose = LastClose;
		now = Now;
		date = Date;
		time = Time;
		amount = Amount;
		volume = Volume;
		volSell = VolSell;
		ccl = Ccl;
		average = Average;
		open = Open;
		high = High;
		low = Low;
		this.todayOpen = todayOpen;
	}
}
