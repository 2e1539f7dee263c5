/*
 * Holds one market ID, set directly or copied from another record.
 */
package com.galrero.hqunit.data;

public class PbMarketPermissionRecord {
	
	public int mMarketId;

	public void Copy(PbMarketPermissionRecord input)
	{
		this.mMarketId = input.mMarketId;
	}
	
	public void setData(int marketId)
	{
		this.mMarketId = marketId;
	}
}
