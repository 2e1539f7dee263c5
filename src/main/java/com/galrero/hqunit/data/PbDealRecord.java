/*
 * Holds one deal entry, filled field by field through setData or copied whole from another record
 * by Copy. HQGetTick delivers these records inside a PbHQArrayRetData.
 */
package com.galrero.hqunit.data;

public class PbDealRecord
{
	public static final int MAX_NUM_DETAILDATA_ARRAY = 12;

	public int sn;                        /* 序号：单个报价或买卖档的标志，从1开始 */
	public int date;                    /* 日期: YYYYMMDD */
	public int time;                    /* 时间 */
	public int now;                    /* 现价, 单位为分 */
	public double ccl;                    /* 持仓量 */
	public double volume;                /* 当前成交量 */
	public double zc;                    /* 昨持仓 */
	public double totalVolume;            /* 成交总量 */
	public byte inoutflag;                /* inoutflag :0买,1卖 */

	public PbDealRecord()
	{

	}

	/**
	 * The int volume widens to the double field, while sn, date, ccl, zc and totalVolume stay 0.
	 */
	public PbDealRecord(int time, int now, int volume, byte inoutFlag)
	{
		this.time = time;
		this.now = now;
		this.volume = volume;
		this.inoutflag = inoutFlag;
	}

	public void Copy(PbDealRecord detailData)
	{
		// A null detailData throws NullPointerException; all nine fields are copied, so the two
		// records end up equal field by field.
		this.sn = detailData.sn;
		this.date = detailData.date;
		this.time = detailData.time;
		this.now = detailData.now;
		this.ccl = detailData.ccl;
		this.volume = detailData.volume;
		this.zc = detailData.zc;
		this.totalVolume = detailData.totalVolume;
		this.inoutflag = detailData.inoutflag;
	}

	public void setData(int sn, int date, int time, int now, double ccl, double volume, double zc, double totalVolume,
			byte inoutFlag)
	{
		this.sn = sn;
		this.date = date;
		this.time = time;
		this.now = now;
		this.ccl = ccl;
		this.volume = volume;
		this.zc = zc;
		this.totalVolume = totalVolume;
		this.inoutflag = inoutFlag;
	}

}
