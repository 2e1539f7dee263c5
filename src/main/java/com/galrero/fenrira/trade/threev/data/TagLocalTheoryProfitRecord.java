/*
 * Holds one point of a theoretical profit-and-loss series as an integer date, an integer time and
 * a float value; Clear zeroes all three, and Copy takes them from another record.
 */
package com.galrero.fenrira.trade.threev.data;

public class TagLocalTheoryProfitRecord
{
	public static final int MAX_TREND_NUM = 1500;

	public int mDate;		//日期
	public int mTime;		//时间
	public float mfTheoryProfit;		//理论盈亏

	public TagLocalTheoryProfitRecord()
	{
	}

	public TagLocalTheoryProfitRecord(int nDate, int nTime, float fProfit)
	{
		mDate = nDate;
		mTime = nTime;
		mfTheoryProfit = fProfit;
	}

	public void Clear()
	{
		mDate = 0;
		mTime = 0;
		mfTheoryProfit = 0.0f;
	}
	public void Copy(TagLocalTheoryProfitRecord data)
	{
		mDate = data.mDate;
		mTime = data.mTime;
		mfTheoryProfit = data.mfTheoryProfit;
	}
}
