/*
 * Describes one group with a flag, name, code and up to four trading segments, held in the fixed
 * Start and End arrays. setData fills the identifying fields, and setStartEnd fills the segments.
 */
package com.galrero.hqunit.data;

public class PbGroupInfoRecord
{
	private static final int MAX_SEGMENT_COUNT = 4;

	public short Flag;                        /* 板块标识 */
	public String Name = new String();        /* 板块名称 */
	public String Code;                /* 板块代码 */
	public byte FlagAskBid;            /* 板块对应的买卖档数标识 */
	public byte TradeFields = 0;            /* 本市场的交易时间段个数 */
	/**
	 * Four slots, the same as MAX_SEGMENT_COUNT; setStartEnd writes into these arrays in place.
	 */
	public short Start[] = new short[4];            /* 开始时间 */
	public short End[] = new short[4];                /* 结束时间 */

	public void copyData(PbGroupInfoRecord obj)
	{

	}

	public void setData(short flag, String name, String code, byte flagAskBid)
	{
		this.Flag = flag;
		this.Name = new String(name);
		this.Code = new String(code);
		this.FlagAskBid = flagAskBid;
	}

	public void setStartEnd(byte tradeFields, short start[], short end[])
	{
		// Stops at the smallest of tradeFields, start.length and end.length, which must be at most
		// four because Start and End have four slots.
		for(int i = 0; i < tradeFields && i < start.length && i < end.length; i++)
		{
			this.Start[i] = start[i];
			this.End[i] = end[i];
		}
		// This stores the requested count even when shorter input arrays limited the copy; for
		// example, tradeFields 3 with two-element arrays copies 2 pairs but stores 3.
		this.TradeFields = tradeFields;
	}

}
