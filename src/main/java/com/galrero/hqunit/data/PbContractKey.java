/*
 * Pairs a market id with a contract code; getOptionBDArray reads both fields.
 */
package com.galrero.hqunit.data;

public class PbContractKey
{
	public String m_code;
	public int m_market_id;

	public void setData(int market_id, String code)
	{
		m_market_id = market_id;
		m_code = new String(code);
	}
}
