/*
 * Holds one bank entry from the bank-information response as nine public strings that start empty
 * rather than null, with copy to take over another entry's values.
 */
package com.galrero.pbkit.trade;

/**
 * 查询银行信息的应答包数据
 */
public class PbTradeBankItem
{
	public String mYHBM="";
	public String mHBDM="";
	public String mYECXMMBZ="";
	public String mYHFZXDM="";
	public String mYHMC="";
	public String mYHMMBZ="";
	public String mZJMMBZ="";
	public String mZJZH="";
	public String mYHZH="";

	public PbTradeBankItem()
	{
	
	}
	
    /**
     * Assigns all nine fields from bankItem to this item; a null argument throws
     * NullPointerException, and since the fields are strings, later reassigning a field on either
     * object leaves the other unchanged.
     */
    public void copy(PbTradeBankItem bankItem) {
	    this.mYHBM = bankItem.mYHBM;
	    this.mHBDM = bankItem.mHBDM;
	    this.mYECXMMBZ = bankItem.mYECXMMBZ;
	    this.mYHFZXDM = bankItem.mYHFZXDM;
	    this.mYHMC = bankItem.mYHMC;
	    this.mYHMMBZ = bankItem.mYHMMBZ;
	    this.mZJMMBZ = bankItem.mZJMMBZ;
	    this.mZJZH = bankItem.mZJZH;
	    this.mYHZH = bankItem.mYHZH;
    }
}
